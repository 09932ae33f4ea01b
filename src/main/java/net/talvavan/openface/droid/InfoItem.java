/*
 * Shows one label–value row. The constructor only stores both strings; once the layout is inflated
 * and the two TextViews are bound, afterViews applies the app's fonts and writes the stored
 * strings into them. The context must be an Activity, because both font helpers receive it cast to
 * one.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;

@EViewGroup(R.layout.info_item)
public class InfoItem extends LinearLayout {

	private final Context ctx;

	@ViewById
	TextView value;
	@ViewById
	TextView label;

	private final String labelText;
	private final String valueText;

	public InfoItem(Context ctx, String labelText, String valueText) {
		super(ctx);
		this.ctx = ctx;
		this.labelText = labelText;
		this.valueText = valueText;
	}

	@AfterViews
	void afterViews() {
		DonkeyPokerApp.setCorporateIdentFontSanchez((Activity) ctx, label, true);
		DonkeyPokerApp.setCorporateIdentFontM1((Activity) ctx, value);
		label.setText(this.labelText);
		value.setText(this.valueText);
	}

	/**
	 * Makes onFinishInflate public, so code holding an InfoItem can start inflation and binding
	 * itself.
	 */
	public void finishInflate() {
		onFinishInflate();
	}

}
