package com.melralin.idart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the game menu: an image above a label. The children take the button's pressed state,
 * so selector images and text colours follow it.
 */
public class MyImageButton extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		imageView = new ImageView(context);
		imageView.setDuplicateParentStateEnabled(true);
		textView = new TextView(context);
		textView.setDuplicateParentStateEnabled(true);
		textView.setGravity(Gravity.CENTER);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColor(ColorStateList colors) {
		textView.setTextColor(colors);
	}

	public void setTextSize(int unit, float size) {
		textView.setTextSize(unit, size);
	}
}
