/*
 * Scores one leg of a darts game for several players. dartProcess records each dart into the
 * current player's round and the running turn state. keyProcess ends turns, counts skipped darts
 * as misses and undoes darts by restoring snapshots and replaying the darts that are kept. Fixed
 * settings live in scSet, the running turn in scRun and per-player results in the player array;
 * backup and restore always act on scRun and every player together. Game-specific rules go through
 * the empty methods gameInitLeg, gameRuleProcess and roundOverProcess, which initLeg and
 * dartProcess call at fixed points. The static tables turn points per dart and marks per round
 * into a letter grade.
 */
package com.melralin.idart.scorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.melralin.idart.MyAudio;
import com.melralin.idart.MyToast;
import com.melralin.idart.R;

public class DartGame {
	/**
	 * Points-per-dart thresholds for ranks 0 to 26. getPpdRank picks the highest index whose value
	 * is at or below the PPD, so index 0 catches anything under 12.00.
	 */
	private static final float PPD_RANKING[] = {
			0.00f,
			12.00f, 13.25f, 14.50f, 15.75f,
			17.00f, 18.25f, 19.53f, 20.81f, 22.09f,
			23.37f, 24.65f, 25.97f, 27.29f, 28.61f,
			29.93f, 31.25f, 32.61f, 33.97f, 35.33f,
			36.69f, 38.05f, 39.44f, 40.83f, 42.22f,
			43.61f, 45.00f};
	/**
	 * Marks-per-round thresholds on the same 0 to 26 rank scale as PPD_RANKING, read the same way
	 * by getMprRank.
	 */
	private static final float MPR_RANKING[] = {
			0.00f,
			1.00f, 1.16f, 1.32f, 1.48f,
			1.64f, 1.80f, 1.98f, 2.16f, 2.34f,
			2.52f, 2.70f, 2.90f, 3.10f, 3.30f,
			3.50f, 3.70f, 3.92f, 4.14f, 4.36f,
			4.58f, 4.80f, 5.04f, 5.28f, 5.52f,
			5.76f, 6.00f};
	// ****************************************************************
	// *  global variables
	// ****************************************************************
	public ScorerSet					scSet;
	/**
	 * Running turn state (current and viewed player, round counter, darts in hand, bust and
	 * game-over flags) plus the backup counter used by the undo keys.
	 */
	public ScorerRun					scRun;
	/**
	 * Sized player_num + 1, so player_num is the highest seat index rather than a count; every
	 * loop here runs from 0 to player_num inclusive.
	 */
	public Player[]					player; // include robot
	/**
	 * Darts still in hand when a backup key was pressed. keyProcess sets it before restoring and
	 * switches on it to choose which stored darts to replay; a whole-turn restore forces it to 3.
	 */
	private byte							backup_dart_in_hand;
	
	// ****************************************************************
	// *  local variables
	// ****************************************************************
	private Context						myContext;
	private Resources					res;
	/**
	 * Toast background colour for each seat, indexed by run_player.
	 */
	private int[] 						uicolor_player_dark = new int[ScorerSet.PLAYER_MAX_NUMBER];
	
	/**
	 * Sound codes from the last dartProcess call, both reset to AUDIO_NONE on entry: the first is
	 * the dart sound, the second a follow-up such as AUDIO_GAME_OVER.
	 */
	public byte								dartAudio, dartAudio2;
	/**
	 * Sound codes from the last keyProcess call, reset to AUDIO_NONE on each call; the second
	 * carries the follow-up, such as the next-player or game-over sound.
	 */
	public byte								keyAudio, keyAudio2;
	public MyToast						myToast;
	
	// ****************************************************************
	// *  game initializing methods
	// ****************************************************************
	public DartGame(Context context, ScorerSet scorerSet) {
		int i;
		
		// Fresh game: builds new players and run state, then initLeg clears them and takes the
		// leg's first snapshot.
		scSet = scorerSet;
		player = new Player[scSet.player_num + 1];
		for (i = 0; i <= scSet.player_num; i++) {
			player[i] = new Player();
		}
		scRun = new ScorerRun();
		
		initDartGame(context);
		initLeg();
	}
	/**
	 * Resumes a game from existing run and player state. Unlike the other constructor it does not
	 * call initLeg, so the passed scores, turn and backups stay as they are. Only the first
	 * player_num + 1 entries of scorerPlayer are taken.
	 */
	public DartGame(Context context, ScorerSet scorerSet, ScorerRun scorerRun, Player[] scorerPlayer) {
		int i;
		
		scSet = scorerSet;
		scRun = scorerRun;
		player = new Player[scSet.player_num + 1];
		for (i = 0; i <= scSet.player_num; i++) {
			player[i] = scorerPlayer[i];
		}
		
		initDartGame(context);
	}
	@SuppressLint("ResourceType")
	private void initDartGame(Context context) {
		myContext = context;
		myToast = new MyToast(myContext);
		
		// initialize player color
		res = myContext.getResources();
		uicolor_player_dark[0] = res.getInteger(R.color.ui_player1_dark);
		uicolor_player_dark[1] = res.getInteger(R.color.ui_player2_dark);
		uicolor_player_dark[2] = res.getInteger(R.color.ui_player3_dark);
		uicolor_player_dark[3] = res.getInteger(R.color.ui_player4_dark);
		// In the league variant seats 2 and 3 reuse the colours of seats 0 and 1, so the toasts
		// show only two colours.
		if (scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
			uicolor_player_dark[2] = uicolor_player_dark[0];
			uicolor_player_dark[3] = uicolor_player_dark[1];
		}
	}
	/**
	 * Empty hook. initLeg calls it after the run is reset and before the first backup.
	 */
	public void gameInitLeg() {}
	/**
	 * Resets every player and the run for a new leg, with both run_player and view_player on
	 * scSet.first_player_num.
	 */
	public void initLeg() {
		int i;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].init();
		}
		
		scRun.init();
		scRun.run_player = scSet.first_player_num;
		scRun.view_player = scSet.first_player_num;
		
		gameInitLeg();
		
		// The snapshot is taken after gameInitLeg, so the leg-start state a restore returns to
		// includes that hook's setup.
		scRun.backup(false);
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].backup(false);
		}
		
		toastPlayer();
	}
	
	// ****************************************************************
	// *  dart audio methods
	// ****************************************************************
	public void setDartAudio(Dart dart, boolean is_valid) {
		// AUDIO_DART_MISS is used when the dart is not valuable. Otherwise the code depends on the
		// multiplier, and on bull when the dart is valid.
		dartAudio = MyAudio.AUDIO_DART_MISS;
		// A bull that is not valid also takes this branch and gets a sound by its multiplier,
		// because the bull sounds are chosen only for valid darts.
		if (! is_valid) {
			if (dart.isValuable()) {
				if (dart.isTriple()) {
					dartAudio = MyAudio.AUDIO_DART_INVALID_TRIPLE;
				} else if (dart.isDouble()) {
					dartAudio = MyAudio.AUDIO_DART_INVALID_DOUBLE;
				} else {
					dartAudio = MyAudio.AUDIO_DART_INVALID_SINGLE;
				}
			}
		} else {
			// Bull is tested before isValuable, so a valid bull gets a bull sound whether or not
			// isValuable holds.
			if (dart.isBull()) {
				if (dart.isDouble()) {
					dartAudio = MyAudio.AUDIO_DART_DBULL;
				} else {
					dartAudio = MyAudio.AUDIO_DART_BULL;
				}
			} else if (dart.isValuable()) {
				if (dart.isTriple()) {
					dartAudio = MyAudio.AUDIO_DART_VALID_TRIPLE;
				} else if (dart.isDouble()) {
					dartAudio = MyAudio.AUDIO_DART_VALID_DOUBLE;
				} else {
					dartAudio = MyAudio.AUDIO_DART_VALID_SINGLE;
				}
			}
		}
	}
	
	// ****************************************************************
	// *  rank methods
	// ****************************************************************
	public void compareHighMark() {
		// Flags every player tied for the highest mark as a winner. The maximum starts at 0, so if
		// all marks are 0, every player is flagged.
		int i;
		int highest_mark = 0;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].win_flag = false;
			if (highest_mark < player[i].mark) {
				highest_mark = player[i].mark;
			}
		}
		for (i = 0; i <= scSet.player_num; i++) {
			if (player[i].mark == highest_mark) {
				player[i].win_flag = true;
			}
		}
	}
	/**
	 * Same as compareHighMark but on score: every player tied at the top gets win_flag.
	 */
	public void compareHighScore() {
		int i;
		int highest_score = 0;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].win_flag = false;
			if (highest_score < player[i].score) {
				highest_score = player[i].score;
			}
		}
		for (i = 0; i <= scSet.player_num; i++) {
			if (player[i].score == highest_score) {
				player[i].win_flag = true;
			}
		}
	}
	public void compareLowScore() {
		int i;
		// Starts from player 0's score instead of a fixed bound, so any score range works; every
		// player tied for the lowest score gets win_flag.
		int lowest_score = player[0].score;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].win_flag = false;
			if (lowest_score > player[i].score) {
				lowest_score = player[i].score;
			}
		}
		for (i = 0; i <= scSet.player_num; i++) {
			if (player[i].score == lowest_score) {
				player[i].win_flag = true;
			}
		}
	}
	
	// ****************************************************************
	// *  rank methods
	// ****************************************************************
	public void roundOverProcess() {}
	/**
	 * Competition ranking by mark. Each pass finds the best mark among unranked players, gives
	 * everyone with that mark the same rank, then advances the rank by the size of the tie.
	 * Example: marks 40, 60, 60, 20 give ranks 3, 1, 1, 4.
	 */
	public void rankHighMark() {
		int i;
		int high_mark;
		boolean finish_flag = false;
		byte rank = 1, same_rank_num;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].leg_rank = 0;
		}
		while (! finish_flag) {
			// Find the highest mark
			high_mark = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					if (high_mark < player[i].mark) {
						high_mark = player[i].mark;
					}
				}
			}
			// Add leg rank to player with this highest mark
			same_rank_num = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].mark == high_mark) {
					player[i].leg_rank = rank;
					same_rank_num++;
				}
			}
			rank += same_rank_num;
			// Check if all player rank is determined
			finish_flag = true;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					finish_flag = false;
				}
			}
		}
	}
	/**
	 * Same passes as rankHighMark, using score. Example: scores 300, 300, 250 give ranks 1, 1, 3.
	 */
	public void rankHighScore() {
		int i;
		int high_score;
		boolean finish_flag = false;
		byte rank = 1, same_rank_num;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].leg_rank = 0;
		}
		while (! finish_flag) {
			// Find the highest score
			high_score = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					if (high_score < player[i].score) {
						high_score = player[i].score;
					}
				}
			}
			// Add leg rank to player with this highest score
			same_rank_num = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].score == high_score) {
					player[i].leg_rank = rank;
					same_rank_num++;
				}
			}
			rank += same_rank_num;
			// Check if all player rank is determined
			finish_flag = true;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					finish_flag = false;
				}
			}
		}
	}
	/**
	 * Ascending version: the lowest score among unranked players takes the next rank. Example:
	 * scores 0, 40, 40 give ranks 1, 2, 2.
	 */
	public void rankLowScore() {
		int i;
		int low_score;
		boolean finish_flag = false;
		byte rank = 1, same_rank_num;
		
		for (i = 0; i <= scSet.player_num; i++) {
			player[i].leg_rank = 0;
		}
		while (! finish_flag) {
			// Find the lowest score
			low_score = 0x00ffffff;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					if (low_score > player[i].score) {
						low_score = player[i].score;
					}
				}
			}
			// Add leg rank to player with this lowest score
			same_rank_num = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].score == low_score) {
					player[i].leg_rank = rank;
					same_rank_num++;
				}
			}
			rank += same_rank_num;
			// Check if all player rank is determined
			finish_flag = true;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0) {
					finish_flag = false;
				}
			}
		}
	}
	public void legRankProcess() {}
	
	// ****************************************************************
	// *  PPD & MPR methods
	// ****************************************************************
	public int getDartNumber(byte player_id) {
		// Darts a player has thrown so far in the leg. Killer keeps its own per-player count;
		// other games derive it from round_cnt and from whether the player has already had this
		// round's turn.
		int dartNumber;
		if (scSet.game_name.equals(ScorerSet.Game.GAME_KILLER)) {
			dartNumber = player[player_id].dart_num;
		} else if ((scSet.player_num + player_id + 1 - scSet.first_player_num) % (scSet.player_num + 1) < (scRun.run_player + scSet.player_num + 1 - scSet.first_player_num) % (scSet.player_num + 1)) {
			dartNumber = scRun.round_cnt * 3 + 3;
			if (isCountUp100LastTurn()) {
				// 100 is the count-up total once the single-dart last turn has been thrown.
				dartNumber = 100;
			}
		} else if (player_id == scRun.run_player) {
			// A bust turn counts as all three darts even if fewer were thrown; otherwise only the
			// darts already taken from the hand (3 - dart_in_hand) are counted.
			if (scRun.isBust) {
				dartNumber = scRun.round_cnt * 3 + 3;
			} else {
				dartNumber = scRun.round_cnt * 3 + 3 - scRun.dart_in_hand;
			}
		} else {
			// Seats still to throw this round count only the full rounds before it.
			dartNumber = scRun.round_cnt * 3;
		}
		
		return (dartNumber);
	}
	
	/**
	 * 01 games give points per dart from the points removed so far (start minus remaining);
	 * count-up and Ludo use the score itself; other games give marks per round as 3 * mark /
	 * darts. Example: 501 down to 321 after 9 darts is 180 / 9 = 20.0, and 12 marks in 15 darts is
	 * 3 * 12 / 15 = 2.4.
	 */
	public float getPPDorMPR(byte player_id) {
		float value;
		int dartNumber = getDartNumber(player_id);

		// No darts yet gives 0 instead of dividing by zero.
		if (dartNumber == 0) {
			value = 0;
		} else if (scSet.game_name.equals(ScorerSet.Game.GAME_01) ||
				scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE) ||
				scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP) ||
				scSet.game_name.equals(ScorerSet.Game.GAME_LUDO)) {
			float result;
			if (scSet.game_name.equals(ScorerSet.Game.GAME_01) ||
					scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
				result = scSet.x01_score - player[player_id].score;
			} else {
				result = player[player_id].score;
			}
			value = result / dartNumber;
		} else {
			value = 3f * player[player_id].mark / dartNumber;
		}
		
		return (value);
	}
	
	/**
	 * Example: 20.0 lies between 19.53 (index 7) and 20.81, so the rank is 7. A negative value
	 * matches no entry and reaches the fallback 0.
	 */
	public static int getPpdRank(float ppd) {
		int i, rank;
		
		for (i = 0; i < 27; i++) {
			if (ppd >= PPD_RANKING[26 - i]) {
				rank = 26 - i;
				return (rank);
			}
		}
		rank = 0;
		
		return (rank);
	}
	
	/**
	 * Example: 2.4 lies between 2.34 (index 9) and 2.52, so the rank is 9.
	 */
	public static int getMprRank(float mpr) {
		int i, rank;
		
		for (i = 0; i < 27; i++) {
			if (mpr >= MPR_RANKING[26 - i]) {
				rank = 26 - i;
				return (rank);
			}
		}
		rank = 0;
		
		return (rank);
	}
	
	/**
	 * Averages the two ranks, rounding halves up, then splits 0 to 26 into three bands of nine: 0
	 * to 8 are C1 to C9, 9 to 17 are B1 to B9, and 18 to 26 are A1 to A9. Example: ranks 7 and 10
	 * average 8.5, which rounds to 9 and gives B1.
	 */
	public static String getPlayerRank(float ppd, float mpr) {
		int ppd_rank = getPpdRank(ppd);
		int mpr_rank = getMprRank(mpr);
		String rank;
		
		// From here ppd_rank holds the combined rank and mpr_rank holds the band.
		ppd_rank = (int) ((ppd_rank + mpr_rank) * 0.5d + 0.5d);
		mpr_rank = ppd_rank / 9;
		ppd_rank %= 9;
		if (mpr_rank == 0) {
			rank = "C" + (ppd_rank + 1);
		} else if (mpr_rank == 1) {
			rank = "B" + (ppd_rank + 1);
		} else {
			rank = "A" + (ppd_rank + 1);
		}
		
		return (rank);
	}
	
	// ****************************************************************
	// *  other methods
	// ****************************************************************
	public boolean isX01CheckoutOK() {
		return false;
	}
	public boolean isX01LeagueCheckoutEnabled() {
		return false;
	}
	/**
	 * Halves a score rounding up, so 25 becomes 13 and 0 stays 0. A score of 1 is the exception:
	 * it drops to 0 instead of staying at 1.
	 */
	protected int halveScore(int score) {
		if (score == 1) {
			return 0;
		} else {
			return ((score + 1) / 2);
		}
	}
	public boolean isLastPlayer() {
		// True in the final round for the player just before first_player_num in turn order, which
		// is player_num when player 0 starts. Killer passes over players already out, as nextTurn's
		// callers do.
		byte next = scRun.run_player;
		do {
			next = (byte) (next >= scSet.player_num ? 0 : next + 1);
		} while (next != scSet.first_player_num && scSet.game_name.equals(ScorerSet.Game.GAME_KILLER)
				&& player[next].leg_rank != 0);
		// round_cnt is zero-based, so round_num - 1 is the final round.
		return (scRun.round_cnt == (scSet.round_num - 1) && next == scSet.first_player_num);
	}
	/**
	 * round_cnt 33 follows 33 full rounds (99 darts). dartProcess allows only one dart in this
	 * turn, which makes 100.
	 */
	public boolean isCountUp100LastTurn() {
		return (scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP) && scRun.round_cnt >= 33);
	}
	/**
	 * Advances to the next seat, wrapping from player_num to 0, and counts a new round when play
	 * returns to first_player_num. Killer callers skip ranked players themselves.
	 */
	public void nextTurn() {
		if (scRun.run_player >= scSet.player_num) {
			scRun.run_player = 0;
		} else {
			scRun.run_player++;
		}
		if (scRun.run_player == scSet.first_player_num) {
			scRun.round_cnt++;
		}
		
		scRun.view_player = scRun.run_player;
	}
	/**
	 * Walks back one seat per counted backup, wrapping from 0 to player_num, and returns true at
	 * the first such seat whose level is 0. The current seat itself is not checked, and with
	 * backup_cnt 0 the answer is false.
	 */
	public boolean isNoneRobotPlayerBackuped() {
		byte run_player_temp = scRun.run_player;
		byte backup_cnt_temp = scRun.backup_cnt;
		
		while (backup_cnt_temp > 0) {
			backup_cnt_temp--;
			if (run_player_temp == 0) {
				run_player_temp = scSet.player_num;
			} else {
				run_player_temp--;
			}
			if (scSet.player_level[run_player_temp] == 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The robot gets its seat level minus one, so level 1 is passed as 0.
	 */
	public Dart robotThrow(Dart target) {
		DartRobot robot = new DartRobot();
		return robot.robotThrowAt(target, (byte)(scSet.player_level[scRun.run_player] - 1));
	}
	
	// ****************************************************************
	// *  dart & key methods
	// ****************************************************************
	public void gameRuleProcess(Dart dart) {}
	
	@SuppressLint("ResourceType")
	private void toastDart(Dart dart) {
		int foreground_color;
		
		// Double is tested first, so a double bull gets the double colour. The toast background is
		// the thrower's seat colour, and this toast is shorter than the player toast (3000 against
		// 5000).
		myToast.hide();
		if (dart.isDouble()) {
			foreground_color = res.getInteger(R.color.toast_dart_double);
		} else if (dart.isTriple()) {
			foreground_color = res.getInteger(R.color.toast_dart_triple);
		} else if (dart.isBull()) {
			foreground_color = res.getInteger(R.color.toast_dart_bull);
		} else {
			foreground_color = res.getInteger(R.color.toast_dart_single);
		}
		myToast = MyToast.makeText(myContext, dart.toString(), 3000, true, uicolor_player_dark[scRun.run_player], foreground_color);
		myToast.show();
	}
	
	@SuppressLint("ResourceType")
	private void toastPlayer() {
		// Replaces any toast still showing with the name of the new run_player, on that seat's
		// colour.
		myToast.hide();
		myToast = MyToast.makeText(myContext, scSet.player_name[scRun.run_player], 5000, false, uicolor_player_dark[scRun.run_player], res.getInteger(R.color.toast_player_foreground));
		myToast.show();
		Log.e("TOASTPLAYER", scSet.player_name[scRun.run_player]);
	}
	
	/**
	 * Returns false when the dart is refused, changing only the audio codes. Otherwise the dart is
	 * stored, the rule hook runs, and the turn's score and bust flag are copied into the player so
	 * that later snapshots hold them.
	 */
	public boolean dartProcess(Dart dart, boolean use_toast) {
		dartAudio = MyAudio.AUDIO_NONE;
		dartAudio2 = MyAudio.AUDIO_NONE;
		
		// In count-up's last turn only the first dart is taken, because dart_in_hand must still be
		// 3.
		if (scRun.isGameOver || scRun.dart_in_hand <= 0 || scRun.isBust || (isCountUp100LastTurn() && scRun.dart_in_hand != 3)) {
			// ignore dart because game is over, no dart in hand, bust, or last turn of count up already thrown
			return (false);
		}
		// reduce a dart in hand
		scRun.dart_in_hand--;
		// set dart at this turn
		player[scRun.run_player].round_darts[scRun.round_cnt][2 - scRun.dart_in_hand].setDart(dart);
		if (use_toast) {
			toastDart(dart);
		}
		// play audio
		dartAudio = MyAudio.AUDIO_DART_MISS;
		// do rest works according to current game rule
		gameRuleProcess(dart);
		// copy to player's variables to support backup
		player[scRun.run_player].round_scores[scRun.round_cnt] = scRun.round_score;
		player[scRun.run_player].isRoundScoresBust[scRun.round_cnt] = scRun.isBust;
		
		// The game ends on the last seat of the final round once its turn is over: no darts left,
		// the single count-up dart taken, or a bust. The isGameOver test keeps roundOverProcess
		// from running twice.
		if (!scRun.isGameOver && isLastPlayer() && (scRun.dart_in_hand == 0 || isCountUp100LastTurn() || scRun.isBust)) {
			scRun.isGameOver = true;
			dartAudio2 = MyAudio.AUDIO_GAME_OVER;
			roundOverProcess();
		}
		
		scRun.view_player = scRun.run_player;
		return (true);
	}
	/**
	 * Handles the turn, miss and undo keys. Returns true when the key changed the game and false
	 * when it was ignored.
	 */
	public boolean keyProcess(Key key) {
		byte i;
		
		keyAudio = MyAudio.AUDIO_NONE;
		keyAudio2 = MyAudio.AUDIO_NONE;
		switch (key.keyValue) {
		case Key.KEY_START:
		case Key.KEY_NEXT:
			// end the turn of the current player
			if (scRun.isGameOver)
				break;
			// play key press audio
			keyAudio = MyAudio.AUDIO_KEY_NORMAL;
			// check if half it penalise
			if (scSet.game_name.equals(ScorerSet.Game.GAME_HALVE_IT) && scRun.round_score == 0) {
				// A halve-it turn with no score halves the value saved in backup_score[0], using
				// halveScore's round-up.
				player[scRun.run_player].score = halveScore(player[scRun.run_player].backup_score[0]);
			}
			// Remaining darts are thrown as misses through dartProcess without toasts. The loop
			// test matches dartProcess's own guard, so each pass uses one dart, and count-up's
			// last turn stops after one.
			if (scRun.dart_in_hand != 0 && !scRun.isBust && (! isCountUp100LastTurn() || scRun.dart_in_hand == 3)) {
				// play with less than three darts left before turning to next player
				while (scRun.dart_in_hand != 0 && !scRun.isBust && (! isCountUp100LastTurn() || scRun.dart_in_hand == 3)) {
					dartProcess(new Dart((byte) 0, (byte) 2), false);
				}
			}
			// The last seat of the final round ends the game instead of passing the turn.
			if (isLastPlayer()) {
				// The misses thrown above have already ended and ranked the game; Killer's ranking
				// must not run twice.
				if (!scRun.isGameOver) {
					roundOverProcess();
				}
				scRun.isGameOver = true;
				keyAudio2 = MyAudio.AUDIO_GAME_OVER;
				return (true);
			}

			// set next turn player
			nextTurn();
			if (scSet.game_name.equals(ScorerSet.Game.GAME_KILLER)) {
				// Killer skips every seat that already has a leg rank.
				while (player[scRun.run_player].leg_rank != 0) {
					nextTurn();
				}
			}
			
			// play next player audio
			keyAudio2 = MyAudio.AUDIO_KEY_NEXT;
			
			// toast this new player
			toastPlayer();
			
			// backup if this turn is for a user player
			if (scSet.player_level[scRun.run_player] == 0) {
				// Robot turns take no snapshot. The snapshot is taken after the seat changes and
				// before the turn fields below are cleared.
				scRun.backup(true);
				for (i = 0; i <= scSet.player_num; i++) {
					player[i].backup(true);
				}
			}
			
			// reset dart related variables for this new player
			scRun.round_score = 0;
			scRun.isBust = false;
			scRun.isShanghai = false;
			scRun.dart_in_hand = 3;
			player[scRun.run_player].round_scores[scRun.round_cnt] = 0;
			player[scRun.run_player].isRoundScoresBust[scRun.round_cnt] = false;
			player[scRun.run_player].round_marks[scRun.round_cnt][0] = 0;
			player[scRun.run_player].round_marks[scRun.round_cnt][1] = 0;
			player[scRun.run_player].round_marks[scRun.round_cnt][2] = 0;
			player[scRun.run_player].round_darts[scRun.round_cnt][0].setEmpty();
			player[scRun.run_player].round_darts[scRun.round_cnt][1].setEmpty();
			player[scRun.run_player].round_darts[scRun.round_cnt][2].setEmpty();
			scRun.target_dart[0].setEmpty();
			scRun.target_dart[1].setEmpty();
			scRun.target_dart[2].setEmpty();
			
			// initialize target if playing ga01
			if (scSet.game_name.equals(ScorerSet.Game.GAME_01) || scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
				// The 01 checkout targets depend on the new player's remaining score, the out rule
				// and three darts in hand.
				X01Target.setX01Target(scRun.target_dart, scSet.x01_set_out, player[scRun.run_player].score, scRun.dart_in_hand);
			}
			
			return (true);
		case Key.KEY_PREVIOUS:
		case Key.KEY_DART1:
		case Key.KEY_DART2:
		case Key.KEY_DART3:
			// dart number key of the next dart to throw: count it as a miss
			if (!scRun.isGameOver && !scRun.isBust && (! isCountUp100LastTurn() || scRun.dart_in_hand == 3) &&
					((scRun.dart_in_hand == 3 && key.keyValue == Key.KEY_DART1) ||
					(scRun.dart_in_hand == 2 && key.keyValue == Key.KEY_DART2) ||
					(scRun.dart_in_hand == 1 && key.keyValue == Key.KEY_DART3))) {
				// keyAudio2 takes dartProcess's follow-up sound, so a game-ending miss still plays
				// the game-over sound.
				keyAudio = MyAudio.AUDIO_KEY_NORMAL;
				dartProcess(new Dart((byte) 0, (byte) 2), false);
				keyAudio2 = dartAudio2;
				return (true);
			}
			// backup key, or a user player's dart number key of a dart already thrown
			if ((key.keyValue == Key.KEY_PREVIOUS && scRun.backup_cnt > 0) ||
					(((scRun.dart_in_hand == 2 && key.keyValue == Key.KEY_DART1) ||
					(scRun.dart_in_hand == 1 && (key.keyValue == Key.KEY_DART1 || key.keyValue == Key.KEY_DART2)) ||
					(scRun.dart_in_hand == 0 && key.keyValue != Key.KEY_PREVIOUS)) && scSet.player_level[scRun.run_player] == 0)) {
				// PREVIOUS undoes whenever a backup exists. A dart key for a dart already thrown
				// undoes only for a user player; for example, with one dart left, DART1 or DART2
				// removes that earlier dart.
				backup_dart_in_hand = scRun.dart_in_hand;
				// play backup audio
				keyAudio = MyAudio.AUDIO_KEY_DELETE;
				// Dart keys always take the first branch, since they reach here only for a user
				// with fewer than 3 darts left. PREVIOUS always takes restore(true) and sets the
				// replay case to 3.
				if (scRun.dart_in_hand < 3 && key.keyValue != Key.KEY_PREVIOUS && scSet.player_level[scRun.run_player] == 0) {
					scRun.restore(false);
					for (i = 0; i <= scSet.player_num; i++) {
						player[i].restore(false);
					}
				} else {
					backup_dart_in_hand = 3;
					scRun.restore(true);
					for (i = 0; i <= scSet.player_num; i++) {
						player[i].restore(true);
					}
				}

				// reset turn related variables
				player[scRun.run_player].round_scores[scRun.round_cnt] = 0;
				player[scRun.run_player].isRoundScoresBust[scRun.round_cnt] = false;
				player[scRun.run_player].round_marks[scRun.round_cnt][0] = 0;
				player[scRun.run_player].round_marks[scRun.round_cnt][1] = 0;
				player[scRun.run_player].round_marks[scRun.round_cnt][2] = 0;

				// initialize target if playing ga01
				if (scSet.game_name.equals(ScorerSet.Game.GAME_01) || scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) {
					// Targets are recomputed from the restored score before the replay.
					X01Target.setX01Target(scRun.target_dart, scSet.x01_set_out, player[scRun.run_player].score, scRun.dart_in_hand);
				}

				// Each case is the number of darts left when the key was pressed. It replays the
				// kept darts in order through dartProcess, which writes each one to the turn's
				// next slot, then clears the slot left over. Example: after two darts, DART1
				// replays dart 2 into slot 0 and empties slot 1.
				switch (backup_dart_in_hand) {
				case 1:
					// get first dart mark and throw it
					if (key.keyValue == Key.KEY_DART1) {
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][1], false);
					} else {
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][0], false);
					}
					// reset second dart mark
					player[scRun.run_player].round_darts[scRun.round_cnt][1].setEmpty();
					break;
				case 2:
					// reset first dart mark
					player[scRun.run_player].round_darts[scRun.round_cnt][0].setEmpty();
					break;
				case 3:
					// For PREVIOUS, the stored darts of the restored turn are replayed in order
					// until the first empty slot.
					if (! player[scRun.run_player].round_darts[scRun.round_cnt][0].isEmpty()) {
						// get first dart mark and throw it
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][0], false);
						if (! player[scRun.run_player].round_darts[scRun.round_cnt][1].isEmpty()) {
							// get second dart mark and throw it
							dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][1], false);
							if (! player[scRun.run_player].round_darts[scRun.round_cnt][2].isEmpty()) {
								// get last dart mark and throw it
								dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][2], false);
							}
						}
					}
					break;
				// All three darts were thrown; the two not named by the key are replayed.
				case 0:
					if (key.keyValue == Key.KEY_DART1) {
						// get second and last dart mark and throw them
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][1], false);
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][2], false);
					} else if (key.keyValue == Key.KEY_DART2) {
						// get first and last dart mark and throw them
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][0], false);
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][2], false);
					} else {
						// get first and second dart mark and throw them
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][0], false);
						dartProcess(player[scRun.run_player].round_darts[scRun.round_cnt][1], false);
					}
					// reset last dart mark
					player[scRun.run_player].round_darts[scRun.round_cnt][2].setEmpty();
					break;
				}
				return (true);
			}
			break;
		default:
			break;
		}
		
		return (false);
	}
	
	/**
	 * Moves the first throw to the next seat, wrapping from player_num to 0, so each new leg
	 * starts one seat later. isGameOver is cleared before initLeg starts the leg.
	 */
	public void playAgain() {
		scRun.isGameOver = false;
		if (scSet.first_player_num < scSet.player_num) {
			scSet.first_player_num++;
		} else {
			scSet.first_player_num = 0;
		}
		initLeg();
	}
}
