/*
 * Provides the settings screen for the Killer game, where the user picks a life count of 3, 4 or 5
 * and one of three round limits, both stored on p.scorerSet. onCreateView inflates the layout,
 * caches the row and option views, and registers this fragment as their click listener. A tap
 * reaches clickProcess, which writes the chosen value and then calls updateDisplay to repaint the
 * highlights. initTextSize applies the base class's shared item height, padding and text size to
 * these rows. setButtonStartGame disables the start button while no players are chosen.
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

/**
 * {@link SetGameFragment} subclass.
 *
 */

public class SetKillerFragment extends SetGameFragment {
    /**
     * Prefix for this class's MyLog messages, so its lifecycle lines can be told apart from those
     * of the other settings fragments.
     */
    static final String SOURCE = "[SetKillerFragment] - ";

    /**
     * Row label plus the three round choices; updateDisplay fills the choice texts from
     * ScorerSet.MAX_ROUND_NUM.
     */
    TextView textviewSetRound, textviewSetRound1, textviewSetRound2, textviewSetRound3;
    /**
     * Row label plus the three life choices, which clickProcess maps to 3, 4 and 5 lives.
     */
    TextView textviewLife, textviewLife1, textviewLife2, textviewLife3;
    /**
     * Row containers whose height and padding are set in initTextSize.
     */
    LinearLayout linearlayoutSetRound, linearlayoutLife;
    
    
    public SetKillerFragment() {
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
        // The base class's setView field is assigned here, before the base onCreateView runs at
        // the end, so every findViewById below searches this inflated layout.
        setView = inflater.inflate(R.layout.fragment_set_killer, container, false);

        linearlayoutLife = (LinearLayout) setView.findViewById(R.id.linearlayoutLife);
        linearlayoutSetRound = (LinearLayout) setView.findViewById(R.id.linearlayoutSetRound);
        textviewLife = (TextView) setView.findViewById(R.id.textviewLife);
        textviewLife1 = (TextView) setView.findViewById(R.id.textviewLife1);
        textviewLife2 = (TextView) setView.findViewById(R.id.textviewLife2);
        textviewLife3 = (TextView) setView.findViewById(R.id.textviewLife3);
        textviewSetRound = (TextView) setView.findViewById(R.id.textviewSetRound);
        textviewSetRound1 = (TextView) setView.findViewById(R.id.textviewSetRound1);
        textviewSetRound2 = (TextView) setView.findViewById(R.id.textviewSetRound2);
        textviewSetRound3 = (TextView) setView.findViewById(R.id.textviewSetRound3);
        
        // Only the six option views get a listener here; the row labels textviewLife and
        // textviewSetRound are not registered.
        textviewLife1.setOnClickListener(this);
        textviewLife2.setOnClickListener(this);
        textviewLife3.setOnClickListener(this);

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
        // New LayoutParams replace whatever the XML gave these rows, so each row becomes full
        // width with the base class's itemHeight. itemHeight, itemPadding and itemTextsize are
        // base fields, so all settings rows share one sizing.
        linearlayoutLife.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        linearlayoutSetRound.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

        linearlayoutLife.setPadding(0, itemPadding, 0, itemPadding);
        linearlayoutSetRound.setPadding(0, itemPadding, 0, itemPadding);
        
        // COMPLEX_UNIT_PX makes itemTextsize count as raw pixels, so the user's font scale setting
        // is not applied to these labels.
        textviewLife.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewLife1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewLife2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewLife3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);

        textviewSetRound.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound1.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound2.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
        textviewSetRound3.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextsize);
    }

    @Override
    public void clickProcess(int viewID) {
        // Life choices store the life count itself, while round choices store an index 0-2 into
        // the Killer row of ScorerSet.MAX_ROUND_NUM. For example, tapping textviewSetRound3 stores
        // 2, and updateDisplay then highlights the third box. An unknown id changes nothing but
        // still triggers a repaint.
        switch (viewID) {
            case R.id.textviewLife1:
                p.scorerSet.killer_life_num = 3;
                break;
            case R.id.textviewLife2:
                p.scorerSet.killer_life_num = 4;
                break;
            case R.id.textviewLife3:
                p.scorerSet.killer_life_num = 5;
                break;
            case R.id.textviewSetRound1:
                p.scorerSet.round_num_sel = 0;
                break;

            case R.id.textviewSetRound2:
                p.scorerSet.round_num_sel = 1;
                break;
            case R.id.textviewSetRound3:
                p.scorerSet.round_num_sel = 2;
                break;
            default:
                break;
        }
        updateDisplay();
    }

    @Override
    public void setButtonStartGame() {
        // With zero players the start button is greyed and made unclickable without calling the
        // base logic; any other count defers entirely to SetGameFragment.
        if (p.scorerSet.player_num == 0) {
            textviewStartGame.setBackgroundResource(R.drawable.round_rect_black);
            textviewStartGame.setClickable(false);
        }
        else
            super.setButtonStartGame();
    }

    @Override
    public void updateDisplay() {
        
        // All three life boxes are reset first, so at most one is highlighted after the switch; a
        // killer_life_num outside 3-5 leaves all three shown as invalid.
        textviewLife1.setBackgroundResource(R.drawable.round_rect_invalid);
        textviewLife2.setBackgroundResource(R.drawable.round_rect_invalid);
        textviewLife3.setBackgroundResource(R.drawable.round_rect_invalid);

        switch (p.scorerSet.killer_life_num) {
            case 3:
                textviewLife1.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            case 4:
                textviewLife2.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            case 5:
                textviewLife3.setBackgroundResource(R.drawable.round_rect_valid);
                break;
            default:
                break;
        }

        // row 8 of MAX_ROUND_NUM holds the Killer round choices
        textviewSetRound1.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_KILLER][0]);
        textviewSetRound2.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_KILLER][1]);
        textviewSetRound3.setText("" + ScorerSet.MAX_ROUND_NUM[ScorerSet.ROUND_INDEX_KILLER][2]);

        // Same reset-then-highlight pattern for the rounds, keyed on the stored index
        // round_num_sel rather than on the round count shown in the label.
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
        
        // The base refresh runs last, after this screen's own options have been painted.
        super.updateDisplay();
    }


}
