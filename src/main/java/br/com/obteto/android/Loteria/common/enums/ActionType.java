/*
 * Action kinds read back from their exact constant names, with NONE returned for anything
 * unmatched, including null.
 */
package br.com.obteto.android.Loteria.common.enums;

public enum ActionType {
	DELETE,
	BETTING,
	NONE;
	
	public static ActionType getType(String typ) {
		for (ActionType tp : ActionType.values()) {
			if (tp.toString().equals(typ)) {
				// Matching "NONE" skips this branch but still ends at the same NONE return.
				if (tp != ActionType.NONE) {
					return tp;
				}
			}
		}
		return ActionType.NONE;
	}
}
