/*
 * Holds the sixth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel6 {
	private String STARTTIME_6;
	private String ENDTIME_6;
	public String getSTARTTIME_6() {
		return STARTTIME_6;
	}
	public void setSTARTTIME_6(String sTARTTIME_6) {
		STARTTIME_6 = sTARTTIME_6;
	}
	public String getENDTIME_6() {
		return ENDTIME_6;
	}
	public void setENDTIME_6(String eNDTIME_6) {
		ENDTIME_6 = eNDTIME_6;
	}
	
	
}
