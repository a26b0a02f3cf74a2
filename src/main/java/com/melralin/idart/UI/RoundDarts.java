/*
 * Holds one round of history: roundCnt is zero-based, playerNum is the last player index, and
 * roundDarts holds three darts per player.
 */
package com.melralin.idart.UI;

import com.melralin.idart.scorer.Dart;

public class RoundDarts {
    public byte playerNum;
    public byte roundCnt;
    Dart[] roundDarts;

    public RoundDarts(byte playerNum, byte roundCnt, Dart[] roundDarts){
        this.playerNum = playerNum;
        this.roundCnt = roundCnt;
        this.roundDarts = roundDarts;
    }
}
