/*
 * Sets up a Halve It game, adding a normal or random mode choice and a choice of 25 or 50 for the
 * single bull to the shared player selection. It inflates its own layout into setView and finds
 * its views before delegating to the base onCreateView, because the base reads setView and calls
 * this class's initTextSize and updateDisplay from there. Taps on its option views reach
 * clickProcess through the base onClick, which writes the choice into scorerSet and redraws.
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

public class SetHalveItFragment extends SetGameFragment {

    /**
     * Hides the base SOURCE, so only log lines written in this class carry this prefix.
     */
    static final String SOURCE = "[SetHalveItFragment] - ";


    LinearLayout linearlayoutMode;
    LinearLayout linearlayoutSetRound;
    LinearLayout linearlayoutSetBull;
    TextView textviewSetBullDivider;
    TextView textviewMode;
    TextView textviewMNormal;
    TextView textviewMRandom;
    TextView textviewSetRound;
    TextView textviewSetRound1;
    TextView textviewSetBull;
    TextView textviewSetBull25;
    TextView textviewSetBull50;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, SOURCE +"### onCreate ###");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.d(TAG, SOURCE +"### onCreateView ###");

        // Must be set before super.onCreateView, which finds the shared views in setView.
        setView = inflater.inflate(R.layout.fragment_set_halve_it, container, false);

        linearlayoutMode = (LinearLayout)setView.findViewById(R.id.linearlayoutMode);
        linearlayoutSetRound = (LinearLayout)setView.findViewById(R.id.linearlayoutSetRound);
        linearlayoutSetBull = (LinearLayout)setView.findViewById(R.id.linearlayoutSetBull);
        textviewSetBullDivider = (TextView)setView.findViewById(R.id.textviewSetBullDivider);

        textviewMode = (TextView)setView.findViewById(R.id.textviewMode);
        textviewMNormal = (TextView)setView.findViewById(R.id.textviewMNormal);
        textviewMRandom = (TextView)setView.findViewById(R.id.textviewMRandom);

        textviewSetRound = (TextView)setView.findViewById(R.id.textviewSetRound);
        textviewSetRound1 = (TextView)setView.findViewById(R.id.textviewSetRound1);

        textviewSetBull = (TextView)setView.findViewById(R.id.textviewSetBull);
        textviewSetBull25 = (TextView)setView.findViewById(R.id.textviewSetBull25);
        textviewSetBull50 = (TextView)setView.findViewById(R.id.textviewSetBull50);


        // The round count is shown fixed at 9 and has no click handler.
        textviewSetRound1.setBackgroundResource(R.drawable.round_rect_valid);
        textviewSetRound1.setText("9");

        textviewMNormal.setOnClickListener(this);
        textviewMRandom.setOnClickListener(this);
        textviewSetBull25.setOnClickListener(this);
        textviewSetBull50.setOnClickListener(this);

        // The views above are found first because the base method calls initTextSize and
        // updateDisplay, and this class overrides both.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void onDestroy() {
        MyLog.d(TAG, SOURCE +"### onDestroy ###");
        super.onDestroy();
    }

    // override initTextSize, called in SetGameFragment onCreatView
    protected void initTextSize() {
        // Calls super first, because itemHeight, itemPadding and itemTextsize are computed there.
        super.initTextSize();

        linearlayoutMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        linearlayoutSetBull.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

        linearlayoutMode.setPadding(0, itemPadding, 0, itemPadding);
        linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
        linearlayoutSetBull.setPadding(0, itemPadding, 0, itemPadding);

        textviewMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewMNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewMRandom.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull25.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetBull50.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
    }


    /**
     * Only records the choice in scorerSet; other ids change nothing but still cause a redraw.
     */
    public void clickProcess(int resId) {
        switch (resId) {
            case R.id.textviewMNormal:
                p.scorerSet.halve_it_random_mode = false;
                break;

            case R.id.textviewMRandom:
                p.scorerSet.halve_it_random_mode = true;
                break;

            case R.id.textviewSetBull25:
                p.scorerSet.sbull_is_50 = false;
                break;

            case R.id.textviewSetBull50:
                p.scorerSet.sbull_is_50 = true;
                break;
        }

        updateDisplay();
    }

    public void updateDisplay() {
        textviewMNormal.setBackgroundResource(R.drawable.round_rect_invalid);
        textviewMRandom.setBackgroundResource(R.drawable.round_rect_invalid);
        // Exactly one mode button is marked valid, following halve_it_random_mode.
        if (p.scorerSet.halve_it_random_mode) {
            textviewMRandom.setBackgroundResource(R.drawable.round_rect_valid);
        } else {
            textviewMNormal.setBackgroundResource(R.drawable.round_rect_valid);
        }

        // The bull choice is shown only when the service exists, reports a battery level and has
        // isPlasticBoard set; otherwise it is hidden and sbull_is_50 is forced false, so a value
        // chosen earlier does not carry over.
        if (p.mService != null && ((p.mService.batteryLevel != null) && (p.mService.isPlasticBoard))) {
            linearlayoutSetBull.setVisibility(View.VISIBLE);
            textviewSetBullDivider.setVisibility(View.VISIBLE);
            textviewSetBull25.setBackgroundResource(R.drawable.round_rect_invalid);
            textviewSetBull50.setBackgroundResource(R.drawable.round_rect_invalid);
            if (p.scorerSet.sbull_is_50) {
                textviewSetBull50.setBackgroundResource(R.drawable.round_rect_valid);
            } else {
                textviewSetBull25.setBackgroundResource(R.drawable.round_rect_valid);
            }
        } else {
            linearlayoutSetBull.setVisibility(View.GONE);
            textviewSetBullDivider.setVisibility(View.GONE);
            p.scorerSet.sbull_is_50 = false;
        }

        // The base update runs last to refresh the player slots and the start button.
        super.updateDisplay();
    }
}
