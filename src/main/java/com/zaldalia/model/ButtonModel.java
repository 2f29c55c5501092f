package com.zaldalia.model;

/**
 * One button of a controller row: its view id and its label.
 */
public class ButtonModel {
	private int id;
	private String name;

	public ButtonModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
