/*
 * Adapter for a list of alarm rows. getView() reuses the row view the list hands back, or inflates
 * item_error_list, then writes the row's time and type into its two text views. The count and
 * items come straight from the list given to the constructor.
 */
package com.zaldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalia.activity.R;
import com.zaldalia.model.ErrorModel;

import java.util.List;

/**
 * Shows the alarm rows; the list is kept, not copied, so changes to it show after
 * notifyDataSetChanged().
 */
public class ErrorListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ErrorModel.RowModel> rows;

	public ErrorListAdapter(Context context, List<ErrorModel.RowModel> rows) {
		this.mInflater = LayoutInflater.from(context);
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different row once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params; the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.item_error_list, parent, false);
		}
		ErrorModel.RowModel row = rows.get(position);
		((TextView) convertView.findViewById(R.id.error_item_time)).setText(row.getTIME());
		((TextView) convertView.findViewById(R.id.error_item_type)).setText(row.getTYPE());
		return convertView;
	}
}
