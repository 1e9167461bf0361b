/*
 * Configures Sorteio so a no-argument draw yields fifty distinct numbers from 1 to 100.
 */
package br.com.obteto.java.LoteriaEngine.gerador;

public class SurprLotomania extends Sorteio {
	private static final int NUMERO_MINIMO = 1;
	private static final int NUMERO_MAXIMO = 100;
	private static final int QUANTIDADE_MIN = 50;

	public SurprLotomania() {
		super(NUMERO_MINIMO, NUMERO_MAXIMO, QUANTIDADE_MIN);
	}
}
