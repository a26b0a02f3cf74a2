/*
 * Shows and edits the x01 game settings held in p.scorerSet: starting score, check-in and
 * check-out modes, round limit, bull value and table on or off. onCreateView binds every view
 * field and registers this fragment as click listener on the option views; initTextSize and
 * updateDisplay dereference those fields, so they need onCreateView to have run first. A click
 * goes through clickProcess, which writes at most one scorerSet field and then calls
 * updateDisplay. updateDisplay reads the fields back, gives each chosen option the
 * round_rect_valid background and the other options round_rect_invalid, and ends by calling the
 * base class.
 */
package com.melralin.idart.gameSet;

import android.graphics.Typeface;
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

public class Set01Fragment extends SetGameFragment {
	/**
	 * Prefixed to each log message of this class so its lines can be told apart.
	 */
	static final String SOURCE = "[Set01Fragment] - ";
	
	/**
	 * Each group below is one settings row: a layout, its heading text and its option views; the
	 * layouts get their height and padding in initTextSize.
	 */
	LinearLayout linearlayoutSetScore;
	TextView textviewSetScore;
	TextView textviewScoreL;
	TextView textviewScore;
	TextView textviewScoreR;
	
	LinearLayout linearlayoutCheckin;
	TextView textviewCheckin;
	TextView textviewCiOpen;
	TextView textviewCiDouble;
	TextView textviewCiTriple;
	TextView textviewCiMaster;
	
	LinearLayout linearlayoutCheckout;
	TextView textviewCheckout;
	TextView textviewCoOpen;
	TextView textviewCoDouble;
	TextView textviewCoMaster;
	
	LinearLayout linearlayoutSetRound;
	TextView textviewSetRound;
	TextView textviewSetRound1;
	TextView textviewSetRound2;
	TextView textviewSetRound3;
	
	LinearLayout linearlayoutSetBull;
	TextView textviewSetBull;
	/**
	 * Shown and hidden together with the bull row in updateDisplay.
	 */
	TextView textviewSetBullDivider;
	TextView textviewSetBull25;
	TextView textviewSetBull50;

	LinearLayout linearlayoutTable;
	TextView textviewTable;
	TextView textviewTableOn;
	TextView textviewTableOff;
	
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("melralin", SOURCE + "### onCreate ###");
	}


 	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.d("melralin", SOURCE + "### onCreateView ###");

		// In league games player slots 2 and 3 reuse the drawables of slots 0 and 1; this runs
		// before the base class's onCreateView is called at the end of this method.
		if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
			textview_drawable_player[2] = textview_drawable_player[0];
			textview_drawable_player[3] = textview_drawable_player[1];
		}
		
		// Inflated with attachToRoot false; the view handed back from this method is whatever
		// super.onCreateView returns.
		setView = inflater.inflate(R.layout.fragment_set_01, container, false);
		
		linearlayoutSetScore = (LinearLayout)setView.findViewById(R.id.linearlayoutSetScore);
		
		linearlayoutCheckin = (LinearLayout)setView.findViewById(R.id.linearlayoutCheckin);
		linearlayoutCheckout = (LinearLayout)setView.findViewById(R.id.linearlayoutCheckout);
		linearlayoutSetRound = (LinearLayout)setView.findViewById(R.id.linearlayoutSetRound);
		linearlayoutSetBull = (LinearLayout)setView.findViewById(R.id.linearlayoutSetBull);
		linearlayoutTable = (LinearLayout)setView.findViewById(R.id.linearlayoutTable);

		textviewSetBullDivider = (TextView)setView.findViewById(R.id.textviewSetBullDivider);
		
		textviewSetScore = (TextView)setView.findViewById(R.id.textviewSetScore);
		textviewScoreL = (TextView)setView.findViewById(R.id.textviewScoreL);
		textviewScore = (TextView)setView.findViewById(R.id.textviewScore);
		textviewScoreR = (TextView)setView.findViewById(R.id.textviewScoreR);
		
		textviewCheckin = (TextView)setView.findViewById(R.id.textviewCheckin);
		textviewCiOpen = (TextView)setView.findViewById(R.id.textviewCiOpen);
		textviewCiDouble = (TextView)setView.findViewById(R.id.textviewCiDouble);
		textviewCiTriple = (TextView)setView.findViewById(R.id.textviewCiTriple);
		textviewCiMaster = (TextView)setView.findViewById(R.id.textviewCiMaster);
		
		textviewCheckout = (TextView)setView.findViewById(R.id.textviewCheckout);
		textviewCoOpen = (TextView)setView.findViewById(R.id.textviewCoOpen);
		textviewCoDouble = (TextView)setView.findViewById(R.id.textviewCoDouble);
		textviewCoMaster = (TextView)setView.findViewById(R.id.textviewCoMaster);
		
		textviewSetRound = (TextView)setView.findViewById(R.id.textviewSetRound);
		textviewSetRound1 = (TextView)setView.findViewById(R.id.textviewSetRound1);
		textviewSetRound2 = (TextView)setView.findViewById(R.id.textviewSetRound2);
		textviewSetRound3 = (TextView)setView.findViewById(R.id.textviewSetRound3);
		
		textviewSetBull = (TextView)setView.findViewById(R.id.textviewSetBull);
		textviewSetBull25 = (TextView)setView.findViewById(R.id.textviewSetBull25);
		textviewSetBull50 = (TextView)setView.findViewById(R.id.textviewSetBull50);

		textviewTable = (TextView)setView.findViewById(R.id.textviewTable);
		textviewTableOn = (TextView)setView.findViewById(R.id.textviewTableOn);
		textviewTableOff = (TextView)setView.findViewById(R.id.textviewTableOff);

		// Only the option views get a listener; headings, textviewScore and the divider get none.
		// Passing this requires the fragment to implement View.OnClickListener.
		textviewScoreL.setOnClickListener(this);
		textviewScoreR.setOnClickListener(this);
		
		textviewCiOpen.setOnClickListener(this);
		textviewCiDouble.setOnClickListener(this);
		textviewCiTriple.setOnClickListener(this);
		textviewCiMaster.setOnClickListener(this);
		
		textviewCoOpen.setOnClickListener(this);
		textviewCoDouble.setOnClickListener(this);
		textviewCoMaster.setOnClickListener(this);
		
		textviewSetRound1.setOnClickListener(this);
		textviewSetRound2.setOnClickListener(this);
		textviewSetRound3.setOnClickListener(this);
		
		textviewSetBull25.setOnClickListener(this);
		textviewSetBull50.setOnClickListener(this);

		textviewTableOn.setOnClickListener(this);
		textviewTableOff.setOnClickListener(this);

		return super.onCreateView(inflater, container, savedInstanceState);
	}
 	
	@Override
	public void onDestroy() {
		MyLog.d("melralin", SOURCE + "### onDestroy ###");
		super.onDestroy();
	}
	
	@Override
	protected void initTextSize() {
		// The base class runs first; itemHeight, itemPadding and itemTextsize used below are not
		// declared in this class.
		super.initTextSize();

		// Each row gets full width and the fixed height itemHeight, replacing the params it had
		// from the layout file.
		linearlayoutSetScore.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));
		
		linearlayoutCheckin.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));
		linearlayoutCheckout.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));
		linearlayoutSetRound.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));
		linearlayoutSetBull.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));
		linearlayoutTable.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						itemHeight));

		// Only top and bottom padding are set, so rows keep no side padding.
		linearlayoutSetScore.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutCheckin.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutCheckout.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetBull.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutTable.setPadding(0, itemPadding, 0, itemPadding);

		textviewSetScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		// The score and its two step arrows are drawn 5/3 as large as the other texts, e.g. an
		// itemTextsize of 30 gives 50.
		textviewScoreL.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5 / 3);
		textviewScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5 / 3);
		textviewScoreR.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5 / 3);
		
		textviewCheckin.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCiOpen.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCiDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCiTriple.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCiMaster.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		
		textviewCheckout.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCoOpen.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCoDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewCoMaster.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		
		textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		
		textviewSetBull.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetBull25.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetBull50.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

		textviewTable.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewTableOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewTableOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

		textviewScore.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	public void clickProcess(int resId) {
        // Each branch sets at most one scorerSet field; any other id falls to default and still
        // leads to updateDisplay.
        switch (resId) {
			case R.id.textviewCiDouble:
				p.scorerSet.x01_set_in = ScorerSet.X01Set.X01_DOUBLE;
				break;
			case R.id.textviewCiMaster:
				p.scorerSet.x01_set_in = ScorerSet.X01Set.X01_MASTER;
				break;
			case R.id.textviewCiOpen:
				p.scorerSet.x01_set_in = ScorerSet.X01Set.X01_OPEN;
				break;
			case R.id.textviewCiTriple:
				p.scorerSet.x01_set_in = ScorerSet.X01Set.X01_TRIPLE;
				break;
	
			case R.id.textviewCoDouble:
				p.scorerSet.x01_set_out = ScorerSet.X01Set.X01_DOUBLE;
				break;
			case R.id.textviewCoMaster:
				p.scorerSet.x01_set_out = ScorerSet.X01Set.X01_MASTER;
				break;
			case R.id.textviewCoOpen:
				p.scorerSet.x01_set_out = ScorerSet.X01Set.X01_OPEN;
				break;
	
			// Steps the starting score one place down the ladder 301, 501, 701, 901, 1101, 1501;
			// 301 and any value not on the ladder become 301, so 301 is the floor. Example: 901
			// becomes 701.
			case R.id.textviewScoreL:
				switch (p.scorerSet.x01_score) {
					case 501:
						p.scorerSet.x01_score = 301;
						break;
					case 701:
						p.scorerSet.x01_score = 501;
						break;
					case 901:
						p.scorerSet.x01_score = 701;
						break;
					case 1101:
						p.scorerSet.x01_score = 901;
						break;
					case 1501:
						p.scorerSet.x01_score = 1101;
						break;
					default:
						p.scorerSet.x01_score = 301;
						break;
				}
				break;
				
			// Steps one place up the same ladder; 1501 and any value not on it become 1501, so
			// 1501 is the ceiling. Example: 901 becomes 1101.
			case R.id.textviewScoreR:
				switch (p.scorerSet.x01_score) {
					case 301:
						p.scorerSet.x01_score = 501;
						break;
					case 501:
						p.scorerSet.x01_score = 701;
						break;
					case 701:
						p.scorerSet.x01_score = 901;
						break;
					case 901:
						p.scorerSet.x01_score = 1101;
						break;
					case 1101:
						p.scorerSet.x01_score = 1501;
						break;
					default:
						p.scorerSet.x01_score = 1501;
						break;
				}
				break;
			
			case R.id.textviewSetBull25:
				p.scorerSet.sbull_is_50 = false;
				break;
			case R.id.textviewSetBull50:
				p.scorerSet.sbull_is_50 = true;
				break;
				
			// round_num_sel is a column index 0 to 2 into the MAX_ROUND_NUM row that updateDisplay
			// picks from x01_score; changing the score leaves this index as it is, so the same
			// column of the new row stays selected.
			case R.id.textviewSetRound1:
				p.scorerSet.round_num_sel = 0;
				break;
			case R.id.textviewSetRound2:
				p.scorerSet.round_num_sel = 1;
				break;
			case R.id.textviewSetRound3:
				p.scorerSet.round_num_sel = 2;
				break;

			case R.id.textviewTableOff:
				p.scorerSet.x01_table_enable = false;
				break;
			case R.id.textviewTableOn:
				p.scorerSet.x01_table_enable = true;
				break;

			default:
				break;
        }
        
        // Redraws after every click so the highlights follow the new state.
        updateDisplay();
	}
	
	@Override
	public void setButtonStartGame() {
		// In league games the start button gets a black background and is made unclickable unless
		// player_num is exactly 3; that branch never calls the base class, and all other cases use
		// the base behaviour.
		if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE) &&
				(p.scorerSet.player_num != 3)) {
			textviewStartGame.setBackgroundResource(R.drawable.round_rect_black);
			textviewStartGame.setClickable(false);
		}
		else
			super.setButtonStartGame();
	}
	
    @Override
    public void updateDisplay() {

    	textviewScore.setText("" + p.scorerSet.x01_score);
    	
    	// All four are reset to invalid first, so at most one check-in option is highlighted; an
    	// x01_set_in value outside the four cases leaves none highlighted.
    	textviewCiOpen.setBackgroundResource(R.drawable.round_rect_invalid);
    	textviewCiDouble.setBackgroundResource(R.drawable.round_rect_invalid);
    	textviewCiTriple.setBackgroundResource(R.drawable.round_rect_invalid);
    	textviewCiMaster.setBackgroundResource(R.drawable.round_rect_invalid);
		switch (p.scorerSet.x01_set_in) {
			case X01_OPEN:
				textviewCiOpen.setBackgroundResource(R.drawable.round_rect_valid);
				break;
			case X01_DOUBLE:
				textviewCiDouble.setBackgroundResource(R.drawable.round_rect_valid);
				break;
			case X01_TRIPLE:
				textviewCiTriple.setBackgroundResource(R.drawable.round_rect_valid);
				break;
			case X01_MASTER:
				textviewCiMaster.setBackgroundResource(R.drawable.round_rect_valid);
				break;
		}

    	textviewCoOpen.setBackgroundResource(R.drawable.round_rect_invalid);
    	textviewCoDouble.setBackgroundResource(R.drawable.round_rect_invalid);
    	textviewCoMaster.setBackgroundResource(R.drawable.round_rect_invalid);
		// There is no triple check-out view, so X01_TRIPLE leaves all three check-out options
		// unhighlighted.
		switch (p.scorerSet.x01_set_out) {
			case X01_OPEN:
				textviewCoOpen.setBackgroundResource(R.drawable.round_rect_valid);
				break;
			case X01_DOUBLE:
				textviewCoDouble.setBackgroundResource(R.drawable.round_rect_valid);
				break;
			case X01_TRIPLE:
				break;
			case X01_MASTER:
				textviewCoMaster.setBackgroundResource(R.drawable.round_rect_valid);
				break;
		}
		
		// Maps the score to a row of MAX_ROUND_NUM; any score not listed, not only 1501, uses the
		// 1501 row.
		byte temp_round_num_index;
		switch (p.scorerSet.x01_score) {
			case 301:
				temp_round_num_index = ScorerSet.ROUND_INDEX_301;
				break;
			case 501:
				temp_round_num_index = ScorerSet.ROUND_INDEX_501;
				break;
			case 701:
				temp_round_num_index = ScorerSet.ROUND_INDEX_701;
				break;
			case 901:
				temp_round_num_index = ScorerSet.ROUND_INDEX_901;
				break;
			case 1101:
				temp_round_num_index = ScorerSet.ROUND_INDEX_1101;
				break;
			default:
				temp_round_num_index = ScorerSet.ROUND_INDEX_1501;
				break;
		}
		// The three round buttons show the three limits of that row, e.g. for 501 the values at
		// MAX_ROUND_NUM[ROUND_INDEX_501][0], [1] and [2].
		textviewSetRound1.setText("" + ScorerSet.MAX_ROUND_NUM[temp_round_num_index][0]);
		textviewSetRound2.setText("" + ScorerSet.MAX_ROUND_NUM[temp_round_num_index][1]);
		textviewSetRound3.setText("" + ScorerSet.MAX_ROUND_NUM[temp_round_num_index][2]);
		
		textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);
		// A round_num_sel outside 0 to 2 leaves no round button highlighted.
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


		// The bull row is shown only when mService is set, its batteryLevel is non-null and
		// isPlasticBoard is true; otherwise the row and divider are removed from layout with GONE
		// and sbull_is_50 is forced to false, so a 50 choice does not survive a redraw without
		// that condition and this method writes state, not only reads it.
		if (p.mService != null && p.mService.batteryLevel != null &&
				p.mService.isPlasticBoard) {
			linearlayoutSetBull.setVisibility(View.VISIBLE);
			textviewSetBullDivider.setVisibility(View.VISIBLE);
			
			textviewSetBull25.setBackgroundResource(R.drawable.round_rect_invalid);
			textviewSetBull50.setBackgroundResource(R.drawable.round_rect_invalid);
			if (p.scorerSet.sbull_is_50)
				textviewSetBull50.setBackgroundResource(R.drawable.round_rect_valid);
			else
				textviewSetBull25.setBackgroundResource(R.drawable.round_rect_valid);
		}
		else {
			linearlayoutSetBull.setVisibility(View.GONE);
			textviewSetBullDivider.setVisibility(View.GONE);
			p.scorerSet.sbull_is_50 = false;
		}

		// Same reset-then-highlight pattern, so exactly one of On and Off is marked.
		textviewTableOn.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewTableOff.setBackgroundResource(R.drawable.round_rect_invalid);
    	if (p.scorerSet.x01_table_enable)
			textviewTableOn.setBackgroundResource(R.drawable.round_rect_valid);
		else
			textviewTableOff.setBackgroundResource(R.drawable.round_rect_valid);

		// The base class's display update runs last, after every row of this fragment has been
		// drawn.
		super.updateDisplay();
    }
}
