/*
 * Provides the Ludo settings screen, where the user picks one of three round limits and, only when
 * p.mService reports a plastic board, whether the single bull counts 25 or 50. onCreateView
 * inflates the layout, caches the views and sends option clicks to clickProcess. clickProcess
 * records the choice on p.scorerSet and repaints through updateDisplay. updateDisplay also decides
 * whether the bull row is shown, and it clears sbull_is_50 whenever the row is hidden, so the
 * stored bull setting follows the board state at each refresh.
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


public class SetLudoFragment extends SetGameFragment {
    /**
     * Prefix for this class's MyLog messages.
     */
    static final String SOURCE = "[SetLudoFragment] - ";


    TextView textviewSetRound, textviewSetBull;
    TextView textviewSetRound1, textviewSetRound2, textviewSetRound3;
    /**
     * The bull options, plus the divider that is shown or hidden together with the bull row.
     */
    TextView textviewSetBull50, textviewSetBull25, textviewSetBullDivider;
    LinearLayout linearlayoutSetRound, linearlayoutSetBull;

    public SetLudoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("melralin", SOURCE + "### onCreate ###");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MyLog.d("melralin", SOURCE + "### onCreateView ###");
        // The base class's setView field is assigned before the base onCreateView runs at the end,
        // so the lookups below search this layout.
        setView = inflater.inflate(R.layout.fragment_set_ludo, container, false);

        linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
        linearlayoutSetBull = (LinearLayout) setView.findViewById(R.id.linearlayoutSetBull);
        textviewSetBullDivider = (TextView) setView.findViewById(R.id.textviewSetBullDivider);
        textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
        textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
        textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
        textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);
        textviewSetBull = (TextView) setView.findViewById(R.id.textviewSetBull);
        textviewSetBull25 = (TextView) setView.findViewById(R.id.textviewSetBull25);
        textviewSetBull50 = (TextView) setView.findViewById(R.id.textviewSetBull50);

        textviewSetRound1.setOnClickListener(this);
        textviewSetRound2.setOnClickListener(this);
        textviewSetRound3.setOnClickListener(this);
        // The bull listeners are attached even though updateDisplay may hide the row; a View.GONE
        // view receives no taps, so they only fire while the row is shown.
        textviewSetBull25.setOnClickListener(this);
        textviewSetBull50.setOnClickListener(this);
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
        // Replacing the LayoutParams gives both rows full width and the base class's itemHeight,
        // discarding any size set in the XML.
        linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        linearlayoutSetBull.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

        linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
        linearlayoutSetBull.setPadding(0, itemPadding, 0, itemPadding);


        // itemTextsize is applied in raw pixels through COMPLEX_UNIT_PX; the divider is the only
        // cached view left at its XML text size.
        textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull25.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull50.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

    }

    @Override
    public void clickProcess(int viewID) {
        // Round taps store an index 0-2 into the Ludo row of ScorerSet.MAX_ROUND_NUM. Bull taps
        // set sbull_is_50, where true means the 50 option. Every path, including unknown ids, ends
        // in a repaint.
        switch (viewID) {
            case R.id.textviewSetRound1:
                p.scorerSet.round_num_sel = 0;
                break;

            case R.id.textviewSetRound2:
                p.scorerSet.round_num_sel = 1;

                break;
            case R.id.textviewSetRound3:
                p.scorerSet.round_num_sel = 2;
                break;
            case R.id.textviewSetBull25:
                p.scorerSet.sbull_is_50 = false;
                break;
            case R.id.textviewSetBull50:
                p.scorerSet.sbull_is_50 = true;
                break;
            default:
                break;
        }
        updateDisplay();
    }


    @Override
    public void updateDisplay() {

        // row 7 of MAX_ROUND_NUM holds the Ludo round choices
        textviewSetRound1.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_LUDO][0]);
        textviewSetRound2.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_LUDO][1]);
        textviewSetRound3.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_LUDO][2]);

        // Reset-then-highlight: all round boxes are set to invalid, then only the one at
        // round_num_sel turns valid; a value outside 0-2 leaves none highlighted.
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
            default:
                break;
        }

        // the bull setting is only offered for a connected plastic board
        if (p.mService == null || p.mService.batteryLevel == null || p.mService.isPlasticBoard == false) {
            // The checks short-circuit left to right, so mService is null-tested before its fields
            // are read. Hiding the row also forces sbull_is_50 to false, so an earlier 50 choice
            // reverts to 25 as soon as a refresh finds no plastic board.
            linearlayoutSetBull.setVisibility(View.GONE);
            textviewSetBullDivider.setVisibility(View.GONE);
            p.scorerSet.sbull_is_50 = false;
        } else {
            linearlayoutSetBull.setVisibility(View.VISIBLE);
            textviewSetBullDivider.setVisibility(View.VISIBLE);

            // sbull_is_50 is a boolean, so exactly one of the two bull boxes ends up highlighted
            // whenever the row is visible.
            textviewSetBull25.setBackgroundResource(R.drawable.round_rect_invalid);
            textviewSetBull50.setBackgroundResource(R.drawable.round_rect_invalid);
            if (p.scorerSet.sbull_is_50)
                textviewSetBull50.setBackgroundResource(R.drawable.round_rect_valid);
            else
                textviewSetBull25.setBackgroundResource(R.drawable.round_rect_valid);
        }


        // The base refresh runs after this screen's own options have been painted.
        super.updateDisplay();
    }
}
