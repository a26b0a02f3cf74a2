/*
 * Scores a race to exactly 301 in which landing on an opponent's current total sends that opponent
 * back to 0, and picks aims for robot players. gameRuleProcess applies each dart to the shared
 * scRun and player state and sets dartAudio2 for a win, a bust or a knock-back. robotThrow builds
 * one aimed dart and hands it to the DartGame base robotThrow. Round end and leg ranking use the
 * base compareHighScore and rankHighScore helpers.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.X01Target;

public class GameLudo extends DartGame {

  /**
   * Aim table for catching an opponent, indexed by the point gap minus one (60 rows, for gaps 1 to
   * 60) and by 3 - dart_in_hand. robotThrow passes elements 0 and 1 of an entry to setDart and
   * uses element 2 as that entry's rank, where a lower rank is preferred.
   */
  private static final byte[][][] TARGET_LUDO_TAB = {
        { { 1, 0, 2 }, { 1, 0, 2 }, { 1, 0, 2 } },
        { { 2, 0, 2 }, { 2, 0, 2 }, { 2, 0, 2 } },
        { { 3, 0, 2 }, { 3, 0, 2 }, { 3, 0, 2 } },
        { { 4, 0, 2 }, { 4, 0, 2 }, { 4, 0, 2 } },
        { { 5, 0, 2 }, { 5, 0, 2 }, { 5, 0, 2 } },
        { { 6, 0, 2 }, { 6, 0, 2 }, { 6, 0, 2 } },
        { { 7, 0, 2 }, { 7, 0, 2 }, { 7, 0, 2 } },
        { { 8, 0, 2 }, { 8, 0, 2 }, { 8, 0, 2 } },
        { { 9, 0, 2 }, { 9, 0, 2 }, { 9, 0, 2 } },
        { { 10, 0, 2 }, { 10, 0, 2 }, { 10, 0, 2 } },
        { { 11, 0, 2 }, { 11, 0, 2 }, { 11, 0, 2 } },
        { { 12, 0, 2 }, { 12, 0, 2 }, { 12, 0, 2 } },
        { { 13, 0, 2 }, { 13, 0, 2 }, { 13, 0, 2 } },
        { { 14, 0, 2 }, { 14, 0, 2 }, { 14, 0, 2 } },
        { { 15, 0, 2 }, { 15, 0, 2 }, { 15, 0, 2 } },
        { { 16, 0, 2 }, { 16, 0, 2 }, { 16, 0, 2 } },
        { { 17, 0, 2 }, { 17, 0, 2 }, { 17, 0, 2 } },
        { { 18, 0, 2 }, { 18, 0, 2 }, { 18, 0, 2 } },
        { { 19, 0, 2 }, { 19, 0, 2 }, { 19, 0, 2 } },
        { { 20, 0, 2 }, { 20, 0, 2 }, { 20, 0, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 7, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 11, 2, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 20, 0, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 12, 2, 2 } },
        { { 0, 0, 9 }, { 25, 0, 4 }, { 25, 0, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 13, 2, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 9, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 14, 2, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 9, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 15, 2, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 10, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 16, 2, 2 } },
        { { 0, 0, 9 }, { 11, 3, 5 }, { 11, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 11, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 11, 3, 2 } },
        { { 0, 0, 9 }, { 12, 3, 2 }, { 12, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 12, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 19, 2, 2 } },
        { { 13, 3, 2 }, { 13, 3, 2 }, { 13, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 13, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 13, 3, 2 } },
        { { 14, 3, 2 }, { 14, 3, 2 }, { 14, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 14, 3, 2 } },
        { { 0, 0, 9 }, { 0, 0, 9 }, { 14, 3, 2 } },
        { { 15, 3, 2 }, { 15, 3, 2 }, { 15, 3, 2 } },
        { { 0, 0, 9 }, { 15, 3, 4 }, { 15, 3, 2 } },
        { { 0, 0, 9 }, { 15, 3, 4 }, { 15, 3, 2 } },
        { { 16, 3, 2 }, { 16, 3, 2 }, { 16, 3, 2 } },
        { { 0, 0, 9 }, { 16, 3, 4 }, { 16, 3, 2 } },
        { { 25, 2, 4 }, { 25, 2, 4 }, { 25, 2, 2 } },
        { { 17, 3, 2 }, { 17, 3, 2 }, { 17, 3, 2 } },
        { { 17, 3, 2 }, { 17, 3, 2 }, { 17, 3, 2 } },
        { { 17, 3, 2 }, { 17, 3, 2 }, { 17, 3, 2 } },
        { { 18, 3, 2 }, { 18, 3, 2 }, { 18, 3, 2 } },
        { { 18, 3, 2 }, { 18, 3, 2 }, { 18, 3, 2 } },
        { { 18, 3, 2 }, { 18, 3, 2 }, { 18, 3, 2 } },
        { { 19, 3, 2 }, { 19, 3, 2 }, { 19, 3, 2 } },
        { { 19, 3, 2 }, { 19, 3, 2 }, { 19, 3, 2 } },
        { { 19, 3, 2 }, { 19, 3, 2 }, { 19, 3, 2 } },
        { { 20, 3, 2 }, { 20, 3, 2 }, { 20, 3, 2 } }, };

  public GameLudo(Context context, ScorerSet scorerSet) {
    super(context, scorerSet);
  }

  public GameLudo(Context context, ScorerSet scorerSet, ScorerRun scorerRun, Player[] player) {
    super(context, scorerSet, scorerRun, player);
  }

  @Override
  public void roundOverProcess() {
    compareHighScore();
  }

  @Override
  public void legRankProcess() {
    rankHighScore();
  }

  /**
   * Each dart adds its full getMValue to both the round score and the player's total. Only an
   * exact 301 ends the game, and any total above it is a bust.
   */
  @Override
  public void gameRuleProcess(Dart dart) {
    setDartAudio(dart, true);
    scRun.round_score += dart.getMValue();
    player[scRun.run_player].score += dart.getMValue();
    if (player[scRun.run_player].score == 301) {
      player[scRun.run_player].win_flag = true;
      scRun.isGameOver = true;
      dartAudio2 = MyAudio.AUDIO_GAME_OVER;
    } else {
      if (player[scRun.run_player].score > 301) {
        scRun.isBust = true;
        dartAudio2 = MyAudio.AUDIO_ROUND_BUST;
        // The total is restored from backup_score[0], so the knock-back loop below compares
        // against the restored total, not the overshoot.
        player[scRun.run_player].score = player[scRun.run_player].backup_score[0];
      }
      // player_num is the index of the last player, hence <=. Every other player whose total now
      // equals the thrower's is reset to 0; e.g. the thrower goes from 80 to 120 while an opponent
      // sits on 120, so that opponent drops to 0.
      for (byte i = 0; i <= scSet.player_num; i++) {
        if (i != scRun.run_player) {
          if (player[i].score == player[scRun.run_player].score) {
            player[i].score = 0;
            dartAudio2 = MyAudio.AUDIO_LUDO_HIT;
          }
        }
      }
    }
  }

  /**
   * Compares two candidate aims and keeps the one with the lower rank: a checkout toward 301 from
   * X01Target, and a dart from TARGET_LUDO_TAB that lands on a leading opponent's total.
   */
  @Override
  public Dart robotThrow(Dart dart) {
    Dart dart1 = new Dart();
    Dart dart2 = new Dart();
    int remain_score = 301 - player[scRun.run_player].score;
    byte rank1, rank2;

    X01Target.setX01SOTarget(scRun.target_dart, remain_score, scRun.dart_in_hand);
    // Slot 3 - dart_in_hand of target_dart is read, which is slot 0 when three darts are in hand.
    if (scRun.target_dart[3 - scRun.dart_in_hand].isEmpty()) {
      // no checkout available: aim for treble 20
      dart1.setDart((byte) 20, (byte) 3);
      rank1 = 5;
    } else {
      dart1.setDart(scRun.target_dart[3 - scRun.dart_in_hand]);
      if (dart1.getMValue() == remain_score) {
        // hop, we score
        rank1 = 0;
      } else {
        // rank depends on darts left and remaining score
        switch (scRun.dart_in_hand) {
          case 1:
            rank1 = 5;
            break;
          case 2:
            // Partial ranks depend on darts left: with two darts and 50 points to go the rank is
            // 3, with three darts and the same 50 it is 1.
            if (remain_score <= 40) {
              rank1 = 1;
            } else if (remain_score <= 80) {
              rank1 = 3;
            } else {
              rank1 = 5;
            }
            break;
          case 3:
            if (remain_score <= 60) {
              rank1 = 1;
            } else if (remain_score <= 120) {
              rank1 = 3;
            } else {
              rank1 = 5;
            }
            break;
          default:
            rank1 = 0;
        }
      }
    }

    // remain_score now becomes the gap to the highest total at the table: start from the robot's
    // own total, raise it to any larger opponent total, then subtract. It is 0 when the robot
    // leads.
    remain_score = player[scRun.run_player].score;
    for (byte i = 0; i <= scSet.player_num; i++) {
      if (i != scRun.run_player) {
        if (remain_score < player[i].score) {
          remain_score = player[i].score;
        }
      }
    }
    remain_score -= player[scRun.run_player].score;
    // Requires more than one player, plus a minimum own total and a maximum gap that both grow
    // with darts in hand; e.g. three darts in hand needs at least 60 points and a gap under 120.
    if ((scSet.player_num != 0)
          && ((player[scRun.run_player].score >= 20 && scRun.dart_in_hand == 1 && remain_score < 80)
                || (player[scRun.run_player].score >= 40 && scRun.dart_in_hand == 2 && remain_score < 100)
                || (player[scRun.run_player].score >= 60 && scRun.dart_in_hand == 3 && remain_score < 120))) {
      // multiple players game ,and we have score and stable advance,so we can PLTS
      for (byte i = 0; i <= scSet.player_num; i++) {
        if (i != scRun.run_player) {
          if (player[i].score > player[scRun.run_player].score) {
            remain_score = player[i].score - player[scRun.run_player].score;
            // Only opponents ahead by 1 to 60 points are chased, which keeps remain_score - 1
            // inside the table's rows.
            if (remain_score <= 60) {
              dart2.setDart(TARGET_LUDO_TAB[remain_score - 1][3 - scRun.dart_in_hand][0],
                    TARGET_LUDO_TAB[remain_score - 1][3 - scRun.dart_in_hand][1]);
              rank2 = TARGET_LUDO_TAB[remain_score - 1][3 - scRun.dart_in_hand][2];
              // A later opponent's entry can replace an earlier one by the same test; a checkout
              // ranked 5 gives way to any entry ranked 2.
              if ((rank2 < rank1) || ((rank2 == rank1) && (dart2.getMValue() < dart1.getMValue()))) {
                rank1 = rank2;
                dart1.setDart(dart2);
              }
            }
          }
        }
      }
    }
    return super.robotThrow(dart1);
  }
}
