/*
 * Runs Killer: each player owns a number in scSet.killer_target and gains lives by hitting it, up
 * to killer_life_num. Once full, hitting an opponent's number takes that opponent's lives. A
 * player at zero gets rank scRun.killer_left, which counts survivors, and the game ends when one
 * remains.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameKiller extends DartGame{
	public GameKiller(Context activity, ScorerSet scorset) {
		super(activity, scorset);
	}
	public GameKiller(Context activity, ScorerSet scorset, ScorerRun scorerun, Player[] Players) {
		super(activity, scorset, scorerun, Players);
	}
	@Override
	public void gameInitLeg()
	{
		// killer_left starts at the player count and is also the rank given to the next player
		// eliminated.
		scRun.killer_left = (byte) (scSet.player_num+1);
	}
	@Override
	public void roundOverProcess() {
		// Each pass gives every unranked player holding the highest remaining score the same rank,
		// and the next rank skips past them. For example, two players tied at 3 lives both get
		// rank 1 and the next gets 3. Only the first group gets win_flag.
		byte i;
		boolean finish_flag = false;
		boolean rank_1st_flag = true;
		byte rank_idx = 1;
		byte i_same_rank_num;
		int high_score;

		while (!finish_flag)						//直到每个人都有名次
		{
			high_score = 0;
			for (i = 0; i <= scSet.player_num; i++) {
				if (player[i].leg_rank == 0
						&& high_score < (player[i].score))
					high_score = player[i].score;
			}
			i_same_rank_num = 0;

			for (i = 0; i <= scSet.player_num; i++)
				if (player[i].leg_rank == 0 && player[i].score == high_score) {
					if (rank_1st_flag)
						player[i].win_flag = true;
					player[i].leg_rank = rank_idx;
					i_same_rank_num++;
				}
			rank_1st_flag = false;
			rank_idx = (byte) (rank_idx + i_same_rank_num);

			finish_flag = true;
			for (i = 0; i <= scSet.player_num; i++)
				if (player[i].leg_rank == 0)
					finish_flag = false;
		}
	}
	@Override
	public void legRankProcess() 
	{
	}	
	@Override
	public void gameRuleProcess(Dart dart) {
		// Every dart is counted and first announced as a miss; a hit below switches the audio to a
		// hit.
		player[scRun.run_player].dart_num++;
		this.setDartAudio(dart, false);

		for (byte i = 0; i <= scSet.player_num; i++) {
			if ((dart.getValue() == scSet.killer_target[i])
					&& (player[i].leg_rank == 0)) {
				if (i == scRun.run_player) {
					// Lives gained stop at the limit: with a limit of 3 and 2 lives, a triple adds
					// only 1.
					if (player[i].score < scSet.killer_life_num) {
						this.setDartAudio(dart, true);						
						byte _k_tmp8;
						if (player[i].score + dart.getMultiV() <= scSet.killer_life_num)
							_k_tmp8 = dart.getMultiV();
						else
							_k_tmp8 = (byte) (scSet.killer_life_num - player[i].score );
						scRun.round_score += _k_tmp8;
						player[scRun.run_player].score += _k_tmp8;
						//Mark
						player[scRun.run_player].mark += _k_tmp8;
						player[scRun.run_player].round_marks[scRun.round_cnt][2-scRun.dart_in_hand] = _k_tmp8;
						
					}
				} else {
					// Only a player at full lives can attack, and only an opponent with lives
					// left; the loss is capped at the lives remaining.
					if ((player[scRun.run_player].score == scSet.killer_life_num)
							&& (player[i].score != 0)) {
						this.setDartAudio(dart, true);
						
						byte _k_tmp8;
						if (player[i].score > dart.getMultiV())
							_k_tmp8 = dart.getMultiV();
						else
							_k_tmp8 = (byte) player[i].score;
						scRun.round_score += _k_tmp8;
						player[i].score -= _k_tmp8;
						//Mark
						player[scRun.run_player].mark += _k_tmp8;
						player[scRun.run_player].round_marks[scRun.round_cnt][2-scRun.dart_in_hand] = _k_tmp8;
						
						if (player[i].score == 0) {
							dartAudio2=MyAudio.AUDIO_LUDO_HIT;
							// The first player out takes the last rank. When one player is left,
							// the thrower is marked winner with rank 1.
							player[i].leg_rank = scRun.killer_left;
							scRun.killer_left--;
							if (scRun.killer_left == 1) {
								scRun.isGameOver = true;
								player[scRun.run_player].win_flag = true;
								player[scRun.run_player].leg_rank = 1;
								dartAudio2=MyAudio.AUDIO_GAME_OVER;
							}
						}
					}
				}
			}
		}
	}
	@Override
	public Dart robotThrow(Dart mDart) {
		mDart = new Dart();
		// The robot fills its own number first, then aims a triple at the opponent with the most
		// lives, taking the first such opponent on a tie.
		if (player[scRun.run_player].score < (scSet.killer_life_num))
			mDart.setDart(scSet.killer_target[scRun.run_player], (byte) 3);
		else {
			byte i_max = 0;
			byte i_max_player = 0;
			for (byte i = 0; i <= scSet.player_num; i++) {
				if (i!=scRun.run_player&&player[i].score > i_max) {
					i_max_player = i;
					i_max = (byte) player[i].score;
				}
			}
			mDart.setDart(scSet.killer_target[i_max_player], (byte) 3);
		}
		return (super.robotThrow(mDart));
	}	
}
