package net.talvavan.openface.widget;

import android.app.Activity;
import android.app.Dialog;

import net.talvavan.openface.R;

/**
 * A dialog in the app's dialog theme showing the given layout.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Activity activity, int layout, boolean cancelable) {
		super(activity, R.style.DroidDialogTheme);
		setContentView(layout);
		setCancelable(cancelable);
	}
}
