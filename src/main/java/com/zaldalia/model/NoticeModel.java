/*
 * Carries three string flags, iserror, isexit and isresume, with plain getters and setters;
 * nothing checks or converts them, so an unset flag stays null.
 */
package com.zaldalia.model;

public class NoticeModel {
	private String iserror;
	private String isexit;
	private String isresume;
	public String getIserror() {
		return iserror;
	}
	public void setIserror(String iserror) {
		this.iserror = iserror;
	}
	public String getIsexit() {
		return isexit;
	}
	public void setIsexit(String isexit) {
		this.isexit = isexit;
	}
	public String getIsresume() {
		return isresume;
	}
	public void setIsresume(String isresume) {
		this.isresume = isresume;
	}

	
}
