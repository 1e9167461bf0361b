/*
 * Holds a hit count together with a name for it, starting at zero and an empty string; plain
 * getters and setters only.
 */
package br.com.obteto.android.Loteria.bean;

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
