/*
 * Holds one winner-location row: a place name, its winner count as text, and a LocationType
 * marking it a state or city.
 */
package br.com.obteto.java.LoteriaEngine.common.bean;

import br.com.obteto.java.LoteriaEngine.common.enums.LocationType;

public class WinnersLocation {
	private LocationType type;
	private String location;
	/**
	 * GameResult parses this with Integer.parseInt, so non-digit text fails there.
	 */
	private String number;
	
	public String getNumber() {
		return number;
	}
	public LocationType getType() {
		return type;
	}
	public String getLocation() {
		return location;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setType(LocationType type) {
		this.type = type;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void parseHtml(String html) {		
	}
}
