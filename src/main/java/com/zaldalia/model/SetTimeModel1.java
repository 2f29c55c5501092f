/*
 * Holds the first start and end time pair as unparsed strings; the setters and getters store and
 * return values unchanged, null included.
 */
package com.zaldalia.model;

public class SetTimeModel1 {
	private String STARTTIME_1;
	private String ENDTIME_1;
	public String getSTARTTIME_1() {
		return STARTTIME_1;
	}
	public void setSTARTTIME_1(String sTARTTIME_1) {
		STARTTIME_1 = sTARTTIME_1;
	}
	public String getENDTIME_1() {
		return ENDTIME_1;
	}
	public void setENDTIME_1(String eNDTIME_1) {
		ENDTIME_1 = eNDTIME_1;
	}
	
	
}
