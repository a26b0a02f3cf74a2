/*
 * Scores target-shooting games: around the world, where each hit moves a player to the next number
 * and a bull hit after 20 wins, and a fixed-target mode that counts hits on scSet.shooting_target.
 * isShootingValid judges a hit for both modes under the ShootSet filter, aroundTheWorldTarget maps
 * a score to the next target, and robotThrow aims with the same helpers before calling the base
 * robotThrow.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.MyAudio;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameShooting extends DartGame {

  public GameShooting(Context context, ScorerSet scorerSet) {
    super(context, scorerSet);
  }

  public GameShooting(Context context, ScorerSet scorerSet, ScorerRun scorerRun, Player[] player) {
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
   * A hit needs the dart's number to equal the target; SHOOT_ALL takes any multiplier, the others
   * only the named one. On bull, SHOOT_DOUBLE and SHOOT_TRIPLE both take double bull, and any
   * target from 21 to 24 gives false.
   */
  public static boolean isShootingValid(Dart dart, byte target, ScorerSet.ShootSet shootSet) {
    boolean flag = false;

    if ((target <= 20) && (dart.getValue() == target)) {
      switch (shootSet) {
        case SHOOT_ALL:
          flag = true;
          break;
        case SHOOT_SINGLE:
          if (dart.getMultiV() == 1) {
            flag = true;
          }
          break;
        case SHOOT_DOUBLE:
          if (dart.isDouble()) {
            flag = true;
          }
          break;
        case SHOOT_TRIPLE:
          if (dart.isTriple()) {
            flag = true;
          }
          break;
      }
    } else if ((target == 25) && (dart.getValue() == 25)) {
      switch (shootSet) {
        case SHOOT_ALL:
          flag = true;
          break;
        case SHOOT_SINGLE:
          if (dart.getMultiV() == 1) {
            flag = true;
          }
          break;
        case SHOOT_DOUBLE:
        case SHOOT_TRIPLE:
          if (dart.isDouble()) {
            flag = true;
          }
          break;
      }
    }

    return flag;
  }

  /**
   * A score n below 20 maps to n + 1, so 0 gives 1; 20 or more maps to bull (25).
   */
  public static byte aroundTheWorldTarget(byte current_score) {
    byte target;

    if (current_score < 20) {
      target = (byte) (current_score + 1);
    } else {
      target = 25;// game over
    }
    return target;
  }

  @Override
  public void gameRuleProcess(Dart dart) {
    if (scSet.game_name.equals(ScorerSet.Game.GAME_AROUND_THE_WORLD)) {
      // special game rule
      if (isShootingValid(dart, aroundTheWorldTarget((byte) player[scRun.run_player].score), scSet.shooting_set)) {
        // dart hit
        setDartAudio(dart, true);
        // round_score holds only the last hit's number, not a sum. Score counts numbers completed,
        // and the bull hit after 20 sets it to 25 and wins.
        scRun.round_score = dart.getValue();
        player[scRun.run_player].mark++;
        player[scRun.run_player].round_marks[scRun.round_cnt][2 - scRun.dart_in_hand] = 1;
        if (player[scRun.run_player].score < 20) {
          player[scRun.run_player].score++;
        } else {
          player[scRun.run_player].score = 25;
          player[scRun.run_player].win_flag = true;
          scRun.isGameOver = true;
          dartAudio2 = MyAudio.AUDIO_GAME_OVER;
        }
      } else {
        setDartAudio(dart, false);
      }
    } else {
      // fixed-target shooting
      player[scRun.run_player].dart_cnt[Dart.translateDartTo83(dart)]++;
      if (isShootingValid(dart, scSet.shooting_target, scSet.shooting_set)) {
        setDartAudio(dart, true);
        // Under SHOOT_ALL a hit scores its multiplier value, so a treble adds 3; the filtered
        // modes add 1 per hit.
        if (scSet.shooting_set == ScorerSet.ShootSet.SHOOT_ALL) {
          player[scRun.run_player].score += dart.getMultiV();
          player[scRun.run_player].mark += dart.getMultiV();
          player[scRun.run_player].round_marks[scRun.round_cnt][2 - scRun.dart_in_hand] = dart.getMultiV();
        } else {
          player[scRun.run_player].score++;
          player[scRun.run_player].mark++;
          player[scRun.run_player].round_marks[scRun.round_cnt][2 - scRun.dart_in_hand] = 1;
        }
      } else {
        setDartAudio(dart, false);
      }
    }
  }

  @Override
  public Dart robotThrow(Dart dart) {
    byte temp;
    Dart mDart = new Dart();

    if (scSet.game_name.equals(ScorerSet.Game.GAME_AROUND_THE_WORLD)) {
      temp = aroundTheWorldTarget((byte) player[scRun.run_player].score);
    } else {
      temp = scSet.shooting_target;
    }
    // Numbers 1 to 20 are aimed with the multiplier the filter asks for, while SHOOT_ALL aims at
    // multiplier 0 in around the world and at the treble on a fixed target, where hits score their
    // multiplier. Bull is aimed as double bull unless the filter is SHOOT_SINGLE.
    if (temp <= 20) {
      switch (scSet.shooting_set) {
        case SHOOT_ALL:
          if (scSet.game_name.equals(ScorerSet.Game.GAME_AROUND_THE_WORLD)) {
            mDart.setDart(temp, (byte) 0);
          } else {
            mDart.setDart(temp, (byte) 3);
          }
          break;
        case SHOOT_SINGLE:
          mDart.setDart(temp, (byte) 0);
          break;
        case SHOOT_DOUBLE:
          mDart.setDart(temp, (byte) 2);
          break;
        case SHOOT_TRIPLE:
          mDart.setDart(temp, (byte) 3);
          break;
      }
    } else {
      switch (scSet.shooting_set) {
        case SHOOT_ALL:
        case SHOOT_DOUBLE:
        case SHOOT_TRIPLE:
          mDart.setDart((byte) 25, (byte) 2);
          break;
        case SHOOT_SINGLE:
          mDart.setDart((byte) 25, (byte) 0);
          break;
      }
    }
    return super.robotThrow(mDart);
  }
}
