/*
 * Counts scores upward. Each valid dart adds its marked value to the player's score and its
 * multiplier to the mark count, and the highest score wins through the inherited comparison
 * helpers. The cricket variant only scores darts that hit the number set for the current round in
 * COUNT_UP_CRICKET_TARGET; from the eighth round on, any number in that list scores. robotThrow
 * picks an aim by game variant and round before passing it to the inherited throw.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameCountUp extends DartGame {
    /**
     * Index i is the only number accepted in round i. Index 6 is 25, the bull.
     */
    public final static byte[] COUNT_UP_CRICKET_TARGET = {20,19,18,17,16,15,25};

    public GameCountUp(Context ct, ScorerSet scorer_set) {
        super(ct, scorer_set);
    }

    public GameCountUp(Context ct, ScorerSet scorer_set, ScorerRun scorer_run, Player[] player) {
        super(ct, scorer_set, scorer_run, player);
    }

    boolean isDartValid(Dart dart) {
        boolean flag = false;

        if(scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP_CRICKET)){
            // Example: in round 2 only an 18 counts. In round 7 and later, any of the seven listed
            // numbers counts.
            if(scRun.round_cnt < 7){
                if(dart.getValue() == COUNT_UP_CRICKET_TARGET[scRun.round_cnt]){
                    flag = true;
                }
            }else{
                for(byte i = 0; i < 7; i++){
                    if(dart.getValue() == COUNT_UP_CRICKET_TARGET[i]){
                        flag = true;
                    }
                }
            }
        }else{
            flag = true;
        }

        return flag;
    }

    public void roundOverProcess(){
        compareHighScore();
    }

    public void legRankProcess(){
        rankHighScore();
    }

    public void gameRuleProcess(Dart dart){
        if(isDartValid(dart)){
            setDartAudio(dart, true);
            scRun.round_score += dart.getMValue();
            player[scRun.run_player].score += dart.getMValue();
            player[scRun.run_player].mark += dart.getMultiV();
            // The slot for this dart within the round is 2 - dart_in_hand.
            player[scRun.run_player].round_marks[scRun.round_cnt][2-scRun.dart_in_hand] = dart.getMultiV();
        }else{
            setDartAudio(dart, false);
        }
    }

    public Dart robotThrow(Dart dart){
        Dart m_dart = new Dart();

        if(scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP)){
            if(scSet.player_level[scRun.run_player] < 5){
                m_dart.setDart((byte)19, (byte)3);
            }else{
                m_dart.setDart((byte)20, (byte)3);
            }
        }else{
            // Rounds 0 to 5 aim at the treble of that round's number. Round 6 aims at the double
            // bull, since 25 is a single-ring target here. Later rounds aim at treble 20.
            if(scRun.round_cnt < 6){
                m_dart.setDart(COUNT_UP_CRICKET_TARGET[scRun.round_cnt], (byte)3);
            }else if(scRun.round_cnt == 6){
                m_dart.setDart((byte)25,(byte)2);
            }else{
                m_dart.setDart((byte)20, (byte)3);
            }
        }

        return super.robotThrow(m_dart);
    }
}
