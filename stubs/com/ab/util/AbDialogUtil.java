// Stands in for AndBase's AbDialogUtil: one progress dialog per context.
package com.ab.util;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {
	private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

	/**
	 * This stub ignores indeterminateDrawable, unlike AndBase, which shows it as the dialog's
	 * spinner.
	 */
	public static ProgressDialog showProgressDialog(Context context, int indeterminateDrawable, String message) {
		removeDialog(context);
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		dialogs.put(context, dialog);
		return dialog;
	}

	public static void removeDialog(Context context) {
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
