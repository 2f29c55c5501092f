/*
 * Holds the ninth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel9 {
	private String STARTTIME_9;
	private String ENDTIME_9;
	public String getSTARTTIME_9() {
		return STARTTIME_9;
	}
	public void setSTARTTIME_9(String sTARTTIME_9) {
		STARTTIME_9 = sTARTTIME_9;
	}
	public String getENDTIME_9() {
		return ENDTIME_9;
	}
	public void setENDTIME_9(String eNDTIME_9) {
		ENDTIME_9 = eNDTIME_9;
	}
	
	
}
