/*
 * Holds the numbers of one game as Numbers objects, plus contest, repeat target and edit flag.
 * Lists are built by getNumberList with the values 1 to qty and then checked by value; checked
 * numbers are read back as a semicolon-joined string, an int array or a count. getListNumbers
 * replaces a null list with an empty one, so the methods that go through it never get null.
 */
package br.com.obteto.android.Loteria.bean;

import android.util.Log;

import br.com.obteto.javaCommon.Util;

import java.util.ArrayList;
import java.util.List;

public class PlaySet {
	
	private int id = -1;
	private int concurso = 0; // Numero do concurso a se jogar
	private int repetir = 0; // Repetir jogo ate o concurso
	private boolean gerarEspelho = false;
	private List<Numbers> listNumbers = new ArrayList<Numbers>();
	private boolean edit = false;

	public int getConcurso() {
		return concurso;
	}

	public void setConcurso(int concurso) {
		this.concurso = concurso;
	}
	public void setConcurso(String concurso) {
		// Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
		// catches it.
		this.concurso = Integer.parseInt(concurso);
	}
	
	public List<Numbers> getListNumbers() {
		if(listNumbers == null)
			listNumbers = new ArrayList<Numbers>();
		return listNumbers;
	}

	public void setListNumbers(List<Numbers> listNumbers) {
		this.listNumbers = listNumbers;
	}
	
	/**
	 * Replaces the list instead of clearing it, so anyone still holding the old list keeps its
	 * contents.
	 */
	public List<Numbers> cleanListNumber() {
		this.listNumbers = new ArrayList<Numbers>();
		return this.listNumbers;
	}

	public int getRepetir() {
		return repetir;
	}

	public void setRepetir(int repetir) {
		this.repetir = repetir;
	}
	
	public String getUnCheckedNumbers() {
		return getCheckedNumbers(false);
	}
	
	public String getCheckedNumbers() {
		return getCheckedNumbers(true);
	}
	
	/**
	 * Joins getNumberString of each entry whose flag equals the argument, with ';' only between
	 * neighbours; two matches A and B give "A;B", and none gives "".
	 */
	public String getCheckedNumbers(boolean checked) {
        StringBuilder sb = new StringBuilder("");
        for (int ii = 0; ii < this.getListNumbers().size(); ii++){
            if (this.getListNumbers().get(ii).isChecked()==checked)
            {
                if (sb.length()>0) sb.append(";");
                sb.append(this.getListNumbers().get(ii).getNumberString());
            }
        }
        return sb.toString();
	}
	
	public int[] getCheckedNumberList() {
        // Stays null when nothing is checked, so callers get null rather than an empty array.
        int[] intList = null;
        if (Util.isNull(getCheckedNumbers()))
            Log.d("LoteriaBrasil", "== nenhum número checado ==");
        else{
            String[] list = getCheckedNumbers().split(";");
            if (list.length > 0){
                intList = new int[list.length];
                for (int cpt = 0; cpt < list.length; cpt++){
                    try
                    {
                        // A token that fails to parse is logged and its slot keeps the default 0.
                        intList[cpt]=Integer.valueOf(list[cpt]);
                    }
                    catch(Throwable t) {Log.e("LoteriaBrasil", "Erro na conversao do numero", t);}
                }
            }
        }
        return intList;        
    }

	public int getCheckedNumbersQty() {
        if (this.getListNumbers()==null)
            return 0;
        else
        {
        	int cont = 0;
            for (int ii = 0; ii < this.getListNumbers().size(); ii++){
            	if (this.getListNumbers().get(ii).isChecked())
            		cont++;
            }
            return cont;
        }
	}
	
	// Prepara a lista de numeros com base em uma string separada por "-"
	public void setListNumbersFromString(String strList, int qtyNumbers) {
		// Rebuilds a fresh unchecked list of qtyNumbers entries, then checks each '-'-separated
		// value; e.g. "4-10" with 60 checks 4 and 10. Tokens that fail to parse are logged and
		// skipped, and values not in the list match nothing.
		StringBuilder sb = new StringBuilder("");
		String[] newList = strList.split("-");
    	setListNumbers(getNumberList(qtyNumbers));
		for (int cpt = 0; cpt < newList.length; cpt++)
	    	try 
	    	{
	    		checkNumber(Integer.parseInt(newList[cpt]));
	    	}
	    	catch(Throwable t) {Log.e("LoteriaBrasil", "Erro na conversao do numero", t);}
	}
	
	// Marca o primeiro numero da lista cujo getNumber() seja igual ao informado
	public void checkNumber(int number) {
		for (int ii = 0; ii < this.getListNumbers().size(); ii++){
			if (this.getListNumbers().get(ii).getNumber()==number)
			{
				this.getListNumbers().get(ii).setChecked(true);
				break;
			}
		}
	}
	
	// Cria uma lista de numeros de acordo com a quantidade se numeros que a modalidade possui
	//     NAO CHECA NUMEROS
	public static List<Numbers> getNumberList(int qty)
	{
    	try 
    	{
            List<Numbers> list = new ArrayList<Numbers>();
            // Values run from 1 to qty; with qty 100 the last entry is stored as 0, so
            // checkNumber(0) finds it.
            for (int i=1; i<=qty; i++){					
                Numbers n = new Numbers();
                // Acima de 99 o numero vira 0
                n.setNumber(i>99 ? 0 : i);
                list.add(n);
            }
            return list;
    	} catch (Exception e) {Log.e("LoteriaBrasil", "Error creating number list", e);}
    	// null is returned only if building the list throws.
    	return null;		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * NumbersAdapter reads this flag to decide whether to load the draw result and show hit
	 * circles.
	 */
	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isGerarEspelho() {
		return gerarEspelho;
	}

	public void setGerarEspelho(boolean gerarEspelho) {
		this.gerarEspelho = gerarEspelho;
	}

}
