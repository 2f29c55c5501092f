/*
 * Builds a form dialog with id, SIM and name text fields and a group of eight radio buttons, and
 * lets the caller read the edited values back. A caller makes a Builder, optionally with prefill
 * values, sets button texts and listeners, then calls create(). create() inflates the layout,
 * fills the fields, checks one radio button and wires the buttons. The Builder keeps references to
 * the inflated widgets, so its readers and setFocusable only work after create() and reflect the
 * latest dialog it built.
 */
package com.zaldalia.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zaldalia.activity.R;

public class CenterAddDialog extends Dialog {

	public CenterAddDialog(Context context) {
		super(context);
	}

	public CenterAddDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects settings before create() and keeps the widgets it builds; calling create() again
	 * rebinds every widget field to the new dialog's views.
	 */
	public static class Builder {
		private Context context;
		private String id, sim, name;
		/**
		 * Radio choice to preselect: 1 to 8 check the matching button and 0 also checks the
		 * eighth; other values leave create() checking none.
		 */
		private int cbs = 0;
		
		private EditText idEditText, simEditText, nameEditText;

		private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8;

		private FlowRadioGroup mRadioGroup;
		
		private String positiveButtonText;
		private String negativeButtonText;

		private View contentView;

		OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder(Context context, String id, String sim, String name, int cbs){
			this.context = context;
			this.id = id;
			this.sim = sim;
			this.name = name;
			this.cbs = cbs;
		}
		
		/**
		 * Reads the group's current selection and maps it back to 1 to 8, returning 0 when nothing
		 * is checked or the id is none of the eight. Because create() checks the eighth button for
		 * a prefill of 0, a Builder made with cbs 0 reads back 8 unless the user changes it.
		 */
		public int getRadioButtonId(){
			int rbId = mRadioGroup.getCheckedRadioButtonId();
			
			int cbs = 0;
			
			switch (rbId) {
			case R.id.center_rb_1:	cbs = 1;	break;
			case R.id.center_rb_2:	cbs = 2;	break;
			case R.id.center_rb_3:	cbs = 3;	break;
			case R.id.center_rb_4:	cbs = 4;	break;
			case R.id.center_rb_5:	cbs = 5;	break;
			case R.id.center_rb_6:	cbs = 6;	break;
			case R.id.center_rb_7:	cbs = 7;	break;
			case R.id.center_rb_8:	cbs = 8;	break;
			}
			
			return cbs;
		}
		
		/**
		 * Locks the id field against editing; the SIM field is locked too unless the prefill SIM
		 * is exactly the empty string, so a null SIM (from the one-argument constructor) also
		 * locks it.
		 */
		public void setFocusable() {
			idEditText.setFocusable(false);
			if(!"".equals(sim)) simEditText.setFocusable(false);
		}
		
		/**
		 * Returns "1" when the prefill SIM is anything but the empty string, including null, and
		 * "0" only for an empty prefill; it ignores what the user has typed.
		 */
		public String getUpdateType() {
			return !"".equals(sim) ? "1" : "0";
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
		 * Resolves the text from a string resource on the builder's context; the listener may be
		 * null, leaving the button visible but with no handler set here.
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

		public CenterAddDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is final so the anonymous click handlers below can pass it to the
			// caller's listener.
			final CenterAddDialog dialog = new CenterAddDialog(
							context,
							R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_center_add, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			idEditText = (EditText) layout.findViewById(R.id.center_id_et);
			simEditText = (EditText) layout.findViewById(R.id.center_sim_et);
			nameEditText = (EditText) layout.findViewById(R.id.center_name_et);

			mRadioGroup = (FlowRadioGroup) layout.findViewById(R.id.center_radiogroup);
			
			rb1 = (RadioButton) layout.findViewById(R.id.center_rb_1);
			rb2 = (RadioButton) layout.findViewById(R.id.center_rb_2);
			rb3 = (RadioButton) layout.findViewById(R.id.center_rb_3);
			rb4 = (RadioButton) layout.findViewById(R.id.center_rb_4);
			rb5 = (RadioButton) layout.findViewById(R.id.center_rb_5);
			rb6 = (RadioButton) layout.findViewById(R.id.center_rb_6);
			rb7 = (RadioButton) layout.findViewById(R.id.center_rb_7);
			rb8 = (RadioButton) layout.findViewById(R.id.center_rb_8);
			
			if(id != null) idEditText.setText(id);
			if(sim != null) simEditText.setText(sim);
			if(name != null) nameEditText.setText(name);
			

			// Example: cbs 3 checks the third button, while cbs 0 and 8 both check the eighth.
			switch (cbs) {
			case 0:
				rb8.setChecked(true);
				break;
			case 1:
				rb1.setChecked(true);
				break;
			case 2:
				rb2.setChecked(true);
				break;
			case 3:
				rb3.setChecked(true);
				break;
			case 4:
				rb4.setChecked(true);
				break;
			case 5:
				rb5.setChecked(true);
				break;
			case 6:
				rb6.setChecked(true);
				break;
			case 7:
				rb7.setChecked(true);
				break;
			case 8:
				rb8.setChecked(true);
				break;
			}
			

			// positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// The click only forwards the dialog and BUTTON_POSITIVE to the listener; nothing
				// here dismisses the dialog, so the listener must do that if needed.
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
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}

			// negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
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

			// A custom view replaces every child of the content container and fills it in both
			// directions.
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
