/*
 * Draws the cricket board: seven target rows, each with a center label, and up to four player
 * columns of mark icons, plus an outline around the column of the player whose turn it is.
 * onCreate fills the drawable tables and onCreateView binds every view, hiding all marks and
 * outlines. onActivityCreated assigns the outline images and row backgrounds, and initTextSize
 * sizes the row labels. Each updateDisplay call rebuilds every label, icon and overlay from the
 * players' three cricket bitmasks and the settings in dg.scSet, so nothing carries over between
 * calls except the views themselves.
 */
package com.melralin.idart.gameUI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.GameCricket;
import com.melralin.idart.vs;

public class UICricketFragment extends UIGameFragment {

    /**
     * Mark icon view for each screen column and target row; the first index is a column from
     * getColumn, not a player index.
     */
    ImageView[][] imageviewCricketP = new ImageView[ScorerSet.PLAYER_MAX_NUMBER][7];
    /**
     * One outline per screen column; updateDisplay shows only the current player's.
     */
    ImageView[] imageviewCricketOutline = new ImageView[ScorerSet.PLAYER_MAX_NUMBER];
    /**
     * One overlay per target row, shown when every player has that row's bit in cricket[2].
     */
    ImageView[] imageviewCricketStrickout = new ImageView[7];
    /**
     * Cover image per row, used in hide mode to mask targets that no player has marked yet.
     */
    ImageView[] imageviewCricketCenter = new ImageView[7];
    TextView[] textviewCricketCenter = new TextView[7];

    /**
     * Drawable ids per player for mark levels 1 to 5, read at the Calculate_Cricket_Icon result
     * minus one; unlike the view arrays this is indexed by player, not by column.
     */
    public int[][] cricket_icon_p = new int[ScorerSet.PLAYER_MAX_NUMBER][5];
    public int[] cricket_outline_p = new int[ScorerSet.PLAYER_MAX_NUMBER];
    /**
     * Neutral icons for levels 3, 4 and 5, used once a row is struck out for all players; the
     * index is the level minus 3.
     */
    public int[] cricket_icon_strickout = new int[3];

    public UICricketFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tables are filled here so they are ready before any updateDisplay call; entries
        // exist for player indexes 0 to 3.
        cricket_icon_p[0][0] = R.drawable.maingame_cricket_p1_1;
        cricket_icon_p[0][1] = R.drawable.maingame_cricket_p1_2;
        cricket_icon_p[0][2] = R.drawable.maingame_cricket_p1_3;
        cricket_icon_p[0][3] = R.drawable.maingame_cricket_p1_4;
        cricket_icon_p[0][4] = R.drawable.maingame_cricket_p1_5;

        cricket_icon_p[1][0] = R.drawable.maingame_cricket_p2_1;
        cricket_icon_p[1][1] = R.drawable.maingame_cricket_p2_2;
        cricket_icon_p[1][2] = R.drawable.maingame_cricket_p2_3;
        cricket_icon_p[1][3] = R.drawable.maingame_cricket_p2_4;
        cricket_icon_p[1][4] = R.drawable.maingame_cricket_p2_5;

        cricket_icon_p[2][0] = R.drawable.maingame_cricket_p3_1;
        cricket_icon_p[2][1] = R.drawable.maingame_cricket_p3_2;
        cricket_icon_p[2][2] = R.drawable.maingame_cricket_p3_3;
        cricket_icon_p[2][3] = R.drawable.maingame_cricket_p3_4;
        cricket_icon_p[2][4] = R.drawable.maingame_cricket_p3_5;

        cricket_icon_p[3][0] = R.drawable.maingame_cricket_p4_1;
        cricket_icon_p[3][1] = R.drawable.maingame_cricket_p4_2;
        cricket_icon_p[3][2] = R.drawable.maingame_cricket_p4_3;
        cricket_icon_p[3][3] = R.drawable.maingame_cricket_p4_4;
        cricket_icon_p[3][4] = R.drawable.maingame_cricket_p4_5;

        cricket_outline_p[0] = R.drawable.maingame_cricket_outline_p1;
        cricket_outline_p[1] = R.drawable.maingame_cricket_outline_p2;
        cricket_outline_p[2] = R.drawable.maingame_cricket_outline_p3;
        cricket_outline_p[3] = R.drawable.maingame_cricket_outline_p4;

        cricket_icon_strickout[0] = R.drawable.maingame_cricket_strickout_3;
        cricket_icon_strickout[1] = R.drawable.maingame_cricket_strickout_4;
        cricket_icon_strickout[2] = R.drawable.maingame_cricket_strickout_5;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated into the inherited gameView, and all the lookups below run
        // against it before super.onCreateView is called.
        gameView = inflater.inflate(R.layout.fragment_uicricket, container,
                false);

        // Ids follow the pattern P<column><row>, with both counted from 1.
        imageviewCricketP[0][0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP11);
        imageviewCricketP[0][1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP12);
        imageviewCricketP[0][2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP13);
        imageviewCricketP[0][3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP14);
        imageviewCricketP[0][4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP15);
        imageviewCricketP[0][5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP16);
        imageviewCricketP[0][6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP17);
        imageviewCricketP[1][0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP21);
        imageviewCricketP[1][1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP22);
        imageviewCricketP[1][2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP23);
        imageviewCricketP[1][3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP24);
        imageviewCricketP[1][4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP25);
        imageviewCricketP[1][5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP26);
        imageviewCricketP[1][6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP27);
        imageviewCricketP[2][0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP31);
        imageviewCricketP[2][1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP32);
        imageviewCricketP[2][2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP33);
        imageviewCricketP[2][3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP34);
        imageviewCricketP[2][4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP35);
        imageviewCricketP[2][5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP36);
        imageviewCricketP[2][6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP37);
        imageviewCricketP[3][0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP41);
        imageviewCricketP[3][1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP42);
        imageviewCricketP[3][2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP43);
        imageviewCricketP[3][3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP44);
        imageviewCricketP[3][4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP45);
        imageviewCricketP[3][5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP46);
        imageviewCricketP[3][6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketP47);

        imageviewCricketOutline[0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketOutline1);
        imageviewCricketOutline[1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketOutline2);
        imageviewCricketOutline[2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketOutline3);
        imageviewCricketOutline[3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketOutline4);

        imageviewCricketStrickout[0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout1);
        imageviewCricketStrickout[1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout2);
        imageviewCricketStrickout[2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout3);
        imageviewCricketStrickout[3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout4);
        imageviewCricketStrickout[4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout5);
        imageviewCricketStrickout[5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout6);
        imageviewCricketStrickout[6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketStrickout7);

        imageviewCricketCenter[0] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter1);
        imageviewCricketCenter[1] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter2);
        imageviewCricketCenter[2] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter3);
        imageviewCricketCenter[3] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter4);
        imageviewCricketCenter[4] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter5);
        imageviewCricketCenter[5] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter6);
        imageviewCricketCenter[6] = (ImageView) gameView
                .findViewById(R.id.imageviewCricketCenter7);

        textviewCricketCenter[0] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter1);
        textviewCricketCenter[1] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter2);
        textviewCricketCenter[2] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter3);
        textviewCricketCenter[3] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter4);
        textviewCricketCenter[4] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter5);
        textviewCricketCenter[5] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter6);
        textviewCricketCenter[6] = (TextView) gameView
                .findViewById(R.id.textviewCricketCenter7);

        // Outlines and marks start hidden; updateDisplay later shows only the ones that apply.
        imageviewCricketOutline[0].setVisibility(View.INVISIBLE);
        imageviewCricketOutline[1].setVisibility(View.INVISIBLE);
        imageviewCricketOutline[2].setVisibility(View.INVISIBLE);
        imageviewCricketOutline[3].setVisibility(View.INVISIBLE);

        for (byte j = 0; j < ScorerSet.PLAYER_MAX_NUMBER; j++) {
            for (byte i = 0; i < 7; i++) {
                imageviewCricketP[j][i].setVisibility(View.INVISIBLE);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Outline images are chosen by player index but placed in that player's screen column.
        super.onActivityCreated(savedInstanceState);
        byte i;

        // player_num is the highest player index, not the count, so the loop runs player_num + 1
        // times; with player_num 1, players 0 and 1 get the outlines in columns 1 and 2.
        for (i = 0; i <= dg.scSet.player_num; i++) {
            imageviewCricketOutline[getColumn(i)].setImageResource(cricket_outline_p[i]);
        }

        // Every row gets its strikeout overlay and hide-mode cover image here; their visibility is
        // decided later in updateDisplay.
        for (i = 0; i < 7; i++) {
            imageviewCricketStrickout[i]
                    .setImageResource(R.drawable.maingame_cricket_strickout);
            imageviewCricketCenter[i]
                    .setImageResource(R.drawable.maingame_cricket_hidebox);
        }
    }

    @Override
    protected void initTextSize() {
        // Each row label gets one fifth of the total width. Its height is the score share of the
        // main area, heightMain times uigame_height_score over uigame_height_total, divided among
        // the seven rows in integer steps: heightMain 1000 with a 6 of 10 share gives 600, then 85
        // px per row.
        int width = vs.gs().widthTotal / 5;
        int height = (vs.gs().heightMain * res
                .getInteger(R.integer.uigame_height_score) / res
                .getInteger(R.integer.uigame_height_total)) / 7;
        Typeface textfont = Typeface.createFromAsset(p.getAssets(), "ARIALNB.TTF");
        // BULL is the sizing sample, fitted to 70 percent of the row height; all seven labels
        // share the one size, and updateDisplay adjusts only their horizontal scale.
        float textsize = vs.gs().textSizeForString("BULL", textfont, width, (int) (height * 0.7), 0);
        for (byte i = 0; i < 7; i++) {
            textviewCricketCenter[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewCricketCenter[i].setTypeface(textfont);
        }
        super.initTextSize();
    }

    /**
     * @param i
     *            player
     * @return column of the player; with fewer than four players the first column stays empty
     */
    private byte getColumn(byte i) {
        // player_num is the highest index, so values below 3 mean one to three players. With
        // player_num 2, players 0 to 2 land in columns 1 to 3 and column 0 stays unused, while
        // four players map straight to columns 0 to 3.
        return (byte) (dg.scSet.player_num < 3 ? i + 1 : i);
    }

    /**
     * Turns a player's three bitmasks into a mark level from 0 to 5 for one row. A bit in
     * cricket[2] counts 3, then a bit in cricket[1] adds 2, or failing that a bit in cricket[0]
     * adds 1. Bits in [2] and [1] give 5, [2] and [0] give 4, [2] alone 3, [1] alone 2 and [0]
     * alone 1; when [1] and [0] are both set, [1] wins.
     */
    byte Calculate_Cricket_Icon(byte[] cricket, byte bitPos) {
        byte retimage = 0;

        if ((cricket[2] & GameCricket.CRICKET_TAB[bitPos]) != 0)
            retimage = 3;
        if ((cricket[1] & GameCricket.CRICKET_TAB[bitPos]) != 0)
            retimage += 2;
        else if ((cricket[0] & GameCricket.CRICKET_TAB[bitPos]) != 0)
            retimage++;
        return retimage;
    }

    @Override
    public void updateDisplay() {
        // cricket_or gathers every bit any player has in any of the three masks, so a zero bit
        // means no player has marked that row.
        byte cricket_or = 0, mIcon, cricket_and;
        byte i, j;

        for (i = 0; i <= dg.scSet.player_num; i++) {
            cricket_or |= dg.player[i].cricket[0];
            cricket_or |= dg.player[i].cricket[1];
            cricket_or |= dg.player[i].cricket[2];
        }

        // cricket_and starts with all bits set and keeps only the bits present in every player's
        // cricket[2]. With a single player (player_num 0) it is forced to 0, so no row is ever
        // struck out in solo play.
        if (dg.scSet.player_num != 0) {
            cricket_and = (byte) 0xff;
            for (i = 0; i <= dg.scSet.player_num; i++) {
                cricket_and &= dg.player[i].cricket[2];
            }
        } else {
            cricket_and = 0;
        }

        for (j = 0; j < 7; j++) {
            // Labels of rows struck out for all players switch to the strikeout color; the rest
            // are white.
            if ((GameCricket.CRICKET_TAB[j] & cricket_and) == 0)
                textviewCricketCenter[j].setTextColor(res.getColor(R.color.white));
            else
                textviewCricketCenter[j].setTextColor(res
                        .getColor(R.color.uicricket_strickout));

            // In hide mode a row that no player has touched shows the cover image and an empty
            // label; once any player marks it, the real target appears.
            if (dg.scSet.cricket_hide_mode == true
                    && (GameCricket.CRICKET_TAB[j] & cricket_or) == 0) {
                imageviewCricketCenter[j].setVisibility(View.VISIBLE);
                textviewCricketCenter[j].setText("");
            } else {
                imageviewCricketCenter[j].setVisibility(View.INVISIBLE);
                // A target value of 25 is shown as BULL, squeezed to 0.7 horizontal scale; plain
                // numbers are widened to 1.2.
                if (dg.scSet.cricket_target[j] == 25) {
                    textviewCricketCenter[j].setText("BULL");
                    textviewCricketCenter[j].setTextScaleX((float) 0.7);
                } else {
                    textviewCricketCenter[j].setText(("" + dg.scSet.cricket_target[j]));
                    textviewCricketCenter[j].setTextScaleX((float) 1.2);
                }
            }
        }

        for (i = 0; i <= dg.scSet.player_num; i++) {
            byte col;
            col = getColumn(i);

            // Only the current player's column shows its outline.
            if (i == dg.scRun.run_player)
                imageviewCricketOutline[col].setVisibility(View.VISIBLE);
            else
                imageviewCricketOutline[col].setVisibility(View.INVISIBLE);

            for (j = 0; j < 7; j++) {
                mIcon = Calculate_Cricket_Icon(dg.player[i].cricket, j);
                if (mIcon != 0) {
                    // A struck-out row means every player has its cricket[2] bit, so mIcon is at
                    // least 3 and mIcon - 3 stays within the three neutral icons. Otherwise the
                    // player's own icon for that level is used.
                    if ((GameCricket.CRICKET_TAB[j] & cricket_and) == 0)
                        imageviewCricketP[col][j]
                                .setImageResource(cricket_icon_p[i][mIcon - 1]);
                    else
                        imageviewCricketP[col][j]
                                .setImageResource(cricket_icon_strickout[mIcon - 3]);
                    imageviewCricketP[col][j].setVisibility(View.VISIBLE);
                } else {
                    imageviewCricketP[col][j].setVisibility(View.INVISIBLE);
                }
            }
        }

        // The row overlay uses the same cricket_and test as the label color and the icon choice,
        // so all three stay in step.
        for (j = 0; j < 7; j++) {
            if ((GameCricket.CRICKET_TAB[j] & cricket_and) != 0)
                imageviewCricketStrickout[j].setVisibility(View.VISIBLE);
            else
                imageviewCricketStrickout[j].setVisibility(View.INVISIBLE);
        }
        super.updateDisplay();
    }

}
