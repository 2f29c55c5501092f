/*
 * Holds the tenth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel10 {
	private String STARTTIME_10;
	private String ENDTIME_10;
	public String getSTARTTIME_10() {
		return STARTTIME_10;
	}
	public void setSTARTTIME_10(String sTARTTIME_10) {
		STARTTIME_10 = sTARTTIME_10;
	}
	public String getENDTIME_10() {
		return ENDTIME_10;
	}
	public void setENDTIME_10(String eNDTIME_10) {
		ENDTIME_10 = eNDTIME_10;
	}
	
	
}
