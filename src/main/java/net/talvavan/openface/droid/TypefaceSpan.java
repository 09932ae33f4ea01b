/*
 * Applies one asset font to both the measuring and the drawing paint, so measured widths match the
 * drawn text. Each font is loaded once per file name and shared by every span.
 */
package net.talvavan.openface.droid;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets text in a font from the app's assets/fonts folder.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	/**
	 * Shared by all spans; every access goes through the synchronized block in the constructor.
	 */
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	private final Typeface typeface;

	public TypefaceSpan(Context context, String fontFile) {
		synchronized (cache) {
			Typeface t = cache.get(fontFile);
			if (t == null) {
				t = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontFile);
				cache.put(fontFile, t);
			}
			typeface = t;
		}
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		apply(p);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		apply(tp);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
	}
}
