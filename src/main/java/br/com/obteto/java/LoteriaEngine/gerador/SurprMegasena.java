/*
 * Configures Sorteio so a no-argument draw yields six distinct numbers from 1 to 60.
 */
package br.com.obteto.java.LoteriaEngine.gerador;

public class SurprMegasena extends Sorteio {
	private static final int NUMERO_MINIMO = 1;
	private static final int NUMERO_MAXIMO = 60;
	private static final int QUANTIDADE_MIN = 6;

	public SurprMegasena() {
		super(NUMERO_MINIMO, NUMERO_MAXIMO, QUANTIDADE_MIN);
	}
}
