/*
 * Builds the Around the World settings panel, which has four target-area buttons (all, single,
 * double, triple) and three round-count buttons. A tap reaches clickProcess. It writes either the
 * chosen area into shooting_set or the chosen position 0 to 2 into round_num_sel, on the scorerSet
 * reached through p, and then calls updateDisplay. updateDisplay reads that state back, picks the
 * MAX_ROUND_NUM row for the area, fills the three round labels from that row and highlights the
 * chosen buttons before handing on to the superclass. The view fields are assigned only in
 * onCreateView, so initTextSize, clickProcess and updateDisplay depend on it having run first.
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

public class SetAroundTheWorldFragment extends SetGameFragment {
	/**
	 * Prefix for every log line written by this class, so its lifecycle messages can be told apart
	 * in the log.
	 */
	static final String SOURCE = "[SetAroundTheWorldFragment] - ";
	
	LinearLayout linearlayoutSetArea;
	LinearLayout linearlayoutSetRound;
	TextView textviewSetArea;
	TextView textviewAreaAll;
	TextView textviewAreaSingle;
	TextView textviewAreaDouble;
	TextView textviewAreaTriple;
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
		// setView is assigned before super.onCreateView is called, and the method returns whatever
		// that call gives back rather than setView itself.
		setView = inflater.inflate(R.layout.fragment_set_around_the_world, container, false);
		linearlayoutSetArea = (LinearLayout) setView.findViewById(R.id.linearlayoutSetArea);
		linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
		textviewSetArea = (TextView) setView.findViewById(R.id.textviewSetArea);
		textviewAreaAll = (TextView) setView.findViewById(R.id.textviewAreaAll);
		textviewAreaSingle = (TextView) setView.findViewById(R.id.textviewAreaSingle);
		textviewAreaDouble = (TextView) setView.findViewById(R.id.textviewAreaDouble);
		textviewAreaTriple = (TextView) setView.findViewById(R.id.textviewAreaTriple);
		textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
		textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
		textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
		textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);
		
		// The ids of these seven views are exactly the cases handled in clickProcess; the
		// textviewSetArea and textviewSetRound headers get no listener.
		textviewAreaAll.setOnClickListener(this);
		textviewAreaSingle.setOnClickListener(this);
		textviewAreaDouble.setOnClickListener(this);
		textviewAreaTriple.setOnClickListener(this);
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
		// New LayoutParams replace those from the XML, giving each row the full parent width and a
		// fixed height of itemHeight; any margins or weight from the layout file are dropped. The
		// inherited sizes are read only after super.initTextSize() has run.
		linearlayoutSetArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight) );
		linearlayoutSetArea.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);

		// COMPLEX_UNIT_PX makes itemTextsize a raw pixel size, so the user's font-size setting
		// does not scale it again.
		textviewSetArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaSingle.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaTriple.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
	}

	@Override
	public void clickProcess(int id) {
		// An id not listed leaves the settings untouched, but the display is still redrawn. An
		// area tap does not reset round_num_sel, so the chosen position carries over to the new
		// area.
		switch (id) {
		case R.id.textviewAreaAll:
			p.scorerSet.shooting_set = ScorerSet.ShootSet.SHOOT_ALL;
			break;
		case R.id.textviewAreaSingle:
			p.scorerSet.shooting_set = ScorerSet.ShootSet.SHOOT_SINGLE;
			break;
		case R.id.textviewAreaDouble:
			p.scorerSet.shooting_set = ScorerSet.ShootSet.SHOOT_DOUBLE;
			break;
		case R.id.textviewAreaTriple:
			p.scorerSet.shooting_set = ScorerSet.ShootSet.SHOOT_TRIPLE;
			break;
		case R.id.textviewSetRound1:
			// round_num_sel is a column position 0 to 2 into MAX_ROUND_NUM, not a round count; the
			// count it stands for depends on the current area row.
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
	public void updateDisplay() {
		// Every area button is reset to the invalid look first, so only the one matching
		// shooting_set ends up highlighted.
		textviewAreaAll.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaSingle.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaDouble.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaTriple.setBackgroundResource(R.drawable.round_rect_invalid);

		// Starts at the triple row, so a shooting_set outside the four cases still yields a row to
		// read; in that case no area button is highlighted.
		byte round_num_index = ScorerSet.ROUND_INDEX_ATW_T;
		switch (p.scorerSet.shooting_set) {
		case SHOOT_ALL:
			round_num_index = ScorerSet.ROUND_INDEX_ATW_A;
			textviewAreaAll.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_SINGLE:
			round_num_index = ScorerSet.ROUND_INDEX_ATW_S;
			textviewAreaSingle.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_DOUBLE:
			round_num_index = ScorerSet.ROUND_INDEX_ATW_D;
			textviewAreaDouble.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_TRIPLE:
			round_num_index = ScorerSet.ROUND_INDEX_ATW_T;
			textviewAreaTriple.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		}

		// Prefixing with an empty string turns the number into text, because TextView.setText(int)
		// would treat it as a string resource id. Example: with SHOOT_DOUBLE the labels show
		// MAX_ROUND_NUM[ROUND_INDEX_ATW_D][0], [1] and [2], so every row needs at least three
		// entries.
		textviewSetRound1.setText(""+ScorerSet.MAX_ROUND_NUM[round_num_index][0]);
		textviewSetRound2.setText(""+ScorerSet.MAX_ROUND_NUM[round_num_index][1]);
		textviewSetRound3.setText(""+ScorerSet.MAX_ROUND_NUM[round_num_index][2]);

		// A round_num_sel outside 0 to 2 leaves all three round buttons unhighlighted.
		textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);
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
		
		// The superclass step runs only after this fragment's own views are updated.
		super.updateDisplay();
	}
}
