/*
 * Two-way direction, up or down, with no fields or behaviour.
 */
package br.com.obteto.android.Loteria.common.enums;

public enum ValueOperation {
	UP,
	DOWN;
}
