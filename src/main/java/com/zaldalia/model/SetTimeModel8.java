/*
 * Holds the eighth start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel8 {
	private String STARTTIME_8;
	private String ENDTIME_8;
	public String getSTARTTIME_8() {
		return STARTTIME_8;
	}
	public void setSTARTTIME_8(String sTARTTIME_8) {
		STARTTIME_8 = sTARTTIME_8;
	}
	public String getENDTIME_8() {
		return ENDTIME_8;
	}
	public void setENDTIME_8(String eNDTIME_8) {
		ENDTIME_8 = eNDTIME_8;
	}
	
	
}
