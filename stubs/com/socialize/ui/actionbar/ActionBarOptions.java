package com.socialize.ui.actionbar;

/**
 * A stand-in for the Socialize SDK's ActionBarOptions (the look of its sharing bar), which no
 * registry serves: it holds the colours and whether sharing is hidden.
 */
public class ActionBarOptions {

	private int strokeColor;
	private int accentColor;
	private int fillColor;
	private int backgroundColor;
	private int highlightColor;
	private int textColor;
	private boolean hideShare;

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setAccentColor(int accentColor) {
		this.accentColor = accentColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setHideShare(boolean hideShare) {
		this.hideShare = hideShare;
	}
}
