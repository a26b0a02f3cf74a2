/*
 * Each test starts with a connected board. The first three play a game through the screens with
 * board darts, then check the report row, the LED and that reopening set-up keeps the chosen
 * options. The last three feed play() strings to a game object, where a k token presses a key.
 */
package com.melralin.idart;

import static com.melralin.idart.PlayDriver.dart;
import static com.melralin.idart.PlayDriver.play;
import static com.melralin.idart.PlayDriver.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.GameCricket;
import com.melralin.idart.scorer.game.GameHalveIt;
import com.melralin.idart.scorer.game.GameShanghai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shanghai, Cricket and Halve-it: played from the Game tab with board darts, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class BoardGamesTest {

	final PlayDriver host = new PlayDriver();

	@Before
	public void connect() {
		host.connect();
	}

	/** Game over: the report shows after 500 ms; Exit leaves for the Game tab. */
	void report(String row) {
		host.idle(1000);
		// Row 1 is the winner's: rank, score, darts thrown and rate.
		assertEquals(row, host.row(1));
		assertEquals(2, host.board.led());
		host.tap(R.id.buttonExitGame);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void shanghaiPlaysToAnInstantWinAndKeepsItsRounds() {
		host.open(R.id.myImageButton3, R.id.textviewSetRound2);
		host.start(0);
		assertEquals("1 / 14", host.text(R.id.textviewRoundCnt));
		assertEquals(3, host.board.led());
		host.darts("T1");
		assertEquals("3", host.text(R.id.textviewP1Score));
		assertEquals("T1", host.toast());
		// T1, S1 and D1 in one turn make a Shanghai, an instant win at 3 + 1 + 2 = 6 marks in one
		// round; the fourth dart comes after game over and is not counted.
		host.darts("S1", "D1", "T1");
		assertEquals("6", host.text(R.id.textviewP1Score));
		assertEquals("MPR: 6.00", host.text(R.id.textviewP1PPD));
		report("1st 6 3 6.00");
		host.open(R.id.myImageButton3);
		assertTrue(host.chosen(R.id.textviewSetRound2));
		assertFalse(host.chosen(R.id.textviewSetRound1));
	}

	@Test
	public void cricketInRandomModePlaysToAllClosedAndKeepsItsOptions() {
		GameSetActivity set = host.open(R.id.myImageButton4, R.id.textviewMRandom, R.id.textviewSetRound1);
		host.start(0);
		byte[] t = set.scorerSet.cricket_target;
		assertEquals("1 / 15", host.text(R.id.textviewRoundCnt));
		assertEquals("" + t[0], host.text(R.id.textviewCricketCenter1));
		// The first T t[0] closes that number and the second scores 3 × t[0]; with T t[1] that is
		// 9 marks, and the fourth dart waits for the key.
		host.darts("T" + t[0], "T" + t[0], "T" + t[1], "T" + t[2]);
		assertEquals("" + 3 * t[0], host.text(R.id.textviewP1Score));
		assertEquals("MPR: 9.00", host.text(R.id.textviewP1PPD));
		host.darts("key", "T" + t[2], "T" + t[3], "T" + t[4], "key", "T" + t[5], "50");
		assertEquals(View.VISIBLE, set.findViewById(R.id.imageviewCricketP27).getVisibility());
		host.darts("25");
		// Nine darts in three rounds give marks 9 + 9 + (3 + 2 + 1) = 24, and 24 / 3 = 8.00.
		report("1st " + 3 * t[0] + " 9 8.00");
		host.open(R.id.myImageButton4);
		assertTrue(host.chosen(R.id.textviewMRandom) && host.chosen(R.id.textviewSetRound1));
	}

	@Test
	public void halveItHalvesMissedRoundsToGameOverAndKeepsRandomMode() throws Exception {
		GameSetActivity set = host.open(R.id.myImageButton5, R.id.textviewMRandom);
		host.start(0);
		byte t = set.scorerSet.halve_it_target[0];
		String hit = t == ScorerSet.DART_DOUBLE ? "D1" : t == ScorerSet.DART_TRIPLE ? "T1" : t == 25 ? "25" : "S" + t;
		Dart dart = dart(hit);
		// Halve-it starts at 40, so the hit adds its whole value.
		int score = 40 + dart.getMValue();
		host.darts(hit, "MISS", "MISS");
		assertEquals("" + score, host.text(R.id.textviewP1Score));
		host.darts("key", "MISS", "MISS", "MISS");
		assertEquals("" + (score + 1) / 2, host.text(R.id.textviewP1Score));
		assertTrue(host.played(R.raw.halve_it));
		// These keys end round 2 and seven dartless rounds, so there are 27 darts, and the rate is
		// the one hit's multiplier over nine rounds, 3 / 9 = 0.33 for a treble.
		host.darts("key", "key", "key", "key", "key", "key", "key", "key");
		assertTrue(host.played(R.raw.finish));
		report("1st 0 27 " + String.format("%.2f", dart.getMultiV() / 9f));
		host.open(R.id.myImageButton5);
		assertTrue(host.chosen(R.id.textviewMRandom));
	}

	@Test
	public void cricketMarksCloseScoreAndWinOnlyAhead() {
		// S20 and D20 close 20, so T20 scores 60; 1 + 2 + 3 = 6 marks in one round.
		GameCricket g = play(new GameCricket(host.app, set(ScorerSet.Game.GAME_CRICKET, 2)), "S20 D20 T20 k1");
		assertEquals(60, g.player[0].score);
		assertEquals(6.0f, g.getPPDorMPR((byte) 0), 0.001f);
		// Player 1's T20 closes 20, so its D20 scores nothing with 20 closed by both; with 25 it
		// has 3 + 1 = 4 marks.
		play(g, "T20 D20 25 k1");
		assertEquals(0, g.player[1].score);
		assertEquals(4, g.player[1].mark);
		play(g, "T20 T19 50 k1");
		play(g, "T19 T18 T17 k1");
		play(g, "T18 T17 T16 k1");
		play(g, "T16 T15 50 k1");
		// Player 1 has now closed everything while at 0 against 60, which does not end the game;
		// player 0's T15 and 25 do, with the lead.
		assertEquals(60, g.player[0].score);
		assertFalse(g.scRun.isGameOver);
		play(g, "T15 25");
		assertTrue(g.scRun.isGameOver && g.player[0].win_flag);

		ScorerSet s = set(ScorerSet.Game.GAME_CRICKET, 1);
		s.cricket_random_mode = true;
		s.generateCricketTarget();
		for (int i = 0; i < 5; i++) {
			assertTrue(s.cricket_target[i] > s.cricket_target[i + 1] && s.cricket_target[i + 1] >= 1);
		}
		assertEquals(25, s.cricket_target[6]);
	}

	@Test
	public void halveItHalvesFromTheTurnStartRoundingUp() {
		GameHalveIt g = new GameHalveIt(host.app, set(ScorerSet.Game.GAME_HALVE_IT, 1));
		play(g, "S19 T20 MISS k1");
		assertEquals(100, g.player[0].score);
		play(g, "S20 MISS T18 k1");
		assertEquals(50, g.player[0].score);
		play(g, "50 k1");
		assertEquals(100, g.player[0].score);
		play(g, "T17 S18 k1");
		play(g, "k1");
		assertEquals(59, g.player[0].score);
		play(g, "S1 D1 T2 k1");
		assertEquals(65, g.player[0].score);
		play(g, "k1");
		assertEquals(33, g.player[0].score);
	}

	@Test
	public void shanghaiScoresTheRoundNumberAndRanksTheWinnerFirst() {
		GameShanghai g = new GameShanghai(host.app, set(ScorerSet.Game.GAME_SHANGHAI, 2));
		// Round 1 counts only 1s: T1 + T1 = 6, and D2 adds nothing.
		play(g, "T1 T1 D2 k1");
		assertEquals(6, g.player[0].score);
		play(g, "T1");
		g.dartProcess(new Dart((byte) 1, Dart.SINGLEH), false);
		play(g, "D1");
		assertTrue(g.scRun.isGameOver && g.scRun.isShanghai);
		// Player 1's Shanghai ranks it first although both players stand on 6.
		g.legRankProcess();
		assertEquals(2, g.player[0].leg_rank);
		assertEquals(1, g.player[1].leg_rank);

		g = new GameShanghai(host.app, set(ScorerSet.Game.GAME_SHANGHAI, 1));
		// Seven rounds of only keys end a one-player game on this set.
		for (int i = 0; i < 7; i++) {
			play(g, "k1");
		}
		assertTrue(g.scRun.isGameOver);
		g.legRankProcess();
		assertEquals(1, g.player[0].leg_rank);
	}
}
