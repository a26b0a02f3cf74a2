/*
 * Applies x01 rules: each scoring dart is subtracted from the player's score, entry and finish
 * conditions are checked, busts roll the score back, and a score of exactly 0 ends the game. The
 * league variant pairs players 0 and 2 against 1 and 3 and compares the teams' summed scores.
 * gameRuleProcess handles each dart and refreshes the suggested finish darts in scRun.target_dart
 * through X01Target. robotThrow aims at those suggestions. When a league finish is not yet
 * allowed, robotThrow rewrites the suggestions and sets target_dart_change_flag, so that the next
 * gameRuleProcess call recomputes them.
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

public class Game01 extends DartGame {
    /**
     * Set by robotThrow after it replaces the suggested targets with a set-up route. The next
     * gameRuleProcess reads and clears it, forcing the normal finish suggestions to be recomputed
     * even when the dart hit the suggestion.
     */
    boolean target_dart_change_flag = false;

    public Game01(Context ct, ScorerSet scorer_set) {
        super(ct, scorer_set);
    }

    public Game01(Context ct, ScorerSet scorer_set, ScorerRun scorer_run, Player[] player) {
        super(ct, scorer_set, scorer_run, player);
    }

    /**
     * The loop bound is inclusive, so player_num is used as the highest player index, not as a
     * count.
     */
    public void gameInitLeg() {
        for(int i = 0; i <= scSet.player_num; i++)
            player[i].score = scSet.x01_score;
    }

    /********************** X01游戏收尾特有算法 ***********************/
    public boolean isX01CheckoutOK() {  // 检测checkout条件是否满足
        // The result depends only on the darts left in hand and the out rule. Each out rule has a
        // ceiling and a fixed list of excluded scores. Any other value of dart_in_hand leaves the
        // result false.
        int score = player[scRun.run_player].score;

        boolean isCheckoutOK = false;

        switch(scRun.dart_in_hand){
            case 3:
                if(scSet.x01_set_out == ScorerSet.X01Set.X01_DOUBLE){
                    // Example with double-out and three darts: 160 passes, while 159 and 171 fail.
                    if((score <= 170) && (score != 159) && (score != 162) && (score != 163) && (score != 165) && (score != 166) && (score != 168) && (score != 169)) {
                        isCheckoutOK = true;
                    }
                }

                else{
                    if((score <= 180) && (score != 163) && (score != 166) && (score != 169) && (score != 172) && (score != 173) && (score != 175) && (score != 176) && (score != 178) && (score != 179)){
                        isCheckoutOK = true;
                    }
                }
                break;

            case 2:
                if(scSet.x01_set_out == ScorerSet.X01Set.X01_DOUBLE){
                    // With two darts the double-out ceiling is 110, and 99 through 109 have listed
                    // gaps. For example, 100 passes and 102 fails.
                    if((score <= 110) && (score != 99) && (score != 102) && (score != 103) && (score != 105) && (score != 106) && (score != 108) && (score != 109)) {
                        isCheckoutOK = true;
                    }
                }

                else{
                    if((score <= 120) && (score != 103) && (score != 106) && (score != 109) && (score != 112) && (score != 113) && (score != 115) && (score != 116) && (score != 118) && (score != 119)){
                        isCheckoutOK = true;
                    }
                }

                break;

            case 1:
                if(scSet.x01_set_out == ScorerSet.X01Set.X01_DOUBLE){
                    // Example with one dart and a double required: 50, 40 and 2 pass, but 41 and
                    // 42 fail.
                    if(score == 50 || (score <= 40 && score % 2 == 0)){
                        isCheckoutOK = true;
                    }
                }

                else if(scSet.x01_set_out == ScorerSet.X01Set.X01_OPEN){
                    // With an open finish and one dart, most scores up to 40 pass, plus the listed
                    // values from 42 to 60. For example, 23 fails and 57 passes.
                    if(((score <= 40) && ((score != 23) && (score != 29) && (score != 31) && (score != 35) && (score != 37))) || (score == 42) || (score == 45) || (score == 48) || (score == 50) || (score == 51)  || (score == 54) || (score == 57) || (score == 60)){
                        isCheckoutOK = true;
                    }
                }

                else{
                    // Any other out rule uses the same single-dart list, but also excludes more of
                    // the odd scores up to 40, such as 1, 5 and 7.
                    if(((score <= 40) && ((score != 1) && (score != 5) && (score != 7) && (score != 11) && (score != 13) && (score != 17) && (score != 19) && (score != 23) && (score != 25) && (score != 29) && (score != 31) && (score != 35) && (score != 37))) || (score == 42) || (score == 45) || (score == 48) || (score == 50) || (score == 51)  || (score == 54) || (score == 57) || (score == 60)){
                        isCheckoutOK = true;
                    }
                }

                break;
        }

        return isCheckoutOK;
    }

    /**
     * Reads player[0] to player[3], so it assumes four players.
     */
    public boolean isX01LeagueCheckoutEnabled(){
        boolean enabled = false;
        if(scRun.run_player % 2 == 0){
            // Finishing drops the thrower's score to 0, which lowers the team total by that score.
            // The finish is allowed only if the team's total after that is no higher than the
            // opposing team's total. Example: player 0 at 40, player 2 at 100, and the opponents
            // at 60 and 70. Then 140 - 40 = 100, which is at most 130, so the finish is enabled.
            if((player[0].score + player[2].score - player[scRun.run_player].score) <= (player[1].score + player[3].score)){
                enabled = true;
            }
        }else{
            if((player[1].score + player[3].score - player[scRun.run_player].score) <= (player[0].score + player[2].score)){
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * score_left is the score before this dart. score_m is the dart's marked value, and multi_m is
     * its multiplier.
     */
    private boolean isX01Bust(int score_left, byte score_m, byte multi_m){
        boolean bust_flag = false;

        if(score_m > score_left){
            bust_flag = true;
        }

        if(scSet.x01_set_out != ScorerSet.X01Set.X01_OPEN){
            // Outside open-out, leaving exactly 1 busts, because no later dart could finish on it.
            if(score_m + 1 == score_left){   //最后一镖剩1
                bust_flag = true;
            }

            // An exact finish needs a multiplier of at least 2 under master-out, and exactly 2
            // under the other restricted rules. Example: 40 left and a single 40 is impossible,
            // but 20 left hit with a single 20 busts, while a double 10 finishes.
            if(score_m == score_left){   // 最后一镖刚刚好
                if(scSet.x01_set_out == ScorerSet.X01Set.X01_MASTER){
                    if(multi_m < 2){
                        bust_flag = true;
                    }
                } else{
                    if(multi_m != 2){
                        bust_flag = true;
                    }
                }
            }
        }

        // This check applies under every out rule, including open-out. A league finish that would
        // leave the team ahead on total score counts as a bust.
        if((score_m == score_left) && (scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) && (!isX01LeagueCheckoutEnabled())){
            bust_flag = true;
        }

        return bust_flag;
    }

    public void roundOverProcess(){
        if (scSet.game_name.equals(ScorerSet.Game.GAME_01)){
            compareLowScore();
        }

        else{
            // The league result is decided by the lower team total. Equal totals flag all four
            // players as winners.
            if(player[0].score + player[2].score == player[1].score + player[3].score){
                for(byte i = 0; i < 4; i++){
                    player[i].win_flag = true;
                }
            }else{
                for(byte i = 0; i < 4; i++){
                    player[i].win_flag = false;
                }

                if(player[0].score + player[2].score < player[1].score + player[3].score){
                    player[0].win_flag = true;
                    player[2].win_flag = true;
                }
                else{
                    player[1].win_flag = true;
                    player[3].win_flag = true;
                }
            }
        }
    }

    public void legRankProcess(){
        if (scSet.game_name.equals(ScorerSet.Game.GAME_01)){
            rankLowScore();
        }

        else{
            // In the league, each player flagged as a winner ranks 1 and every other player ranks
            // 2.
            for(byte i = 0; i <= scSet.player_num; i++){
                if(player[i].win_flag){
                    player[i].leg_rank = 1;
                }else{
                    player[i].leg_rank = 2;
                }
            }
        }
    }

    public void gameRuleProcess(Dart dart){
        setDartAudio(dart, true);

        scRun.round_score += dart.getMValue();

        // A score still equal to the starting score means the player has not opened yet. This is
        // true on every dart until an entry dart counts, not only on the first dart.
        if(player[scRun.run_player].score == scSet.x01_score) {  // 第一镖判断比较特殊
            if(((scSet.x01_set_in == ScorerSet.X01Set.X01_DOUBLE) && (!dart.isDouble())) || ((scSet.x01_set_in == ScorerSet.X01Set.X01_TRIPLE) && (!dart.isTriple())) || ((scSet.x01_set_in == ScorerSet.X01Set.X01_MASTER) && (dart.getMultiV() < 2))){
                // round_score already includes this dart from the line above, so a failed entry
                // zeroes the whole round's score.
                scRun.round_score = 0;
                setDartAudio(dart, false);
            } else{
                player[scRun.run_player].score -= dart.getMValue();
            }
        }else{
            if(isX01Bust(player[scRun.run_player].score, dart.getMValue(), dart.getMultiV())){
                scRun.isBust = true;
                dartAudio2 = MyAudio.AUDIO_ROUND_BUST;
                // A bust restores the score saved in backup_score[0], undoing this dart and any
                // earlier darts that were subtracted since it was saved.
                player[scRun.run_player].score = player[scRun.run_player].backup_score[0];
            }else{
                player[scRun.run_player].score -= dart.getMValue();
                if(player[scRun.run_player].score == 0){
                    player[scRun.run_player].win_flag = true;
                    scRun.isGameOver = true;
                    dartAudio2 = MyAudio.AUDIO_GAME_OVER;
                    // In the league, the finisher's teammate (same index parity) also wins.
                    if (scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)){
                        if((scRun.run_player % 2) == 0){
                            player[0].win_flag = true;
                            player[2].win_flag = true;
                        }else{
                            player[1].win_flag = true;
                            player[3].win_flag = true;
                        }
                    }
                }
            }
        }

        if(scRun.dart_in_hand != 0){
            // Suggestions are recomputed only while darts remain and the round is not bust. They
            // are refreshed when the dart missed the suggested target, or when robotThrow had
            // substituted a set-up route.
            if((!scRun.isBust) && ((!dart.equals(scRun.target_dart[2-scRun.dart_in_hand])) || (target_dart_change_flag))){
                target_dart_change_flag = false;
                X01Target.setX01Target(scRun.target_dart, scSet.x01_set_out, player[scRun.run_player].score, scRun.dart_in_hand);
            }
        }
    }

    /*************** X01机器人投镖算法 ******************/
    public Dart robotThrow(Dart dart){
        Dart m_dart = new Dart();

        // The default aim is treble 19 below level 5 and treble 20 from level 5. Under triple-in
        // or master-in, this treble also serves as the entry dart.
        if(scSet.player_level[scRun.run_player] < 5){
            m_dart.setDart((byte)19, (byte)3);
        }else{
            m_dart.setDart((byte)20, (byte)3);
        }

        if(player[scRun.run_player].score == scSet.x01_score){
            // Double-in changes the first aim to the double of the same number.
            if(scSet.x01_set_in == ScorerSet.X01Set.X01_DOUBLE){
                if(scSet.player_level[scRun.run_player] < 5){
                    m_dart.setDart((byte)19, (byte)2);
                }else{
                    m_dart.setDart((byte)20, (byte)2);
                }
            }
        }else{
            // The robot follows the suggested dart for this position. If no suggestion exists, it
            // keeps the default treble.
            if(!scRun.target_dart[3-scRun.dart_in_hand].isEmpty()){
                m_dart.setDart(scRun.target_dart[3-scRun.dart_in_hand]);
                // While a league finish is blocked, the robot aims to leave 1 (open-out) or 2
                // (other outs) instead of checking out. Example: 60 left under double-out gives a
                // route to 58.
                if((scSet.game_name.equals(ScorerSet.Game.GAME_01_LEAGUE)) && (!isX01LeagueCheckoutEnabled())){
                    if(player[scRun.run_player].score <= 120){
                        if(scSet.x01_set_out == ScorerSet.X01Set.X01_OPEN){
                            // At 1 or below there is nothing to set up, so an empty dart is thrown
                            // instead.
                            if(player[scRun.run_player].score <= 1){
                                m_dart.setEmpty();
                            }else{
                                X01Target.setX01SOTarget(scRun.target_dart, (player[scRun.run_player].score-1), scRun.dart_in_hand);
                                // Makes the next gameRuleProcess restore the real finish
                                // suggestions.
                                target_dart_change_flag = true;
                                m_dart.setDart(scRun.target_dart[3-scRun.dart_in_hand]);
                            }
                        }
                        else{
                            if(player[scRun.run_player].score <= 2){
                                m_dart.setEmpty();
                            }
                            else{
                                X01Target.setX01SOTarget(scRun.target_dart, (player[scRun.run_player].score-2), scRun.dart_in_hand);
                                target_dart_change_flag = true;
                                m_dart.setDart(scRun.target_dart[3-scRun.dart_in_hand]);
                            }
                        }
                    }
                }
            }
        }

        return super.robotThrow(m_dart);
    }
}
