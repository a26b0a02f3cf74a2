/*
 * Count-up in which each number, with the bull mapped to slot 0, scores only the first time a
 * player hits it, as tracked in dart_cnt. Each scoring dart is worth its marked value times the
 * player's running multiplier, which grows by one after each scoring dart. The robot spreads its
 * remaining darts over the unused numbers in TARGET_COUNT_UP_MULTIPLY_TAB order.
 */
package com.melralin.idart.scorer.game;

import android.content.Context;

import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Player;
import com.melralin.idart.scorer.ScorerRun;
import com.melralin.idart.scorer.ScorerSet;

public class GameCountUpMultiply extends DartGame {
    /**
     * 0 stands for the bull, matching the dart_cnt slot used in gameRuleProcess.
     */
    private final static byte[] TARGET_COUNT_UP_MULTIPLY_TAB = {20,19,18,17,0,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1};

    public GameCountUpMultiply(Context ct, ScorerSet scorer_set) {
        super(ct, scorer_set);
    }

    public GameCountUpMultiply(Context ct, ScorerSet scorer_set, ScorerRun scorer_run, Player[] player) {
        super(ct, scorer_set, scorer_run, player);
    }

    public void roundOverProcess(){
        compareHighScore();
    }

    public void legRankProcess(){
        rankHighScore();
    }

    public void gameRuleProcess(Dart dart){
        byte temp;

        if(dart.isBull()){
            temp = 0;
        }else{
            temp = dart.getValue();
        }

        // A repeated number or a non-scoring dart adds nothing and does not raise the multiplier.
        if(dart.isValuable() && (player[scRun.run_player].dart_cnt[temp] == 0)){
            short temps = (short)(dart.getMValue()*player[scRun.run_player].multi);
            scRun.round_score += temps;
            player[scRun.run_player].score += temps;
            player[scRun.run_player].mark += dart.getMultiV();
            player[scRun.run_player].dart_cnt[temp] = 1;

            // The multiplier is not raised on the final dart of the final round, when no dart
            // remains to use it.
            if((scRun.round_cnt != (scSet.round_num - 1)) || (scRun.dart_in_hand != 0)){
                player[scRun.run_player].multi++;
            }

            setDartAudio(dart, true);
        }else{
            setDartAudio(dart, false);
        }
    }

    public Dart robotThrow(Dart dart){
        Dart m_dart = new Dart();

        // The count assumes a final round index of 6. Example: round 5 with 2 darts in hand gives
        // 1*3 + 2 = 5.
        byte remain_darts = (byte)((6-scRun.round_cnt)*3 + scRun.dart_in_hand);
        if(remain_darts != 0){
            byte cnt = 0;
            byte i = 0;
            // Takes the remain_darts-th unused entry. The last dart therefore aims at the first
            // unused entry, so 20, 19 and 18 are thrown last, when the multiplier is highest.
            for(i = 0; i < 21; i++){
                if(player[scRun.run_player].dart_cnt[TARGET_COUNT_UP_MULTIPLY_TAB[i]] == 0){
                    cnt++;
                    if(cnt == remain_darts){
                        break;
                    }
                }
            }

            byte result = TARGET_COUNT_UP_MULTIPLY_TAB[i];
            if(result == 0){
                m_dart.setDart((byte)25, (byte)2);
            }else{
                m_dart.setDart(result, (byte)3);
            }
        }else{
            m_dart.setMiss();
        }

        return super.robotThrow(m_dart);
    }
}
