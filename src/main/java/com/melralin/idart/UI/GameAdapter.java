/*
 * Builds one history row per stored game. The adapter's items are game ids, and getView looks each
 * id up in the Game table through the activity's database helper. It fills a header with the icon,
 * name, settings line, date, time and a PPD or MPR label, plus up to PLAYER_MAX_NUMBER player rows
 * showing name, rank, score, darts and average. Player names come from a second lookup by the
 * stored player id. The constructor's context must be the MainActivity, since both the resources
 * and the database helper are taken from it. All text is scaled from one shared history text size.
 */
package com.melralin.idart.UI;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.MainActivity;
import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameAdapter extends ArrayAdapter<Integer> {

    /**
     * Layout resource inflated for every row.
     */
    private int resId;
    /**
     * Activity this adapter was built with; getView uses its dbHelper both for the game query and
     * for player-name lookups.
     */
    MainActivity mainActivity;
    /**
     * Resources of that activity, cached once for strings and colors.
     */
    Resources res;

    public GameAdapter(Context context, int resource, List<Integer> gameList) {
        super(context, resource, gameList);
        resId = resource;
        // The cast throws ClassCastException for any other Context, so the adapter can only be
        // created from MainActivity.
        mainActivity = (MainActivity)context;
        res = mainActivity.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer gameId = getItem(position);
        // Each call inflates a fresh row, so any view the code below does not set keeps the
        // layout's default text and visibility.
        View view = LayoutInflater.from(getContext()).inflate(resId, null);

        ImageView imageviewGameName;
        TextView textviewGameName;
        TextView textviewGameSet;
        TextView textviewGameDate;
        TextView textviewGameTime;
        TextView textviewGameRank;
        TextView textviewGameScore;
        TextView textviewGameDarts;
        TextView textviewGamePpd;

        // Per-player views, one slot per layout row P1 to P4; the loops below dereference every
        // slot up to PLAYER_MAX_NUMBER, so each one must be assigned here.
        LinearLayout[] linearlayoutGameP = new LinearLayout[ScorerSet.PLAYER_MAX_NUMBER];
        TextView[] textviewNameP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView[] textviewRankP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView[] textviewScoreP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView[] textviewDartsP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView[] textviewPpdP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];

        imageviewGameName = view.findViewById(R.id.imageviewGameName);
        textviewGameName = view.findViewById(R.id.textviewGameName);
        textviewGameSet = view.findViewById(R.id.textviewGameSet);
        textviewGameDate = view.findViewById(R.id.textviewGameDate);
        textviewGameTime = view.findViewById(R.id.textviewGameTime);
        textviewGameRank = view.findViewById(R.id.textviewGameRank);
        textviewGameScore = view.findViewById(R.id.textviewGameScore);
        textviewGameDarts = view.findViewById(R.id.textviewGameDarts);
        textviewGamePpd = view.findViewById(R.id.textviewGamePpd);

        linearlayoutGameP[0] = view.findViewById(R.id.linearlayoutGameP1);
        linearlayoutGameP[1] = view.findViewById(R.id.linearlayoutGameP2);
        linearlayoutGameP[2] = view.findViewById(R.id.linearlayoutGameP3);
        linearlayoutGameP[3] = view.findViewById(R.id.linearlayoutGameP4);

        textviewNameP[0] = view.findViewById(R.id.textviewP1Name);
        textviewRankP[0] = view.findViewById(R.id.textviewP1Rank);
        textviewScoreP[0] = view.findViewById(R.id.textviewP1Score);
        textviewDartsP[0] = view.findViewById(R.id.textviewP1Darts);
        textviewPpdP[0] = view.findViewById(R.id.textviewP1Ppd);

        textviewNameP[1] = view.findViewById(R.id.textviewP2Name);
        textviewRankP[1] = view.findViewById(R.id.textviewP2Rank);
        textviewScoreP[1] = view.findViewById(R.id.textviewP2Score);
        textviewDartsP[1] = view.findViewById(R.id.textviewP2Darts);
        textviewPpdP[1] = view.findViewById(R.id.textviewP2Ppd);

        textviewNameP[2] = view.findViewById(R.id.textviewP3Name);
        textviewRankP[2] = view.findViewById(R.id.textviewP3Rank);
        textviewScoreP[2] = view.findViewById(R.id.textviewP3Score);
        textviewDartsP[2] = view.findViewById(R.id.textviewP3Darts);
        textviewPpdP[2] = view.findViewById(R.id.textviewP3Ppd);

        textviewNameP[3] = view.findViewById(R.id.textviewP4Name);
        textviewRankP[3] = view.findViewById(R.id.textviewP4Rank);
        textviewScoreP[3] = view.findViewById(R.id.textviewP4Score);
        textviewDartsP[3] = view.findViewById(R.id.textviewP4Darts);
        textviewPpdP[3] = view.findViewById(R.id.textviewP4Ppd);

        float textsize = vs.gs().historyTextSize;
        textviewGameName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textsize * 1.1));
        textviewGameSet.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(textsize * 0.9));
        textviewGameDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        textviewGameTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        textviewGameRank.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        textviewGameScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        textviewGameDarts.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        textviewGamePpd.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);

        for(byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
            textviewNameP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
            textviewRankP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
            textviewScoreP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
            textviewDartsP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
            textviewPpdP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
        }

        // get game history
        SQLiteDatabase db = mainActivity.dbHelper.getReadableDatabase();
        // Selects every column of the game whose id matches the item, passing the id as a bound
        // argument; only the first matching row is read.
        Cursor cursor = db.query(
                "Game",
                null,
                "id=?",
                new String[] { "" + gameId },
                null,
                null,
                null);

        // Handle the game row
        if (cursor.moveToFirst()) {
            // When no row matches, this whole block is skipped and the row shows only the inflated
            // layout with its sized text.
            ScorerSet.ShootSet shootSet;
            // The stored game_name text must equal a ScorerSet.Game constant name, or valueOf
            // throws IllegalArgumentException.
            ScorerSet.Game game = ScorerSet.Game.valueOf(cursor.getString(cursor.getColumnIndex("game_name")));

            // Handle game name
            imageviewGameName.setImageResource(ScorerSet.getGameIconRes(game));
            // The two X01 games get their name in the switch below, where the starting score is
            // put in front of it.
            if(!game.equals(ScorerSet.Game.GAME_01) && !game.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
                textviewGameName.setText(res.getString(ScorerSet.getGameNameRes(game)));
            }
            // Count-up multiply has no case in the switch below, so hiding it here is final; every
            // other game starts visible and its case may hide the line.
            if(game.equals(ScorerSet.Game.GAME_COUNT_UP_MULTIPLY)) {
                textviewGameSet.setVisibility(View.GONE);
            }else{
                textviewGameSet.setVisibility(View.VISIBLE);
            }

            // Handle game set
            boolean sbull_is_50 = cursor.getString(cursor.getColumnIndex("sbull_is_50")).equals("true");
            // shooting_set is parsed for every game, but only Around the World and Fixed Shooting
            // read it; its text must still match a ShootSet constant name.
            shootSet = ScorerSet.ShootSet.valueOf(cursor.getString(cursor.getColumnIndex("shooting_set")));
            switch (game) {
                case GAME_01:
                case GAME_01_LEAGUE:
                    int x01_score = cursor.getInt(cursor.getColumnIndex("x01_score"));
                    // Integer division drops the last two digits: a stored x01_score of 501 puts
                    // "5" in front of the game name string.
                    textviewGameName.setText("" + (x01_score / 100) + res.getString(ScorerSet.getGameNameRes(game)));
                    // Tags are appended in a fixed order (in rule, out rule, then the bull
                    // setting), each starting with a space; double in with double out gives two
                    // bracketed tags.
                    String setDescription = "";
                    // Both rule columns must hold X01Set constant names; in-rules other than
                    // double, triple and master, and out-rules other than double and master, add
                    // no tag.
                    ScorerSet.X01Set x01_set_in = ScorerSet.X01Set.valueOf(cursor.getString(cursor.getColumnIndex("x01_set_in")));
                    ScorerSet.X01Set x01_set_out = ScorerSet.X01Set.valueOf(cursor.getString(cursor.getColumnIndex("x01_set_out")));
                    switch (x01_set_in) {
                        case X01_DOUBLE:
                            setDescription += " <" + res.getString(R.string.str_double) + res.getString(R.string.str_in) + ">";
                            break;
                        case X01_TRIPLE:
                            setDescription += " <" + res.getString(R.string.str_triple) + res.getString(R.string.str_in) + ">";
                            break;
                        case X01_MASTER:
                            setDescription += " <" + res.getString(R.string.str_master) + res.getString(R.string.str_in) + ">";
                            break;
                    }
                    switch (x01_set_out) {
                        case X01_DOUBLE:
                            setDescription += " <" + res.getString(R.string.str_double) + res.getString(R.string.str_out) + ">";
                            break;
                        case X01_MASTER:
                            setDescription += " <" + res.getString(R.string.str_master) + res.getString(R.string.str_out) + ">";
                            break;
                    }
                    if(sbull_is_50){
                        setDescription += " <" + res.getString(R.string.set_bull50) + ">";
                    }
                    // With no tag at all the line is hidden rather than shown empty.
                    if(setDescription.equals("")) {
                        textviewGameSet.setVisibility(View.GONE);
                    }else{
                        textviewGameSet.setText(setDescription);
                    }
                    break;
                case GAME_COUNT_UP:
                case GAME_COUNT_UP_CRICKET:
                case GAME_LUDO:
                    // These games only describe the bull setting; without it the line is hidden.
                    if(sbull_is_50){
                        textviewGameSet.setText("<" + res.getString(R.string.set_bull50) + ">");
                    }else {
                        textviewGameSet.setVisibility(View.GONE);
                    }
                    break;
                case GAME_CRICKET:
                case GAME_CRICKET_FAST:
                case GAME_CRICKET_CT:{
                    boolean cricket_random_mode = cursor.getString(cursor.getColumnIndex("cricket_random_mode")).equals("true");
                    boolean cricket_hide_mode = cursor.getString(cursor.getColumnIndex("cricket_hide_mode")).equals("true");
                    // Hide mode is checked first, so a game saved with both flags true is labelled
                    // with the treasure mode only.
                    if(cricket_hide_mode){
                        textviewGameSet.setText("<" + res.getString(R.string.str_treasure) + res.getString(R.string.str_mode) + ">");
                    }else if(cricket_random_mode){
                        textviewGameSet.setText("<" + res.getString(R.string.str_random) + res.getString(R.string.str_mode) + ">");
                    }else{
                        textviewGameSet.setVisibility(View.GONE);
                    }
                    break;
                }
                case GAME_HALVE_IT:{
                    boolean halve_it_random_mode = cursor.getString(cursor.getColumnIndex("halve_it_random_mode")).equals("true");
                    if(halve_it_random_mode){
                        textviewGameSet.setText("<" + res.getString(R.string.str_random) + res.getString(R.string.str_mode) + ">");
                    }else{
                        textviewGameSet.setVisibility(View.GONE);
                    }
                    break;
                }
                // The settings line names the scoring area taken from shootSet; any other shootSet
                // value leaves the layout's default text showing.
                case GAME_AROUND_THE_WORLD:
                    switch (shootSet){
                        case SHOOT_ALL:
                            textviewGameSet.setText("<" + res.getString(R.string.str_all) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_SINGLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_single) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_DOUBLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_double) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_TRIPLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_triple) + res.getString(R.string.str_area) + ">");
                            break;
                    }
                    break;
                case GAME_FIXED_SHOOTING:
                    int shooting_target = cursor.getInt(cursor.getColumnIndex("shooting_target"));
                    // Target 25 is shown as Bull and any other target as its number: 20 gives
                    // "<20>" for SHOOT_ALL, or the double label plus " 20" for SHOOT_DOUBLE.
                    String targetText = (shooting_target == 25) ? "Bull" : "" + shooting_target;
                    switch (shootSet){
                        case SHOOT_ALL:
                            textviewGameSet.setText("<" + targetText + ">");
                            break;
                        case SHOOT_SINGLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_single) + " " + targetText + ">");
                            break;
                        case SHOOT_DOUBLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_double) + " " + targetText + ">");
                            break;
                        case SHOOT_TRIPLE:
                            textviewGameSet.setText("<" + res.getString(R.string.str_triple) + " " + targetText + ">");
                            break;
                    }
                    break;
            }

            // Handle game time
            String myDate = cursor.getString(cursor.getColumnIndex("timestamp"));
            // The timestamp text must match yyyy-MM-dd HH:mm:ss. It is split into a date part and
            // an hour-minute part, so seconds are not shown. Parsing and formatting both use the
            // default time zone, so the clock time is shown as stored. On a parse failure the
            // stack trace is printed and both views keep their layout text.
            try {
                DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateTimeFormat.parse(myDate);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = dateFormat.format(date);
                DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                String strTime = timeFormat.format(date);
                textviewGameDate.setText(strDate);
                textviewGameTime.setText(strTime);
            } catch (ParseException e){
                e.printStackTrace();
            }

            // Handle game info
            boolean isPPd = cursor.getString(cursor.getColumnIndex("is_ppd")).equals("true");
            // Only the column header changes here; the per-player p1_ppdmpr to p4_ppdmpr values
            // are shown under it either way.
            if(isPPd){
                textviewGamePpd.setText("PPD");
            }else{
                textviewGamePpd.setText("MPR");
            }
            cursor.getInt(cursor.getColumnIndex("round_cnt"));
            cursor.getInt(cursor.getColumnIndex("last_player_num"));
            cursor.getInt(cursor.getColumnIndex("last_player_dart_in_hand"));

            // Handle player info
            int player_number = cursor.getInt(cursor.getColumnIndex("player_number")) + 1;
            // player_number is stored zero-based, so 1 is added. A stored 1 gives two players,
            // filling slots 0 and 1 and hiding slots 2 and 3. These arrays are indexed only below
            // that count.
            int[] id = new int[player_number];
            int[] rank = new int[player_number];
            int[] score = new int[player_number];
            int[] darts = new int[player_number];
            float[] ppd = new float[player_number];

            for(int playerIdx = 0; playerIdx < ScorerSet.PLAYER_MAX_NUMBER; playerIdx++) {
                if(playerIdx < player_number) {
                    linearlayoutGameP[playerIdx].setVisibility(View.VISIBLE);
                    // Read this player's columns from the game row
                    switch (playerIdx) {
                        case 0:
                            id[0] = cursor.getInt(cursor.getColumnIndex("p1_id"));
                            rank[0] = cursor.getInt(cursor.getColumnIndex("p1_rank"));
                            score[0] = cursor.getInt(cursor.getColumnIndex("p1_score"));
                            darts[0] = cursor.getInt(cursor.getColumnIndex("p1_darts"));
                            ppd[0] = cursor.getFloat(cursor.getColumnIndex("p1_ppdmpr"));
                            break;
                        case 1:
                            id[1] = cursor.getInt(cursor.getColumnIndex("p2_id"));
                            rank[1] = cursor.getInt(cursor.getColumnIndex("p2_rank"));
                            score[1] = cursor.getInt(cursor.getColumnIndex("p2_score"));
                            darts[1] = cursor.getInt(cursor.getColumnIndex("p2_darts"));
                            ppd[1] = cursor.getFloat(cursor.getColumnIndex("p2_ppdmpr"));
                            break;
                        case 2:
                            id[2] = cursor.getInt(cursor.getColumnIndex("p3_id"));
                            rank[2] = cursor.getInt(cursor.getColumnIndex("p3_rank"));
                            score[2] = cursor.getInt(cursor.getColumnIndex("p3_score"));
                            darts[2] = cursor.getInt(cursor.getColumnIndex("p3_darts"));
                            ppd[2] = cursor.getFloat(cursor.getColumnIndex("p3_ppdmpr"));
                            break;
                        case 3:
                            id[3] = cursor.getInt(cursor.getColumnIndex("p4_id"));
                            rank[3] = cursor.getInt(cursor.getColumnIndex("p4_rank"));
                            score[3] = cursor.getInt(cursor.getColumnIndex("p4_score"));
                            darts[3] = cursor.getInt(cursor.getColumnIndex("p4_darts"));
                            ppd[3] = cursor.getFloat(cursor.getColumnIndex("p4_ppdmpr"));
                            break;
                    }
                    // Set player info to screen
                    textviewNameP[playerIdx].setText(mainActivity.dbHelper.getPlayerNameById(id[playerIdx]));
                    textviewRankP[playerIdx].setText("" + rank[playerIdx]);
                    textviewScoreP[playerIdx].setText("" + score[playerIdx]);
                    textviewDartsP[playerIdx].setText("" + darts[playerIdx]);
                    // Averages always show two decimals: 23.456 becomes 23.46 and 7 becomes 7.00.
                    textviewPpdP[playerIdx].setText(new DecimalFormat("0.00").format(ppd[playerIdx]));
                    // Only rank 1 is highlighted in blue-green; every other value, including 0, is
                    // black.
                    if(rank[playerIdx] == 1){
                        textviewNameP[playerIdx].setTextColor(res.getColor(R.color.bluegreen));
                    }else{
                        textviewNameP[playerIdx].setTextColor(res.getColor(R.color.black));
                    }
                }else{
                    // Slots beyond the player count are removed from the layout entirely rather
                    // than left as blank space.
                    linearlayoutGameP[playerIdx].setVisibility(View.GONE);
                }
            }
        }
        // Closed whether or not a row was found.
        cursor.close();

        return view;
    }
}
