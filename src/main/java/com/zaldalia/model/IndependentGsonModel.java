/*
 * Holds a response made of a port string and a list of BindModel records, whose fields are all
 * strings with plain getters and setters. Nothing converts or checks the values, so an absent
 * value stays null and the list may be null rather than empty.
 */
package com.zaldalia.model;

import java.util.List;

public class IndependentGsonModel {
	private String PORT;
	/**
	 * Returned by reference from getLIST, so changes made to that list are seen through this
	 * model.
	 */
	private List<BindModel> LIST;
	
	
	
	public String getPORT() {
		return PORT;
	}



	public void setPORT(String pORT) {
		PORT = pORT;
	}



	public List<BindModel> getLIST() {
		return LIST;
	}



	public void setLIST(List<BindModel> lIST) {
		LIST = lIST;
	}



	/**
	 * One record; ENDTIME and STATUS stay unparsed strings, so any date or status interpretation
	 * happens in callers.
	 */
	public static class BindModel{
		private String ID;
		private String NAME;
		private String TEL;
		private String SIM;
		private String MID;
		private String STATUS;
		/**
		 * Two separate strings declared together; each has its own getter and setter and they
		 * share no logic.
		 */
		private String CBS,CBS2;
		private String ENDTIME;
		
		
		
		
		public String getENDTIME() {
			return ENDTIME;
		}

		public void setENDTIME(String eNDTIME) {
			ENDTIME = eNDTIME;
		}

		public String getCBS2() {
			return CBS2;
		}

		public void setCBS2(String cBS2) {
			CBS2 = cBS2;
		}

		public String getCBS() {
			return CBS;
		}

		public void setCBS(String cBS) {
			CBS = cBS;
		}

		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		public String getTEL() {
			return TEL;
		}
		public void setTEL(String tEL) {
			TEL = tEL;
		}
		public String getSIM() {
			return SIM;
		}
		public void setSIM(String sIM) {
			SIM = sIM;
		}
		public String getMID() {
			return MID;
		}
		public void setMID(String mID) {
			MID = mID;
		}
		public String getSTATUS() {
			return STATUS;
		}
		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}
		
		
	}
	
	
	
	
	
	
	
	
	
	
	
}
