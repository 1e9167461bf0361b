/*
 * Error outcomes with a numeric id and a Portuguese message for the user; getError turns a stored
 * or passed id back into its constant.
 */
package br.com.obteto.android.Loteria.common.enums;

public enum ErrorList {
	ConnectionError(5,"Falha na comunicação com a Internet!"),
	ConnectionDeactivated(6, "Conexão com a internet não encontrada!"),
	ProcessError(3,"Falha na montagem da tela! Aperte atualizar para tentar de novo."),
	ServerError(4, "O site da Caixa não respondeu corretamente! Tente mais tarde."),
	NotExist(2,"O concurso especificado não existe!"),
	NOK(1,"Erro desconhecido."),
	OK(0,"");
	
	private String description;
	private int id;
	
	ErrorList(int id, String description) {
		this.id = id;
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Scans every constant in declaration order; an unknown id such as 99 yields NOK rather than
	 * null, so callers always get a usable message.
	 */
	public static ErrorList getError(int id) {
		for (ErrorList er : ErrorList.values()) {
			if (id == er.getId()){
				return er;
			}
		}
		return ErrorList.NOK;
	}
}
