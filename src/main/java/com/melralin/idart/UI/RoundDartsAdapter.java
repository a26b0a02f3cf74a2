/*
 * Turns each RoundDarts item into one history row: a round label, then up to PLAYER_MAX_NUMBER
 * player cells showing that round's three darts in the player's color. With one or two players
 * each dart gets its own cell. With more players, the three darts are stacked on separate lines in
 * the first cell and the other two cells are hidden. Row backgrounds alternate by round number.
 */
package com.melralin.idart.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.MainActivity;
import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

import java.util.List;

public class RoundDartsAdapter extends ArrayAdapter<RoundDarts> {

    private int resId;
    /**
     * Player colors, read once in the constructor and indexed by player slot.
     */
    private int[] uicolor_player = new int[ScorerSet.PLAYER_MAX_NUMBER];
    MainActivity mainActivity;
    Resources res;

    /**
     * Color resources are read as plain integers with getInteger, which the ResourceType lint
     * check would flag; the annotation suppresses that check.
     */
    @SuppressLint("ResourceType")
    public RoundDartsAdapter(Context context, int resource, List<RoundDarts> dartList) {
        super(context, resource, dartList);
        resId = resource;
        // The context must be MainActivity; any other Context makes the cast throw.
        mainActivity = (MainActivity)context;
        res = mainActivity.getResources();
        uicolor_player[0] = res.getInteger(R.color.ui_player1);
        uicolor_player[1] = res.getInteger(R.color.ui_player2);
        uicolor_player[2] = res.getInteger(R.color.ui_player3);
        uicolor_player[3] = res.getInteger(R.color.ui_player4);
    }

    @Override
    @SuppressLint("ResourceType")
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundDarts roundDarts = getItem(position);
        // A new row is inflated on every call, so cells not set below keep the layout defaults.
        View view = LayoutInflater.from(getContext()).inflate(resId, null);

        TextView textviewRoundCnt;
        LinearLayout[] linearlayoutRoundDartsP = new LinearLayout[ScorerSet.PLAYER_MAX_NUMBER];
        // The second index is the dart, 0 to 2, within the round.
        TextView[][] textviewRoundDartsPxD = new TextView[ScorerSet.PLAYER_MAX_NUMBER][3];
        textviewRoundCnt = view.findViewById(R.id.textviewRoundCnt);
        linearlayoutRoundDartsP[0] = view.findViewById(R.id.linearlayoutRoundDartsP1);
        linearlayoutRoundDartsP[1] = view.findViewById(R.id.linearlayoutRoundDartsP2);
        linearlayoutRoundDartsP[2] = view.findViewById(R.id.linearlayoutRoundDartsP3);
        linearlayoutRoundDartsP[3] = view.findViewById(R.id.linearlayoutRoundDartsP4);
        textviewRoundDartsPxD[0][0] = view.findViewById(R.id.textviewRoundDartsP1D1);
        textviewRoundDartsPxD[0][1] = view.findViewById(R.id.textviewRoundDartsP1D2);
        textviewRoundDartsPxD[0][2] = view.findViewById(R.id.textviewRoundDartsP1D3);
        textviewRoundDartsPxD[1][0] = view.findViewById(R.id.textviewRoundDartsP2D1);
        textviewRoundDartsPxD[1][1] = view.findViewById(R.id.textviewRoundDartsP2D2);
        textviewRoundDartsPxD[1][2] = view.findViewById(R.id.textviewRoundDartsP2D3);
        textviewRoundDartsPxD[2][0] = view.findViewById(R.id.textviewRoundDartsP3D1);
        textviewRoundDartsPxD[2][1] = view.findViewById(R.id.textviewRoundDartsP3D2);
        textviewRoundDartsPxD[2][2] = view.findViewById(R.id.textviewRoundDartsP3D3);
        textviewRoundDartsPxD[3][0] = view.findViewById(R.id.textviewRoundDartsP4D1);
        textviewRoundDartsPxD[3][1] = view.findViewById(R.id.textviewRoundDartsP4D2);
        textviewRoundDartsPxD[3][2] = view.findViewById(R.id.textviewRoundDartsP4D3);

        // The round label takes a seventh of the total width, and integer division drops the
        // remainder: 1080 px gives 154 px.
        int width = vs.gs().widthTotal / 7;
        float textsize = vs.gs().historyTextSize;
        textviewRoundCnt.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        textviewRoundCnt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textsize * 1.2));

        for(byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++)
            for(byte j = 0; j < 3; j++) {
                textviewRoundDartsPxD[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textsize * 1.1));
            }

        // roundCnt is zero-based, so round 0 is labelled R1.
        textviewRoundCnt.setText("R" + (roundDarts.roundCnt + 1));
        for(byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
            // playerNum is the highest shown player index, not a count: with playerNum 2, slots 0
            // to 2 are shown and slot 3 is hidden.
            if(i > roundDarts.playerNum) {
                linearlayoutRoundDartsP[i].setVisibility(View.GONE);
                continue;
            }
            linearlayoutRoundDartsP[i].setVisibility(View.VISIBLE);
            textviewRoundDartsPxD[i][0].setVisibility(View.VISIBLE);
            textviewRoundDartsPxD[i][0].setTextColor(uicolor_player[i]);
            textviewRoundDartsPxD[i][1].setTextColor(uicolor_player[i]);
            textviewRoundDartsPxD[i][2].setTextColor(uicolor_player[i]);
            // playerNum 0 or 1 means at most two players, so each dart gets its own cell.
            if(roundDarts.playerNum <= 1) {
                textviewRoundDartsPxD[i][1].setVisibility(View.VISIBLE);
                textviewRoundDartsPxD[i][2].setVisibility(View.VISIBLE);
                // Darts are packed three per player in player order: player i uses indices i*3 to
                // i*3+2, so the array needs at least 3*(playerNum+1) entries, for example 6 for
                // two players.
                textviewRoundDartsPxD[i][0].setText(roundDarts.roundDarts[i * 3].toShortString());
                textviewRoundDartsPxD[i][1].setText(roundDarts.roundDarts[i * 3 + 1].toShortString());
                textviewRoundDartsPxD[i][2].setText(roundDarts.roundDarts[i * 3 + 2].toShortString());
            }else{
                textviewRoundDartsPxD[i][1].setVisibility(View.GONE);
                textviewRoundDartsPxD[i][2].setVisibility(View.GONE);
                textviewRoundDartsPxD[i][0].setText(roundDarts.roundDarts[i * 3].toShortString() + "\n" +
                        roundDarts.roundDarts[i * 3 + 1].toShortString() + "\n" +
                        roundDarts.roundDarts[i * 3 + 2].toShortString());
            }
        }

        //不同行不同颜色
        if(roundDarts.roundCnt % 2 == 0){
            // roundCnt parity picks the shade: index 0 (shown as R1) is white and index 1 (R2) is
            // light gray.
            view.setBackgroundColor(res.getInteger(R.color.white));
        }else{
            view.setBackgroundColor(res.getInteger(R.color.lightgray));
        }

        return view;
    }
}
