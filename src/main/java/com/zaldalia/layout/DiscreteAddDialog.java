/*
 * Builds a form dialog with id, SIM and name text fields and twelve checkboxes, then lets the
 * caller read the edited text and each box's state. The Builder takes prefill values and a flag
 * that can make the boxes read-only, and it collects button texts and listeners. On create() it
 * inflates the layout, binds the widgets, applies the prefills and wires the buttons. Its readers,
 * the twelve status getters and setFocusable use widget references assigned in create(), so they
 * must be called after it and follow the latest created dialog.
 */
package com.zaldalia.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldalia.activity.R;

public class DiscreteAddDialog extends Dialog {

	public DiscreteAddDialog(Context context) {
		super(context);
	}

	public DiscreteAddDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String id, sim, name;
		/**
		 * Prefill states as strings, one per box at indexes 1 to 12; index 0 is never read.
		 */
		private String[] cbs;
		/**
		 * When false, create() makes every checkbox ignore taps; when true it leaves clickability
		 * as the layout defines it.
		 */
		private boolean clickable = true;
		
		private EditText idEditText, simEditText, nameEditText;

		private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12;

		private String positiveButtonText;
		private String negativeButtonText;

		private View contentView;

		OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		
		
		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * A null cbs leaves all boxes at their layout defaults; a non-null one must have at least
		 * 13 entries or create() throws on the missing index.
		 */
		public Builder(Context context, String[] cbs, String id, String sim, String name, boolean clickable){
			this.context = context;
			this.id = id;
			this.cbs = cbs;
			this.sim = sim;
			this.name = name;
			this.clickable = clickable;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public String getId() {
			return idEditText.getText().toString().trim();
		}

		public String getSim() {
			return simEditText.getText().toString().trim();
		}

		public String getName() {
			return nameEditText.getText().toString().trim();
		}
		
		/**
		 * Each status getter reports the box's live checked state, so it includes any change the
		 * user made after the prefill.
		 */
		public boolean getCb1Status(){
			return cb1.isChecked();
		}
		
		public boolean getCb2Status(){
			return cb2.isChecked();
		}

		public boolean getCb3Status(){
			return cb3.isChecked();
		}

		public boolean getCb4Status(){
			return cb4.isChecked();
		}

		public boolean getCb5Status(){
			return cb5.isChecked();
		}

		public boolean getCb6Status(){
			return cb6.isChecked();
		}

		public boolean getCb7Status(){
			return cb7.isChecked();
		}

		public boolean getCb8Status(){
			return cb8.isChecked();
		}

		public boolean getCb9Status(){
			return cb9.isChecked();
		}

		public boolean getCb10Status(){
			return cb10.isChecked();
		}

		public boolean getCb11Status(){
			return cb11.isChecked();
		}

		public boolean getCb12Status(){
			return cb12.isChecked();
		}

		
		/**
		 * Always locks the id field; locks the SIM field unless the prefill SIM equals the empty
		 * string, and a null prefill counts as non-empty.
		 */
		public void setFocusable() {
			idEditText.setFocusable(false);
			if(!"".equals(sim)) simEditText.setFocusable(false);
		}
		
		/**
		 * Derived from the prefill SIM only: "0" when it is exactly empty, otherwise "1",
		 * including when it is null.
		 */
		public String getUpdateType() {
			return !"".equals(sim) ? "1" : "0";
		}

		/**
		 * Resolves the label from a string resource via the builder's context; a null listener
		 * keeps the button shown but sets no click handler.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DiscreteAddDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Held final so the click handlers can hand this dialog to the caller's listeners.
			final DiscreteAddDialog dialog = new DiscreteAddDialog(
							context,
							R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_discrete_add, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			idEditText = (EditText) layout.findViewById(R.id.discrete_id_et);
			simEditText = (EditText) layout.findViewById(R.id.discrete_sim_et);
			nameEditText = (EditText) layout.findViewById(R.id.discrete_name_et);

			cb1 = (CheckBox) layout.findViewById(R.id.discrete_cb_1);
			cb2 = (CheckBox) layout.findViewById(R.id.discrete_cb_2);
			cb3 = (CheckBox) layout.findViewById(R.id.discrete_cb_3);
			cb4 = (CheckBox) layout.findViewById(R.id.discrete_cb_4);
			cb5 = (CheckBox) layout.findViewById(R.id.discrete_cb_5);
			cb6 = (CheckBox) layout.findViewById(R.id.discrete_cb_6);
			cb7 = (CheckBox) layout.findViewById(R.id.discrete_cb_7);
			cb8 = (CheckBox) layout.findViewById(R.id.discrete_cb_8);
			cb9 = (CheckBox) layout.findViewById(R.id.discrete_cb_9);
			cb10 = (CheckBox) layout.findViewById(R.id.discrete_cb_10);
			cb11 = (CheckBox) layout.findViewById(R.id.discrete_cb_11);
			cb12 = (CheckBox) layout.findViewById(R.id.discrete_cb_12);
			
			// Non-clickable boxes still display their checked state and can still be set from
			// code, which the prefill step below relies on.
			if(!clickable) {
				cb1.setClickable(clickable);
				cb2.setClickable(clickable);
				cb3.setClickable(clickable);
				cb4.setClickable(clickable);
				cb5.setClickable(clickable);
				cb6.setClickable(clickable);
				cb7.setClickable(clickable);
				cb8.setClickable(clickable);
				cb9.setClickable(clickable);
				cb10.setClickable(clickable);
				cb11.setClickable(clickable);
				cb12.setClickable(clickable);
			}
			
			// Null prefills keep whatever text the layout supplies.
			if(id != null) idEditText.setText(id);
			if(sim != null) simEditText.setText(sim);
			if(name != null) nameEditText.setText(name);
			
			// checkbox states are read from index 1 onwards
			if (cbs != null) {
				// Only the exact string "0" unchecks a box; any other value, null included, checks
				// it. Example: cbs[1] "0" and cbs[2] "1" leave the first box clear and the second
				// checked.
				if ("0".equals(cbs[1])) {
					cb1.setChecked(false);
				} else {
					cb1.setChecked(true);
				}
 
				if ("0".equals(cbs[2])) {
					cb2.setChecked(false);
				} else {
					cb2.setChecked(true);
				}

				if ("0".equals(cbs[3])) {
					cb3.setChecked(false);
				} else {
					cb3.setChecked(true);
				}

				if ("0".equals(cbs[4])) {
					cb4.setChecked(false);
				} else {
					cb4.setChecked(true);
				}
 
				if ("0".equals(cbs[5])) {
					cb5.setChecked(false);
				} else {
					cb5.setChecked(true);
				}

				if ("0".equals(cbs[6])) {
					cb6.setChecked(false);
				} else {
					cb6.setChecked(true);
				}
 
				if ("0".equals(cbs[7])) {
					cb7.setChecked(false);
				} else {
					cb7.setChecked(true);
				}
 
				if ("0".equals(cbs[8])) {
					cb8.setChecked(false);
				} else {
					cb8.setChecked(true);
				}

				if ("0".equals(cbs[9])) {
					cb9.setChecked(false);
				} else {
					cb9.setChecked(true);
				}

				if ("0".equals(cbs[10])) {
					cb10.setChecked(false);
				} else {
					cb10.setChecked(true);
				}

				if ("0".equals(cbs[11])) {
					cb11.setChecked(false);
				} else {
					cb11.setChecked(true);
				}

				// Index 12 is the last one read, so the array needs a length of at least 13.
				if ("0".equals(cbs[12])) {
					cb12.setChecked(false);
				} else {
					cb12.setChecked(true);
				}
				
			}

			// positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// The handler passes the dialog and BUTTON_POSITIVE to the listener and does not
				// dismiss the dialog itself.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// With no text set, the button is GONE and takes no space.
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}

			// negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				// Same forwarding for the negative button with BUTTON_NEGATIVE; dismissal is up to
				// the listener.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			// A supplied view replaces all children of the content container, sized to fill it.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
