/*
 * Holds the fourth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel4 {
	private String STARTTIME_4;
	private String ENDTIME_4;
	public String getSTARTTIME_4() {
		return STARTTIME_4;
	}
	public void setSTARTTIME_4(String sTARTTIME_4) {
		STARTTIME_4 = sTARTTIME_4;
	}
	public String getENDTIME_4() {
		return ENDTIME_4;
	}
	public void setENDTIME_4(String eNDTIME_4) {
		ENDTIME_4 = eNDTIME_4;
	}
	
	
}
