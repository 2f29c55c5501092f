/*
 * Holds the fifth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel5 {
	private String STARTTIME_5;
	private String ENDTIME_5;
	public String getSTARTTIME_5() {
		return STARTTIME_5;
	}
	public void setSTARTTIME_5(String sTARTTIME_5) {
		STARTTIME_5 = sTARTTIME_5;
	}
	public String getENDTIME_5() {
		return ENDTIME_5;
	}
	public void setENDTIME_5(String eNDTIME_5) {
		ENDTIME_5 = eNDTIME_5;
	}
	
	
}
