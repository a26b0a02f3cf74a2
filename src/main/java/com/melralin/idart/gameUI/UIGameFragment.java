/*
 * Runs the in-game scoring screen of a dart game. It builds a DartGame subclass either from the
 * activity's ScorerSet or from state restored after the fragment is recreated. Taps, key presses
 * and darts passed to dartProcess go to that game object, which reports sounds to play, and
 * updateDisplay then redraws the title bar, dart slots, player panels and an eight-row round
 * history. updateDisplay also keeps the board LED colour in step and re-arms a five-minute
 * power-saving timer. Robot players are driven by a self-rescheduling Runnable on mHandler that
 * checkRobot re-arms after each turn change. When the game ends, a report dialog can save the leg
 * to the Game table, let the user go back and amend darts, start a new game or leave, and the
 * Player table statistics are updated on play-again and exit.
 */
package com.melralin.idart.gameUI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.GameSetActivity;
import com.melralin.idart.MyAudio;
import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.Game01;
import com.melralin.idart.scorer.game.GameCountUp;
import com.melralin.idart.scorer.game.GameCountUpMultiply;
import com.melralin.idart.scorer.game.GameCricket;
import com.melralin.idart.scorer.game.GameHalveIt;
import com.melralin.idart.scorer.game.GameKiller;
import com.melralin.idart.scorer.game.GameLudo;
import com.melralin.idart.scorer.game.GameShanghai;
import com.melralin.idart.scorer.game.GameShooting;
import com.melralin.idart.vs;

import java.text.DecimalFormat;

/**
 * Fragment that owns the game view and the running DartGame, and is its own click listener for
 * every tappable control on the screen.
 */
@SuppressLint("ResourceType")
public class UIGameFragment extends Fragment implements View.OnClickListener	{
	/**
	 * Tag and prefix passed to every MyLog call in this class.
	 */
	final static String TAG = "melralin", SOURCE = "[UIGameFragment] - ";

 	/**
 	 * Returned from onCreateView as this fragment's view; every view field below is looked up
 	 * inside it.
 	 */
 	protected View gameView;
	/**
	 * The hosting activity, cast once in onCreate; it supplies the shared scorerSet, the board
	 * service, the database helper and the fragment switching.
	 */
	GameSetActivity p;
	Resources res;
	
	LinearLayout linearLayoutTitle;
	ImageView imageviewTitleLeft;
	TextView textviewTitleLeft;
	TextView textviewTitle;
	ImageView imageviewTitleConnect;
	ImageView imageviewTitleRight;
	FrameLayout framelayoutScore;
	/**
	 * The three dart slots of the current turn, indexed by dart position 0 to 2.
	 */
	TextView[] textviewDart = new TextView[3];
	TextView textviewDartLeft;
	TextView textviewDartRight;
	/**
	 * Player panel arrays are sized for the maximum player count, but only indexes 0 to player_num
	 * are used; player_num is the count minus one, so two players give player_num 1.
	 */
	LinearLayout[] linearlayoutP = new LinearLayout[ScorerSet.PLAYER_MAX_NUMBER];
	TextView[] textviewPxName = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
	TextView[] textviewPxPPD = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
	TextView[] textviewPxScore = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
	TextView textviewRoundText;
	TextView textviewRoundCnt;
	/**
	 * Eight visible round rows; once the game passes round 8 they show a sliding window of rounds
	 * rather than rounds 1 to 8.
	 */
	TextView[] textviewRoundNum = new TextView[8];
	TextView[] textviewRoundScore = new TextView[8];
	/**
	 * One mark image per dart in each of the eight round rows, indexed [row][dart].
	 */
	ImageView[][] imageviewRoundMark = new ImageView[8][3];
	
	/**
	 * Created once in onCreate and refilled with a freshly inflated layout each time the report is
	 * shown; keyProcess checks isShowing on it to turn START into play again.
	 */
	Dialog gameReportDialog;

	/**
	 * Player colours indexed by player id, used for the name background, the active score
	 * background and the round history of the viewed player.
	 */
	public int[] uicolor_player = new int[ScorerSet.PLAYER_MAX_NUMBER];
	/**
	 * Drawables indexed by the number of marks a single dart scored, 0 to 3; the highlight set is
	 * used when a round's total reaches the game's threshold.
	 */
	public int[] round_mark_icon = new int[4];
	public int[] round_mark_highlight_icon = new int[4];

	/**
	 * isLedGreen mirrors the last colour written to the board LED, so writes happen only on a
	 * change; isRoundScore picks round-score rows or round-mark rows and is set in onCreateView.
	 */
	private boolean isLedGreen, isRoundScore;
	/**
	 * isGameModifying is set when the user leaves the report to amend a finished game; isGameSaved
	 * disables saving again until the next game.
	 */
	private boolean isGameModifying, isGameSaved;
	
	/**
	 * Main-thread handler carrying the robot, power-saving and game-over runnables; onDestroy
	 * removes the first two.
	 */
	private Handler mHandler;
	/**
	 * Built in onActivityCreated; every method after that reads the game settings from dg.scSet
	 * and the live state from dg.scRun.
	 */
	protected DartGame dg;
	private MyAudio mAudio;

	// For Game Recover
	boolean isRecovered;
	/**
	 * Restored settings, run state and players held between onCreate and onActivityCreated, where
	 * they are passed to the game constructor.
	 */
	ScorerSet tempScSet;
	ScorerRun tempScRun;
	Player[] tempPlayer;

	/**
	 * Stores the flags, the activity's settings, the run state and one Player per seat under keys
	 * PLAYER1, PLAYER2 and so on; the loop runs to player_num inclusive, so three players store
	 * PLAYER1 to PLAYER3. onCreate reads the same keys back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		MyLog.d(TAG, SOURCE + "### onSaveInstanceState ###");
		outState.putBoolean("ISGAMESAVED", isGameSaved);
		outState.putBoolean("ISGAMEMODIFY", isGameModifying);
		outState.putBoolean("ISLEDGREEN", isLedGreen);
		outState.putSerializable("SCORERSET", p.scorerSet);
		outState.putSerializable("SCORERRUN", dg.scRun);
		for (byte i=0; i<=dg.scSet.player_num; i++)
			outState.putSerializable("PLAYER" + (i+1), dg.player[i]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, SOURCE + "### onCreate ###");

		// A non-null bundle means the fragment is being recreated; the game object itself is
		// rebuilt later from these values once the activity is available.
		if (savedInstanceState != null) {
			isRecovered = true;
			
			isGameSaved = savedInstanceState.getBoolean("ISGAMESAVED");
			isGameModifying = savedInstanceState.getBoolean("ISGAMEMODIFY");
			isLedGreen = savedInstanceState.getBoolean("ISLEDGREEN");
			tempScSet = (ScorerSet)savedInstanceState.getSerializable("SCORERSET");
			tempScRun = (ScorerRun)savedInstanceState.getSerializable("SCORERRUN");
			// One slot per seat, matching the player_num + 1 entries written by
			// onSaveInstanceState.
			tempPlayer = new Player[tempScSet.player_num + 1];
			for (byte i=0; i<=tempScSet.player_num; i++)
				tempPlayer[i] = (Player)savedInstanceState.getSerializable("PLAYER" + (i+1));
		} else {
			isRecovered = false;

			isGameSaved = false;
			isGameModifying = false;
			// A new game starts with the LED treated as green, so the first updateDisplay writes
			// green only if the state calls for red.
			isLedGreen = true;
		}
		
		// The handler is created here, on the thread that runs onCreate, so every runnable posted
		// to it later runs on that same thread.
		mHandler = new Handler();
		res = getResources();
		p = (GameSetActivity)getActivity();
		MyLog.d(TAG, SOURCE + "I am " + this + ", My parent activity is " + p);
		
		mAudio = new MyAudio();
		// The audio helper needs a context before any sound is played, including the start sound
		// in onActivityCreated.
		mAudio.init(getActivity());

		gameReportDialog = new Dialog(p, R.style.help_dialog);
		
		// Colour resources are read as integers and kept per player slot; index 3 is the fourth
		// player.
		uicolor_player[0] = res.getInteger(R.color.ui_player1);
		uicolor_player[1] = res.getInteger(R.color.ui_player2);
		uicolor_player[2] = res.getInteger(R.color.ui_player3);
		uicolor_player[3] = res.getInteger(R.color.ui_player4);
		
		// Index equals the marks scored by one dart, so round_marks values 0 to 3 pick the
		// drawable directly in updateDisplay.
		round_mark_icon[0] = R.drawable.maingame_round_mark_0;
		round_mark_icon[1] = R.drawable.maingame_round_mark_1;
		round_mark_icon[2] = R.drawable.maingame_round_mark_2;
		round_mark_icon[3] = R.drawable.maingame_round_mark_3;
		round_mark_highlight_icon[0] = R.drawable.maingame_round_mark_highlight_0;
		round_mark_highlight_icon[1] = R.drawable.maingame_round_mark_highlight_1;
		round_mark_highlight_icon[2] = R.drawable.maingame_round_mark_highlight_2;
		round_mark_highlight_icon[3] = R.drawable.maingame_round_mark_highlight_3;
	}

	/**
	 * Looks up every view, sizes the text, and chooses between the round-score and round-mark
	 * history layouts from the game name.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// gameView must already hold the inflated layout, the views are found in it
		MyLog.d(TAG, SOURCE + "onCreateView");
		
		linearLayoutTitle = (LinearLayout)gameView.findViewById(R.id.linearLayoutTitle);
		imageviewTitleLeft = (ImageView)gameView.findViewById(R.id.imageviewTitleLeft);
		textviewTitleLeft = (TextView)gameView.findViewById(R.id.textviewTitleLeft);
		textviewTitle = (TextView)gameView.findViewById(R.id.textviewTitle);
		imageviewTitleConnect = (ImageView)gameView.findViewById(R.id.imageviewTitleConnect);
		imageviewTitleRight = (ImageView)gameView.findViewById(R.id.imageviewTitleRight);
		
		framelayoutScore = (FrameLayout)gameView.findViewById(R.id.framelayoutScore);
		textviewDart[0] = (TextView)gameView.findViewById(R.id.textviewDart1);
		textviewDart[1] = (TextView)gameView.findViewById(R.id.textviewDart2);
		textviewDart[2] = (TextView)gameView.findViewById(R.id.textviewDart3);
		textviewDartLeft = (TextView)gameView.findViewById(R.id.textviewDartLeft);
		textviewDartRight = (TextView)gameView.findViewById(R.id.textviewDartRight);
		linearlayoutP[0] = (LinearLayout)gameView.findViewById(R.id.linearlayoutP1);
		linearlayoutP[1] = (LinearLayout)gameView.findViewById(R.id.linearlayoutP2);
		linearlayoutP[2] = (LinearLayout)gameView.findViewById(R.id.linearlayoutP3);
		linearlayoutP[3] = (LinearLayout)gameView.findViewById(R.id.linearlayoutP4);
		textviewPxName[0] = (TextView)gameView.findViewById(R.id.textviewP1Name);
		textviewPxName[1] = (TextView)gameView.findViewById(R.id.textviewP2Name);
		textviewPxName[2] = (TextView)gameView.findViewById(R.id.textviewP3Name);
		textviewPxName[3] = (TextView)gameView.findViewById(R.id.textviewP4Name);
		textviewPxPPD[0] = (TextView)gameView.findViewById(R.id.textviewP1PPD);
		textviewPxPPD[1] = (TextView)gameView.findViewById(R.id.textviewP2PPD);
		textviewPxPPD[2] = (TextView)gameView.findViewById(R.id.textviewP3PPD);
		textviewPxPPD[3] = (TextView)gameView.findViewById(R.id.textviewP4PPD);
		textviewPxScore[0] = (TextView)gameView.findViewById(R.id.textviewP1Score);
		textviewPxScore[1] = (TextView)gameView.findViewById(R.id.textviewP2Score);
		textviewPxScore[2] = (TextView)gameView.findViewById(R.id.textviewP3Score);
		textviewPxScore[3] = (TextView)gameView.findViewById(R.id.textviewP4Score);
		textviewRoundText = (TextView)gameView.findViewById(R.id.textviewRoundText);
		textviewRoundCnt = (TextView)gameView.findViewById(R.id.textviewRoundCnt);
		textviewRoundNum[0] = (TextView)gameView.findViewById(R.id.textviewRound1Num);
		textviewRoundScore[0] = (TextView)gameView.findViewById(R.id.textviewRound1Score);
		textviewRoundNum[1] = (TextView)gameView.findViewById(R.id.textviewRound2Num);
		textviewRoundScore[1] = (TextView)gameView.findViewById(R.id.textviewRound2Score);
		textviewRoundNum[2] = (TextView)gameView.findViewById(R.id.textviewRound3Num);
		textviewRoundScore[2] = (TextView)gameView.findViewById(R.id.textviewRound3Score);
		textviewRoundNum[3] = (TextView)gameView.findViewById(R.id.textviewRound4Num);
		textviewRoundScore[3] = (TextView)gameView.findViewById(R.id.textviewRound4Score);
		textviewRoundNum[4] = (TextView)gameView.findViewById(R.id.textviewRound5Num);
		textviewRoundScore[4] = (TextView)gameView.findViewById(R.id.textviewRound5Score);
		textviewRoundNum[5] = (TextView)gameView.findViewById(R.id.textviewRound6Num);
		textviewRoundScore[5] = (TextView)gameView.findViewById(R.id.textviewRound6Score);
		textviewRoundNum[6] = (TextView)gameView.findViewById(R.id.textviewRound7Num);
		textviewRoundScore[6] = (TextView)gameView.findViewById(R.id.textviewRound7Score);
		textviewRoundNum[7] = (TextView)gameView.findViewById(R.id.textviewRound8Num);
		textviewRoundScore[7] = (TextView)gameView.findViewById(R.id.textviewRound8Score);
		imageviewRoundMark[0][0] = (ImageView)gameView.findViewById(R.id.imageviewRound1Mark1);
		imageviewRoundMark[0][1] = (ImageView)gameView.findViewById(R.id.imageviewRound1Mark2);
		imageviewRoundMark[0][2] = (ImageView)gameView.findViewById(R.id.imageviewRound1Mark3);
		imageviewRoundMark[1][0] = (ImageView)gameView.findViewById(R.id.imageviewRound2Mark1);
		imageviewRoundMark[1][1] = (ImageView)gameView.findViewById(R.id.imageviewRound2Mark2);
		imageviewRoundMark[1][2] = (ImageView)gameView.findViewById(R.id.imageviewRound2Mark3);
		imageviewRoundMark[2][0] = (ImageView)gameView.findViewById(R.id.imageviewRound3Mark1);
		imageviewRoundMark[2][1] = (ImageView)gameView.findViewById(R.id.imageviewRound3Mark2);
		imageviewRoundMark[2][2] = (ImageView)gameView.findViewById(R.id.imageviewRound3Mark3);
		imageviewRoundMark[3][0] = (ImageView)gameView.findViewById(R.id.imageviewRound4Mark1);
		imageviewRoundMark[3][1] = (ImageView)gameView.findViewById(R.id.imageviewRound4Mark2);
		imageviewRoundMark[3][2] = (ImageView)gameView.findViewById(R.id.imageviewRound4Mark3);
		imageviewRoundMark[4][0] = (ImageView)gameView.findViewById(R.id.imageviewRound5Mark1);
		imageviewRoundMark[4][1] = (ImageView)gameView.findViewById(R.id.imageviewRound5Mark2);
		imageviewRoundMark[4][2] = (ImageView)gameView.findViewById(R.id.imageviewRound5Mark3);
		imageviewRoundMark[5][0] = (ImageView)gameView.findViewById(R.id.imageviewRound6Mark1);
		imageviewRoundMark[5][1] = (ImageView)gameView.findViewById(R.id.imageviewRound6Mark2);
		imageviewRoundMark[5][2] = (ImageView)gameView.findViewById(R.id.imageviewRound6Mark3);
		imageviewRoundMark[6][0] = (ImageView)gameView.findViewById(R.id.imageviewRound7Mark1);
		imageviewRoundMark[6][1] = (ImageView)gameView.findViewById(R.id.imageviewRound7Mark2);
		imageviewRoundMark[6][2] = (ImageView)gameView.findViewById(R.id.imageviewRound7Mark3);
		imageviewRoundMark[7][0] = (ImageView)gameView.findViewById(R.id.imageviewRound8Mark1);
		imageviewRoundMark[7][1] = (ImageView)gameView.findViewById(R.id.imageviewRound8Mark2);
		imageviewRoundMark[7][2] = (ImageView)gameView.findViewById(R.id.imageviewRound8Mark3);
		
		// Must run after every view field above is assigned, because initTextSize sets sizes and
		// layout params on them directly.
		initTextSize();
		
		// All three slots start in the normal colour; target mode in updateDisplay recolours them
		// later.
		textviewDart[0].setTextColor(res.getColor(R.color.dart_normal));
		textviewDart[1].setTextColor(res.getColor(R.color.dart_normal));
		textviewDart[2].setTextColor(res.getColor(R.color.dart_normal));
		
		// Games that score points per round show round totals; every other game shows per-dart
		// mark images in the round history.
		switch (p.scorerSet.game_name) {
		case GAME_01:
		case GAME_01_LEAGUE:
		case GAME_COUNT_UP:
		case GAME_COUNT_UP_MULTIPLY:
		case GAME_LUDO:
			isRoundScore = true;  // display round score mode
			break;
		default:
			isRoundScore = false; // display round marks mode
			break;
		}

		// Each mode hides the other mode's content once here; updateDisplay then only writes into
		// the widgets of the chosen mode.
		if (isRoundScore == true) {
			for (byte i=0; i<8; i++)
				for (byte j=0; j<3; j++)
					imageviewRoundMark[i][j].setVisibility(View.INVISIBLE);
		} else {
			for (byte i=0; i<8; i++)
				textviewRoundScore[i].setText("");
		}

		return gameView;
	}
	
	/**
	 * Builds the game object, draws the first frame and wires up the listeners;
	 * p.uigameFragmentLoaded stays true until onDestroy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		p.uigameFragmentLoaded = true;
		MyLog.d(TAG, SOURCE + "onActivityCreated");

		// Each game name maps to the same class in both branches; the restore branch passes the
		// saved settings, run state and players instead of the activity's settings.
		if (isRecovered == true) {
			switch (p.scorerSet.game_name) {
			case GAME_01:
			case GAME_01_LEAGUE:
				dg = new Game01(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_COUNT_UP:
			// Count-up cricket uses the same class as plain count-up in both branches.
			case GAME_COUNT_UP_CRICKET:
				dg = new GameCountUp(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_COUNT_UP_MULTIPLY:
				dg = new GameCountUpMultiply(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_LUDO:
				dg = new GameLudo(p, tempScSet, tempScRun, tempPlayer);
				break;				
			case GAME_CRICKET:
			case GAME_CRICKET_CT:
			case GAME_CRICKET_FAST:
				dg = new GameCricket(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_HALVE_IT:
				dg = new GameHalveIt(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_SHANGHAI:
				dg = new GameShanghai(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_KILLER:
				dg = new GameKiller(p, tempScSet, tempScRun, tempPlayer);
				break;
			case GAME_AROUND_THE_WORLD:
			case GAME_FIXED_SHOOTING:
				dg = new GameShooting(p, tempScSet, tempScRun, tempPlayer);
				break;
			default:
				break;
			}
		} else {
			switch (p.scorerSet.game_name) {
			case GAME_01:
			case GAME_01_LEAGUE:
				dg = new Game01(p, p.scorerSet);
				break;
			case GAME_COUNT_UP:
			case GAME_COUNT_UP_CRICKET:
				dg = new GameCountUp(p, p.scorerSet);
				break;
			case GAME_COUNT_UP_MULTIPLY:
				dg = new GameCountUpMultiply(p, p.scorerSet);
				break;
			case GAME_LUDO:
				dg = new GameLudo(p, p.scorerSet);
				break;				
			case GAME_CRICKET:
			case GAME_CRICKET_CT:
			case GAME_CRICKET_FAST:
				dg = new GameCricket(p, p.scorerSet);
				break;
			case GAME_HALVE_IT:
				dg = new GameHalveIt(p, p.scorerSet);
				break;
			case GAME_SHANGHAI:
				dg = new GameShanghai(p, p.scorerSet);
				break;
			case GAME_KILLER:
				dg = new GameKiller(p, p.scorerSet);
				break;
			case GAME_AROUND_THE_WORLD:
			case GAME_FIXED_SHOOTING:
				dg = new GameShooting(p, p.scorerSet);
				break;
			default:
				break;
			}
			// The start sound plays only for a fresh game, not when recreating after a
			// configuration change.
			mAudio.playWave(MyAudio.AUDIO_KEY_START_EXIT);
		}
		
		// dg must exist before these three calls; checkRobot arms the robot if the first player to
		// throw is a robot, and true here forces the current LED colour to be written to the
		// board.
		updateDisplay();
		checkRobot();
		onBoardConnected(p.isBoardConnected(), true);

		linearLayoutTitle.setBackgroundResource(R.color.black);
		imageviewTitleLeft.setBackgroundResource(R.drawable.maingame_title_w_back_selector);
		imageviewTitleRight.setBackgroundResource(R.drawable.maingame_title_w_menu_selector);
		textviewDartLeft.setBackgroundResource(R.drawable.maingame_dart_b_left_selector);
		textviewDartRight.setBackgroundResource(R.drawable.maingame_dart_b_right_selector);

		// For 01 games the title is prefixed with x01_score divided by 100 in integer arithmetic,
		// so 501 gives 5 followed by the localized game name.
		if (p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01) == true
				|| p.scorerSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE) == true)
			textviewTitle.setText(
					((p.scorerSet.x01_score)/100) + res.getString(ScorerSet.getGameNameRes(p.scorerSet.game_name)));
		else
			textviewTitle.setText(res.getString(ScorerSet.getGameNameRes(p.scorerSet.game_name)));
		
		imageviewTitleLeft.setOnClickListener(this);
		imageviewTitleRight.setOnClickListener(this);
		framelayoutScore.setOnClickListener(this);
		textviewDart[0].setOnClickListener(this);
		textviewDart[1].setOnClickListener(this);
		textviewDart[2].setOnClickListener(this);
		textviewDartLeft.setOnClickListener(this);
		textviewDartRight.setOnClickListener(this);
		
		// Only panels of seated players get a listener, so hidden panels cannot trigger
		// clickPlayer.
		for (byte i=0; i<ScorerSet.PLAYER_MAX_NUMBER; i++)
			if (i <= p.scorerSet.player_num)
				linearlayoutP[i].setOnClickListener(this);
	}
	
	/**
	 * Cancels the pending robot and power-saving runnables so neither fires against this fragment
	 * after it is destroyed, and hides any toast of the game object.
	 */
	@Override
	public void onDestroy() {
		p.uigameFragmentLoaded = false;
		
		dg.myToast.hide();
		mHandler.removeCallbacks(runnable_robot);
		mHandler.removeCallbacks(runnable_powersaving);
		
		super.onDestroy();
		MyLog.d(TAG, SOURCE + "onDestroy");
	}
	
	/**
	 * Sizes the title bar, dart slots, player panels and round rows from screen dimensions read
	 * from vs.gs() and integer ratio resources; each text size is fitted to a sample string in a
	 * box made of fractions of the computed width and height.
	 */
	protected void initTextSize() {
		int w, h, w2, h3;
		float ts1, ts2, ts3;
		Typeface tf;
		
		// The title bar height w is also the width of each of its four square parts, so h is the
		// width left for the title text; with width 1080 and height 120 it is 1080 - 480 = 600.
		w = vs.gs().heightTitle;
		h = vs.gs().widthTotal - w * 4;
		// The title text size comes from one sample name, so every game name shares the same size.
		ts1 = vs.gs().textSizeForString("Around The World", Typeface.DEFAULT, (int)(h*0.7), (int)(w*0.5), 0);
		
		linearLayoutTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w));
		imageviewTitleLeft.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
		textviewTitleLeft.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
		textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
		imageviewTitleConnect.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
		imageviewTitleRight.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// 得分的參考文字用的字型
		w = vs.gs().widthTotal * res.getInteger(R.integer.uigame_dartwidth_dart)
				/ res.getInteger(R.integer.uigame_dartwidth_total);
		// Multiplications run before the divisions so the integer ratios keep their precision; a
		// 1080 px width and a 1/4 ratio give 270 px.
		h = vs.gs().heightMain * res.getInteger(R.integer.uigame_height_darts)
				/ res.getInteger(R.integer.uigame_height_total);
		tf = Typeface.createFromAsset(p.getAssets(), "ARIALNB.TTF");
		// DBULL is the sample label the dart slot size is fitted to.
		ts1 = vs.gs().textSizeForString("DBULL", tf, (int)(w*0.7), (int)(h*0.5), 0);
		for (byte i=0; i<3; i++) textviewDart[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
		
		// 玩家姓名和分數字型
		w = vs.gs().widthTotal * res.getInteger(R.integer.uigame_width_player_score)
				/ res.getInteger(R.integer.uigame_width_total);
		// The round area height is split evenly among the seated players and then scaled to the
		// score part of a panel; with an 800 px area and two players each panel is 400 px before
		// that scaling.
		h = vs.gs().heightMain * res.getInteger(R.integer.uigame_height_rounds) 
				/ res.getInteger(R.integer.uigame_height_total) / (p.scorerSet.player_num+1)
				* res.getInteger(R.integer.uigame_playerheight_score)
				/ res.getInteger(R.integer.uigame_playerheight_total);
		tf = Typeface.createFromAsset(p.getAssets(), "ARIALNB.TTF");
		ts1 = vs.gs().textSizeForString("9999", tf, (int)(w*0.85), (int)(h*0.64), 0);
		// The name column is derived from the score column width by the name-to-score ratio, less
		// 8 dp converted to pixels with the screen density.
		w2 = w * res.getInteger(R.integer.uigame_width_player_name) 
				/ res.getInteger(R.integer.uigame_width_player_score)
				- (int)(vs.gs().density * 8);
		ts2 = vs.gs().textSizeForString("Robot No.9", Typeface.DEFAULT_BOLD, (int)(w2*0.9), (int)(h*0.64), 0);
		// PPD row height is the score height scaled by the PPD-to-score ratio of a panel.
		h3 = h * res.getInteger(R.integer.uigame_playerheight_ppd) 
				/ res.getInteger(R.integer.uigame_playerheight_score);
		ts3 = vs.gs().textSizeForString("PPD:99.99", Typeface.DEFAULT, (int)(w2*0.8), (int)(h3*0.5), 0);
		// Unused panels are set GONE rather than INVISIBLE so they take no space in the layout.
		for (byte i=0; i<ScorerSet.PLAYER_MAX_NUMBER; i++) {
			if (i <= p.scorerSet.player_num) {
				linearlayoutP[i].setVisibility(View.VISIBLE);
				textviewPxName[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts2);
				textviewPxName[i].setText(p.scorerSet.player_name[i]);
				textviewPxPPD[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts3);
				textviewPxScore[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
				textviewPxScore[i].setTypeface(tf);
			} else {
				linearlayoutP[i].setVisibility(View.GONE);
			}
		}
		
		// R1, R2, Rx, Sx, ..., R8 字型
		w = vs.gs().widthTotal * res.getInteger(R.integer.uigame_width_rounds) 
				/ res.getInteger(R.integer.uigame_width_total)
				* res.getInteger(R.integer.uigame_roundwidth_content)
				/ res.getInteger(R.integer.uigame_roundwidth_total);
		// The round area is divided into nine equal rows: the round counter plus the eight history
		// rows.
		h = vs.gs().heightMain * res.getInteger(R.integer.uigame_height_rounds) 
				/ res.getInteger(R.integer.uigame_height_total) / 9;
		// All round texts share one size fitted to the sample counter string.
		ts1 = vs.gs().textSizeForString("100 / 100", Typeface.DEFAULT, (int)(w*0.75), (int)(h*0.6), 0);
		textviewRoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
		textviewRoundCnt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
		for (byte i=0; i<8; i++) {
			textviewRoundNum[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
			textviewRoundScore[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts1);
		}
	}

	/**
	 * Routes each tapped view either to a game key, to the player selection, to the exit flow or
	 * to the help dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framelayoutScore:
			// The score area acts as START only after at least one dart of the turn is thrown,
			// that is while fewer than three darts remain in hand.
			if (dg.scRun.dart_in_hand < 3)
				keyProcess(new Key(Key.KEY_START));
			
			break;
		case R.id.imageviewTitleLeft:
			exitGame();
			break;
			
		case R.id.imageviewTitleRight:
			// The help dialog is shown for the current game name.
			vs.gs().showGameHelpDialog(p, dg.scSet.game_name, true);
			break;
		// Panels map to player ids 0 to 3 in layout order.
		case R.id.linearlayoutP1:
			clickPlayer((byte)0);
			break;
		case R.id.linearlayoutP2:
			clickPlayer((byte)1);
			break;
		case R.id.linearlayoutP3:
			clickPlayer((byte)2);
			break;
		case R.id.linearlayoutP4:
			clickPlayer((byte)3);
			break;
		case R.id.textviewDart1:
			keyProcess(new Key(Key.KEY_DART1));
			break;
		case R.id.textviewDart2:
			keyProcess(new Key(Key.KEY_DART2));
			break;
		case R.id.textviewDart3:
			keyProcess(new Key(Key.KEY_DART3));
			break;
		case R.id.textviewDartLeft:
			keyProcess(new Key(Key.KEY_PREVIOUS));
			break;
		case R.id.textviewDartRight:
			keyProcess(new Key(Key.KEY_NEXT));
			break;
		}
	}
	
	/**
	 * Before the first dart, tapping a panel makes that player the first to throw and the active
	 * and viewed player; during a game it only changes which player's rounds are viewed. The
	 * display is redrawn only when something changed.
	 */
	private void clickPlayer(byte playerId) {
		boolean isDisplayChanged = false;
		if (isGameRunning() == false) {
			if (dg.scSet.first_player_num != playerId) {
				p.scorerSet.first_player_num = playerId;
				dg.scSet.first_player_num = playerId;
				dg.scRun.run_player = playerId;
				dg.scRun.view_player = playerId;
				isDisplayChanged = true;
			}
		} else if (dg.scRun.view_player != playerId) {
			dg.scRun.view_player = playerId;
			isDisplayChanged = true;
		}
		if (isDisplayChanged == true)
			updateDisplay();
	}

	/**
	 * Throws for a player whose player_level is non-zero. Each throw posts the next one 1.5 s
	 * later; when the turn is spent it presses START instead, and keyProcess then calls
	 * checkRobot, which arms the robot again only if the next player also has a non-zero level.
	 */
	private Runnable runnable_robot = new Runnable() {
		@Override
		public void run() {
			if (dg.scRun.isGameOver == false
					&& dg.scSet.player_level[dg.scRun.run_player] != 0) {
				// A throw is allowed while darts remain and the turn is not bust; in the last
				// count-up-100 turn only the first dart is thrown here, after which START ends the
				// turn.
				if (dg.scRun.dart_in_hand != 0
						&& dg.scRun.isBust == false
						&& (dg.isCountUp100LastTurn() == false
							|| dg.scRun.dart_in_hand == 3)) {
					// The robot's dart takes the same path as any other dart, including the bull
					// rule and sound in dartProcess.
					dartProcess(dg.robotThrow(null), true);
					mHandler.postDelayed(runnable_robot, 1500);
				} else {
					keyProcess(new Key(Key.KEY_START));
				}
			}
		}
	};
	
	/**
	 * Removing the pending callback first keeps at most one robot runnable queued, so repeated
	 * calls never double the throw rate.
	 */
	private void checkRobot() {
		mHandler.removeCallbacks(runnable_robot);
		if (dg.scRun.isGameOver == false
				&& dg.scSet.player_level[dg.scRun.run_player] != 0)
			mHandler.postDelayed(runnable_robot, 2000);
	}

	/**
	 * Handles a key in fixed priority: play again from the report, reopen the report after
	 * amending, start a robot's first turn, otherwise pass the key to the game object. Only the
	 * last branch changes game state and redraws.
	 */
	public void keyProcess(Key key) {
		if (dg.scRun.isGameOver == true
				&& gameReportDialog.isShowing() == true
				&& key.keyValue == Key.KEY_START) {
			// START while the report is showing acts like the Play Again button.
			dialogPlayAgain();
		} else if (dg.scRun.isGameOver == true
				&& isGameModifying == true
				&& (key.keyValue == Key.KEY_NEXT
					||key.keyValue == Key.KEY_START)) {
			// After Go Back, NEXT or START on the finished game brings the report back instead of
			// being passed to the game.
			isGameModifying = false;
			showGameReportDialog();
		} else if (isGameRunning() == false
				&& (key.keyValue == Key.KEY_NEXT
						|| key.keyValue == Key.KEY_START)
				&& dg.scSet.player_level[dg.scRun.run_player] != 0) {
			mHandler.removeCallbacks(runnable_robot);
			mHandler.postDelayed(runnable_robot, 500);
			mAudio.playWave(MyAudio.AUDIO_KEY_NORMAL);
		} else {
			// The game object returns whether the key changed anything worth a sound; only then
			// are the sounds played, the display redrawn and the robot re-armed for the new
			// player.
			boolean voiceAvailable = dg.keyProcess(key);
			if (voiceAvailable == true) {
				isGameModifying = false;
				if (dg.keyAudio != 0) {
					if (dg.keyAudio2 == 0) {
						mAudio.playWave(dg.keyAudio);
					} else {
						mAudio.playWave(dg.keyAudio, dg.keyAudio2);
					}
				}

				updateDisplay();
				checkRobot();
			}
		}
	}

	/**
	 * Applies the bull setting, hands the dart to the game object and, when it reports a change,
	 * plays its sounds and redraws; it does not call checkRobot, which runnable_robot schedules
	 * itself.
	 */
	public void dartProcess(Dart dart, boolean isToastEnabled) {
		// change sbull to full marks
		if (dart.equals(new Dart((byte)25, Dart.SINGLE))
				&& dg.scSet.sbull_is_50 == true
				&& (dg.scSet.game_name.equals(ScorerSet.Game.GAME_01)
						|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)
						|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP)
						|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP_CRICKET)
						|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_HALVE_IT)
						|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_LUDO))) {
			// With sbull_is_50 set, a single bull in the listed games is scored as a double bull,
			// so it counts like the inner bull.
			dart.setMulti(Dart.DOUBLE);
		}

		// Sound and redraw depend on the returned flag, the same pattern as keyProcess.
		boolean voiceAvailable = dg.dartProcess(dart, true);
		if (voiceAvailable == true) {
			if (dg.dartAudio != 0) {
				if (dg.dartAudio2 == 0) {
					mAudio.playWave(dg.dartAudio);
				} else {
					mAudio.playWave(dg.dartAudio, dg.dartAudio2);
				}
			}

			updateDisplay();
		}
	}
	
	/**
	 * Runs five minutes after the last redraw that left the LED green on a non-plastic board. It
	 * turns the LED red and shows a notice; isLedGreen stays true, so OK writes green again and
	 * its updateDisplay re-arms the timer.
	 */
	private Runnable runnable_powersaving = new Runnable() {
		@Override
		public void run() {
			if (isLedGreen == true && p.isBoardConnected() == true) {
				p.mService.writeLedToGreen(false);
				imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_r);
				AlertDialog.Builder dialog = new AlertDialog.Builder(p,
						AlertDialog.THEME_HOLO_DARK);
				dialog.setMessage(res.getString(R.string.board_power_saving_message));
				dialog.setCancelable(true);
				dialog.setPositiveButton(res.getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						p.mService.writeLedToGreen(true);
						imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_g);
						updateDisplay();
					}
				});
				dialog.show();
			}
		}
	};
	
	/**
	 * Draws the connection icon from the connection state and isLedGreen, and writes the LED only
	 * when enableWriteLed is true; a disconnect also cancels the power-saving timer.
	 */
	public void onBoardConnected(boolean boardConnected, boolean enableWriteLed) {
		if (boardConnected == true) {
			if (isLedGreen == true) {
				imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_g);
				if (enableWriteLed == true)
					p.mService.writeLedToGreen(true);
			} else {
				imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_r);
				if (enableWriteLed == true)
					p.mService.writeLedToGreen(false);
			}
		} else {
			imageviewTitleConnect.setImageResource(R.drawable.title_board_w_disconnected);
			mHandler.removeCallbacks(runnable_powersaving);
		}		
	}
	
	/**
	 * Gives a player's place in throwing order, counted from the first player. With four players
	 * (player_num 3) and first player 2: player 2 gives 0, player 0 gives (4 - 2 + 0) % 4 = 2 and
	 * player 1 gives 3.
	 */
	private byte adjustPlayer(byte old) {
		return (byte)((dg.scSet.player_num + 1 - dg.scSet.first_player_num + old)
				% (dg.scSet.player_num + 1));
	}
	
	/**
	 * Redraws everything from dg in four numbered steps after syncing the LED and connection icon.
	 * It is called after every accepted key or dart, and when the game is over it also schedules
	 * the report.
	 */
	public void updateDisplay() {
		byte i, j;
		boolean isRoundMarkSimple, isRoundMarkHighlight; // RoundMark mode
		byte total_round_marks;  // RoundMark mode
		byte temp8;

		// Turn On/Off Bluetooth Board Led
		if (p.mService != null) {
			// The LED is red when the game is over, the turn is bust, no darts remain, or the last
			// count-up-100 turn has started; it is green otherwise, and the board is written only
			// when the colour changes.
			if (dg.scRun.isGameOver == true || dg.scRun.isBust == true
					|| dg.scRun.dart_in_hand == 0
					|| (dg.isCountUp100LastTurn() == true
						&& dg.scRun.dart_in_hand != 3)) { // Red On
				if (isLedGreen == true) {
					isLedGreen = false;
					p.mService.writeLedToGreen(false);
				}
			} else { // Green On
				if (isLedGreen == false) {
					isLedGreen = true;
					p.mService.writeLedToGreen(true);
				}
			}
		}
		
		// Redraws the icon without writing the LED, then restarts the 300000 ms power-saving
		// countdown, so the timer always counts from the latest redraw.
		onBoardConnected(p.isBoardConnected(), false);
		mHandler.removeCallbacks(runnable_powersaving);
		if (isLedGreen == true && p.isBoardConnected() == true
				&& p.mService.isPlasticBoard == false)
			mHandler.postDelayed(runnable_powersaving, 300000);

		// 1. Darts content
		for (i=0; i<3; i++) {
			// The slots show the active player's darts in the current round, whichever player is
			// being viewed.
			if (dg.player[dg.scRun.run_player].round_darts[dg.scRun.round_cnt][i].isEmpty() == true)
				textviewDart[i].setBackgroundResource(R.drawable.maingame_dart_b_empty_selector);
			else
				textviewDart[i].setBackgroundResource(R.drawable.maingame_dart_b_notempty_selector);
			
			// Bull labels use the ARIALN asset font; other labels use the default typeface.
			if (dg.player[dg.scRun.run_player].round_darts[dg.scRun.round_cnt][i].isBull() == true)
				textviewDart[i].setTypeface(
						Typeface.createFromAsset(p.getAssets(), "ARIALN.TTF"));
			else
				textviewDart[i].setTypeface(Typeface.DEFAULT);
			textviewDart[i].setText(
					dg.player[dg.scRun.run_player].round_darts[dg.scRun.round_cnt][i].toString());
		}
		// 1-1. Target mode
		if ((dg.scSet.game_name.equals(ScorerSet.Game.GAME_01) == true
				|| dg.scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE) == true)
			&& dg.scSet.x01_table_enable == true) {
			
			// Colours are reset first because earlier calls may have left target colours on slots
			// that now hold thrown darts.
			textviewDart[0].setTextColor(res.getColor(R.color.dart_normal));
			textviewDart[1].setTextColor(res.getColor(R.color.dart_normal));
			textviewDart[2].setTextColor(res.getColor(R.color.dart_normal));
			
			// Checkout suggestions fill only the slots not yet thrown: the cases fall through, so
			// 3 in hand fills slots 0 to 2, 2 fills slots 1 and 2, and 1 fills slot 2 only.
			switch (dg.scRun.dart_in_hand) {
			case 3:
				if (dg.scRun.target_dart[0].isEmpty() == false) {
					textviewDart[0].setText(dg.scRun.target_dart[0].toString());
					// In a league game where isX01LeagueCheckoutEnabled is false and
					// isX01CheckoutOK is true, the suggestion gets the stop colour instead of the
					// target colour.
					if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)
							&& dg.isX01LeagueCheckoutEnabled() == false
							&& dg.isX01CheckoutOK() == true)
						textviewDart[0].setTextColor(res.getColor(R.color.dart_target_stop));
					else
						textviewDart[0].setTextColor(res.getColor(R.color.dart_target));
				}
			case 2:
				if (dg.scRun.target_dart[1].isEmpty() == false) {
					textviewDart[1].setText(dg.scRun.target_dart[1].toString());
					if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)
							&& dg.isX01LeagueCheckoutEnabled() == false
							&& dg.isX01CheckoutOK() == true)
						textviewDart[1].setTextColor(res.getColor(R.color.dart_target_stop));
					else
						textviewDart[1].setTextColor(res.getColor(R.color.dart_target));
				}
			case 1:
				if (dg.scRun.target_dart[2].isEmpty() == false) {
					textviewDart[2].setText(dg.scRun.target_dart[2].toString());
					if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)
							&& dg.isX01LeagueCheckoutEnabled() == false
							&& dg.isX01CheckoutOK() == true)
						textviewDart[2].setTextColor(res.getColor(R.color.dart_target_stop));
					else
						textviewDart[2].setTextColor(res.getColor(R.color.dart_target));
				}
			default:
				break;
			}
		}
		// 2. Player score content
		for (i=0; i<=dg.scSet.player_num; i++) {
			// 玩家狀態
			textviewPxScore[i].setText("" + dg.player[i].score);
			if (dg.scSet.isPPD == true) {
				textviewPxPPD[i].setText("PPD: " + (
						new DecimalFormat("0.00")).format(dg.getPPDorMPR(i)));
			} else {
				textviewPxPPD[i].setText("MPR: " + (
						new DecimalFormat("0.00")).format(dg.getPPDorMPR(i)));
			}
			// Killer replaces the line with MPR plus the player's killer target number, whatever
			// isPPD says.
			if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_KILLER)) {
				textviewPxPPD[i].setText("MPR: " + (
						new DecimalFormat("0.00")).format(dg.getPPDorMPR(i)) 
						+ "        Number: " + dg.scSet.killer_target[i]);
			}
			textviewPxPPD[i].setTextColor(res.getColor(R.color.gray));
			// 玩家顏色
			textviewPxName[i].setBackgroundColor(uicolor_player[i]);
			// Name and score text are highlighted only for the player whose turn it is.
			if (i == dg.scRun.run_player) {
				textviewPxName[i].setTextColor(res.getColor(R.color.ui_player_highlight));
				textviewPxScore[i].setTextColor(res.getColor(R.color.ui_player_highlight));
			} else {
				textviewPxName[i].setTextColor(res.getColor(R.color.lightgray));
				textviewPxScore[i].setTextColor(res.getColor(R.color.ui_player_invalid_f));
			}
			// The score background shows the player colour for both the viewed and the active
			// player, so two panels can be coloured during a game.
			if (i == dg.scRun.view_player || i == dg.scRun.run_player) {
				textviewPxScore[i].setBackgroundColor(uicolor_player[i]);
			} else {
				textviewPxScore[i].setBackgroundColor(res.getColor(R.color.ui_player_invalid_b));
			}
			// In killer, a player with leg_rank above 1 gets the greyed name and average colour,
			// overriding the colours set above.
			if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_KILLER) && dg.player[i].leg_rank > 1) {
				textviewPxName[i].setTextColor(res.getColor(R.color.ui_player_invalid_f));
				textviewPxPPD[i].setTextColor(res.getColor(R.color.ui_player_invalid_f));
			}
		}
		// 3. Round count content & color
		textviewRoundText.setBackgroundColor(uicolor_player[dg.scRun.view_player]);		
		textviewRoundCnt.setBackgroundColor(uicolor_player[dg.scRun.view_player]);		
		// Builds the counter as current round over total rounds and colours only the current
		// number; round_cnt 2 of 10 gives 3 / 10 with a span over the one character 3.
		SpannableString roundStr = new SpannableString(dg.scRun.round_cnt + 1 + " / "
					+ dg.scSet.round_num);
		roundStr.setSpan(new ForegroundColorSpan(res.getColor(R.color.ui_player_highlight)),
				0, new String("" + (dg.scRun.round_cnt + 1)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textviewRoundCnt.setText(roundStr);
		// 4. Round description content & color
		for (i=0; i<8; i++) {
			textviewRoundNum[i].setBackgroundColor(uicolor_player[dg.scRun.view_player]);
			textviewRoundScore[i].setBackgroundColor(uicolor_player[dg.scRun.view_player]);
			
			// Up to round index 7 the rows show rounds 1 to 8; later the window slides so the last
			// row is the current round, and round_cnt 10 gives round indexes 3 to 10, labelled R4
			// to R11.
			if (dg.scRun.round_cnt <= 7) {
				temp8 = i;
			} else {  // dg.scRun.round_cnt >= 8
				temp8 = (byte)(dg.scRun.round_cnt + i - 7);
			}

			// Rows beyond the game's length get no label: row 7 in count-up multiply, rows from
			// shanghai_round_num in Shanghai, and rows from countup_dart_num / 3 in count-up, so
			// 15 darts leave rows 5 to 7 blank. These tests use the row index, not the windowed
			// round.
			if ((dg.scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP_MULTIPLY) && i == 7)
					|| (dg.scSet.game_name.equals(ScorerSet.Game.GAME_SHANGHAI)
					 && i >= dg.scSet.shanghai_round_num)
					|| (dg.scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP)
					 && i >= dg.scSet.countup_dart_num / 3)) {
				textviewRoundNum[i].setText("");
			} else {
				textviewRoundNum[i].setText("R" + (temp8 + 1));
			}

			// Score mode shows past rounds. The current round shows only when the viewed player
			// throws at or before the active player in order: with the active player at place 2, a
			// viewed player at place 1 is shown and one at place 3 is blank. Later rounds stay
			// blank.
			if (isRoundScore == true) {
				// RoundScore mode
				if (dg.scRun.round_cnt <= temp8
						&& !(dg.scRun.round_cnt == temp8
						&& adjustPlayer(dg.scRun.view_player)
								<= adjustPlayer(dg.scRun.run_player))) {
					textviewRoundScore[i].setText("");
				} else {
					textviewRoundScore[i].setText("" + dg.player[dg.scRun.view_player]
							.round_scores[temp8]);
					// A bust round is drawn in the bust colour and struck through.
					if (dg.player[dg.scRun.view_player].isRoundScoresBust[temp8] == true) {
						textviewRoundScore[i].setTextColor(res.getColor(R.color.round_bust));
						textviewRoundScore[i].setPaintFlags(
								Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					} else {
						// The strike flag is cleared explicitly because the same TextView may have
						// shown a bust round in an earlier window position.
						textviewRoundScore[i].setPaintFlags(
								textviewRoundScore[i].getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
						// Rounds of 100 points or more use the highlight colour.
						if (dg.player[dg.scRun.view_player].round_scores[temp8] >= 100)
							textviewRoundScore[i].setTextColor(res.getColor(R.color.round_highlight));
						else
							textviewRoundScore[i].setTextColor(res.getColor(R.color.round_normal));
					}
				}
			} else {
				// RoundMark mode
				if (dg.getDartNumber(dg.scRun.view_player) <= temp8 * 3) {
					// Mark mode hides the whole row until the viewed player has thrown more darts
					// than the rounds before it hold; row round 2 needs more than 6 darts.
					imageviewRoundMark[i][0].setVisibility(View.INVISIBLE);
					imageviewRoundMark[i][1].setVisibility(View.INVISIBLE);
					imageviewRoundMark[i][2].setVisibility(View.INVISIBLE);
				} else { // Dart number > temp8 * 3
					// The round's total marks decide whether the highlight icons are used.
					total_round_marks = (byte)(dg.player[dg.scRun.view_player].round_marks[temp8][0]
							+ dg.player[dg.scRun.view_player].round_marks[temp8][1]
							+ dg.player[dg.scRun.view_player].round_marks[temp8][2]);
					// Around the world and fixed shooting other than SHOOT_ALL use simple marks,
					// where any hit is drawn as the full-mark icon.
					if (dg.scSet.game_name.equals(ScorerSet.Game.GAME_AROUND_THE_WORLD) == true
							|| (dg.scSet.game_name.equals(ScorerSet.Game.GAME_FIXED_SHOOTING) == true
							&& dg.scSet.shooting_set.equals(ScorerSet.ShootSet.SHOOT_ALL) == false)) {
						isRoundMarkSimple = true;
					} else {
						isRoundMarkSimple = false;
					}
		
					// The highlight threshold is 3 total marks for single or all shooting sets, 2
					// for the other shooting sets, and 5 in normal mark games.
					if (isRoundMarkSimple == true) {
						// Around the world / fixed shooting mode
						if (dg.scSet.shooting_set.equals(ScorerSet.ShootSet.SHOOT_SINGLE) == true
								|| dg.scSet.shooting_set.equals(ScorerSet.ShootSet.SHOOT_ALL) == true) {
							if (total_round_marks >= 3) {
								isRoundMarkHighlight = true;
							} else {
								isRoundMarkHighlight = false;
							}
						} else {
							if (total_round_marks >= 2) {
								isRoundMarkHighlight = true;
							} else {
								isRoundMarkHighlight = false;
							}
						}
					} else {
						// Normal shoot mode
						if (total_round_marks >= 5) {
							isRoundMarkHighlight = true;
						} else {
							isRoundMarkHighlight = false;
						}
					}
		
					// A dart's mark shows when its round is past, when the viewed player throws
					// earlier in order than the active player, or when the viewed player is the
					// active one and the dart is already thrown; with 1 dart in hand, darts 0 and
					// 1 show.
					for (j=0; j<3; j++) {
						if (dg.scRun.round_cnt > temp8
								|| (adjustPlayer(dg.scRun.view_player) < adjustPlayer(dg.scRun.run_player))
								|| (dg.scRun.view_player == dg.scRun.run_player && j < (3 - dg.scRun.dart_in_hand))) {
							imageviewRoundMark[i][j].setVisibility(View.VISIBLE);
							if (isRoundMarkHighlight == true) {
								// In simple mode any non-zero hit uses icon 3; otherwise the
								// dart's mark count picks the icon.
								if (isRoundMarkSimple == true && dg.player[dg.scRun.view_player].round_marks[temp8][j] != 0) {
									imageviewRoundMark[i][j].setImageResource(
											round_mark_highlight_icon[3]);
								} else {
									imageviewRoundMark[i][j].setImageResource(
											round_mark_highlight_icon[dg.player[dg.scRun.view_player].round_marks[temp8][j]]);
								}
							} else {
								if (isRoundMarkSimple == true && dg.player[dg.scRun.view_player].round_marks[temp8][j] != 0) {
									imageviewRoundMark[i][j].setImageResource(
											round_mark_icon[3]);
								} else {
									imageviewRoundMark[i][j].setImageResource(
											round_mark_icon[dg.player[dg.scRun.view_player].round_marks[temp8][j]]);
								}
							}
						} else {
							imageviewRoundMark[i][j].setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		
		// When the game is over the report opens 500 ms later, after legRankProcess has set the
		// ranks it displays. The post happens on every redraw while the game is over.
		if (dg.scRun.isGameOver == true) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dg.legRankProcess();
					showGameReportDialog();
				}
			}, 500);
		}
	}
	
	/**
	 * Inflates a new report layout into the shared dialog, sizes its text, fills one row per
	 * seated player and wires the four buttons.
	 */
	@SuppressLint("InflateParams")
	private void showGameReportDialog() {
		int w, h;
		float ts;
		TextView textviewLegRank, textviewLegScore, textviewLegDarts, textviewLegPpd;
		TextView[] textviewRNameP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
		TextView[] textviewLRankP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
		TextView[] textviewLScoreP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
		TextView[] textviewLDartsP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
		TextView[] textviewLPpdP = new TextView[ScorerSet.PLAYER_MAX_NUMBER];
		LinearLayout[] linearlayoutReportP = new LinearLayout[ScorerSet.PLAYER_MAX_NUMBER];
		Button buttonSaveGame, buttonGoBack, buttonPlayAgain, buttonExitGame;
		TextView textviewReportTitle;
		
		View view = p.getLayoutInflater().inflate(R.layout.dialog_gameover_report, null);
		// The back key is consumed on its first press, so the report cannot be closed with back;
		// together with setCanceledOnTouchOutside the buttons and START are the only ways out.
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK
	            		&& event.getRepeatCount() == 0) {
	                return true;
	            }
	            return false;
			}
		};		
		gameReportDialog.setContentView(view);
		gameReportDialog.setCanceledOnTouchOutside(false);
		gameReportDialog.setOnKeyListener(keylistener);
		gameReportDialog.getWindow().setGravity(Gravity.CENTER);
		// The dialog spans the screen width less 5 dp and half the screen height.
		gameReportDialog.getWindow().setLayout(
				(int)(vs.gs().widthTotal - 5 * vs.gs().density), vs.gs().heightTotal / 2);
		// The views are looked up in the inflated view, which is already the dialog's content, so
		// filling them after show updates the visible dialog.
		gameReportDialog.show();
		
		textviewReportTitle =
				(TextView)view.findViewById(R.id.textviewReportTitle);
		textviewLegRank =
				(TextView)view.findViewById(R.id.textviewLegRank);
		textviewLegScore =
				(TextView)view.findViewById(R.id.textviewLegScore);
		textviewLegDarts =
				(TextView)view.findViewById(R.id.textviewLegDarts);
		textviewLegPpd =
				(TextView)view.findViewById(R.id.textviewLegPpd);
		linearlayoutReportP[0] =
				(LinearLayout)view.findViewById(R.id.linearlayoutReportP1);
		linearlayoutReportP[1] =
				(LinearLayout)view.findViewById(R.id.linearlayoutReportP2);
		linearlayoutReportP[2] =
				(LinearLayout)view.findViewById(R.id.linearlayoutReportP3);
		linearlayoutReportP[3] =
				(LinearLayout)view.findViewById(R.id.linearlayoutReportP4);
		textviewRNameP[0] =
				(TextView)view.findViewById(R.id.textviewP1RName);
		textviewLRankP[0] =
				(TextView)view.findViewById(R.id.textviewP1LRank);
		textviewLScoreP[0] =
				(TextView)view.findViewById(R.id.textviewP1LScore);
		textviewLDartsP[0] =
				(TextView)view.findViewById(R.id.textviewP1LDarts);
		textviewLPpdP[0] =
				(TextView)view.findViewById(R.id.textviewP1LPpd);
		textviewRNameP[1] =
				(TextView)view.findViewById(R.id.textviewP2RName);
		textviewLRankP[1] =
				(TextView)view.findViewById(R.id.textviewP2LRank);
		textviewLScoreP[1] =
				(TextView)view.findViewById(R.id.textviewP2LScore);
		textviewLDartsP[1] =
				(TextView)view.findViewById(R.id.textviewP2LDarts);
		textviewLPpdP[1] =
				(TextView)view.findViewById(R.id.textviewP2LPpd);
		textviewRNameP[2] =
				(TextView)view.findViewById(R.id.textviewP3RName);
		textviewLRankP[2] =
				(TextView)view.findViewById(R.id.textviewP3LRank);
		textviewLScoreP[2] =
				(TextView)view.findViewById(R.id.textviewP3LScore);
		textviewLDartsP[2] =
				(TextView)view.findViewById(R.id.textviewP3LDarts);
		textviewLPpdP[2] =
				(TextView)view.findViewById(R.id.textviewP3LPpd);
		textviewRNameP[3] =
				(TextView)view.findViewById(R.id.textviewP4RName);
		textviewLRankP[3] =
				(TextView)view.findViewById(R.id.textviewP4LRank);
		textviewLScoreP[3] =
				(TextView)view.findViewById(R.id.textviewP4LScore);
		textviewLDartsP[3] =
				(TextView)view.findViewById(R.id.textviewP4LDarts);
		textviewLPpdP[3] =
				(TextView)view.findViewById(R.id.textviewP4LPpd);
		
		buttonSaveGame =
				(Button)view.findViewById(R.id.buttonSaveGame);
		buttonGoBack = 
				(Button)view.findViewById(R.id.buttonGoBack);
		buttonPlayAgain = 
				(Button)view.findViewById(R.id.buttonPlayAgain);
		buttonExitGame = 
				(Button)view.findViewById(R.id.buttonExitGame);
		
		// Text is fitted to a cell one fifth of the screen wide and one seventh of the dialog's
		// height.
		w = vs.gs().widthTotal / 5;
		h = (vs.gs().heightTotal / 2) / 7;
		ts = vs.gs().textSizeForString("Ranking", Typeface.DEFAULT, (int)(w*0.6), (int)(h*0.4), 0);
		// The title is drawn 1.6 times the size of the other report text.
		textviewReportTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(ts*1.6));
		textviewLegRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		textviewLegScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		textviewLegDarts.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		textviewLegPpd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		for (byte i=0; i<ScorerSet.PLAYER_MAX_NUMBER; i++) {
			textviewRNameP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
			textviewLRankP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
			textviewLScoreP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
			textviewLDartsP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
			textviewLPpdP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		}
		buttonSaveGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		buttonGoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		buttonPlayAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		buttonExitGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);

		// The column header follows the game's average type.
		if (dg.scSet.isPPD == true) {
			textviewLegPpd.setText("PPD");
		} else {
			textviewLegPpd.setText("MPR");
		}
		for (byte i=0; i<ScorerSet.PLAYER_MAX_NUMBER; i++) {
			if (i <= p.scorerSet.player_num) {
				linearlayoutReportP[i].setVisibility(View.VISIBLE);
				textviewRNameP[i].setText(p.scorerSet.player_name[i]);
				// Rank text starts white each time; only first place is yellow, and a leg_rank
				// outside 1 to 4 leaves the rank text as it was.
				textviewLRankP[i].setTextColor(res.getColor(R.color.white));
				switch(dg.player[i].leg_rank) {
				case 1:
					textviewLRankP[i].setText(res.getString(R.string.rank_1st));
					textviewLRankP[i].setTextColor(res.getColor(R.color.yellow));
					break;
				case 2:
					textviewLRankP[i].setText(res.getString(R.string.rank_2nd));
					break;
				case 3:
					textviewLRankP[i].setText(res.getString(R.string.rank_3rd));
					break;
				case 4:
					textviewLRankP[i].setText(res.getString(R.string.rank_4th));
					break;
				}
				textviewLScoreP[i].setText("" + dg.player[i].score);
				textviewLDartsP[i].setText("" + dg.getDartNumber(i));
				textviewLPpdP[i].setText((new DecimalFormat("0.00")).format(dg.getPPDorMPR(i)));
			} else {
				linearlayoutReportP[i].setVisibility(View.GONE);
			}
		}
		
		// Once saved, neither saving again nor going back to amend is offered for this game.
		if (isGameSaved == true) {
			buttonSaveGame.setEnabled(false);
			buttonGoBack.setEnabled(false);
		}

		// Saving writes one Game row and then disables both Save and Go Back, so the same leg
		// cannot be stored twice.
		buttonSaveGame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				saveGame();
				isGameSaved = true;
				buttonSaveGame.setEnabled(false);
				buttonGoBack.setEnabled(false);
			}
		});
		
		// Going back closes the report but keeps the game over; isGameModifying makes keyProcess
		// reopen the report on NEXT or START.
		buttonGoBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				gameReportDialog.dismiss();
				isGameModifying = true;
			}
		});

		buttonPlayAgain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				dialogPlayAgain();
			}
		});
		
		// Exit updates the player statistics before closing the activity; the flags are reset
		// first.
		buttonExitGame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				isGameSaved = false;
				isGameModifying = false;
				updatePlayer();
				gameReportDialog.dismiss();
				p.finish();
			}
		});
	}

	/**
	 * Restarts with the same players. Statistics are updated first while dg still holds the
	 * finished game, then the random targets in the activity's settings are regenerated and handed
	 * to dg before playAgain resets it.
	 */
	void dialogPlayAgain() {
		isGameSaved = false;
		isGameModifying = false;
		updatePlayer();
		gameReportDialog.dismiss();
		
		p.scorerSet.generateCricketTarget();
		p.scorerSet.generateHalveItTarget();
		p.scorerSet.generateKillerTarget();
		// dg.scSet points to the activity's settings object after this, so the regenerated targets
		// are used by the new game.
		dg.scSet = p.scorerSet;
		
		dg.playAgain();
		mAudio.playWave(MyAudio.AUDIO_KEY_START_EXIT);
		updateDisplay();
		checkRobot();
	}
	
	
	/**
	 * Writes the finished game as one row of the Game table: the settings, each seat's results in
	 * throwing order and every thrown dart packed one byte each.
	 */
	private void saveGame(){
		byte i, j, k;
		byte[] index = new byte[ScorerSet.PLAYER_MAX_NUMBER];
		byte last_player_num;
		ContentValues values;
		int dartNum, dartCnt;
		byte[] dartList;
		// Opens the writable database through the activity's helper before any values are
		// gathered.
		SQLiteDatabase db = p.dbHelper.getWritableDatabase(); 
		
		values = new ContentValues();
		values.put("game_name", dg.scSet.game_name.toString());
		values.put("x01_score", Short.valueOf(dg.scSet.x01_score));
		values.put("x01_set_in", dg.scSet.x01_set_in.toString());
		values.put("x01_set_out", dg.scSet.x01_set_out.toString());
		// Booleans are stored as the strings true and false.
		values.put("sbull_is_50", (dg.scSet.sbull_is_50 == true)? "true" : "false");
		values.put("cricket_random_mode", (dg.scSet.cricket_random_mode == true)? "true" : "false");
		values.put("cricket_hide_mode", (dg.scSet.cricket_hide_mode == true)? "true" : "false");
		values.put("halve_it_random_mode", (dg.scSet.halve_it_random_mode == true)? "true" : "false");
		values.put("shooting_set", dg.scSet.shooting_set.toString());
		values.put("shooting_target", Byte.valueOf(dg.scSet.shooting_target));
		values.put("is_ppd", (dg.scSet.isPPD == true)? "true" : "false");
		values.put("player_number", Byte.valueOf(dg.scSet.player_num));
		values.put("round_cnt", Integer.valueOf(dg.scRun.round_cnt));
		// The running player's place in throwing order, counted from the first player.
		last_player_num = adjustPlayer(dg.scRun.run_player);
		values.put("last_player_num", Byte.valueOf(last_player_num));
		values.put("last_player_dart_in_hand", Byte.valueOf(dg.scRun.dart_in_hand));
		
		// Maps a throwing-order place to a player id: with three players (player_num 2) and first
		// player 1, places 0, 1 and 2 give ids 1, 2 and 0.
		for (i=0; i<ScorerSet.PLAYER_MAX_NUMBER; i++)
			index[i] = (byte)((dg.scSet.first_player_num + i) % (dg.scSet.player_num + 1));
		
		// 4 players
		switch(dg.scSet.player_num) {
		// The cases fall through, so a game with player_num n writes columns p(n+1) down to p1,
		// each filled from the player at that throwing-order place.
		case 3:
			values.put("p4_id",
					Integer.valueOf(p.dbHelper.getPlayerIdByName(dg.scSet.player_name[index[3]])));
			values.put("p4_rank", Byte.valueOf(dg.player[index[3]].leg_rank));
			values.put("p4_score", Integer.valueOf(dg.player[index[3]].score));
			values.put("p4_darts", Integer.valueOf(dg.getDartNumber(index[3])));
			values.put("p4_ppdmpr", Float.valueOf(dg.getPPDorMPR(index[3])));
		case 2:
			values.put("p3_id",
					Integer.valueOf(p.dbHelper.getPlayerIdByName(dg.scSet.player_name[index[2]])));
			values.put("p3_rank", Byte.valueOf(dg.player[index[2]].leg_rank));
			values.put("p3_score", Integer.valueOf(dg.player[index[2]].score));
			values.put("p3_darts", Integer.valueOf(dg.getDartNumber(index[2])));
			values.put("p3_ppdmpr", Float.valueOf(dg.getPPDorMPR(index[2])));
		case 1:
			values.put("p2_id",
					Integer.valueOf(p.dbHelper.getPlayerIdByName(dg.scSet.player_name[index[1]])));
			values.put("p2_rank", Byte.valueOf(dg.player[index[1]].leg_rank));
			values.put("p2_score", Integer.valueOf(dg.player[index[1]].score));
			values.put("p2_darts", Integer.valueOf(dg.getDartNumber(index[1])));
			values.put("p2_ppdmpr", Float.valueOf(dg.getPPDorMPR(index[1])));
		case 0:
			values.put("p1_id",
					Integer.valueOf(p.dbHelper.getPlayerIdByName(dg.scSet.player_name[index[0]])));
			values.put("p1_rank", Byte.valueOf(dg.player[index[0]].leg_rank));
			values.put("p1_score", Integer.valueOf(dg.player[index[0]].score));
			values.put("p1_darts", Integer.valueOf(dg.getDartNumber(index[0])));
			values.put("p1_ppdmpr", Float.valueOf(dg.getPPDorMPR(index[0])));
			break;
		default:
			break;
		}
		
		// Darts
		dartNum = dg.scRun.round_cnt * 3 * (dg.scSet.player_num + 1) + last_player_num * 3
				+ 3 - dg.scRun.dart_in_hand;
		// dartNum counts darts up to the current point: full rounds times 3 per player, plus 3 per
		// player already through this round, plus the darts the active player has thrown. Round 2,
		// two players, place 1 and 1 in hand give 12 + 3 + 2 = 17.
		dartList = new byte[dartNum];
		dartCnt = 0;
		// Darts are walked round by round in throwing order; the dartCnt test stops the walk at
		// dartNum, so later darts in the last round are left out.
		for (i=0; i<=dg.scRun.round_cnt; i++)
			for (j=0; j<=dg.scSet.player_num; j++)
				for (k=0; k<3; k++)
					if (dartCnt < dartNum) {
						dartList[dartCnt] =
								Dart.translateDartTo83(dg.player[index[j]].round_darts[i][k]);
						dartCnt++;
					}
		values.put("dart_list", dartList);
		
		// Inserted as a new row; nothing is updated or replaced.
		db.insert("Game", null, values);
	}
	
	/**
	 * For each seated player, reads the Player row found through the player's name and writes back
	 * leg counts and the running average. The first 100 legs give a true mean; after that the old
	 * average weighs 100 to 1, so 100 legs at 20 and a new leg of 30 give (2000 + 30) / 101, about
	 * 20.1, taking ppdMprRate as 1.
	 */
	private void updatePlayer() {
		byte i;
		float ppd, mpr;
		int id, leg_total_ppd, leg_total_mpr, leg_total_nal, leg_win_nal;
		ContentValues values;
        Cursor cursor;
		SQLiteDatabase db = p.dbHelper.getWritableDatabase(); 

		for (i=0; i<=dg.scSet.player_num; i++) {
			cursor = db.query(
					"Player",
					new String[] {"id",
							"leg_total_ppd",
							"leg_total_mpr",
							"leg_total_nal",
							"leg_win_nal",
							"ppd",
							"mpr"},
					"id=?",
					new String[] {"" + p.dbHelper.getPlayerIdByName(dg.scSet.player_name[i])},
					null, null, null);
			// Players without a matching row are skipped; the cursor is still closed below.
			if (cursor.moveToFirst() == true) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				leg_total_ppd = cursor.getInt(cursor.getColumnIndex("leg_total_ppd"));
				leg_total_mpr = cursor.getInt(cursor.getColumnIndex("leg_total_mpr"));
				leg_total_nal = cursor.getInt(cursor.getColumnIndex("leg_total_nal"));
				leg_win_nal = cursor.getInt(cursor.getColumnIndex("leg_win_nal"));
				ppd = cursor.getFloat(cursor.getColumnIndex("ppd"));
				mpr = cursor.getFloat(cursor.getColumnIndex("mpr"));
				values = new ContentValues();
				// Leg and win counts change only in games with more than one player; win_flag adds
				// a win.
				if (dg.scSet.player_num > 0) {
					values.put("leg_total_nal", leg_total_nal + 1);
					if (dg.player[i].win_flag == true)
						values.put("leg_win_nal", leg_win_nal + 1);
				}
				// Only the average matching the game's type is counted and updated; the other is
				// left as stored.
				if (dg.scSet.isPPD == true) {
					values.put("leg_total_ppd", leg_total_ppd + 1);
					if (leg_total_ppd < 100)
						ppd = (leg_total_ppd * ppd
								+ dg.getPPDorMPR(i) * dg.scSet.ppdMprRate) / (leg_total_ppd + 1);
					else
						ppd = (100 * ppd
								+ dg.getPPDorMPR(i) * dg.scSet.ppdMprRate) / 101;
					values.put("ppd", ppd);
				} else {
					values.put("leg_total_mpr", leg_total_mpr + 1);
					if (leg_total_mpr < 100)
						mpr = (leg_total_mpr * mpr
								+ dg.getPPDorMPR(i) * dg.scSet.ppdMprRate) / (leg_total_mpr + 1);
					else
						mpr = (100 * mpr
								+ dg.getPPDorMPR(i) * dg.scSet.ppdMprRate) / 101;
					values.put("mpr", mpr);
				}
				// The row is updated by the id read from the cursor.
				db.update("Player", values, "id = ?", 
						new String[] {"" + id});
			} // End of if (cursor.moveToFirst() == true)
			cursor.close();
		}
	}
	
	/**
	 * Asks before leaving a game in progress; OK clears the flags and returns to the setup
	 * fragment without saving or updating statistics, and Cancel leaves the game as it was.
	 */
	private void exitProcess() {
		AlertDialog.Builder dialog =
				new AlertDialog.Builder(p, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(res.getString(R.string.exit_game_title));
		dialog.setMessage(res.getString(R.string.exit_game_message));
		dialog.setCancelable(true);
		dialog.setPositiveButton(res.getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isGameSaved = false;
				isGameModifying = false;
				p.switchToSetGameFragment();
			}
		});
		dialog.setNegativeButton(res.getString(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns false only in the starting state: round 0, three darts in hand and the first player
	 * to throw. Any thrown dart or turn change makes it true.
	 */
	public boolean isGameRunning()
	{
		return !(dg.scRun.round_cnt == 0
				&& dg.scRun.dart_in_hand == 3
				&& dg.scRun.run_player == dg.scSet.first_player_num);
	}

	/**
	 * A game not yet started is left at once; otherwise the confirmation dialog is shown.
	 */
	private void exitGame() {
		if (isGameRunning() == true)
			exitProcess();
		else
			p.switchToSetGameFragment();
	}

	/**
	 * Returns true when the key was handled: back on its first press leaves the game through
	 * exitGame, and every other key except menu returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitGame();
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
			// the menu key is consumed without action
			result = false;
		}
		
		return result;
	}
}
