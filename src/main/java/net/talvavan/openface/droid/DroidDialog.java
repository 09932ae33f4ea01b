/*
 * Builds and shows the app's dialogs: a key/value list of an opponent's stats, OK/Cancel
 * confirmations, tap-to-close info messages, a progress dialog and a store-update prompt. Two
 * fields track one info dialog and one progress dialog. showInfo and showProgress dismiss the
 * previous one before storing the new one, hideInfo, hideProgress and onDestroy dismiss them, and
 * isShowingDialog reports whether either is on screen. The show paths for the info, progress,
 * key/value and confirm dialogs check that the activity is not finishing before showing. Methods
 * marked @UiThread are run on the main thread by the DroidDialog_ subclass.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.lormetec.lib.dto.User;

import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.widget.CustomDialog;

/**
 * Declared a singleton bean, so the two dialog fields are shared by every screen that uses it.
 */
@EBean(scope = Scope.Singleton)
public class DroidDialog {

    public interface CloseCallback {
        public void onClose();
    }

    public interface CloseCallbackParam<T> {
        public void onClose(T param);
    }

    /**
     * The info dialog shown last by showInfo. showInfoWithoutAutoClose does not store its dialog
     * here, so hideInfo and onDestroy leave that one open.
     */
    private Dialog infoDialog;
    /**
     * The dialog shown last by showProgress.
     */
    private Dialog progressDialog;

    public DroidDialog() {
    }

    /**
     * Lists name, total games, high score and average points in that order. The average comes from
     * DonkeyPokerApp.getAverage over the total score and games.
     */
    public void showOpponentDetailDialog(User opponent, Activity context) {
        DroidDialog.TextBuilder tb = new DroidDialog.TextBuilder();

        // stats at index 5 are the totals
        tb.addLabel(context.getString(R.string.label_name)).addValue(opponent.nick);
        tb.addLabel(context.getString(R.string.stats_total)).addValue(opponent.stats[5].games.toString());
        tb.addLabel(context.getString(R.string.stats_highscore)).addValue(opponent.stats[5].score.toString());
        tb.addLabel(context.getString(R.string.stats_avg_points)).addValue(DonkeyPokerApp.getAverage(opponent.stats[5].score.longValue(), opponent.stats[5].games));
        keyValue(tb, context);

    }

    /**
     * Adds one InfoItem_ row per builder entry, in insertion order, since the builder keeps a
     * LinkedHashMap. A tap on the content layout closes the dialog with no callback.
     */
    public void keyValue(DroidDialog.TextBuilder builder, Activity ctx) {

        final CustomDialog dialog = new CustomDialog(ctx, R.layout.multi_item_dialog, true);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container);
        LinearLayout contentLayout = (LinearLayout) dialog.findViewById(R.id.content);

        Map<String, String> texts = builder.build();

        for (Map.Entry<String, String> entry : texts.entrySet()) {
            InfoItem_ infoItem = new InfoItem_(ctx, entry.getKey(), entry.getValue());
            infoItem.finishInflate();
            container.addView(infoItem);
        }

        contentLayout.setOnClickListener(new CloseDialogListener(dialog, null));

        // The dialog is built in every case but shown only while the activity is alive.
        if (ctx != null && !ctx.isFinishing()) {
            dialog.show();
        }
    }

    @UiThread
    public void showConfirm(final Context ctx, final ConfirmCallback callback, int confirmMsgResource) {
        showConfirmDialog(ctx, callback, ctx.getString(confirmMsgResource));
    }

    @UiThread
    public void showConfirm(final Context ctx, final ConfirmCallback callback, String msg) {
        showConfirmDialog(ctx, callback, msg);
    }

    /**
     * Cancel dismisses the dialog and calls callback.dismiss(); OK calls callback.confirm() and
     * the AlertDialog closes itself. ctx must be an Activity because it is cast to check
     * isFinishing, and callback must not be null.
     */
    private void showConfirmDialog(final Context ctx, final ConfirmCallback callback, String msg) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            new AlertDialog.Builder(ctx)
                    .setTitle(msg)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.dismiss();
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.confirm();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Goes through showInfo, so it replaces any tracked info dialog.
     */
    public void showConnectionError(Activity activity) {
        showInfo(activity.getString(R.string.toast_connection_error), null, activity);
    }

    public void showConnectionError(Activity activity, CloseCallback onConnectionErrorMsgClosed) {
        showInfo(activity.getString(R.string.toast_connection_error), onConnectionErrorMsgClosed, activity);
    }

    public void showInfo(int id, final CloseCallback callback, Activity activity) {
        showInfo(activity.getString(id), callback, activity);
    }

    @UiThread
    public void showInfo(String msg, final CloseCallback callback, Activity activity) {
        // Dismisses the previous tracked dialog first, so only one stays open and the field always
        // points at the latest.
        dismissInfo();
        infoDialog = doShowInfo(msg, callback, activity);
    }

    @UiThread
    public void showInfoWithoutAutoClose(int msgRessource, final CloseCallback callback, Activity activity) {
        // The result is not stored, so this dialog stays up until touched; later showInfo or
        // hideInfo calls do not reach it.
        doShowInfo(activity.getString(msgRessource), callback, activity);
    }

    /**
     * Builds a CloseOnTouchDialog that closes on a tap on the text or content, or on any touch the
     * dialog receives. An exception while building is logged and the partly built dialog is still
     * returned, so callers always get a Dialog.
     */
    private CloseOnTouchDialog doShowInfo(String msg, final CloseCallback callback, Activity activity) {
        CloseOnTouchDialog dialog = new CloseOnTouchDialog(activity, callback);
        try {
            // The back key cannot cancel it; only a touch closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.info_dialog);

            TextView textView = ((TextView) dialog.findViewById(R.id.text));

            // msg is formatted as a plain argument, so a "%" in it shows as it is.
            Formatter fmtr = new Formatter().format("%s", msg);

            DonkeyPokerApp.setCorporateIdentFontSanchez(activity, textView, false);

            textView.setText(fmtr.toString());
            // The Formatter's text has already been read, so it can be closed.
            fmtr.close();
            // close on touch
            textView.setOnClickListener(new CloseDialogListener(dialog, callback));
            ((LinearLayout) dialog.findViewById(R.id.content)).setOnClickListener(new CloseDialogListener(dialog, callback));

            // Shown only while the activity is alive; otherwise the unshown dialog is still
            // returned and stored.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            DroidLogger.logErrorNoException("SOME VERY STRANGE NULLPOINTER ON textView happened here during testphase");
            DroidLogger.logErrorNoException(e);
        }
        return dialog;
    }

    @UiThread
    public void hideInfo() {
        dismissInfo();
    }

    /**
     * The field is not cleared after dismissing, so isShowingDialog checks isShowing() and not
     * just null.
     */
    private void dismissInfo() {
        if (infoDialog != null) {
            infoDialog.dismiss();
        }

    }

    @UiThread
    public void showProgress(int msg, Activity activity, boolean cancelable) {
        // Same replace-then-store pattern as showInfo, for the progress dialog.
        dismissProgress();
        progressDialog = horizontalProgressWithMsg(activity.getString(msg), activity, cancelable);
    }

    @UiThread
    public void hideProgress() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inflates the progress layout into a themed Dialog. When cancelable, a tap on the content
     * area or the back key closes it; otherwise neither does. A failure while building is logged
     * and the dialog is still returned.
     */
    private Dialog horizontalProgressWithMsg(String msg, Activity ctx, boolean cancelable) {
        Dialog d = new Dialog(ctx, R.style.DroidDialogTheme);

        try {
            View contentView = DroidInflater.inflateView(ctx, R.layout.progressbar);
            ((LinearLayout) contentView.findViewById(R.id.content)).setOnClickListener(cancelable ? new CloseDialogListener(d, null) : null);
            TextView textView = ((TextView) contentView.findViewById(R.id.text));
            DonkeyPokerApp.setCorporateIdentFontSanchez(ctx, textView, false);
            textView.setText(msg);

            d.setContentView(contentView);
            d.setCancelable(cancelable);

            if (ctx != null && !ctx.isFinishing()) {
                d.show();
            }
        } catch (Exception e) {
            DroidLogger.logErrorNoException("SOME VERY STRANGE NULLPOINTER ON content happened here during testphase");
            DroidLogger.logErrorNoException(e);
        }

        return d;

    }

    /**
     * Collects label/value pairs in insertion order, and each addValue consumes the label set by
     * the preceding addLabel. Example: addLabel("Name").addValue("x") stores one entry, and
     * addLabel("Total").addValue(" ") stores nothing but clears the label. A further addValue
     * without a new addLabel then throws IllegalStateException. Reusing a label overwrites its
     * value but keeps its first position.
     */
    public static class TextBuilder {
        private String key;

        private final Map<String, String> text;

        public TextBuilder() {
            text = new LinkedHashMap<String, String>();
        }

        public TextBuilder addLabel(String label) {
            key = label;
            return this;
        }

        public TextBuilder addValue(String val) {
            if (key == null) {
                throw new IllegalStateException("set Label first");
            } else if ((val == null) || (val.trim().length() == 0)) {
                key = null;
            } else {
                text.put(key, val);
                key = null;
            }
            return this;
        }

        /**
         * Returns the builder's own map, not a copy.
         */
        private Map<String, String> build() {
            return text;
        }

    }

    /**
     * Every caller of this overload shares the tag "uniqueTag", and so shares one first-time
     * check.
     */
    public void showFirstTimeActivityLoadDialog(Activity activity, int text) {
        showFirstTimeActivityLoadDialog(activity, activity.getString(text), "uniqueTag");
    }

    public void showFirstTimeActivityLoadDialog(Activity activity, int text, String identifyTag) {
        showFirstTimeActivityLoadDialog(activity, activity.getString(text), identifyTag);
    }

    /**
     * Shows the text as a tracked info dialog only when DonkeyPokerApp.isFirstTimeActivityLoad
     * returns true for this activity and tag.
     */
    public void showFirstTimeActivityLoadDialog(Activity activity, String text, String identifyTag) {
        if (DonkeyPokerApp.isFirstTimeActivityLoad(activity, identifyTag)) {
            showInfo(text, null, activity);
        }
    }

    /**
     * Closes only the tracked dialogs; one opened by showInfoWithoutAutoClose is not covered.
     */
    public void onDestroy() {
        hideProgress();
        hideInfo();
    }

    public interface ConfirmCallback {

        void confirm();

        void dismiss();
    }

    /**
     * Leaves confirm to subclasses; Cancel only closes the dialog.
     */
    public static abstract class ConfirmOnly implements ConfirmCallback {

        public ConfirmOnly() {
            super();
        }

        @Override
        public void dismiss() {
            // ignore
        }
    }

    /**
     * Closes the dialog on click. It acts only while the dialog is showing, so a second tap does
     * not run the callback twice.
     */
    public static class CloseDialogListener implements View.OnClickListener {
        private final Dialog dialog;
        private final CloseCallback callback;


        public CloseDialogListener(Dialog dialog, CloseCallback callback) {
            super();
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onClose();
                }
            }
        }
    }

    /**
     * A dialog that closes on any touch it receives, and also routes dismiss and cancel through
     * close(). close() acts only while isShowing() is true, so once the dialog is dismissed, later
     * calls do not fire the callback again.
     */
    private class CloseOnTouchDialog extends Dialog {

        private final CloseCallback callback;


        public CloseOnTouchDialog(Context ctx, CloseCallback callback) {
            super(ctx, R.style.DroidDialogTheme);
            this.callback = callback;
            initListener();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Closes before the default touch handling runs.
            close();
            return super.onTouchEvent(event);
        }

        private void close() {
            if (isShowing()) {
                dismiss();
                if (callback != null) {
                    callback.onClose();
                }
            }
        }

        private void initListener() {
            this.setOnDismissListener(new Dialog.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    close();
                }
            });

            this.setOnCancelListener(new Dialog.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    close();
                }
            });

        }
    }

    public static void showUpdateAppDialog(Context ctx) {
        new AlertDialog.Builder(ctx)
                .setMessage(ctx.getString(R.string.update_app_text))
                .setTitle(R.string.update_app_title)
                .setCancelable(true)
                .setNeutralButton(R.string.update_app_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id="
                                        + ctx.getApplicationContext().getPackageName()));
                                ctx.startActivity(intent);
                            }
                        }
                ).show();
    }

    /**
     * Shows a tracked info dialog, and when it is closed by touch, opens billing through
     * DonkeyIntents.billingNoCheck.
     */
    public void showGoldenFeatureDialog(final Activity activity) {
            showInfo(R.string.goldenClubFeature, new CloseCallback() {
                @Override
                public void onClose() {
                    DonkeyIntents.billingNoCheck(activity);
                }
            }, activity);
    }

    /**
     * Considers only the two tracked dialogs.
     */
    public boolean isShowingDialog() {
        return (infoDialog != null && infoDialog.isShowing()) || (progressDialog != null && progressDialog.isShowing());
    }

}
