/*
 * Provides the Shanghai settings screen with three round-count choices, 7, 14 and 21, stored on
 * p.scorerSet.shanghai_round_num. onCreateView inflates the layout, sets the three labels and
 * routes their clicks to clickProcess. clickProcess stores the round count and repaints through
 * updateDisplay. The choices are literal numbers repeated in three methods rather than an index
 * into a table, so the labels, clickProcess and updateDisplay must be changed together.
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

public class SetShanghaiFragment extends SetGameFragment {

    /**
     * Prefix for this class's MyLog messages.
     */
    static final String SOURCE = "[SetShanghaiFragment] - ";

    TextView textviewSetRound, textviewSetRound1, textviewSetRound2, textviewSetRound3;
    LinearLayout linearlayoutSetRound;


    /**
     * Android re-creates fragments through this no-argument constructor, so settings state is read
     * from p.scorerSet instead of being passed in here.
     */
    public SetShanghaiFragment() {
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
        setView = inflater.inflate(R.layout.fragment_set_shanghai, container, false);

        linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
        textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
        textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
        textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
        textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);

        // The labels are fixed here instead of read from ScorerSet; they must match the values
        // that clickProcess stores and updateDisplay compares against.
        textviewSetRound1.setText("7");
        textviewSetRound2.setText("14");
        textviewSetRound3.setText("21");

        textviewSetRound1.setOnClickListener(this);
        textviewSetRound2.setOnClickListener(this);
        textviewSetRound3.setOnClickListener(this);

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

        // The new LayoutParams make the row full width with the base class's itemHeight, replacing
        // the XML sizing.
        linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

        linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);

        textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

    }

    @Override
    public void clickProcess(int viewID) {
        // The round count itself is stored, not an index, so after a tap on a choice
        // shanghai_round_num is 7, 14 or 21; other ids leave it unchanged but still repaint.
        switch (viewID) {
            case R.id.textviewSetRound1:
                p.scorerSet.shanghai_round_num = 7;
                break;
            case R.id.textviewSetRound2:
                p.scorerSet.shanghai_round_num = 14;
                break;
            case R.id.textviewSetRound3:
                p.scorerSet.shanghai_round_num = 21;
                break;

            default:
                break;
        }

        updateDisplay();
    }


    @Override
    public void updateDisplay() {

        // All three boxes are reset to invalid, then the one whose count equals shanghai_round_num
        // is highlighted; any value other than 7, 14 or 21 leaves none highlighted.
        textviewSetRound1.setBackgroundResource(R.drawable.round_rect_invalid);
        textviewSetRound2.setBackgroundResource(R.drawable.round_rect_invalid);
        textviewSetRound3.setBackgroundResource(R.drawable.round_rect_invalid);

        switch (p.scorerSet.shanghai_round_num) {
            case 7:
                textviewSetRound1.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            case 14:
                textviewSetRound2.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            case 21:
                textviewSetRound3.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            default:
                break;
        }

        // The base refresh runs after this screen's own choices have been painted.
        super.updateDisplay();
    }


}
