/*
 * Sets up the screen for choosing up to four players from a stored candidate list before a game
 * starts, while subclasses add options for their own game. A subclass must inflate its layout into
 * setView and then call onCreateView here, which finds the shared views, sizes them through the
 * overridable initTextSize and wires the clicks. The selection lives in the parent activity's
 * scorerSet, where player_num holds the index of the last filled slot, or PLAYER_NUM_UNDEFINED
 * when no slot is filled. Picking from the list, removing through a slot and updateDisplay all
 * read and write that state. Start Game works out the remaining game settings and then hands over
 * to the game fragment.
 */
package com.melralin.idart.gameSet;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melralin.idart.GameSetActivity;
import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

import java.util.ArrayList;
import java.util.List;

public class SetGameFragment extends Fragment implements View.OnClickListener {

    static final String TAG = "melralin";
    static final String SOURCE = "[SetGameFragment] - ";

    Resources res;
    /**
     * Parent activity, cached in onCreate; it holds scorerSet, the player database helper and the
     * board service used throughout.
     */
    GameSetActivity p;

    protected int itemHeight;
    protected int itemWidth;
    protected float itemTextsize;
    protected int itemPadding;

    protected View setView;
    LinearLayout linearLayoutTitle;
    ImageView imageviewTitleLeft;
    TextView textviewTitleLeft;
    TextView textviewTitle;
    ImageView imageviewTitleConnect;
    ImageView imageviewTitleRight;
    LinearLayout linearlayoutCandiate;
    TextView [] textviewSelectPx = new TextView [ScorerSet.PLAYER_MAX_NUMBER];
    /**
     * Names shown in the candidate list; the adapter reads this list, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<String> candidateList = new ArrayList<String>();
    private CandidateAdapter adapter;
    ListView listviewCandidate;
    TextView textviewStartGame;

    /**
     * Background for each filled player slot, indexed like textviewSelectPx.
     */
    public Drawable [] textview_drawable_player = new Drawable [ScorerSet.PLAYER_MAX_NUMBER];


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, SOURCE +"### onCreate ###");

        res = getResources();
        // The cast assumes GameSetActivity is the host; any other activity throws
        // ClassCastException here.
        p = (GameSetActivity)getActivity();
        MyLog.d(TAG, SOURCE +"I am " +this +", My parent activity is " +p);

        textview_drawable_player[0] = res.getDrawable(R.drawable.round_rect_player1);
        textview_drawable_player[1] = res.getDrawable(R.drawable.round_rect_player2);
        textview_drawable_player[2] = res.getDrawable(R.drawable.round_rect_player3);
        textview_drawable_player[3] = res.getDrawable(R.drawable.round_rect_player4);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.d(TAG, SOURCE +"### onCreateView ###");

        // setView is not inflated here, so a subclass must assign it before calling this method,
        // or these lookups throw NullPointerException.
        linearLayoutTitle = (LinearLayout)setView.findViewById(R.id.linearLayoutTitle);
        imageviewTitleLeft = (ImageView)setView.findViewById(R.id.imageviewTitleLeft);
        textviewTitleLeft = (TextView)setView.findViewById(R.id.textviewTitleLeft);
        textviewTitle = (TextView)setView.findViewById(R.id.textviewTitle);
        imageviewTitleConnect = (ImageView)setView.findViewById(R.id.imageviewTitleConnect);
        imageviewTitleRight = (ImageView)setView.findViewById(R.id.imageviewTitleRight);

        linearlayoutCandiate = (LinearLayout)setView.findViewById(R.id.linearlayoutCandidate);
        textviewSelectPx[0] = (TextView)setView.findViewById(R.id.textviewSelectP1);
        textviewSelectPx[1] = (TextView)setView.findViewById(R.id.textviewSelectP2);
        textviewSelectPx[2] = (TextView)setView.findViewById(R.id.textviewSelectP3);
        textviewSelectPx[3] = (TextView)setView.findViewById(R.id.textviewSelectP4);
        listviewCandidate = (ListView)setView.findViewById(R.id.listviewCandidate);

        textviewStartGame = (TextView)setView.findViewById(R.id.textviewStartGame);


        // Runs only after every lookup above, because subclasses override initTextSize to size
        // their own views, which they must also have found before calling this method.
        initTextSize();

        linearLayoutTitle.setBackgroundColor(res.getColor(R.color.black));
        textviewTitle.setText(res.getString(ScorerSet.getGameNameRes(p.scorerSet.game_name)));

        imageviewTitleLeft.setBackgroundResource(R.drawable.maingame_title_w_back_selector);
        imageviewTitleRight.setBackgroundResource(R.drawable.maingame_title_w_menu_selector);
        imageviewTitleLeft.setOnClickListener(this);
        imageviewTitleRight.setOnClickListener(this);

        // This calls updateDisplay, so the slot views and any subclass views must already be found
        // at this point.
        onBoardConnected(p.isBoardConnected());


        for (byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
            textviewSelectPx[i].setTextColor(Color.WHITE);
            textviewSelectPx[i].setOnClickListener(this);
        }
        textviewStartGame.setOnClickListener(this);


        // Candidate names come from the activity's id list, looked up one by one in the database.
        for (byte i = 0; i < p.candidateIdList.length; i++) {
            candidateList.add(p.dbHelper.getPlayerNameById(p.candidateIdList[i]));
        }
        adapter = new CandidateAdapter(p, R.layout.item_candidate, candidateList);
        listviewCandidate.setAdapter(adapter);


        // Restores a selection already held in scorerSet: with player_num 1, slots 0 and 1 get
        // their names, and those names leave the candidate list if their stored position is below
        // 100.
        if (p.scorerSet.player_num != ScorerSet.PLAYER_NUM_UNDEFINED) {
            for (byte i = 0; i <= p.scorerSet.player_num; i++) {
                textviewSelectPx[i].setText(p.scorerSet.player_name[i]);
                if (p.dbHelper.getPlayerPositionByName(p.scorerSet.player_name[i]) < 100) {
                    candidateList.remove(p.scorerSet.player_name[i]);
                }
            }
            adapter.notifyDataSetChanged();
        }


        listviewCandidate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the tapped candidate to the next free slot while fewer than four slots are
                // filled: undefined becomes slot 0, otherwise player_num moves up one, e.g. from 1
                // to 2.
                if (p.scorerSet.player_num < 3 || p.scorerSet.player_num == ScorerSet.PLAYER_NUM_UNDEFINED) {
                    if (p.scorerSet.player_num == ScorerSet.PLAYER_NUM_UNDEFINED) {
                        p.scorerSet.player_num = 0;
                    } else {
                        p.scorerSet.player_num++;
                    }
                    p.scorerSet.player_name[p.scorerSet.player_num] = candidateList.get(position);
                    p.scorerSet.player_level[p.scorerSet.player_num] = (byte)p.dbHelper.getPlayerLevelByName(p.scorerSet.player_name[p.scorerSet.player_num]);
                    // A stored level above ROBOT_MAX_LEVEL is reset to 0.
                    if (p.scorerSet.player_level[p.scorerSet.player_num] > ScorerSet.ROBOT_MAX_LEVEL) {
                        p.scorerSet.player_level[p.scorerSet.player_num] = 0;
                    }

                    // Only names with a position below 100 leave the list once picked; the others
                    // stay and can be picked again for another slot.
                    if (p.dbHelper.getPlayerPositionByName(candidateList.get(position)) < 100) {
                        candidateList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    updateDisplay();
                }

            }
        });

        return setView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // notify GamesetActivity
        p.setgameFragmentLoaded = true;
        // Refreshes the slots and the start button once the activity is ready.
        updateDisplay();

        MyLog.d(TAG, SOURCE +"onActivityCreated");
    }


	public void onDestroy() {
        MyLog.d(TAG, SOURCE +"### onDestroy ###");
        // notify GameSetActivity
        p.setgameFragmentLoaded = false;
        super.onDestroy();
	}


    /**
     * Derives pixel sizes from the screen totals times resource ratios, multiplying before
     * dividing so integer division loses less; each text size is fitted to a sample string inside
     * a share of its box.
     */
    protected void initTextSize() {
        int height, width;
        float textsize;

        height = vs.gs().heightTotal * res.getInteger(R.integer.height_title) / res.getInteger(R.integer.height_total);
        // width left for the title after the four square title icons
        width = vs.gs().widthTotal - (height * 4);
        textsize = vs.gs().textSizeForString("Around The World", Typeface.DEFAULT, (int)(width * 0.7), (int)(height * 0.5), 0);
        linearLayoutTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        imageviewTitleLeft.setLayoutParams(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.MATCH_PARENT));
        textviewTitleLeft.setLayoutParams(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.MATCH_PARENT));
        textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        imageviewTitleConnect.setLayoutParams(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.MATCH_PARENT));
        imageviewTitleRight.setLayoutParams(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.MATCH_PARENT));


        height = vs.gs().heightTotal * res.getInteger(R.integer.gameset_height_candidate) / res.getInteger(R.integer.height_total);
        // Half the screen width; the start button below reuses this value.
        width = vs.gs().widthTotal / 2;
        textsize = vs.gs().textSizeForString("?????????????", Typeface.DEFAULT, (int)(width * 0.8), (int)((height / 4) * 0.3), 0);
        linearlayoutCandiate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        textviewSelectPx[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textviewSelectPx[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textviewSelectPx[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        textviewSelectPx[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);


        height = vs.gs().heightTotal * res.getInteger(R.integer.gameset_height_button) / res.getInteger(R.integer.height_total);
        // width still holds half the screen width from the candidate block.
        textsize = vs.gs().textSizeForString("START GAME", Typeface.DEFAULT, width, (int)(height * 0.4), 0);
        textviewStartGame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        textviewStartGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);


        // default itemSize
        itemHeight = vs.gs().heightTotal * res.getInteger(R.integer.gameset_height_item) / res.getInteger(R.integer.height_total);
        // Subclasses use itemHeight, itemWidth, itemTextsize and itemPadding to size their option
        // rows after calling this method.
        itemWidth = vs.gs().widthTotal * res.getInteger(R.integer.gameset_itemwidth_item) / res.getInteger(R.integer.gameset_itemwidth_total);
        itemTextsize = vs.gs().textSizeForString("DOUBLE", Typeface.DEFAULT, (int)(itemWidth * 0.6), (int)(itemHeight * 0.25), 0);
        // Padding is a tenth of the item height minus a thin 5 dp margin, floored at 0: itemHeight
        // 200 at density 2 gives 20 - 10 = 10, while itemHeight 100 gives 10, which is not above
        // 10, so 0.
        itemPadding = (int)(itemHeight * 0.1);
        int itemPaddingThin = (int)(5 * vs.gs().density);
        if (itemPadding <= itemPaddingThin) {
            itemPadding = 0;
        } else {
            itemPadding -= itemPaddingThin;
        }
    }

    /**
     * Clears slot play_id and closes the gap; the call does nothing when the id is out of range,
     * lies beyond the last filled slot, or no slot is filled.
     */
    private void removeFromPlayer(byte play_id) {
        if (play_id < 0 || play_id >= ScorerSet.PLAYER_MAX_NUMBER || play_id > p.scorerSet.player_num || p.scorerSet.player_num == ScorerSet.PLAYER_NUM_UNDEFINED) {
            return;
        }

        int myPosition = p.dbHelper.getPlayerPositionByName(p.scorerSet.player_name[play_id]);
        // A name with a position below 100 goes back into the list before the first candidate with
        // a higher position, which keeps the list ordered by position if it already was; with no
        // higher position it is appended.
        if (myPosition < 100) {
            boolean isPlayerBackToList = false;
            for (byte i = 0; i < candidateList.size(); i++) {
                int hisPosition = p.dbHelper.getPlayerPositionByName(candidateList.get(i));
                if (myPosition < hisPosition) {
                    candidateList.add(i, p.scorerSet.player_name[play_id]);
                    adapter.notifyDataSetChanged();
                    isPlayerBackToList = true;
                    break;
                }
            }
            if (!isPlayerBackToList) {
                candidateList.add(p.scorerSet.player_name[play_id]);
                adapter.notifyDataSetChanged();
            }
        }

        // Shifts later players down one slot and resets the rest to placeholders: with A, B, C in
        // slots 0 to 2 (player_num 2) and play_id 0, the slots become B, C, P3, P4. The read at i
        // + 1 happens only while i < player_num.
        for (byte i = play_id; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
            if (i < p.scorerSet.player_num) {
                p.scorerSet.player_name[i] = p.scorerSet.player_name[i + 1];
                p.scorerSet.player_level[i] = p.scorerSet.player_level[i + 1];
            } else {
                p.scorerSet.player_name[i] = "P" + (i +1);
                p.scorerSet.player_level[i] = 0;
            }
        }
        // Removing the only player marks the selection as empty again.
        if (p.scorerSet.player_num == 0) {
            p.scorerSet.player_num = ScorerSet.PLAYER_NUM_UNDEFINED;
        } else {
            p.scorerSet.player_num--;
        }

        updateDisplay();
    }

    @Override
    public void onClick(View v) {

        // The title back button closes the activity and the title menu shows the game's help; any
        // id not handled here goes to clickProcess for subclass options.
        switch (v.getId()) {
            case R.id.imageviewTitleLeft:
                p.finish();
                break;
            case R.id.imageviewTitleRight:
                vs.gs().showGameHelpDialog(p, p.scorerSet.game_name, true);
                break;
            case R.id.textviewSelectP1:
                removeFromPlayer((byte) 0);
                break;
            case R.id.textviewSelectP2:
                removeFromPlayer((byte)1);
                break;
            case R.id.textviewSelectP3:
                removeFromPlayer((byte)2);
                break;
            case R.id.textviewSelectP4:
                removeFromPlayer((byte)3);
                break;
            case R.id.textviewStartGame:
                // Starting always begins with slot 0 and generates the Cricket, Halve It and
                // Killer targets whatever the game, before switching to the game fragment.
                p.scorerSet.first_player_num = 0;
                p.scorerSet.setPpdMpr();
                p.scorerSet.setRoundNum();
                p.scorerSet.generateCricketTarget();
                p.scorerSet.generateHalveItTarget();
                p.scorerSet.generateKillerTarget();
                p.switchToUIGameFragment();
                break;

            default:
                clickProcess(v.getId());
                break;
        }
    }


    /**
     * Hook for subclass option views; empty here.
     */
    public void clickProcess(int resId) {
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void dartProcess(Dart dart) {
    }

    // interface for GameSetActivity
    public void onBoardConnected(boolean isConnected) {
        // Refreshes the display first, then swaps the title icon; on connect it also sends the LED
        // request to the service.
        updateDisplay();
        if (isConnected) {
            imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_r);
            p.mService.writeLedToGreen(false);
        } else {
            imageviewTitleConnect.setImageResource(R.drawable.title_board_w_disconnected);
        }
    }



    public void setButtonStartGame() {
        // Start is enabled only while player_num lies between 0 and PLAYER_MAX_NUMBER - 1, that
        // is, at least one slot is filled; any negative or larger value disables it.
        if (p.scorerSet.player_num < 0 || p.scorerSet.player_num >= ScorerSet.PLAYER_MAX_NUMBER) {
            textviewStartGame.setBackgroundResource(R.drawable.round_rect_black);
            textviewStartGame.setClickable(false);
        } else {
            textviewStartGame.setBackgroundResource(R.drawable.setgame_startbutton_selector);
            textviewStartGame.setClickable(true);
        }
    }


    // process display only
    public void updateDisplay() {

        // Slots up to player_num show the player's name and color; the others show P1 to P4 on
        // black.
        setButtonStartGame();

        for (byte i = 0; i < ScorerSet.PLAYER_MAX_NUMBER; i++) {
            if (i > p.scorerSet.player_num || p.scorerSet.player_num == ScorerSet.PLAYER_NUM_UNDEFINED) {
                textviewSelectPx[i].setText("P" + (i + 1));
                textviewSelectPx[i].setBackgroundResource(R.drawable.round_rect_black);
            } else {
                textviewSelectPx[i].setText(p.scorerSet.player_name[i]);
                textviewSelectPx[i].setBackground(textview_drawable_player[i]);
            }
        }

    }
}
