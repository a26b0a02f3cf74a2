/*
 * Scores a numbers-in-order game: rounds 0 to 19 count only darts at number round_cnt + 1, round
 * 20 counts only bull, and a single, double and triple of the round's number in one round wins at
 * once. gameRuleProcess updates the shared scRun and player state per dart, legRankProcess orders
 * players once the leg is over, and robotThrow chooses an aim from the darts already thrown this
 * round before calling the base robotThrow.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameShanghai extends DartGame {

  public GameShanghai(Context context, ScorerSet scorerSet) {
    super(context, scorerSet);
  }

  public GameShanghai(Context context, ScorerSet scorerSet, ScorerRun scorerRun, Player[] player) {
    super(context, scorerSet, scorerRun, player);
  }

  @Override
  public void roundOverProcess() {
    compareHighScore();
  }

  /**
   * Winners get rank 1 and everyone else starts at 0, meaning unranked. Each pass gives the next
   * rank to every unranked player on the highest remaining score and advances the rank by the size
   * of the tie; with no winner and scores 50, 50, 30 the ranks come out 1, 1, 3.
   */
  @Override
  public void legRankProcess() {
    boolean finish_flag = false;
    byte rank = 1;
    for (byte i = 0; i <= scSet.player_num; i++) {
      if (player[i].win_flag) {
        player[i].leg_rank = 1;
        rank = 2;
      } else {
        player[i].leg_rank = 0;
      }
    }

    while (!finish_flag) {
      int high_score = 0;

      for (byte i = 0; i <= scSet.player_num; i++) {
        if (player[i].leg_rank == 0) {
          if (high_score < player[i].score) high_score = player[i].score;
        }
      }

      byte same_rank_num = 0;
      for (byte i = 0; i <= scSet.player_num; i++) {
        if (player[i].leg_rank == 0 && player[i].score == high_score) {
          player[i].leg_rank = rank;
          same_rank_num++;
        }
      }
      rank += same_rank_num;

      finish_flag = true;
      for (byte i = 0; i <= scSet.player_num; i++) {
        if (player[i].leg_rank == 0) finish_flag = false;
      }
    }
  }

  @Override
  public void gameRuleProcess(Dart dart) {
    // Round 0 needs number 1, round 19 needs number 20 and round 20 needs bull (25); any other
    // dart only plays the miss sound.
    if (((scRun.round_cnt < 20) && (dart.getValue() == scRun.round_cnt + 1))
          || ((scRun.round_cnt == 20) && (dart.getValue() == 25))) {

      setDartAudio(dart, true);
      scRun.round_score += dart.getMValue();
      player[scRun.run_player].score += dart.getMValue();
      player[scRun.run_player].mark += dart.getMultiV();
      // dart_in_hand has already dropped for this dart here, so with 2 left the mark goes in slot
      // 0.
      player[scRun.run_player].round_marks[scRun.round_cnt][2 - scRun.dart_in_hand] = dart.getMultiV();
      if (scRun.dart_in_hand == 0) {
        // all three darts thrown: check for single, double and triple of the target
        byte temp = 0;
        // Bits 1, 2 and 4 record a single (multiplier 0 or 1), a double and a triple on the
        // round's number; only value 7, all three seen, is a Shanghai win.
        for (byte i = 0; i < 3; i++) {
          if (player[scRun.run_player].round_darts[scRun.round_cnt][i].getValue() == scRun.round_cnt + 1) {
            switch (player[scRun.run_player].round_darts[scRun.round_cnt][i].getMulti()) {
              case 0:
                temp |= 1;
                break;
              case 1:
                temp |= 1;
                break;
              case 2:
                temp |= 2;
                break;
              case 3:
                temp |= 4;
                break;
              default:
                temp = 0;
            }
          }
        }
        if (temp == 7) {
          scRun.isShanghai = true;
          scRun.isGameOver = true;
          player[scRun.run_player].win_flag = true;
          dartAudio2 = MyAudio.AUDIO_GAME_OVER;
        }
      }
    } else {
      setDartAudio(dart, false);
    }
  }

  /**
   * Opens on the triple of the round's number, then aims at whatever the earlier darts lack; e.g.
   * a first-dart triple makes the second aim at the double, and if that lands the third aims at
   * multiplier 0, which gameRuleProcess counts as a single.
   */
  @Override
  public Dart robotThrow(Dart dart) {
    Dart mDart = new Dart();

    if (scRun.round_cnt >= 20) {
      // shot double bull
      mDart.setDart((byte) 25, (byte)2);
    } else {
      byte temp = (byte) (scRun.round_cnt + 1);

      mDart.setDart(temp, (byte) 3);
      if (scRun.dart_in_hand < 3) {
        if ((player[scRun.run_player].round_darts[scRun.round_cnt][0].getValue() == temp)
              && player[scRun.run_player].round_darts[scRun.round_cnt][0].isTriple()) {
          if (scRun.dart_in_hand == 2) {
            mDart.setDart(temp, (byte) 2);
          } else {
            // check the second dart
            if (player[scRun.run_player].round_darts[scRun.round_cnt][1].getValue() == temp) {
              if (player[scRun.run_player].round_darts[scRun.round_cnt][1].isDouble()) {
                mDart.setDart(temp, (byte) 0);
              } else if (player[scRun.run_player].round_darts[scRun.round_cnt][1].getMultiV() == 1) {
                mDart.setDart(temp, (byte) 2);
              }
            }
          }
        } else if ((player[scRun.run_player].round_darts[scRun.round_cnt][0].getValue() == temp)
              && player[scRun.run_player].round_darts[scRun.round_cnt][0].isDouble()) {
          if (scRun.dart_in_hand == 2) {
            mDart.setDart(temp, (byte) 3);
          } else {
            if (player[scRun.run_player].round_darts[scRun.round_cnt][1].getValue() == temp) {
              if (player[scRun.run_player].round_darts[scRun.round_cnt][1].isTriple()) {
                mDart.setDart(temp, (byte) 0);
              }
            }
          }
        } else if ((player[scRun.run_player].round_darts[scRun.round_cnt][0].getValue() == temp)
              && (player[scRun.run_player].round_darts[scRun.round_cnt][0].getMultiV() == 1)) {
          if (scRun.dart_in_hand == 2) {
            mDart.setDart(temp, (byte) 3);
          } else {
            // check the second dart
            if (player[scRun.run_player].round_darts[scRun.round_cnt][1].getValue() == temp) {
              if (player[scRun.run_player].round_darts[scRun.round_cnt][1].isTriple()) {
                mDart.setDart(temp, (byte) 2);
              }
            }
          }
        }
      }
    }
    return super.robotThrow(mDart);
  }
}
