/*
 * Shows the current player's score in large text, plus small tags for the bull-50 setting and the
 * X01 check-in and check-out rules. onCreateView binds the four text views, and onActivityCreated
 * shows or hides the tags from p.scorerSet and sets their text. initTextSize sizes the score and
 * the tags from the screen measurements in vs.gs(). Each updateDisplay call rewrites the score.
 */
package com.melralin.idart.gameUI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

public class UIScoreFragment extends UIGameFragment {

    TextView textviewScore;
    TextView textviewTagCheckIn;
    TextView textviewTagCheckOut;
    TextView textviewTagSbull;

    public UIScoreFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // In the league variant, players at indexes 2 and 3 take the colors of indexes 0 and 1;
        // this runs before the layout is inflated and before super.onCreateView.
        if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
            uicolor_player[2] = uicolor_player[0];
            uicolor_player[3] = uicolor_player[1];
        }

        gameView = inflater.inflate(R.layout.fragment_uiscore, container,
                false);

        textviewScore = (TextView) gameView
                .findViewById(R.id.textviewScore);
        textviewTagCheckIn = (TextView) gameView
                .findViewById(R.id.textviewTagCheckIn);
        textviewTagSbull = (TextView) gameView
                .findViewById(R.id.textviewTagSbull);
        textviewTagCheckOut = (TextView) gameView
                .findViewById(R.id.textviewTagCheckOut);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // The bull tag appears only when sbull_is_50 is set; GONE rather than INVISIBLE drops it
        // from the row layout entirely.
        if (p.scorerSet.sbull_is_50 == false) {
            textviewTagSbull.setVisibility(View.GONE);
        } else {
            textviewTagSbull.setVisibility(View.VISIBLE);
            textviewTagSbull.setText(res.getString(R.string.set_bull50));
        }

        // Check-in and check-out tags apply only to the two X01 game types; every other game hides
        // both.
        if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01) || p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
            if (p.scorerSet.x01_set_in.equals(ScorerSet.X01Set.X01_OPEN)) {
                textviewTagCheckIn.setVisibility(View.GONE);
            } else {
                textviewTagCheckIn.setVisibility(View.VISIBLE);
                // An in-rule without a case here falls to default, leaving the tag visible with
                // whatever text it already has.
                switch (p.scorerSet.x01_set_in) {
                case X01_DOUBLE:
                    textviewTagCheckIn.setText(res.getString(R.string.str_double)
                            + res.getString(R.string.str_in));
                    break;
                case X01_TRIPLE:
                    textviewTagCheckIn.setText(res.getString(R.string.str_triple)
                            + res.getString(R.string.str_in));
                    break;
                case X01_MASTER:
                    textviewTagCheckIn.setText(res.getString(R.string.str_master)
                            + res.getString(R.string.str_in));
                    break;
                default:
                    break;
                }
            }


            if (p.scorerSet.x01_set_out.equals(ScorerSet.X01Set.X01_OPEN)) {
                textviewTagCheckOut.setVisibility(View.GONE);
            } else {
                textviewTagCheckOut.setVisibility(View.VISIBLE);
                // Only double and master have out labels here; any other out-rule that is not open
                // keeps the tag visible with its existing text.
                switch (p.scorerSet.x01_set_out) {
                case X01_DOUBLE:
                    textviewTagCheckOut.setText(res.getString(R.string.str_double)
                            + res.getString(R.string.str_out));
                    break;
                case X01_MASTER:
                    textviewTagCheckOut.setText(res.getString(R.string.str_master)
                            + res.getString(R.string.str_out));
                    break;
                default:
                    break;
                }
            }
        } else {
            textviewTagCheckIn.setVisibility(View.GONE);
            textviewTagCheckOut.setVisibility(View.GONE);
        }
        // Unlike the cricket screen, the super call comes after the tags are configured.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initTextSize() {
            // The score text is fitted to the sample 1599 within 90 percent of the full width and
            // 76 percent of the score-area height.
            int width = vs.gs().widthTotal;
            int height = vs.gs().heightMain * res
                    .getInteger(R.integer.uigame_height_score) / res
                    .getInteger(R.integer.uigame_height_total);
            Typeface textfont = Typeface.createFromAsset(p.getAssets(), "ARIALNB.TTF");
            float textsize = vs.gs().textSizeForString("1599", textfont, (int) (width * 0.9), (int) (height * 0.76), 0);
            textviewScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewScore.setTypeface(textfont);

            // Tags are 10 percent of the score-area height and twice as wide, truncated to int:
            // 300 px gives tags of 60 by 30 px.
            height *= 0.1;
            width = height * 2;
            LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(width, height);
            // All three tags share one LayoutParams object with 1 px side margins.
            textViewLayoutParam.setMargins(1, 0, 1, 0);
            textviewTagCheckIn.setLayoutParams(textViewLayoutParam);
            textviewTagSbull.setLayoutParams(textViewLayoutParam);
            textviewTagCheckOut.setLayoutParams(textViewLayoutParam);
            // One size, fitted to the sample Double Out in the default typeface, serves all three
            // tags so they match.
            textsize = vs.gs().textSizeForString("Double Out", Typeface.DEFAULT, (int) (width * 0.8), (int) (height * 0.76), 0);
            textviewTagCheckIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewTagSbull.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewTagCheckOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        super.initTextSize();
    }

    @Override
    public void updateDisplay() {
        // Only the current player's score is shown, read from dg.player on each update.
        textviewScore.setText(Integer.valueOf(dg.player[dg.scRun.run_player].score).toString());
        super.updateDisplay();
    }
}
