/*
 * Holds the seventh start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel7 {
	private String STARTTIME_7;
	private String ENDTIME_7;
	public String getSTARTTIME_7() {
		return STARTTIME_7;
	}
	public void setSTARTTIME_7(String sTARTTIME_7) {
		STARTTIME_7 = sTARTTIME_7;
	}
	public String getENDTIME_7() {
		return ENDTIME_7;
	}
	public void setENDTIME_7(String eNDTIME_7) {
		ENDTIME_7 = eNDTIME_7;
	}
	
	
}
