/*
 * Result sources, each with a Portuguese display label read through getDescription.
 */
package br.com.obteto.android.Loteria.common.enums;

public enum ResultSource {
	SITE ("Site"),
	DB ("Banco de Dados"),
	FILE ("Arquivo"),
	ALL ("Todos");
	
	private String description;
	
	ResultSource(String desc){
		description = desc;
	}
	
	public String getDescription() {
		return description;
	}
}
