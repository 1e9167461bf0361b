/*
 * Draws distinct random integers within a minimum-to-maximum range, skipping numbers in an exclude
 * list, and returns them as an int array. Every public sortearSequencia overload reaches the
 * three-argument (numeroMaximo, numeroMinimo, quantidade) version. That version calls initialize,
 * validates, fills the shared sequencia set and then clears the initialized flag. As a result,
 * sequencia and the Random are rebuilt at the start of the next draw, while excludeList persists
 * until it is replaced.
 */
package br.com.obteto.java.LoteriaEngine.gerador;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class Sorteio {
	private int numeroMinimo = 1;
	private int numeroMaximo = 100;
	private int quantidadeMin = 1;
	private Set<Integer> sequencia;
	private Set<Integer> excludeList;
	private Random gerador;
	private boolean initialized = false;

	public Sorteio() {
		initialize();
	}

	/**
	 * Does not call initialize, so sequencia stays null until the first draw.
	 */
	public Sorteio(int numeroMinimo, int numeroMaximo, int quantidadeMin) {
		this.numeroMaximo = numeroMaximo;
		this.numeroMinimo = numeroMinimo;
		this.quantidadeMin = quantidadeMin;
	}

	private void initialize() {
		if (!this.initialized) {
			this.sequencia = new TreeSet<Integer>();
			// excludeList survives re-initialization; only a null list is replaced by an empty
			// one.
			if (this.excludeList == null) {
				this.excludeList = new TreeSet<Integer>();
			}
			this.iniciarGerador();
			this.initialized = true;
		}
	}

	public int[] sortearSequencia() throws Exception {
		return this.sortearSequencia(this.numeroMaximo, this.numeroMinimo,
				this.quantidadeMin);
	}

	public int[] sortearSequencia(int quantidade) throws Exception {
		return this.sortearSequencia(this.numeroMaximo, this.numeroMinimo,
				quantidade);
	}

	public int[] sortearSequencia(int quantidade, Set<Integer> excludeList)
			throws Exception {
		return this.sortearSequencia(this.numeroMaximo, this.numeroMinimo,
				quantidade, excludeList);
	}

	public int[] sortearSequencia(int quantidade, Set<Integer> excludeList,
			Set<Integer> sequence) throws Exception {
		return this.sortearSequencia(this.numeroMaximo, this.numeroMinimo,
				quantidade, excludeList, sequence);
	}

	public Set<Integer> getSequencia() {
		return sequencia;
	}

	/**
	 * Takes effect only while initialized is true, as right after the no-argument constructor.
	 * Otherwise the next draw replaces it with a new empty set.
	 */
	public void setSequencia(Set<Integer> sequencia) {
		this.sequencia = sequencia;
	}

	public Set<Integer> getExcludeList() {
		return excludeList;
	}

	public void setExcludeList(Set<Integer> excludeList) {
		this.excludeList = excludeList;
	}

	private void iniciarGerador() {
		this.gerador = new Random();
	}

	private int sortearNumero(int numeroMaximo, int numeroMinimo) {
		int numero;

		do {
			// nextInt(numeroMaximo) + 1 lies between 1 and numeroMaximo, each value equally
			// likely. Values below numeroMinimo are redrawn.
			numero = gerador.nextInt(numeroMaximo) + 1;
		} while (numero < numeroMinimo);

		return numero;
	}

	public final int[] sortearSequencia(int numeroMaximo, int numeroMinimo,
			int quantidade, Set<Integer> excludeList) throws Exception {
		initialize();
		if (excludeList != null) {
			this.excludeList = excludeList;
		}

		return sortearSequencia(numeroMaximo, numeroMinimo, quantidade);
	}

	/**
	 * A non-null sequencia becomes the working set. Its numbers count toward quantidade and are
	 * kept even if excluded, and new draws are added to that same set object.
	 */
	public final int[] sortearSequencia(int numeroMaximo, int numeroMinimo,
			int quantidade, Set<Integer> excludeList, Set<Integer> sequencia)
			throws Exception {
		initialize();
		if (excludeList != null) {
			this.excludeList = excludeList;
		}

		if (sequencia != null) {
			this.sequencia = sequencia;
		}

		return sortearSequencia(numeroMaximo, numeroMinimo, quantidade);
	}

	/**
	 * Takes the maximum before the minimum. A quantidade of zero returns an empty array without
	 * validation; a negative one fails at the array allocation before validation runs.
	 */
	public final int[] sortearSequencia(int numeroMaximo, int numeroMinimo,
			int quantidade) throws Exception {
		int[] resultado = new int[quantidade];

		initialize();

		// When the set already holds quantidade numbers, validation and drawing are both skipped
		// and the first quantidade elements are returned.
		if (sequencia.size() < quantidade) {
			validaValores(numeroMaximo, numeroMinimo, quantidade);

			// Duplicates and excluded numbers leave the size unchanged, so the loop keeps drawing.
			// validaValores ensures enough allowed values exist in the range for the loop to end.
			do {
				add(sortearNumero(numeroMaximo, numeroMinimo));
			} while (sequencia.size() < quantidade);
		}

		// Copies in the set's iteration order, which is ascending for a TreeSet.
		for (int i = 0; i < quantidade; i++) {
			resultado[i] = (Integer) sequencia.toArray()[i];
		}
		// next call starts with a fresh sequence; the exclude list is kept
		initialized = false;
		return resultado;
	}

	private final void add(int newNumber) {
		if (!this.excludeList.contains(newNumber)) {
			this.sequencia.add(newNumber);
		}
	}

	/**
	 * Throws on the first failed check. The exclude check subtracts the list's full size, even for
	 * numbers outside the range; for example, 1..60 with 5 excluded allows at most 55.
	 */
	private void validaValores(int numeroMaximo, int numeroMinimo,
			int quantidade) throws Exception {
		// The range is measured as numeroMaximo - numeroMinimo + 1. For example, 1..60 gives 60.
		if (quantidade > (numeroMaximo - numeroMinimo + 1)) {
			throw new Exception("Quantidade maior que intervalor escolhido");
		} else if (quantidade < 1) {
			throw new Exception("Quantidade deve ser maior que 0");
		} else if (numeroMaximo <= numeroMinimo) {
			throw new Exception("NumeroMaximo deve ser maior que NumeroMinimo");
		} else if ((excludeList.size() > 0)
				&& (quantidade > ((numeroMaximo - numeroMinimo + 1) - excludeList
						.size()))) {
			throw new Exception(
					"Quantidade maior que intervalor escolhido, retirando números excluidos");
		}
	}

	public int getNumeroMinimo() {
		return numeroMinimo;
	}

	public void setNumeroMinimo(int numeroMinimo) {
		this.numeroMinimo = numeroMinimo;
	}

	public int getNumeroMaximo() {
		return numeroMaximo;
	}

	public void setNumeroMaximo(int numeroMaximo) {
		this.numeroMaximo = numeroMaximo;
	}

	public int getQuantidadeMin() {
		return quantidadeMin;
	}

	public void setQuantidadeMin(int quantidadeMin) {
		this.quantidadeMin = quantidadeMin;
	}
}
