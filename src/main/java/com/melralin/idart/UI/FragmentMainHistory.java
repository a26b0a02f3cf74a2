/*
 * Shows saved games as a list of game ids, newest first, and shows a detail dialog or a delete
 * dialog for the item the user touches. The ids come from the Game table through the activity's
 * dbHelper, starting with a first batch when the view is built. More ids are added when the user
 * stops scrolling at the bottom of the list. Each dialog re-reads its own Game row by id rather
 * than keeping row data in memory. gameList is the shared state: the list adapter shows it, and
 * the scroll, delete and detail handlers read or change it, so each change is followed by
 * notifyDataSetChanged.
 */
package com.melralin.idart.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melralin.idart.MainActivity;
import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the list's scroll listener, so that the scroll position kept by onScroll can be
 * read when the scroll state changes.
 */
public class FragmentMainHistory extends Fragment implements AbsListView.OnScrollListener {
    // Log tag
    static final String TAG = "melralin";
    /**
     * Prefix added to every log message from this class so its lines can be told apart under the
     * shared TAG.
     */
    static final String SOURCE = "[FragmentMainHistory] - ";

    // activity
    MainActivity activity;

    // resource
    Resources res;

    // game list
    private List<Integer> gameList = new ArrayList<Integer>();
    /**
     * gameList keeps Game ids in the order shown, highest id first, and its positions match the
     * ListView positions used by the click handlers.
     */
    private ListView listviewGame;
    /**
     * Built over gameList itself, so adding or removing ids only needs notifyDataSetChanged, with
     * no new adapter.
     */
    private GameAdapter gameAdapter;

    // scroll view
    int lastVisibleItem;
    /**
     * Written by onScroll and read by onScrollStateChanged; lastVisibleItem is one past the last
     * visible row, so it equals totalItemCount only when the last row is on screen.
     */
    int totalItemCount;

    ///////////// System default methods /////////////////////////////////////////////////////////
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        MyLog.d(TAG, SOURCE + "### onCreate ###");

        // res and activity are set here because onCreateView, onActivityCreated and both dialogs
        // use them; the cast assumes the host activity is a MainActivity.
        res = getResources();
        activity = (MainActivity)getActivity();
    }

    /**
     * Builds the list with its first batch of ids before the adapter is attached, then wires
     * scrolling, long press for deleting and tap for details.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mainhistory, container, false);

        listviewGame = (ListView)view.findViewById(R.id.listviewGame);

        // Must run before the adapter is built so that the first layout already has rows.
        initGameList();
        gameAdapter = new GameAdapter(activity, R.layout.item_game, gameList);
        listviewGame.setAdapter(gameAdapter);
        listviewGame.setOnScrollListener(this);

        // Returning true consumes the long press, so the ordinary item click, which opens the
        // detail dialog, does not also fire.
        listviewGame.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id) {
                showGameDeleteDialog(position);
                return true;
            }
        });

        listviewGame.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                showGameDetailDialog(position);
            }
        });

        return view;
    }

    /**
     * Runs after the host activity is created, so its title view exists and can be cleared while
     * this screen is shown.
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);

        activity.textviewTitle.setText ("");
    }

    /// Data based methods /////////////////////////////////////////////////////////////////////////
    void initGameList () {
        // Reads Game ids in descending id order and appends at most 10 of them: the loop test
        // counts first and only moves the cursor while fewer than 10 have been added. An empty
        // table leaves gameList empty, and moveToFirst returns false before any read.
        SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("Game", null, null, null, null, null, "id DESC");
        int gameNum = 0;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                gameList.add(id);
                gameNum++;
            } while (gameNum < 10 && cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Loads the next page: it asks only for ids below the last one in gameList, so ids already
     * shown are not repeated, and it appends at most 2 per call. The caller must make sure
     * gameList is not empty, because the last element is read first.
     */
    void addToGameList () {
        int lastId = gameList.get(gameList.size()-1);
        SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
        // The id is passed as a bound argument built by string concatenation; with lastId 37 the
        // rows returned are those with id under 37, newest first.
        Cursor cursor = db.query("Game", null, "id<?", new String[] {"" + lastId}, null, null, "id DESC");
        int gameNum = 0;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                gameList.add(id);
                gameNum++;
                MyLog.d(TAG, SOURCE + "Game " + id + " added!");
            } while (gameNum < 2 && cursor.moveToNext());
        }
        cursor.close();
    }

    /// List view reaction methods /////////////////////////////////////////////////////////////////
    @Override
    public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only stores the position; loading happens when scrolling stops. Example:
        // firstVisibleItem 6 with 4 visible rows gives 10, which matches a total of 10 when the
        // last row is on screen.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Loads more only when the list is not empty, the last row is visible and scrolling has just
     * come to rest, so one stop at the bottom adds at most one page.
     */
    @Override
    public void onScrollStateChanged (AbsListView view, int scrollState) {
        if (!gameList.isEmpty() && this.totalItemCount == this.lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            // reached the end of the list: load more games
            addToGameList();
            // Shows the appended ids; if the query returned nothing, the list is unchanged and
            // another stop at the bottom runs the query again.
            gameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the chosen game's row to describe it in a confirmation dialog; if no row matches the
     * id, no dialog is shown.
     */
    public void showGameDeleteDialog (int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder (activity, AlertDialog.THEME_HOLO_LIGHT);
        SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
        // position maps to a Game id through gameList; the same position and id are captured by
        // the OK handler below.
        int id = this.gameList.get(position);
        Cursor cursor = db.query("Game", null, "id=?", new String[] {"" + id}, null, null, null);
        if (cursor.moveToFirst()) {
            ScorerSet.Game game_name = ScorerSet.Game.valueOf(cursor.getString(cursor.getColumnIndex("game_name")));
            int x01_score = cursor.getInt(cursor.getColumnIndex("x01_score"));
            String dateStr = cursor.getString(cursor.getColumnIndex("timestamp"));

            String gameStr;
            // For both x01 kinds the starting score divided by 100 in integer math comes before
            // the name string, so a stored 501 gives 5 followed by the game name.
            if (game_name.equals(ScorerSet.Game.GAME_01) || game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
                gameStr = x01_score/100 + res.getString(ScorerSet.getGameNameRes(game_name));
            } else {
                gameStr = res.getString(ScorerSet.getGameNameRes(game_name));
            }

            dialog.setTitle(res.getString(R.string.game_delete_title));
            // The message joins string resources with the game text and the raw timestamp column,
            // in that order.
            dialog.setMessage (res.getString(R.string.game_delete_name) + gameStr + res.getString(R.string.game_delete_date)
                    + dateStr + res.getString(R.string.game_delete_message));
            dialog.setCancelable(true);

            dialog.setPositiveButton (res.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                    db.delete("Game", "id=?", new String[] {"" + id});
                    gameList.remove(position);
                    gameAdapter.notifyDataSetChanged();
                }
            });
            dialog.setNegativeButton(res.getString(R.string.button_cancel), null);

            dialog.show();
        }
        // Closed whether or not a row was found; the OK handler does not use this cursor, so
        // closing it before the user answers is fine.
        cursor.close();
    }

    /**
     * The layout is inflated with no parent because the dialog's content view is set only later.
     */
    @SuppressLint("InflateParams")
    private void showGameDetailDialog (int position) {
        final Dialog dialog = new Dialog (activity, R.style.help_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_game_detail, null);

        // get game ID
        Integer gameId = gameList.get(position);

        // get widgets
        ImageView imageviewGameName = (ImageView)view.findViewById(R.id.imageviewGameName);
        // The remaining lookups fetch the header views and then, for each player slot, a name,
        // rank, score, darts and ppd view from the dialog layout.
        TextView  textviewGameName = (TextView)view.findViewById(R.id.textviewGameName);
        TextView  textviewGameSet = (TextView)view.findViewById(R.id.textviewGameSet);
        TextView  textviewGameDate = (TextView)view.findViewById(R.id.textviewGameDate);
        TextView  textviewGameTime = (TextView)view.findViewById(R.id.textviewGameTime);
        TextView  textviewGameRank = (TextView)view.findViewById(R.id.textviewGameRank);
        TextView  textviewGameScore = (TextView)view.findViewById(R.id.textviewGameScore);
        TextView  textviewGameDarts = (TextView)view.findViewById(R.id.textviewGameDarts);
        TextView  textviewGamePpd = (TextView)view.findViewById(R.id.textviewGamePpd);

        // Each array holds one view per player slot; slots 0 to 3 are filled from the P1 to P4
        // layout ids.
        LinearLayout linearlayoutGameP[] = new LinearLayout[ScorerSet.PLAYER_MAX_NUMBER];
        TextView  textviewNameP[] = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView  textviewRankP[] = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView  textviewScoreP[] = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView  textviewDartsP[] = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
        TextView  textviewPpdP[] = new TextView[ScorerSet.PLAYER_MAX_NUMBER];

        LinearLayout linearlayoutGamePx = (LinearLayout)view.findViewById(R.id.linearlayoutGamePx);
        linearlayoutGameP[0] = (LinearLayout)view.findViewById(R.id.linearlayoutGameP1);
        linearlayoutGameP[1] = (LinearLayout)view.findViewById(R.id.linearlayoutGameP2);
        linearlayoutGameP[2] = (LinearLayout)view.findViewById(R.id.linearlayoutGameP3);
        linearlayoutGameP[3] = (LinearLayout)view.findViewById(R.id.linearlayoutGameP4);

        textviewNameP[0] = (TextView)view.findViewById(R.id.textviewP1Name);
        textviewRankP[0] = (TextView)view.findViewById(R.id.textviewP1Rank);
        textviewScoreP[0] = (TextView)view.findViewById(R.id.textviewP1Score);
        textviewDartsP[0] = (TextView)view.findViewById(R.id.textviewP1Darts);
        textviewPpdP[0] = (TextView)view.findViewById(R.id.textviewP1Ppd);

        textviewNameP[1] = (TextView)view.findViewById(R.id.textviewP2Name);
        textviewRankP[1] = (TextView)view.findViewById(R.id.textviewP2Rank);
        textviewScoreP[1] = (TextView)view.findViewById(R.id.textviewP2Score);
        textviewDartsP[1] = (TextView)view.findViewById(R.id.textviewP2Darts);
        textviewPpdP[1] = (TextView)view.findViewById(R.id.textviewP2Ppd);

        textviewNameP[2] = (TextView)view.findViewById(R.id.textviewP3Name);
        textviewRankP[2] = (TextView)view.findViewById(R.id.textviewP3Rank);
        textviewScoreP[2] = (TextView)view.findViewById(R.id.textviewP3Score);
        textviewDartsP[2] = (TextView)view.findViewById(R.id.textviewP3Darts);
        textviewPpdP[2] = (TextView)view.findViewById(R.id.textviewP3Ppd);

        textviewNameP[3] = (TextView)view.findViewById(R.id.textviewP4Name);
        textviewRankP[3] = (TextView)view.findViewById(R.id.textviewP4Rank);
        textviewScoreP[3] = (TextView)view.findViewById(R.id.textviewP4Score);
        textviewDartsP[3] = (TextView)view.findViewById(R.id.textviewP4Darts);
        textviewPpdP[3] = (TextView)view.findViewById(R.id.textviewP4Ppd);

        // init list view
        List<RoundDarts> roundDartsList = new ArrayList<RoundDarts>();

        // calculate width and text size list
        int width = vs.gs().widthTotal/7;
        // Sizes are set in pixels, so historyTextSize is read as a pixel value. The player-x
        // column and the game icon each take one seventh of widthTotal.
        float textsize = vs.gs().historyTextSize;

        // set width and text size
        {
            // linear layout player x
            linearlayoutGamePx.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageviewGameName.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            textviewGameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textsize*1.1));
            textviewGameSet.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textsize*0.9));
            textviewGameDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewGameTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewGameRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewGameScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewGameDarts.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            textviewGamePpd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

            // Every player slot gets the base size, including slots that are hidden later for
            // games with fewer players.
            for (byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
                textviewNameP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                textviewRankP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                textviewScoreP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                textviewDartsP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                textviewPpdP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            }
        }

        // set info
        SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("Game", null, "id=?", new String[] {"" + gameId}, null, null, null);
        // If no row matches the id, the dialog still opens with only the sizes set and an empty
        // round list.
        if (cursor.moveToFirst()) {
            // get game information
            ScorerSet.Game game_name = ScorerSet.Game.valueOf(cursor.getString(cursor.getColumnIndex("game_name")));
            // For non-x01 games the name text is set here; x01 names are set in the switch below
            // because they need the starting score.
            imageviewGameName.setImageResource(ScorerSet.getGameIconRes(game_name));
            if (!game_name.equals(ScorerSet.Game.GAME_01) && !game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
                textviewGameName.setText(res.getString(ScorerSet.getGameNameRes(game_name)));
            }

            // The settings line starts visible for every game but count-up-multiply, and the
            // switch below hides it again where a game has nothing to show. Count-up-multiply has
            // no case, so it stays hidden.
            if (game_name.equals(ScorerSet.Game.GAME_COUNT_UP_MULTIPLY)) {
                textviewGameSet.setVisibility(View.GONE);
            } else {
                textviewGameSet.setVisibility(View.VISIBLE);
            }

            // Boolean settings are stored as text; only the exact string "true" counts as on, and
            // any other value reads as off.
            boolean sbull_is_50;
            if (cursor.getString(cursor.getColumnIndex("sbull_is_50")).equals("true")) {
                sbull_is_50 = true;
            } else {
                sbull_is_50 = false;
            }
            ScorerSet.ShootSet shooting_set = ScorerSet.ShootSet.valueOf(cursor.getString(cursor.getColumnIndex("shooting_set")));

            switch (game_name) {
                case GAME_01:
                case GAME_01_LEAGUE: {
                    int x01_score = cursor.getInt(cursor.getColumnIndex("x01_score"));
                    textviewGameName.setText(x01_score/100 + res.getString(ScorerSet.getGameNameRes(game_name)));

                    String str = "";
                    // Both in and out settings are parsed with valueOf, so a stored name that does
                    // not match an X01Set constant throws at this point.
                    ScorerSet.X01Set x01_set_in = ScorerSet.X01Set.valueOf(cursor.getString(cursor.getColumnIndex("x01_set_in")));
                    ScorerSet.X01Set x01_set_out = ScorerSet.X01Set.valueOf(cursor.getString(cursor.getColumnIndex("x01_set_out")));

                    // Each in and out setting adds one bracketed tag, and the bull setting adds
                    // another; any other value adds nothing, so the line holds from zero to three
                    // tags.
                    switch (x01_set_in) {
                        case X01_DOUBLE:
                            str += " <" + res.getString(R.string.str_double) + res.getString(R.string.str_in) + ">";
                            break;
                        case X01_TRIPLE:
                            str += " <" + res.getString(R.string.str_triple) + res.getString(R.string.str_in) + ">";
                            break;
                        case X01_MASTER:
                            str += " <" + res.getString(R.string.str_master) + res.getString(R.string.str_in) + ">";
                            break;
                        default:
                            break;
                    }

                    switch (x01_set_out) {
                        case X01_DOUBLE:
                            str += " <" + res.getString(R.string.str_double) + res.getString(R.string.str_out) + ">";
                            break;
                        case X01_MASTER:
                            str += " <" + res.getString(R.string.str_master) + res.getString(R.string.str_out) + ">";
                            break;
                        default:
                            break;
                    }

                    if (sbull_is_50) {
                        str += " <" + res.getString(R.string.set_bull50) + ">";
                    }

                    // With no tags the line is hidden instead of showing an empty string.
                    if (str.equals("")) {
                        textviewGameSet.setVisibility(View.GONE);
                    } else {
                        textviewGameSet.setText(str);
                    }
                }
                    break;

                case GAME_COUNT_UP:
                case GAME_COUNT_UP_CRICKET:
                case GAME_LUDO: {
                    if (sbull_is_50) {
                        textviewGameSet.setText ("<" + res.getString(R.string.set_bull50) + ">");
                    } else {
                        textviewGameSet.setVisibility(View.GONE);
                    }
                }
                    break;

                // The hide mode is checked first, so when both hide and random are on only the
                // hide tag is shown.
                case GAME_CRICKET:
                case GAME_CRICKET_FAST:
                case GAME_CRICKET_CT: {
                    boolean cricket_random_mode;
                    if (cursor.getString(cursor.getColumnIndex("cricket_random_mode")).equals("true")) {
                        cricket_random_mode = true;
                    } else {
                        cricket_random_mode = false;
                    }

                    boolean cricket_hide_mode;
                    if (cursor.getString(cursor.getColumnIndex("cricket_hide_mode")).equals("true")) {
                        cricket_hide_mode = true;
                    } else {
                        cricket_hide_mode = false;
                    }

                    if (cricket_hide_mode) {
                        textviewGameSet.setText ("<" + res.getString(R.string.str_treasure) + res.getString(R.string.str_mode) + ">");
                    } else if (cricket_random_mode) {
                        textviewGameSet.setText ("<" + res.getString(R.string.str_random) + res.getString(R.string.str_mode) + ">");
                    } else {
                        textviewGameSet.setVisibility(View.GONE);
                    }
                }
                    break;

                case GAME_HALVE_IT: {
                    boolean halve_it_random_mode;
                    if (cursor.getString(cursor.getColumnIndex("halve_it_random_mode")).equals("true")) {
                        halve_it_random_mode = true;
                    } else {
                        halve_it_random_mode = false;
                    }
                    if (halve_it_random_mode) {
                        textviewGameSet.setText ("<" + res.getString(R.string.str_random) + res.getString(R.string.str_mode) + ">");
                    } else {
                        textviewGameSet.setVisibility(View.GONE);
                    }
                }
                    break;

                // The shooting area picks the tag; for any other value the settings line stays
                // visible with whatever text the layout gives it.
                case GAME_AROUND_THE_WORLD: {
                    switch (shooting_set) {
                        case SHOOT_ALL:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_all) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_SINGLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_single) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_DOUBLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_double) + res.getString(R.string.str_area) + ">");
                            break;
                        case SHOOT_TRIPLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_triple) + res.getString(R.string.str_area) + ">");
                            break;
                        default:
                            break;
                    }
                }
                    break;

                case GAME_FIXED_SHOOTING: {
                    int shooting_target = cursor.getInt(cursor.getColumnIndex("shooting_target"));
                    String targetStr;
                    // A target of 25 is shown as Bull and any other target as its number, and the
                    // shooting set adds a single, double or triple word in front; with no word
                    // only the target is shown.
                    if (shooting_target == 25) {
                        targetStr = "Bull";
                    } else {
                        targetStr = "" + shooting_target;
                    }
                    switch (shooting_set) {
                        case SHOOT_ALL:
                            textviewGameSet.setText ("<" + targetStr + ">");
                            break;
                        case SHOOT_SINGLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_single) + " " +targetStr + ">");
                            break;
                        case SHOOT_DOUBLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_double) + " " +targetStr + ">");
                            break;
                        case SHOOT_TRIPLE:
                            textviewGameSet.setText ("<" + res.getString(R.string.str_triple) + " " +targetStr + ">");
                            break;
                        default:
                            break;
                    }
                }
                    break;
            }

            // get time and date
            String myDate = cursor.getString(cursor.getColumnIndex("timestamp"));

            // The stored timestamp must match the full date-and-time pattern; it is split into a
            // date view and an hours-minutes view. On a parse failure both views keep their layout
            // text and the rest of the dialog is still filled.
            try {
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(myDate);

                DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = sdf1.format(date);

                DateFormat sdf2 = new SimpleDateFormat("HH:mm");
                String strTime = sdf2.format(date);

                textviewGameDate.setText(strDate);
                textviewGameTime.setText(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // get ppd mpr
            boolean isPPd;
            // The header of the last column reads PPD or MPR from the stored is_ppd text, which
            // uses the same "true" check as the other flags.
            if (cursor.getString(cursor.getColumnIndex("is_ppd")).equals("true")) {
                isPPd = true;
            } else {
                isPPd = false;
            }
            if (isPPd) {
                textviewGamePpd.setText("PPD");
            } else {
                textviewGamePpd.setText("MPR");
            }

            // get round count
            int round_cnt = cursor.getInt(cursor.getColumnIndex("round_cnt"));
            // last_player_num is the zero-based player who threw last and last_player_dart_in_hand
            // is how many of that player's three darts were not thrown; both mark where the last
            // round stops.
            int last_player_num = cursor.getInt(cursor.getColumnIndex("last_player_num"));
            int last_player_dart_in_hand = cursor.getInt(cursor.getColumnIndex("last_player_dart_in_hand"));

            // get darts information
            int player_number = cursor.getInt(cursor.getColumnIndex("player_number")) + 1;
            // player_number is stored zero-based, so 1 is added. Darts thrown: full rounds times
            // three per player, plus three for each player up to the last one, less the darts left
            // in hand. Example: 2 players, round_cnt 4, last player 1 with 1 dart in hand gives 24
            // + 3 + 3 - 1 = 29. The value is only logged.
            int dartNum = round_cnt * 3 * player_number + last_player_num * 3 + 3 - last_player_dart_in_hand;
            byte[] dartList = cursor.getBlob(cursor.getColumnIndex("dart_list"));

            // Builds a log text with a line break every player_number*3 bytes, so each round of
            // the blob prints on its own line.
            String dartListStr = "";
            for (int i = 0; i < dartList.length; i++) {
                if ((i % (player_number * 3)) == 0) {
                    dartListStr += "\n";
                }
                dartListStr += " " + Dart.translate83ToDart(dartList[i]).toString();
            }
            Log.d(TAG, " " + dartNum + " " + dartList.length + dartListStr);

            // list view
            Dart[][] roundDarts = new Dart[round_cnt+1][player_number*3];
            for (byte i = 0; i <= round_cnt; i ++) {
                for (byte j = 0; j < player_number*3; j ++) {
                    roundDarts[i][j] = new Dart();
                    // In the last row every slot from the cut-off on is set empty rather than
                    // read. Example: 2 players, last player 0 with 2 in hand gives a cut-off of
                    // 0*3+3-2 = 1, so slot 0 is read and slots 1 to 5 are empty.
                    if ((i >= round_cnt) && (j >= last_player_num*3+3-last_player_dart_in_hand)) {
                        roundDarts[i][j].setEmpty();
                    } else {
                        // The blob is laid out round after round with no gaps, so a round's slot
                        // maps to index round*players*3+slot.
                        roundDarts[i][j].setDart(Dart.translate83ToDart(dartList[i*player_number*3+j]));
                    }
                }

                // Each round is handed over with the zero-based player count again, the round
                // index and that round's darts, for the round list adapter.
                roundDartsList.add(new RoundDarts ((byte)(player_number-1), i, roundDarts[i]));
            }

            // get players information
            int id[] = new int[player_number];
            int rank[] = new int[player_number];
            int score[] = new int[player_number];
            int darts[] = new int[player_number];
            float ppd[] = new float[player_number];

            // Walks every slot: slots with a player are shown and filled from that player's pN_
            // columns, and the rest are hidden so the table only has as many columns as the game
            // had players.
            for (int i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i ++) {
                if (i < player_number) {
                    textviewNameP[i].setVisibility(View.VISIBLE);
                    linearlayoutGameP[i].setVisibility(View.VISIBLE);

                    // get player's information
                    switch (i) {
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
                        default:
                            break;
                    }

                    // set information
                    textviewNameP[i].setText(activity.dbHelper.getPlayerNameById(id[i]));
                    textviewRankP[i].setText("" + rank[i]);
                    textviewScoreP[i].setText("" + score[i]);
                    textviewDartsP[i].setText(""+darts[i]);
                    // ppd is shown with exactly two decimals, so 23.456 becomes 23.46 and 20
                    // becomes 20.00.
                    textviewPpdP[i].setText(new DecimalFormat("0.00").format(ppd[i]));
                } else {
                    // if player number is less than 4
                    textviewNameP[i].setVisibility(View.GONE);
                    linearlayoutGameP[i].setVisibility(View.GONE);
                }
            }
        }
        // Closed only after every column the dialog needs has been read, since the round and
        // player code above reads from this same cursor.
        cursor.close();

        // set list view
        final ListView listviewRoundDarts = (ListView)view.findViewById(R.id.listviewRoundDarts);
        // The round list is built from roundDartsList, which is still empty when no row was found.
        RoundDartsAdapter roundDartsAdapter = new RoundDartsAdapter(activity, R.layout.item_round_darts, roundDartsList);
        listviewRoundDarts.setAdapter(roundDartsAdapter);

        // set dialog base
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The window is set to widthTotal less six times the density, which at density 2 leaves 12
        // pixels of margin overall, and its height wraps the content.
        dialog.getWindow().setLayout((int)(vs.gs().widthTotal - vs.gs().density * 6), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The back button is wired after show, and it only dismisses; tapping outside also closes
        // the dialog.
        Button button = (Button)view.findViewById(R.id.buttonBack);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
