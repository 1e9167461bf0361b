/*
 * Configures Sorteio so a no-argument draw yields fifteen distinct numbers from 1 to 25.
 */
package br.com.obteto.java.LoteriaEngine.gerador;

public class SurprLotofacil extends Sorteio {
	private static final int NUMERO_MINIMO = 1;
	private static final int NUMERO_MAXIMO = 25;
	private static final int QUANTIDADE_MIN = 15;

	public SurprLotofacil() {
		super(NUMERO_MINIMO, NUMERO_MAXIMO, QUANTIDADE_MIN);
	}
}
