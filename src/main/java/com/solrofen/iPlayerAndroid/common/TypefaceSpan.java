package com.solrofen.iPlayerAndroid.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font from assets/fonts/, e.g. for action bar titles.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface mTypeface;

	public TypefaceSpan(Context context, String strFontName) {
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + strFontName);
	}

	@Override
	public void updateMeasureState(TextPaint textPaint) {
		textPaint.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {
		textPaint.setTypeface(mTypeface);
	}
}
