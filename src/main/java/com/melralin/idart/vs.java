/*
 * Holds shared UI sizing state on one lazily created instance and shows help dialogs.
 * textSizeForString fits a string into a box by rescaling a test size from measured text bounds.
 * showGameHelpDialog inflates a per-game help layout; tapping its general-rules view closes it and
 * opens showSetupHelpDialog with the rules layout. Both dialogs size title, heading and body text
 * as fixed multiples of helpTextSize, so changing that one field rescales every help dialog opened
 * afterwards.
 */
package com.melralin.idart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.melralin.idart.scorer.ScorerSet;

public class vs {
	final static String TAG = "dartapp";
	final static String SOURCE = "[vs] - ";

	private static vs instance = null;

	/**
	 * Private, so gs() is the only way to get an instance. It sets the default sizes, which the
	 * dialogs apply as pixels (COMPLEX_UNIT_PX).
	 */
	private vs() {
		helpTextSize = 20;
		historyTextSize = 18;
	}

	/**
	 * Checks instance without the lock, then again inside it, so only early callers synchronize
	 * and at most one vs is ever built.
	 */
	public static vs gs() {
		if (instance == null) {
			synchronized (vs.class) {
				if (instance == null) {
					instance = new vs();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns a size at which str's bounds fit a w by h box shrunk by hl on every side. For w=220,
	 * h=80 and hl=10, the target is 200 by 60. At size 50, bounds of 100 by 40 give rates 2 and
	 * 1.5, so the size becomes 75. The smaller rate is used so neither dimension overflows. Three
	 * passes re-measure because text bounds do not grow exactly in proportion to size.
	 */
	public float textSizeForString(String str, Typeface typeface, int w, int h, int hl) {
		final float testTextSize = 50f;
		int targetWidth = w - hl * 2;
		int targetHeight = h - hl * 2;
		Rect bounds = new Rect();
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(typeface);
		float hTextSize = testTextSize;
		byte i = 0;
		float w_rate = 1;
		float h_rate = 1;
		for (i = 0; i < 3; i++) {
			textPaint.setTextSize(hTextSize);
			textPaint.getTextBounds(str, 0, str.length(), bounds);
			w_rate = (float) targetWidth / bounds.width();
			h_rate = (float) targetHeight / bounds.height();
			hTextSize *= (w_rate < h_rate ? w_rate : h_rate);
		}
		return hTextSize;
	}

	/**
	 * Base pixel size for the help dialogs: titles use 1.4 times this value, headings 1 times, and
	 * body text 0.75 times, so 20 gives 28, 20 and 15.
	 */
	public float helpTextSize;
	/**
	 * Defaults to 18 in the constructor; this class never reads it.
	 */
	public float historyTextSize;
	/**
	 * Public layout values not assigned in this class; the single shared instance carries them
	 * between callers.
	 */
	public float density;
	public int heightTitle, heightTabbar, heightBody, heightVirtualBar, heightTotal, widthTotal, heightMain,
			heightBodyContent;
	public boolean isTablet;

	@SuppressLint("InflateParams")
	public void showGameHelpDialog(final Context context, ScorerSet.Game game, boolean hasRules) {
		final Dialog dialog = new Dialog(context, R.style.help_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(ScorerSet.getHelpRes(game), null);
		TextView textviewGeneralRules = (TextView) (layout.findViewById(R.id.textviewGeneralRules));
		TextView textviewHelpTitle = (TextView) (layout.findViewById(R.id.textviewHelpTitle));
		TextView textviewHelpPlayer = (TextView) (layout.findViewById(R.id.textviewHelpPlayer));
		TextView textviewHelpPlayerC = (TextView) (layout.findViewById(R.id.textviewHelpPlayerC));
		TextView textviewHelpRule = (TextView) (layout.findViewById(R.id.textviewHelpRule));
		TextView textviewHelpRuleC = (TextView) (layout.findViewById(R.id.textviewHelpRuleC));
		TextView textviewHelpWinCond = (TextView) (layout.findViewById(R.id.textviewHelpWinCond));
		TextView textviewHelpWinCondC = (TextView) (layout.findViewById(R.id.textviewHelpWinCondC));
		TextView textviewHelpSetting = (TextView) (layout.findViewById(R.id.textviewHelpSetting));
		TextView textviewHelpSettingC = (TextView) (layout.findViewById(R.id.textviewHelpSettingC));

		textviewGeneralRules.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 1.4f);
		textviewHelpPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpPlayerC.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpRuleC.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpWinCond.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpWinCondC.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpSettingC.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);

		if (hasRules) {
			textviewGeneralRules.setVisibility(View.VISIBLE);
		}
		// the general rules link is hidden regardless of hasRules
		textviewGeneralRules.setVisibility(View.GONE);

		// Tapping outside the dialog closes it, as the OK button does. The window is centered,
		// spans the full width and fits its height to the content.
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		// Listeners are attached after show(). This works because a click can only be handled
		// later, on the same UI thread.
		Button okButton = (Button) layout.findViewById(R.id.buttonHelp);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Dismisses this dialog first, so the rules dialog appears alone; passing false selects
		// the help_rules layout.
		textviewGeneralRules.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showSetupHelpDialog(context, false);
			}
		});
	}

	@SuppressLint("InflateParams")
	public void showSetupHelpDialog(final Context context, boolean isSetup) {
		final Dialog dialog = new Dialog(context, R.style.help_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;
		if (isSetup) {
			layout = inflater.inflate(R.layout.help_setup, null);
		} else {
			layout = inflater.inflate(R.layout.help_rules, null);
		}
		TextView textviewHelpTitle = (TextView) (layout.findViewById(R.id.textviewHelpTitle));
		TextView textviewHelpItem1 = (TextView) (layout.findViewById(R.id.textviewHelpItem1));
		TextView textviewHelpContent1 = (TextView) (layout.findViewById(R.id.textviewHelpContent1));
		TextView textviewHelpItem2 = (TextView) (layout.findViewById(R.id.textviewHelpItem2));
		TextView textviewHelpContent2 = (TextView) (layout.findViewById(R.id.textviewHelpContent2));
		TextView textviewHelpItem3 = (TextView) (layout.findViewById(R.id.textviewHelpItem3));
		TextView textviewHelpContent3 = (TextView) (layout.findViewById(R.id.textviewHelpContent3));
		TextView textviewHelpItem4 = (TextView) (layout.findViewById(R.id.textviewHelpItem4));
		TextView textviewHelpContent4 = (TextView) (layout.findViewById(R.id.textviewHelpContent4));
		TextView textviewHelpItem5 = (TextView) (layout.findViewById(R.id.textviewHelpItem5));
		TextView textviewHelpContent5 = (TextView) (layout.findViewById(R.id.textviewHelpContent5));
		TextView textviewHelpItem6 = (TextView) (layout.findViewById(R.id.textviewHelpItem6));
		TextView textviewHelpContent6 = (TextView) (layout.findViewById(R.id.textviewHelpContent6));
		TextView textviewHelpItem7 = (TextView) (layout.findViewById(R.id.textviewHelpItem7));
		TextView textviewHelpContent7 = (TextView) (layout.findViewById(R.id.textviewHelpContent7));
		TextView textviewHelpItem8 = (TextView) (layout.findViewById(R.id.textviewHelpItem8));
		TextView textviewHelpContent8 = (TextView) (layout.findViewById(R.id.textviewHelpContent8));
		TextView textviewHelpItem9 = (TextView) (layout.findViewById(R.id.textviewHelpItem9));
		TextView textviewHelpContent9 = (TextView) (layout.findViewById(R.id.textviewHelpContent9));
		TextView textviewHelpItem10 = (TextView) (layout.findViewById(R.id.textviewHelpItem10));
		TextView textviewHelpContent10 = (TextView) (layout.findViewById(R.id.textviewHelpContent10));

		// Uses the same ratios as showGameHelpDialog: 1.4 times for the title, the base size for
		// each item heading and 0.75 times for each content block.
		textviewHelpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 1.4f);
		textviewHelpItem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem2.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem3.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem4.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent4.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem5.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent5.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem6.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent6.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem7.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent7.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem8.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent8.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem9.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent9.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);
		textviewHelpItem10.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize);
		textviewHelpContent10.setTextSize(TypedValue.COMPLEX_UNIT_PX, helpTextSize * 0.75f);

		// Shown with the same window setup as the game help dialog, so both kinds of help look and
		// close alike.
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button okButton = (Button) layout.findViewById(R.id.buttonHelp);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
