/*
 * Configures Sorteio so a no-argument draw yields five distinct numbers from 1 to 80.
 */
package br.com.obteto.java.LoteriaEngine.gerador;

public class SurprQuina extends Sorteio {
	private static final int NUMERO_MINIMO = 1;
	private static final int NUMERO_MAXIMO = 80;
	private static final int QUANTIDADE_MIN = 5;

	public SurprQuina() {
		super(NUMERO_MINIMO, NUMERO_MAXIMO, QUANTIDADE_MIN);
	}
}
