/*
 * Builds a themed dialog from the dialog_common_msg layout. The Builder's setters record a title,
 * a message and, for each of two buttons, a text and a listener, in any order. create() inflates
 * the layout, fills in the title and message, and shows, hides and wires the buttons from what was
 * recorded. It returns the dialog without showing it, and each call makes a fresh dialog and
 * layout.
 */
package com.zaldalia.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldalia.activity.R;

/**
 * Message dialog with a title and up to two buttons. Build it through Builder.
 */
public class CommonMessageDialog extends Dialog {

	public CommonMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Either listener may stay null; create() then leaves that button without a click handler.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CommonMessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CommonMessageDialog dialog = new CommonMessageDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_common_msg, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.common_msg_text)).setText(message);

			// As in the add dialogs, the listener gets this dialog and must dismiss it itself.
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			// A null text hides the button even if a listener was set.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				// With a text but no listener, the button shows but does nothing on click, and the
				// dialog stays open.
				if (positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passing the dialog and BUTTON_POSITIVE lets one listener serve both
							// buttons and tell them apart.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// With neither text set, both buttons are gone and the layout shows only the title
				// and message.
				negativeButton.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
