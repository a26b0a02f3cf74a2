/*
 * Tests the x01 and count-up games under Robolectric in two ways. Two tests drive the screens
 * through PlayDriver: they choose options, throw darts, read the result panel, then exit and
 * reopen to see the options kept. The third builds a one-player Game01 through the x01 helper and
 * checks the engine state after a string of moves is played.
 */
package com.melralin.idart;

import static com.melralin.idart.PlayDriver.play;
import static com.melralin.idart.PlayDriver.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.ScorerSet.X01Set;
import com.melralin.idart.scorer.game.Game01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X01Test {

	@Test
	public void x01OptionsPlayToGameOverAndComeBack() {
		PlayDriver d = new PlayDriver(false, false);
		d.open(R.id.myImageButton1);
		d.pick(0);
		for (int id : new int[] {R.id.textviewScoreL, R.id.textviewCiDouble, R.id.textviewCoMaster,
				R.id.textviewSetRound1, R.id.textviewTableOn, R.id.textviewStartGame}) {
			d.tap(id);
		}
		assertEquals("301", d.text(R.id.textviewTitle));
		assertEquals("Double In", d.text(R.id.textviewTagCheckIn));
		assertEquals("Master Out", d.text(R.id.textviewTagCheckOut));
		assertEquals("1 / 10", d.text(R.id.textviewRoundCnt));
		// Double In ignores the first T20, then D20 (40) and T20 (60) count, so 301 - 100 = 201;
		// the fourth dart is refused because a turn takes three.
		d.darts("T20", "D20", "T20", "T20"); // nothing before the double; a fourth dart is not taken
		assertEquals("201", d.text(R.id.textviewScore));
		d.tap(R.id.textviewDartRight);
		d.darts("T20", "T20", "T20");
		d.tap(R.id.textviewDartRight);
		// Three T20 take 180 off 201, leaving 21.
		assertEquals("21", d.text(R.id.textviewScore));
		assertEquals("T7", d.text(R.id.textviewDart1)); // the checkout table shows a finish
		d.darts("T7");
		d.idle(600);
		assertEquals("1st", d.text(R.id.textviewP1LRank));
		assertEquals("7", d.text(R.id.textviewP1LDarts));
		// The game took 3 + 3 + 1 = 7 darts, and 301 / 7 = 43.00 points per dart.
		assertEquals("43.00", d.text(R.id.textviewP1LPpd));
		d.tap(R.id.buttonExitGame);
		d.tap(R.id.myImageButton1);
		// Reopening the game shows the 301 start score and the same options still chosen.
		assertEquals("301", d.text(R.id.textviewScore));
		for (int id : new int[] {R.id.textviewCiDouble, R.id.textviewCoMaster, R.id.textviewSetRound1, R.id.textviewTableOn}) {
			assertTrue(d.chosen(id));
		}
	}

	@Test
	public void countUpWithBull50PlaysToGameOver() {
		PlayDriver d = new PlayDriver(true, false);
		d.open(R.id.myImageButton2);
		d.pick(0);
		d.tap(R.id.textviewSetRound1);
		d.tap(R.id.textviewSetBull50);
		d.start();
		assertEquals("Bull 50", d.text(R.id.textviewTagSbull));
		// With Bull 50 the outer bull "25" counts 50, so 60 + 50 + 6 = 116.
		d.darts("T20", "25", "D3");
		assertEquals("116", d.text(R.id.textviewScore));
		d.tap(R.id.framelayoutScore);
		d.darts("S1");
		d.tap(R.id.textviewDartRight);
		d.darts("S2", "S2", "S2", "S2");
		d.idle(600);
		// 116 + 1 + three S2 = 123, so the fourth S2 is not taken; 123 / 9 rounds to 13.67.
		assertEquals("123", d.text(R.id.textviewP1LScore));
		assertEquals("9", d.text(R.id.textviewP1LDarts));
		assertEquals("13.67", d.text(R.id.textviewP1LPpd));
		d.tap(R.id.buttonExitGame);
		d.tap(R.id.myImageButton2);
		assertTrue(d.chosen(R.id.textviewSetRound1));
	}

	/**
	 * Plays moves on a fresh single-player GAME_01 set up with the given check-in and check-out,
	 * and returns the game so its state can be checked.
	 */
	static Game01 x01(X01Set in, X01Set out, String moves) {
		ScorerSet set = set(ScorerSet.Game.GAME_01, 1);
		set.x01_set_in = in;
		set.x01_set_out = out;
		return play(new Game01(RuntimeEnvironment.getApplication(), set), moves);
	}

	@Test
	public void x01BustAndCheckInOut() {
		// Check-in: only a double, a triple, or either (master) opens the score.
		assertEquals(261, x01(X01Set.X01_DOUBLE, X01Set.X01_OPEN, "T20 S20 D20").player[0].score);
		assertEquals(241, x01(X01Set.X01_TRIPLE, X01Set.X01_OPEN, "D20 T20").player[0].score);
		assertEquals(201, x01(X01Set.X01_MASTER, X01Set.X01_OPEN, "S20 D20 T20").player[0].score);
		// Double out: leaving 1 busts, the score goes back to the turn's start and later darts are not taken.
		Game01 g = x01(X01Set.X01_OPEN, X01Set.X01_DOUBLE, "T20 T20 T20 k6 T20 T20 S1");
		// 180 leaves 121, and two T20 would leave 1, which double out cannot finish; the bust is
		// flagged on round index 1.
		assertTrue(g.scRun.isBust && g.player[0].isRoundScoresBust[1]);
		assertEquals(121, g.player[0].score);
		assertEquals("", g.player[0].round_darts[1][2].toString());
		// Double out: a triple finish busts, the double bull wins; going below 0 busts on any out.
		assertEquals(121, x01(X01Set.X01_OPEN, X01Set.X01_DOUBLE, "T20 T20 T20 k6 T20 S1 T20").player[0].score);
		// 121 - 60 - 11 = 50, and the bull reaches exactly 0.
		g = x01(X01Set.X01_OPEN, X01Set.X01_DOUBLE, "T20 T20 T20 k6 T20 S11 50");
		assertTrue(g.scRun.isGameOver && g.player[0].win_flag && g.player[0].score == 0);
		// 121 - 180 goes below zero, so even open out busts.
		assertTrue(x01(X01Set.X01_OPEN, X01Set.X01_OPEN, "T20 T20 T20 k6 T20 T20 T20").scRun.isBust);
		// Master out finishes on a triple but not a single; open out may leave 1 and finish on a single.
		assertTrue(x01(X01Set.X01_OPEN, X01Set.X01_MASTER, "T20 T20 T20 k6 T20 D20 T7").scRun.isGameOver);
		// 121 - 60 - 57 = 4, and S4 is a single, which master out rejects.
		assertTrue(x01(X01Set.X01_OPEN, X01Set.X01_MASTER, "T20 T20 T20 k6 T20 T19 S4").scRun.isBust);
		assertEquals(1, x01(X01Set.X01_OPEN, X01Set.X01_OPEN, "T20 T20 T20 k6 T20 T20").player[0].score);
		assertFalse(x01(X01Set.X01_OPEN, X01Set.X01_OPEN, "T20 T20 T20 k6 T20 T20 S1").scRun.isBust);
	}
}
