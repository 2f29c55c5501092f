/*
 * Builds a dialog that shows the id, SIM and name fields of the shared discrete form layout,
 * prefilled from the Builder, and reads the edited text back. create() inflates the same layout
 * the discrete add dialog uses but binds no checkboxes, so any boxes there stay as the layout
 * defines them. The Builder keeps the three text field references from the latest create(), so its
 * getters and setFocusable must follow that call.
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

import com.zaldalia.activity.R;

public class DiscreteSetTimeDialog extends Dialog {

	public DiscreteSetTimeDialog(Context context) {
		super(context);
	}

	public DiscreteSetTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * Prefill values; the one-argument constructor leaves them null, which create() skips and
		 * which setFocusable and getUpdateType treat as a non-empty SIM.
		 */
		private String id, sim, name;

		private EditText idEditText, simEditText, nameEditText;

		private String positiveButtonText;
		private String negativeButtonText;

		private View contentView;

		OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder(Context context, String id, String sim, String name){
			this.context = context;
			this.id = id;
			this.sim = sim;
			this.name = name;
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
		 * The id field is always locked; the SIM field is locked unless the prefill SIM is exactly
		 * the empty string.
		 */
		public void setFocusable() {
			idEditText.setFocusable(false);
			if(!"".equals(sim)) simEditText.setFocusable(false);
		}
		
		/**
		 * Returns "0" only for an empty prefill SIM and "1" otherwise, null included, regardless
		 * of edits in the field.
		 */
		public String getUpdateType() {
			return !"".equals(sim) ? "1" : "0";
		}

		/**
		 * Looks up the label text from a string resource through the builder's context.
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

		public DiscreteSetTimeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DiscreteSetTimeDialog dialog = new DiscreteSetTimeDialog(
							context,
							R.style.Dialog);
			// Inflates the discrete add layout, so the resource ids below are that layout's own.
			View layout = inflater.inflate(R.layout.dialog_discrete_add, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			idEditText = (EditText) layout.findViewById(R.id.discrete_id_et);
			simEditText = (EditText) layout.findViewById(R.id.discrete_sim_et);
			nameEditText = (EditText) layout.findViewById(R.id.discrete_name_et);
			
			// Fields without a prefill keep the layout's default text.
			if(id != null) idEditText.setText(id);
			if(sim != null) simEditText.setText(sim);
			if(name != null) nameEditText.setText(name);
			

			// positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// The click hands the dialog and BUTTON_POSITIVE to the listener and leaves
				// dismissal to it.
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
				// Without a label the button is hidden and removed from layout space.
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}

			// negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				// Negative clicks forward BUTTON_NEGATIVE the same way.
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

			// A custom view clears the content container and fills it.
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
