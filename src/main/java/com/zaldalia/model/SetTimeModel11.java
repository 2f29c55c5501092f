/*
 * Holds the eleventh start and end time pair as unparsed strings; the setters and getters store
 * and return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel11 {
	private String STARTTIME_11;
	private String ENDTIME_11;
	public String getSTARTTIME_11() {
		return STARTTIME_11;
	}
	public void setSTARTTIME_11(String sTARTTIME_11) {
		STARTTIME_11 = sTARTTIME_11;
	}
	public String getENDTIME_11() {
		return ENDTIME_11;
	}
	public void setENDTIME_11(String eNDTIME_11) {
		ENDTIME_11 = eNDTIME_11;
	}
	
	
}
