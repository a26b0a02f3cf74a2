/*
 * Holds the settings screen for a shooting game, where the player picks a target number (1 to 20
 * or 25), a scoring area (all, single, double or triple) and a round count (8, 12, 25, 50 or 100).
 * Every choice is stored straight into fields of p.scorerSet. onCreateView inflates the layout and
 * registers the fragment as the click listener for every button. A tap reaches clickProcess and a
 * thrown dart reaches dartProcess. Both change the settings and then call updateDisplay, which
 * fixes a triple-on-25 choice, redraws the highlights and then hands on to super.updateDisplay.
 */
package com.melralin.idart.gameSet;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet.ShootSet;

public class SetShootingFragment extends SetGameFragment {
	/**
	 * Prefix for every log line from this fragment, so its lifecycle messages can be picked out.
	 */
	static final String SOURCE = "[SetShootingFragment] - ";
	
	/**
	 * The four settings rows, which initTextSize resizes and pads.
	 */
	LinearLayout linearlayoutSetTarget = null;
	LinearLayout linearlayoutSetArea = null;
	LinearLayout linearlayoutSetRound = null;
	LinearLayout linearlayoutSetRound2 = null;

	TextView textviewSetTarget = null;
	TextView textviewTargetL = null;
	TextView textviewTarget = null;
	TextView textviewTargetR = null;

	TextView textviewSetArea = null;
	TextView textviewAreaAll = null;
	TextView textviewAreaSingle = null;
	TextView textviewAreaDouble = null;
	TextView textviewAreaTriple = null;

	TextView textviewSetRound = null;
	TextView textviewSetRound1 = null;
	TextView textviewSetRound2 = null;
	TextView textviewSetRound3 = null;
	TextView textviewSetRound4 = null;
	TextView textviewSetRound5 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLog.d("melralin", SOURCE + "### onCreate ###");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.d("melralin", SOURCE + "### onCreateView ###");
		
		// The layout is inflated with attachToRoot false, and the inherited setView is assigned
		// before super.onCreateView runs at the end of this method.
		setView = inflater.inflate(R.layout.fragment_set_shooting, container,
				false);

		// || SET SHOOTING ||
		
		linearlayoutSetTarget = (LinearLayout) setView.findViewById(R.id.linearlayoutSetTarget);
		linearlayoutSetArea = (LinearLayout) setView.findViewById(R.id.linearlayoutSetArea);
		linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
		linearlayoutSetRound2 = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound2);

		textviewSetTarget = (TextView) setView.findViewById(R.id.textviewSetTarget);
		textviewTargetL = (TextView) setView.findViewById(R.id.textviewTargetL);
		textviewTarget = (TextView) setView.findViewById(R.id.textviewTarget);
		textviewTargetR = (TextView) setView.findViewById(R.id.textviewTargetR);

		textviewSetArea = (TextView) setView.findViewById(R.id.textviewSetArea);
		textviewAreaAll = (TextView) setView.findViewById(R.id.textviewAreaAll);
		textviewAreaSingle = (TextView) setView.findViewById(R.id.textviewAreaSingle);
		textviewAreaDouble = (TextView) setView.findViewById(R.id.textviewAreaDouble);
		textviewAreaTriple = (TextView) setView.findViewById(R.id.textviewAreaTriple);

		textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
		textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
		textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
		textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);
		textviewSetRound4 = (TextView) setView.findViewById(R.id.textviewSetRound4);
		textviewSetRound5 = (TextView) setView.findViewById(R.id.textviewSetRound5);
		
		// These labels must match the values assigned in clickProcess and the cases switched on in
		// updateDisplay, so change all three places together.
		textviewSetRound1.setText("8");
		textviewSetRound2.setText("12");
		textviewSetRound3.setText("25");
		textviewSetRound4.setText("50");
		textviewSetRound5.setText("100");

		// || CLICK ||

		textviewTargetL.setOnClickListener(this);
		textviewTargetR.setOnClickListener(this);

		textviewAreaAll.setOnClickListener(this);
		textviewAreaSingle.setOnClickListener(this);
		textviewAreaDouble.setOnClickListener(this);
		textviewAreaTriple.setOnClickListener(this);

		textviewSetRound1.setOnClickListener(this);
		textviewSetRound2.setOnClickListener(this);
		textviewSetRound3.setOnClickListener(this);
		textviewSetRound4.setOnClickListener(this);
		textviewSetRound5.setOnClickListener(this);

		// The return value comes from the inherited onCreateView, which is called only after every
		// view and listener here is wired.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		MyLog.d("melralin", SOURCE + "### onDestroy ###");
		super.onDestroy();
	}

	@Override
	protected void initTextSize() {
		super.initTextSize();

		// Runs after super.initTextSize, then gives each row full width, the inherited itemHeight
		// and itemPadding above and below.
		linearlayoutSetTarget.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		linearlayoutSetArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		linearlayoutSetRound2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

		linearlayoutSetTarget.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetArea.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
		linearlayoutSetRound2.setPadding(0, itemPadding, 0, itemPadding);

		textviewSetTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		// The arrows and target number are drawn five thirds larger than the other text, so an
		// itemTextsize of 30 px gives 50 px.
		textviewTargetL.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5.0f / 3.0f);
		textviewTarget.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5.0f / 3.0f);
		textviewTargetR.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize * 5.0f / 3.0f);

		textviewSetArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaSingle.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewAreaTriple.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

		textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound4.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
		textviewSetRound5.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
	}

	@Override
	public void clickProcess(int viewId) {
		switch (viewId) {
		// The left arrow steps down through 20 to 1 and then wraps to the bull, 25, and from 25 it
		// goes to 20, so the order reads 2, 1, 25, 20, 19.
		case R.id.textviewTargetL:
			if (p.scorerSet.shooting_target == 25)
				p.scorerSet.shooting_target = 20;
			else if (p.scorerSet.shooting_target == 1)
				p.scorerSet.shooting_target = 25;
			else
				p.scorerSet.shooting_target--;
			break;

		// The right arrow is the mirror image: 19, 20, 25, 1, 2.
		case R.id.textviewTargetR:
			if (p.scorerSet.shooting_target == 25)
				p.scorerSet.shooting_target = 1;
			else if (p.scorerSet.shooting_target == 20)
				p.scorerSet.shooting_target = 25;
			else
				p.scorerSet.shooting_target++;
			break;

		case R.id.textviewAreaAll:
			p.scorerSet.shooting_set = ShootSet.SHOOT_ALL;
			break;
		case R.id.textviewAreaSingle:
			p.scorerSet.shooting_set = ShootSet.SHOOT_SINGLE;
			break;
		case R.id.textviewAreaDouble:
			p.scorerSet.shooting_set = ShootSet.SHOOT_DOUBLE;
			break;
		case R.id.textviewAreaTriple:
			p.scorerSet.shooting_set = ShootSet.SHOOT_TRIPLE;
			break;

		// Round counts come only from these five fixed choices.
		case R.id.textviewSetRound1:
			p.scorerSet.shooting_round_num = 8;
			break;
		case R.id.textviewSetRound2:
			p.scorerSet.shooting_round_num = 12;
			break;
		case R.id.textviewSetRound3:
			p.scorerSet.shooting_round_num = 25;
			break;
		case R.id.textviewSetRound4:
			p.scorerSet.shooting_round_num = 50;
			break;
		case R.id.textviewSetRound5:
			p.scorerSet.shooting_round_num = 100;
			break;

		}

		// Every click ends here, even one whose id matched no case, so the screen always reflects
		// the current settings.
		updateDisplay();
	}

	@Override
	public void dartProcess(Dart dart) {
		// A thrown dart picks the target directly from its value, and no range check is done here.
		p.scorerSet.shooting_target = dart.getValue();
		
		// A double or triple dart selects that area. A dart with multiplier 1 selects single
		// unless the area is already all, so a single throw keeps an all setting. Any other dart
		// leaves the area unchanged.
		if (dart.isDouble())
			p.scorerSet.shooting_set = ShootSet.SHOOT_DOUBLE;
		else if (dart.isTriple())
			p.scorerSet.shooting_set = ShootSet.SHOOT_TRIPLE;
		else if (dart.getMultiV() == 1 && p.scorerSet.shooting_set != ShootSet.SHOOT_ALL)
			p.scorerSet.shooting_set = ShootSet.SHOOT_SINGLE;

		updateDisplay();
	}

	@Override
	public void updateDisplay() {
		textviewTarget.setText("" + p.scorerSet.shooting_target);

		// Target 25 has no triple, so a triple choice drops to double and the triple button is
		// hidden. INVISIBLE keeps its space, so the other buttons don't shift. This change to the
		// settings must happen before the highlight switch below, so that the double button is the
		// one lit.
		if (p.scorerSet.shooting_target == 25) {
			if (p.scorerSet.shooting_set == ShootSet.SHOOT_TRIPLE)
				p.scorerSet.shooting_set = ShootSet.SHOOT_DOUBLE;
			textviewAreaTriple.setVisibility(View.INVISIBLE);
		} else
			textviewAreaTriple.setVisibility(View.VISIBLE);

		// Every area button is reset first and then at most one is lit. An area value outside the
		// four cases leaves none highlighted.
		textviewAreaAll.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaSingle.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaDouble.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewAreaTriple.setBackgroundResource(R.drawable.round_rect_invalid);
		switch (p.scorerSet.shooting_set) {
		case SHOOT_ALL:
			textviewAreaAll.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_SINGLE:
			textviewAreaSingle.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_DOUBLE:
			textviewAreaDouble.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case SHOOT_TRIPLE:
			textviewAreaTriple.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		default:
			break;
		}

		// The round count is handled the same way: a count other than 8, 12, 25, 50 or 100 leaves
		// no round button highlighted.
		textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound4.setBackgroundResource(R.drawable.round_rect_invalid);
		textviewSetRound5.setBackgroundResource(R.drawable.round_rect_invalid);
		switch (p.scorerSet.shooting_round_num) {
		case 8:
			textviewSetRound1.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 12:
			textviewSetRound2.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 25:
			textviewSetRound3.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 50:
			textviewSetRound4.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		case 100:
			textviewSetRound5.setBackgroundResource(R.drawable.round_rect_valid);
			break;
		default:
			break;
		}

		// Called last, so the inherited display update sees settings already corrected for the
		// bull.
		super.updateDisplay();
	}
}
