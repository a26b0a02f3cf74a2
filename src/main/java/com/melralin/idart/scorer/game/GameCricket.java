/*
 * Scores three cricket variants, chosen by scSet.game_name: standard, cut-throat (GAME_CRICKET_CT)
 * and fast (GAME_CRICKET_FAST). Each dart goes to gameRuleProcess, which first calls
 * Cricket_Process. That call updates the thrower's per-target mark bitmasks and works out how many
 * marks overflow into points. gameRuleProcess then credits those points and tests for a win.
 * robotThrow reads the same bitmasks and the shared scRun.cricket_flag to choose between closing
 * and scoring.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameCricket extends DartGame {
	public GameCricket(Context activity, ScorerSet scorset) {
		super(activity, scorset);
	}

	public GameCricket(Context activity, ScorerSet scorset,
			ScorerRun scorerun, Player[] Players) {
		super(activity, scorset, scorerun, Players);
	}

	/**
	 * Fast cricket compares marks, cut-throat compares for the lowest score, and every other
	 * variant compares for the highest score; legRankProcess below uses the same split.
	 */
	@Override
	public void roundOverProcess() {
		if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
			compareHighMark();
		} else if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT)) {
			compareLowScore();
		} else {
			compareHighScore();
		}
	}
	
	@Override
	public void legRankProcess() {
		if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
			rankHighMark();
		} else if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT)) {
			rankLowScore();
		} else {
			rankHighScore();
		}
	}

	/**
	 * Both are set by Cricket_Process and read by gameRuleProcess for the same dart: the slot of
	 * the hit in scSet.cricket_target (99 when nothing matches), and the marks beyond three that
	 * become points.
	 */
	private byte cricket_index;
	private byte cricket_mul;
	/**
	 * One bit per target slot 0..6; in each player's cricket array, level [0] means one mark, [1]
	 * two and [2] closed.
	 */
	public final static byte[] CRICKET_TAB = {0x01,0x02,0x04,0x08,0x10,0x20,0x40};

	/**
	 * Example: a triple 20 on a target already at two marks gives 2+3=5, so the bit is set at
	 * level [2]. If the target is still scorable, the 2 extra marks become cricket_mul; otherwise
	 * the counted marks are cut to 3-2=1.
	 */
	private void Cricket_Process(Dart dart) {
		byte idx=0, dart_mul = dart.getMultiV(), dart_mul_old;
		cricket_mul = 0;
		cricket_index = 99;	//Set the max index.
		
		// When several slots hold the same value the last one wins; a non-target dart leaves 99
		// and counts nothing.
		for(idx=0;idx<7;idx++) {	// Loop to find the index!
			if(dart.getValue()==scSet.cricket_target[idx]) {
				cricket_index = idx;
			}
		}		
		if(cricket_index<7 && dart_mul!=0) {
			// Lower levels are never cleared when a higher one is set, so testing from [2]
			// downward yields the current mark count.
			if((player[scRun.run_player].cricket[2]&CRICKET_TAB[cricket_index]) != 0) {
				dart_mul_old = 3;
			} else if((player[scRun.run_player].cricket[1]&CRICKET_TAB[cricket_index]) != 0) {
				dart_mul_old = 2;
			} else if((player[scRun.run_player].cricket[0]&CRICKET_TAB[cricket_index]) != 0) {
				dart_mul_old = 1;
			} else dart_mul_old = 0;
			// A zero multiplier is filtered out above, so the sum is at least 1 and any total of
			// three or more closes the target.
			switch(dart_mul_old + dart_mul) {
				case 1:
					player[scRun.run_player].cricket[0] |= CRICKET_TAB[cricket_index];
					break;
				case 2:
					player[scRun.run_player].cricket[1] |= CRICKET_TAB[cricket_index];
					break;
				default:
					player[scRun.run_player].cricket[2] |= CRICKET_TAB[cricket_index];
			}
			// Alone, each closed target is scorable; with opponents, only targets closed by some
			// but not all players are, taken from the AND and OR of every player's closed level.
			if(scSet.player_num==0) {
				scRun.cricket_flag = player[0].cricket[2];
			} else {
				byte cricket_cross = -1, cricket_merge = 0;
				for(idx=0;idx<=scSet.player_num;idx++) {
					cricket_cross &= player[idx].cricket[2];
					cricket_merge |= player[idx].cricket[2];
				}
				scRun.cricket_flag = (byte) (cricket_merge&(~cricket_cross));
			}
			// Overflow becomes points only if the target is scorable by the flag just computed,
			// which already includes this dart's closing.
			if((scRun.cricket_flag&CRICKET_TAB[cricket_index]) != 0 && (dart_mul_old+dart_mul) > 3) {
				cricket_mul = (byte) (dart_mul_old+dart_mul -3);
			}
			// Fast cricket never scores points: it clears the flag and caps counted marks at what
			// closes the target.
			if(scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
				scRun.cricket_flag = 0;
				cricket_mul = 0;
				if((dart_mul_old+dart_mul) > 3) {
					dart_mul = (byte) (3 - dart_mul_old);
				}
			} else if((dart_mul_old+dart_mul) > 3 && (scRun.cricket_flag&CRICKET_TAB[cricket_index])==0) {
				dart_mul = (byte) (3 - dart_mul_old);
			}	
			player[scRun.run_player].mark += dart_mul;
			// Slot 2-dart_in_hand places the dart within the round as the darts in hand count
			// down.
			player[scRun.run_player].round_marks[scRun.round_cnt][2-scRun.dart_in_hand] = dart_mul;
				if(dart_mul==0) {
					setDartAudio(dart, false);
				} else {
					if(dart.isBull()) {
						if(dart_mul==2)setDartAudio(new Dart((byte)25, (byte)2), true);
						else setDartAudio(new Dart((byte)25, (byte)0), true);
					} else setDartAudio(new Dart(dart.getValue(), dart_mul), true);
				}
		} else setDartAudio(dart, false);
	}
	
	/**
	 * Fast cricket needs only every target closed. Cut-throat needs the thrower's score no higher
	 * than anyone's, other variants no lower, so a tie still wins.
	 */
	private boolean isCricketScoreWin() {
		byte idx;
		boolean isWin = true;

		if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
			isWin = true;
		} else {
			for (idx = 0; idx <= scSet.player_num; idx++) {
				if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT)) {
					if (scRun.run_player != idx
							&& player[scRun.run_player].score > player[idx].score)
						isWin = false;
				} else {
					if (scRun.run_player != idx
							&& player[scRun.run_player].score < player[idx].score)
						isWin = false;
				}
			}
		}
		return isWin;
	}

	@Override
	public void gameRuleProcess(Dart dart) {
		byte idx;
		byte temp8;
		// Cricket! Check the target first
		Cricket_Process(dart);

		// Add the score!
		if (cricket_mul != 0) {
			// Points are target value times overflow marks, e.g. 20 with 2 extra marks gives 40.
			temp8 = (byte) (dart.getValue() * cricket_mul);
			scRun.round_score += temp8;
			// In cut-throat the points go to every opponent who has not closed that target;
			// otherwise the thrower gets them.
			if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT)) {
				for (idx = 0; idx <= scSet.player_num; idx++) {
					if (idx != scRun.run_player
							&& (player[idx].cricket[2] & CRICKET_TAB[cricket_index]) == 0) {
						player[idx].score += temp8;
					}
				}
			} else {
				player[scRun.run_player].score += temp8;
			}
		} else {
			// In fast cricket cricket_mul is always 0, so the score simply follows the mark total.
			if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
				player[scRun.run_player].score = player[scRun.run_player].mark;
			}
		}
		// Check if the game is over already!
		if ((player[scRun.run_player].cricket[2]&0x7F) == 0x7F&& isCricketScoreWin()) {
			player[scRun.run_player].win_flag = true;
			scRun.isGameOver = true;
			dartAudio2=MyAudio.AUDIO_GAME_OVER;
		}
	}

	/**
	 * Returns the best target among the bits of my_target, encoded as twice its value, with the
	 * bull as 19 so it ranks between 9 (18) and 10 (20); returns 0 when no bit is set.
	 */
	private byte Check_Cricket(byte my_target) {
		byte idx, target = 0;
		byte mask = 1;
		byte temp;
		for(idx=0;idx<7;idx++) {
			if((my_target & mask) != 0) {
				if(scSet.cricket_target[idx]==25)
					 temp = 19;
				else temp = (byte) (2*scSet.cricket_target[idx]);
				if(temp>target) target = temp;
			}
			mask<<=1;
		}
		return target;
	}

	/**
	 * my_area_to_close is the robot's best unclosed target, and my_area_to_score is the best
	 * target that some opponent has not closed. With one player, nothing to score, or fast
	 * cricket, it closes; otherwise it weighs itself against one opponent.
	 */
	@Override
	public Dart robotThrow(Dart mDart) {
		int his_num = 0, his_score;
		byte my_closed_area_num, his_closed_area_num;
		byte my_area_to_close, my_area_to_score, his_area_to_score;
		byte my_target;
		byte idx;
		mDart = new Dart();

		//我需要关闭的区域
		my_area_to_close = Check_Cricket((byte) (~(player[scRun.run_player].cricket[2])));
		//别人需要关闭我的区域
		byte his_close_interest = -1;
		// ANDing the opponents' closed levels leaves targets they all closed; the complement is
		// where points can still land. With a single player nothing is ANDed, so that complement
		// is 0.
		for (idx = 0; idx <= scSet.player_num; idx++)
			if (idx != scRun.run_player) {
				his_close_interest &= player[idx].cricket[2];
			}
		//我需要得分的区域		
		my_area_to_score = Check_Cricket((byte) (~his_close_interest));
		if (scSet.player_num==0||my_area_to_score==0
				||scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_FAST)) {
			my_target = my_area_to_close;
		} else {

			if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET_CT))
				his_score = Integer.MAX_VALUE;		//his_score从最大值开始。
			else
				his_score = -1;		// below any score, so an opponent is always taken
			
			//找到计分最多(cricket)/最少（cricketCT）的对手
			for (idx = 0; idx <= scSet.player_num; idx++) {
				if (idx != scRun.run_player) {
					// Standard cricket tracks the highest-scoring opponent, cut-throat the lowest.
					if ((scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET) && his_score < player[idx].score)
							|| (scSet.game_name
									.equals(ScorerSet.Game.GAME_CRICKET_CT) && his_score > player[idx].score)) {

						his_num = idx;
						his_score = player[idx].score;
					}
				}
			}

			my_closed_area_num = his_closed_area_num = 0;
			// Each target adds 3, 2 or 1 by its highest set level.
			for (idx = 0; idx < 7; idx++) {
				if ((player[scRun.run_player].cricket[2]&(CRICKET_TAB[idx])) != 0)
					my_closed_area_num += 3;
				else if ((player[scRun.run_player].cricket[1]&(CRICKET_TAB[idx])) != 0)
					my_closed_area_num += 2;
				else if ((player[scRun.run_player].cricket[0]&(CRICKET_TAB[idx])) != 0)
					my_closed_area_num++;

				if ((player[his_num].cricket[2]&(CRICKET_TAB[idx])) != 0)
					his_closed_area_num += 3;
				else if ((player[his_num].cricket[1]&(CRICKET_TAB[idx])) != 0)
					his_closed_area_num += 2;
				else if ((player[his_num].cricket[0]&(CRICKET_TAB[idx])) != 0)
					his_closed_area_num++;
			}

			if (scSet.game_name.equals(ScorerSet.Game.GAME_CRICKET)) {
				// This is the best target the opponent closed that is still scorable; halved it is
				// the target value, so with 20 the robot must lead by 20+20=40 to keep closing.
				his_area_to_score = Check_Cricket((byte) (player[his_num].cricket[2] & scRun.cricket_flag));
				// With nothing left to close it scores. Otherwise it closes when clearly ahead,
				// when ahead by 20 with a higher closing target, when ahead with more than two
				// extra marks, or when over 180 behind among at least three players; in all other
				// cases it scores.
				if (my_area_to_close==0) {
					my_target = my_area_to_score;
				} else if (player[scRun.run_player].score >= (his_score + his_area_to_score / 2 + 20)) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score >= (his_score + 20) && my_area_to_close > my_area_to_score) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score > (his_score)
						&& my_closed_area_num > (his_closed_area_num + 2)) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score + 180 < his_score
						&& my_area_to_close > my_area_to_score && scSet.player_num > 1) {
					my_target = my_area_to_close;
				} else
					my_target = my_area_to_score;
			} else {
				// Cut-throat aims points at targets this opponent has not closed, and weighs
				// targets the opponent closed that the robot has not. The ladder is mirrored
				// because a lower score is better.
				my_area_to_score = Check_Cricket((byte) (~player[his_num].cricket[2]));//临时算法
				his_area_to_score = Check_Cricket((byte) (player[his_num].cricket[2] & (~player[scRun.run_player].cricket[2])));
				if (my_area_to_close==0) {
					my_target = my_area_to_score;
				} else if (player[scRun.run_player].score + his_area_to_score / 2 + 20 <= his_score) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score + 20 <= his_score && my_area_to_close > my_area_to_score) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score < (his_score)
						&& my_closed_area_num > (his_closed_area_num + 2)) {
					my_target = my_area_to_close;
				} else if (player[scRun.run_player].score > his_score + 180
						&& my_area_to_close > my_area_to_score && scSet.player_num > 1) {
					my_target = my_area_to_close;
				} else
					my_target = my_area_to_score;
			}

		}

		// Code 19 becomes double bull; any other code x becomes triple x/2.
		if (my_target == 19)
			mDart.setDart((byte) (25), (byte) 2);
		else
			mDart.setDart((byte) (my_target / 2), (byte) 3);
		return (super.robotThrow(mDart));
	}	
}
