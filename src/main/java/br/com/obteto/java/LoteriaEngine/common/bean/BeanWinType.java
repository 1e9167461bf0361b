/*
 * Pairs a hit count with a name, defaulting to zero and an empty string, through plain getters and
 * setters.
 */
package br.com.obteto.java.LoteriaEngine.common.bean;

public class BeanWinType {
	int hitNumber = 0;
	String hitName = "";
	public int getHitNumber() {
		return hitNumber;
	}
	public void setHitNumber(int hitNumber) {
		this.hitNumber = hitNumber;
	}
	public String getHitName() {
		return hitName;
	}
	public void setHitName(String hitName) {
		this.hitName = hitName;
	} 
}
