/*
 * Holds the third start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel3 {
	private String STARTTIME_3;
	private String ENDTIME_3;
	public String getSTARTTIME_3() {
		return STARTTIME_3;
	}
	public void setSTARTTIME_3(String sTARTTIME_3) {
		STARTTIME_3 = sTARTTIME_3;
	}
	public String getENDTIME_3() {
		return ENDTIME_3;
	}
	public void setENDTIME_3(String eNDTIME_3) {
		ENDTIME_3 = eNDTIME_3;
	}
	
	
}
