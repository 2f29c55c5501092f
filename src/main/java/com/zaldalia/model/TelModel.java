package com.zaldalia.model;

/**
 * Alarm numbers: the main number and two assist numbers. Field names are the JSON keys.
 */
public class TelModel {
	private String tel;
	private String tel2;
	private String tel3;

	public String getTel() {
		return tel;
	}

	public String getTel2() {
		return tel2;
	}

	public String getTel3() {
		return tel3;
	}
}
