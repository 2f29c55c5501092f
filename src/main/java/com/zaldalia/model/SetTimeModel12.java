/*
 * Holds the twelfth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel12 {
	private String STARTTIME_12;
	private String ENDTIME_12;
	public String getSTARTTIME_12() {
		return STARTTIME_12;
	}
	public void setSTARTTIME_12(String sTARTTIME_12) {
		STARTTIME_12 = sTARTTIME_12;
	}
	public String getENDTIME_12() {
		return ENDTIME_12;
	}
	public void setENDTIME_12(String eNDTIME_12) {
		ENDTIME_12 = eNDTIME_12;
	}
	
	
}
