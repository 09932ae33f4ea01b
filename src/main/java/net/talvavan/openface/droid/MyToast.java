/*
 * Shows short toasts from a resource id or a message and logs each one. Both showToast methods are
 * marked to run on the UI thread, and ctx is the context used to resolve strings and build toasts.
 */
package net.talvavan.openface.droid;

import android.content.Context;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import net.talvavan.openface.R;

@EBean
public class MyToast {

	@RootContext
	Context ctx;

	@UiThread
	public void showToast(int res) {
		// Resolves the string with ctx, so ctx must be set before this runs.
		showToast(ctx.getString(res));
	}

    public void connectionError() {
        DroidLogger.logDebug("TOAST CONNECTIONERROR:");
        showToast(R.string.toast_connection_error);
    }

	@UiThread
	public void showToast(String msg) {
		DroidLogger.logDebug("TOAST:" + msg);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(ctx, msg, duration);
		toast.show();
	}


	/**
	 * Replaces the context used by later toasts.
	 */
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

}
