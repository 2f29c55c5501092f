package com.zaldalia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm records: the user's controllers ("list") and one page of records ("page"). Field names
 * are the JSON keys.
 */
public class ErrorModel {
	private List<IndependentGsonModel.BindModel> list = new ArrayList<IndependentGsonModel.BindModel>();
	private PageModel page = new PageModel();

	public List<IndependentGsonModel.BindModel> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}

	public static class PageModel {
		private List<RowModel> rows = new ArrayList<RowModel>();

		public List<RowModel> getRows() {
			return rows;
		}
	}

	/**
	 * One alarm record: when it happened and what it was.
	 */
	public static class RowModel {
		private String TIME;
		private String TYPE;

		public String getTIME() {
			return TIME;
		}

		public String getTYPE() {
			return TYPE;
		}
	}
}
