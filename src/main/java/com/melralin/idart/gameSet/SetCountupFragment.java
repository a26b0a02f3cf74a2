/*
 * Builds the Count-Up settings panel, with five dart-count buttons and, only for some connected
 * boards, a choice of 25 or 50 for the single bull. onCreateView inflates the layout, writes fixed
 * labels 9, 18, 36, 72 and 100 onto the count buttons and registers this fragment as their
 * listener. A tap goes to clickProcess, which stores either the count in countup_dart_num or the
 * bull choice in sbull_is_50, on the scorerSet reached through p, and then calls updateDisplay.
 * updateDisplay highlights the stored values and shows or hides the bull row based on the state of
 * mService; it may reset sbull_is_50 while doing so.
 */
package com.melralin.idart.gameSet;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.MyLog;
import com.melralin.idart.R;

public class SetCountupFragment extends SetGameFragment {
	static final String SOURCE = "[SetCountupFragment] - ";
	
	LinearLayout linearlayoutSetRound;
	LinearLayout linearlayoutSetRound2;
	/**
	 * Row holding the bull choice; updateDisplay hides it together with textviewSetBullDivider.
	 */
	LinearLayout linearlayoutSetBull;
	TextView textviewSetBullDivider;
	TextView textviewSetRound;
	TextView textviewSetRound1;
	TextView textviewSetRound2;
	TextView textviewSetRound3;
	TextView textviewSetRound4;
	TextView textviewSetRound5;
	TextView textviewSetBull;
	TextView textviewSetBull25;
	TextView textviewSetBull50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("dartapp", SOURCE + "### onCreate ###");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.d("dartapp", SOURCE + "### onCreateView ###");
		setView = inflater.inflate(R.layout.fragment_set_countup, container, false);
		linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
		linearlayoutSetRound2 = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound2);
		linearlayoutSetBull = (LinearLayout) setView.findViewById(R.id.linearlayoutSetBull);
		textviewSetBullDivider = (TextView) setView.findViewById(R.id.textviewSetBullDivider);
		textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
		textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
		textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
		textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);
		textviewSetRound4 = (TextView) setView.findViewById(R.id.textviewSetRound4);
		textviewSetRound5 = (TextView) setView.findViewById(R.id.textviewSetRound5);
		textviewSetBull = (TextView) setView.findViewById(R.id.textviewSetBull);
		textviewSetBull25 = (TextView) setView.findViewById(R.id.textviewSetBull25);
		textviewSetBull50 = (TextView) setView.findViewById(R.id.textviewSetBull50);

		// These labels are written in code rather than in the layout, and they must stay in step
		// with the numbers in clickProcess and the cases in updateDisplay. Otherwise a button
		// would store or highlight a different count from the one it shows.
		textviewSetRound1.setText("9");
		textviewSetRound2.setText("18");
		textviewSetRound3.setText("36");
		textviewSetRound4.setText("72");
		textviewSetRound5.setText("100");
		
		textviewSetRound1.setOnClickListener(this);
		textviewSetRound2.setOnClickListener(this);
		textviewSetRound3.setOnClickListener(this);
		textviewSetRound4.setOnClickListener(this);
		textviewSetRound5.setOnClickListener(this);
		// The bull buttons get listeners even while their row is hidden; a view set to GONE takes
		// no taps, so the bull choice can change only while the row is shown.
		textviewSetBull25.setOnClickListener(this);
		textviewSetBull50.setOnClickListener(this);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		MyLog.d("dartapp", SOURCE + "### onDestroy ###");
		super.onDestroy();
	}
	
	@Override
	protected void initTextSize() {
		super.initTextSize();
		// All three rows get the full parent width and a fixed height of itemHeight, replacing any
		// margins or weight from the XML. The inherited sizes are read after super.initTextSize().
		linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutSetRound2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutSetBull.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );

		linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound2.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetBull.setPadding(0, itemPadding, 0, itemPadding);

		// Text sizes are raw pixels via COMPLEX_UNIT_PX, so no further font scaling applies;
		// textviewSetBullDivider is not resized here.
		textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound4.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound5.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetBull.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetBull25.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetBull50.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
	}
	
	@Override
	public void clickProcess(int id) {
		// An unlisted id changes nothing but still triggers a redraw.
		switch (id) {
		case R.id.textviewSetRound1:
			// countup_dart_num is a byte, so these counts must stay within 127.
			p.scorerSet.countup_dart_num = 9;
			break;
		case R.id.textviewSetRound2:
			p.scorerSet.countup_dart_num = 18;
			break;
		case R.id.textviewSetRound3:
			p.scorerSet.countup_dart_num = 36;
			break;
		case R.id.textviewSetRound4:
			p.scorerSet.countup_dart_num = 72;
			break;
		case R.id.textviewSetRound5:
			p.scorerSet.countup_dart_num = 100;
			break;
		case R.id.textviewSetBull25:
			// The choice is stored here, but updateDisplay forces it back to false whenever the
			// bull row is hidden.
			p.scorerSet.sbull_is_50 = false;
			break;
		case R.id.textviewSetBull50:
			p.scorerSet.sbull_is_50 = true;
			break;
		}
		updateDisplay();
	}

	@Override
	public void updateDisplay() {
		// All five count buttons are reset first. The switch then highlights the one whose label
		// equals countup_dart_num, so a count outside the five values, such as 50, leaves none
		// highlighted.
		textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound4.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound5.setBackgroundResource(R.drawable.round_rect_invalid);

		switch (p.scorerSet.countup_dart_num) {
		case 9:
			textviewSetRound1.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 18:
			textviewSetRound2.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 36:
			textviewSetRound3.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 72:
			textviewSetRound4.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 100:
			textviewSetRound5.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		}
		
		// The || chain stops at the first true test, so mService is dereferenced only when it is
		// non-null. The row is shown only when a service exists, its batteryLevel is non-null and
		// isPlasticBoard is true.
		if (p.mService == null || p.mService.batteryLevel == null || !p.mService.isPlasticBoard) {
			linearlayoutSetBull.setVisibility(View.GONE);
			textviewSetBullDivider.setVisibility(View.GONE);
			// Hiding the row also resets the choice. A 50 picked earlier is therefore lost as soon
			// as updateDisplay runs without a plastic board, and the row shows 25 when it appears
			// again.
			p.scorerSet.sbull_is_50 = false;
		} else {
			linearlayoutSetBull.setVisibility(View.VISIBLE);
			textviewSetBullDivider.setVisibility(View.VISIBLE);
			textviewSetBull25.setBackgroundResource(R.drawable.round_rect_invalid);
			textviewSetBull50.setBackgroundResource(R.drawable.round_rect_invalid);
			// Example: with the row visible and sbull_is_50 true, 50 gets the valid look and 25
			// the invalid one; false gives the reverse.
			if (p.scorerSet.sbull_is_50 == true) {
				textviewSetBull50.setBackgroundResource(R.drawable.round_rect_valid);
			} else {
				textviewSetBull25.setBackgroundResource(R.drawable.round_rect_valid);
			}
		}
		
		super.updateDisplay();
	}
}
