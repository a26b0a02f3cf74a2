/*
 * Builds the Cricket settings panel, with a three-way mode choice and three round-count buttons,
 * and can block the start button for one game variant. A tap reaches clickProcess. It maps a mode
 * button onto the two flags cricket_random_mode and cricket_hide_mode, or a round button onto
 * position 0 to 2 in round_num_sel, on the scorerSet reached through p, and then calls
 * updateDisplay to redraw from that state. Round labels always come from the fixed
 * ROUND_INDEX_CRICKET row of MAX_ROUND_NUM. The view fields are assigned in onCreateView and used
 * by the other methods afterwards.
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
import com.melralin.idart.scorer.ScorerSet;

public class SetCricketFragment extends SetGameFragment {
	static final String SOURCE = "[SetCricketFragment] - ";
	
	LinearLayout linearlayoutMode;
	LinearLayout linearlayoutSetRound;
	TextView textviewMode;
	TextView textviewMNormal;
	TextView textviewMRandom;
	TextView textviewMTreasure;
	TextView textviewSetRound;
	TextView textviewSetRound1;
	TextView textviewSetRound2;
	TextView textviewSetRound3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("dartapp", SOURCE + "### onCreate ###");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.d("dartapp", SOURCE + "### onCreateView ###");
		// Views are bound once here; the method returns whatever super.onCreateView gives back
		// after setView has been assigned.
		setView = inflater.inflate(R.layout.fragment_set_cricket, container, false);
		linearlayoutMode = (LinearLayout) setView.findViewById(R.id.linearlayoutMode);
		linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
		textviewMode = (TextView) setView.findViewById(R.id.textviewMode);
		textviewMNormal = (TextView) setView.findViewById(R.id.textviewMNormal);
		textviewMRandom = (TextView) setView.findViewById(R.id.textviewMRandom);
		textviewMTreasure = (TextView) setView.findViewById(R.id.textviewMTreasure);
		textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
		textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
		textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
		textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);

		// Only the six choice buttons get listeners; the textviewMode and textviewSetRound headers
		// do not.
		textviewMNormal.setOnClickListener(this);
		textviewMRandom.setOnClickListener(this);
		textviewMTreasure.setOnClickListener(this);
		textviewSetRound1.setOnClickListener(this);
		textviewSetRound2.setOnClickListener(this);
		textviewSetRound3.setOnClickListener(this);
		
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
		// Both rows take the full parent width and a fixed height of itemHeight, replacing the XML
		// layout params. The inherited sizes are read after super.initTextSize().
		linearlayoutMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutMode.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);

		textviewMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewMNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewMRandom.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewMTreasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
	}

	@Override
	public void clickProcess(int id) {
		// The three modes map onto two flags: Normal is false/false, Random is true/false and
		// Treasure is true/true. The pair false/true is never written here.
		switch (id) {
		case R.id.textviewMNormal:
			p.scorerSet.cricket_random_mode = false;
			p.scorerSet.cricket_hide_mode = false;
			break;
		case R.id.textviewMRandom:
			p.scorerSet.cricket_random_mode = true;
			p.scorerSet.cricket_hide_mode = false;
			break;
		case R.id.textviewMTreasure:
			p.scorerSet.cricket_random_mode = true;
			p.scorerSet.cricket_hide_mode = true;
			break;
		case R.id.textviewSetRound1:
			// round_num_sel picks a column 0 to 2 of the cricket row in MAX_ROUND_NUM, not a round
			// count.
			p.scorerSet.round_num_sel = 0;
			break;
		case R.id.textviewSetRound2:
			p.scorerSet.round_num_sel = 1;
			break;
		case R.id.textviewSetRound3:
			p.scorerSet.round_num_sel = 2;
			break;
		}
		updateDisplay();
	}
	
	@Override
	public void setButtonStartGame() {
		// When the game is GAME_CRICKET_CT and player_num is 0, the start button turns black and
		// stops taking taps; every other case is left to the superclass.
		if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT) && p.scorerSet.player_num == 0) {
			textviewStartGame.setBackgroundResource(R.drawable.round_rect_black);
			textviewStartGame.setClickable(false);
		} else {
			super.setButtonStartGame();
		}
	}

	@Override
	public void updateDisplay() {
		textviewMNormal.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewMRandom.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewMTreasure.setBackgroundResource(R.drawable.round_rect_invalid);

		// cricket_hide_mode is read only when cricket_random_mode is true, so the unwritten pair
		// false/true would show as Normal.
		if (p.scorerSet.cricket_random_mode == true) {
			if (p.scorerSet.cricket_hide_mode == true) {
				textviewMTreasure.setBackgroundResource(R.drawable.round_rect_valid);
			} else {
				textviewMRandom.setBackgroundResource(R.drawable.round_rect_valid);
			}
		} else {
			textviewMNormal.setBackgroundResource(R.drawable.round_rect_valid);
		}

		// Concatenating with an empty string turns the number into text, since setText(int) would
		// look up a resource id. The row read here is fixed and does not depend on any selection.
		textviewSetRound1.setText(""+ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_CRICKET][0]);
		textviewSetRound2.setText(""+ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_CRICKET][1]);
		textviewSetRound3.setText(""+ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_CRICKET][2]);

		textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);
		// A value outside 0 to 2 leaves no round button highlighted.
		switch (p.scorerSet.round_num_sel) {
		case 0:
			textviewSetRound1.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 1:
			textviewSetRound2.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 2:
			textviewSetRound3.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		}
		
		super.updateDisplay();
	}
}
