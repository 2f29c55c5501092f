/*
 * Holds the second start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel2 {
	private String STARTTIME_2;
	private String ENDTIME_2;
	public String getSTARTTIME_2() {
		return STARTTIME_2;
	}
	public void setSTARTTIME_2(String sTARTTIME_2) {
		STARTTIME_2 = sTARTTIME_2;
	}
	public String getENDTIME_2() {
		return ENDTIME_2;
	}
	public void setENDTIME_2(String eNDTIME_2) {
		ENDTIME_2 = eNDTIME_2;
	}
	
	
}
