/*
 * Runs Halve-It: each round has one target from scSet.halve_it_target, which can be a number, any
 * double or any triple. Every player starts at 40 and hits add their points. A round without a
 * scoring hit replaces the score with halveScore of backup_score[0].
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameHalveIt extends DartGame{
	public GameHalveIt(Context activity, ScorerSet scorset) {
		super(activity, scorset);
	}
	public GameHalveIt(Context activity, ScorerSet scorset, ScorerRun scorerun, Player[] Players) {
		super(activity, scorset, scorerun, Players);
	}
	@Override
	public void gameInitLeg()
	{
		for(int i=0; i<=scSet.player_num; i++)
		{
			player[i].score = 40;
		}
	}	
	@Override
	public void roundOverProcess() {
		compareHighScore();
	}
	@Override
	public void legRankProcess() {
		rankHighScore();
	}	
	@Override
	public void gameRuleProcess(Dart dart) {
		// A target equal to DART_DOUBLE or DART_TRIPLE accepts a double or triple on any number;
		// otherwise the dart's base value must equal the target.
		if (((scSet.halve_it_target[scRun.round_cnt] == ScorerSet.DART_DOUBLE) && dart
				.isDouble())
				|| ((scSet.halve_it_target[scRun.round_cnt] == ScorerSet.DART_TRIPLE) && dart
						.isTriple())
				|| (dart.getValue() == scSet.halve_it_target[scRun.round_cnt])) {
			this.setDartAudio(dart, true);
			// Score ++!
			scRun.round_score += dart.getMValue();
			player[scRun.run_player].score += dart.getMValue();
			//Mark
			player[scRun.run_player].mark += dart.getMultiV();
			player[scRun.run_player].round_marks[scRun.round_cnt][2-scRun.dart_in_hand] = dart.getMultiV();
		} else
			this.setDartAudio(dart, false);
		
		// The check runs on the last dart, when none are left in hand, and fires only if the whole
		// round scored nothing.
		if ((scRun.dart_in_hand == 0) && (scRun.round_score == 0)) {
			player[scRun.run_player].score = halveScore(player[scRun.run_player].backup_score[0]);
			dartAudio2=MyAudio.AUDIO_HALVE_IT;
		}
	}
	@Override
	public Dart robotThrow(Dart mDart) {
		mDart = new Dart();
		// The robot aims at double or triple 20 in the any-multiplier rounds, double bull when the
		// target is 25, and the triple of the target otherwise.
		if (scSet.halve_it_target[scRun.round_cnt] == ScorerSet.DART_DOUBLE) {
			mDart.setDart((byte) (20), (byte) 2);
		} else if (scSet.halve_it_target[scRun.round_cnt] == ScorerSet.DART_TRIPLE) {
			mDart.setDart((byte) (20), (byte) 3);
		} else if (scSet.halve_it_target[scRun.round_cnt] == 25)
			mDart.setDart((byte) (25), (byte) 2);
		else
			mDart.setDart(scSet.halve_it_target[scRun.round_cnt],
					(byte) 3);
		return (super.robotThrow(mDart));
	}	
}
