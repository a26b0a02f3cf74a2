/*
 * Drives the X01 screens: choosing players, the keys during a turn, a robot's turn across a
 * rotation, and the report buttons with the database rows that saving and exiting write. The last
 * two tests play Game01 and GameCountUp directly, where k1 ends a turn, k2 goes back one and k3 to
 * k5 take back dart 1 to 3.
 */
package com.melralin.idart;

import static com.melralin.idart.PlayDriver.play;
import static com.melralin.idart.PlayDriver.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;

import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.Game01;
import com.melralin.idart.scorer.game.GameCountUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	@Test
	public void choosingPlayers() {
		PlayDriver d = new PlayDriver(false, true, "Ann", "Bob");
		d.open(R.id.myImageButton1);
		assertEquals("[Ann, Bob, Robot Lv1, Guest]", d.candidates());
		assertFalse(d.tap(R.id.textviewStartGame)); // START with no player
		d.pick(1, 0, 0, 0, 0); // Bob, Ann, the robot twice; a fifth finds no slot
		assertEquals("Bob Ann Robot Lv1 Robot Lv1", d.text(R.id.textviewSelectP1) + " " + d.text(R.id.textviewSelectP2)
				+ " " + d.text(R.id.textviewSelectP3) + " " + d.text(R.id.textviewSelectP4));
		// Tapping a filled slot removes its player and the ones below move up: Bob goes, then the
		// second robot, leaving slot 3 empty.
		d.tap(R.id.textviewSelectP1);
		d.tap(R.id.textviewSelectP3);
		assertEquals("Ann Robot Lv1 P3", d.text(R.id.textviewSelectP1) + " " + d.text(R.id.textviewSelectP2)
				+ " " + d.text(R.id.textviewSelectP3));
		// A chosen player leaves the list; the robot stays, since it may be picked twice.
		assertEquals("[Bob, Robot Lv1, Guest]", d.candidates());
		d.tap(R.id.imageviewTitleRight);
		assertEquals("X01", d.text(R.id.textviewHelpTitle));
		d.tap(R.id.buttonHelp);
		d.tap(R.id.imageviewTitleLeft);
		assertTrue(d.top() instanceof MainActivity);
	}

	@Test
	public void keysDuringPlay() {
		PlayDriver d = new PlayDriver(false, false, "Ann");
		d.open(R.id.myImageButton1);
		d.start(0, 0);
		d.tap(R.id.framelayoutScore); // no dart yet: Ann stays
		d.tap(R.id.textviewDart1); // a miss for the next dart
		d.darts("T20", "S5");
		assertEquals("Miss T20 5", cells(d));
		d.tap(R.id.textviewDart1); // takes back the miss
		assertEquals("T20 5 ", cells(d));
		d.tap(R.id.textviewDart3);
		// 501 - 60 - 5 - 0 = 436.
		assertEquals("T20 5 Miss 436", cells(d) + " " + d.text(R.id.textviewScore));
		d.darts("key", "D10");
		// The key passes the turn to Guest, whose D10 leaves 481, shown in the same cells and
		// score.
		assertEquals("D10   481", cells(d) + " " + d.text(R.id.textviewScore));
		d.tap(R.id.textviewDartLeft); // back to Ann's turn, her darts kept, Guest's taken back
		assertEquals("T20 5 Miss 436 501", cells(d) + " " + d.text(R.id.textviewScore) + " " + d.text(R.id.textviewP2Score));
		d.tap(R.id.textviewDartRight);
		d.darts("S1");
		// Tapping the score now ends Guest's turn, since it has a dart, and round 2 begins with
		// Ann.
		d.tap(R.id.framelayoutScore);
		assertEquals("2 / 25 436", d.text(R.id.textviewRoundCnt) + " " + d.text(R.id.textviewScore));
		// Leaving the game asks first: No stays, Yes goes back to set-up.
		d.tap(R.id.imageviewTitleLeft);
		d.answer(AlertDialog.BUTTON_NEGATIVE);
		d.tap(R.id.imageviewTitleLeft);
		d.answer(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(d.view(R.id.textviewStartGame));
	}

	static String cells(PlayDriver d) {
		return d.text(R.id.textviewDart1) + " " + d.text(R.id.textviewDart2) + " " + d.text(R.id.textviewDart3);
	}

	@Test
	public void robotTurnAndRecreate() {
		PlayDriver d = new PlayDriver(false, true);
		d.open(R.id.myImageButton1);
		d.start(0, 1);
		d.tap(R.id.textviewDartRight); // starts the robot at once
		d.idle(600);
		String first = d.text(R.id.textviewDart1);
		assertFalse(first.isEmpty());
		d.tap(R.id.textviewDart1); // a robot's dart is not taken back
		d.recreate();
		// The robot's dart outlives the recreate; the other cells stay blank.
		assertEquals(first + "  ", cells(d));
		d.idle(3600); // the robot goes on 2 s after the screen is back, a dart each 1.5 s
		assertFalse(d.text(R.id.textviewDart3).isEmpty());
		int score = Integer.parseInt(d.text(R.id.textviewP1Score));
		// After the third dart the turn passes to Guest; the robot's PPD is what it scored over
		// its three darts.
		d.idle(1500);
		assertEquals("Guest 501", d.text(R.id.textviewP2Name) + " " + d.text(R.id.textviewScore));
		assertEquals(String.format("PPD: %.2f", (501 - score) / 3f), d.text(R.id.textviewP1PPD));
	}

	/**
	 * Each string is one turn's darts, ended with the right arrow; an empty one still counts as
	 * three darts in the report.
	 */
	void turns(PlayDriver d, String... turns) {
		for (String turn : turns) {
			d.darts(turn.split(" "));
			d.tap(R.id.textviewDartRight);
		}
	}

	@Test
	public void reportButtons() {
		PlayDriver d = new PlayDriver(false, false, "Ann", "Bob");
		d.open(R.id.myImageButton1);
		d.pick(0, 0, 0);
		d.tap(R.id.textviewScoreL);
		d.start();
		turns(d, "T20 T20 T20", "", "");
		d.darts("T20", "T15", "D8");
		d.idle(600);
		// Ann's three T20s leave 121, which T20, T15 and D8 (60 + 45 + 16) finish: 301 / 6 =
		// 50.17. The others, on 3 darts and 0.00, share 2nd.
		assertEquals("Ann 1st 0 6 50.17 Bob 2nd 301 3 0.00 Guest 2nd 301 3 0.00", report(d));
		d.tap(R.id.buttonGoBack);
		assertNull(d.dialog());
		d.darts("S1"); // the game is over: not taken
		d.tap(R.id.textviewDartRight);
		d.idle(600);
		d.tap(R.id.buttonPlayAgain); // Bob throws first in the new leg
		assertEquals("301 Bob", d.text(R.id.textviewScore) + " " + d.text(R.id.textviewP2Name));
		// In the second leg Ann is third to throw: 180, then S1 leaves 120, which T20, D20 and D10
		// finish.
		turns(d, "", "", "T20 T20 T20", "", "", "S1", "", "");
		d.darts("T20", "D20", "D10");
		d.idle(600);
		assertTrue(d.tap(R.id.buttonSaveGame));
		assertFalse(d.view(R.id.buttonGoBack).isEnabled());
		// 27 matches nine turns of three darts; Bob, first in order, is still on 301.
		try (Cursor c = d.app.openOrCreateDatabase("mydata.db", 0, null).rawQuery(
				"select p3_score, p1_score, last_player_num, length(dart_list) from Game", null)) {
			assertTrue(c.moveToFirst()); // Ann threw last, third in order; every dart kept
			assertEquals("0 301 2 27", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
		}
		d.tap(R.id.buttonExitGame);
		assertTrue(d.top() instanceof MainActivity);
		try (Cursor c = d.app.openOrCreateDatabase("mydata.db", 0, null).rawQuery(
				"select ppd, leg_total_ppd, leg_win_nal from Player where name='Ann'", null)) {
			assertTrue(c.moveToFirst());
			// The stored PPD is the mean of Ann's two leg PPDs: (50.17 + 33.44) / 2 = 41.81, the
			// second leg being 301 over 9 darts.
			assertEquals("41.81 2 2", String.format("%.2f", c.getFloat(0)) + " " + c.getInt(1) + " " + c.getInt(2));
		}
	}

	static String report(PlayDriver d) {
		String s = "";
		for (int n = 1; n <= 3; n++) {
			s += " " + d.text(d.id("textviewP" + n + "RName")) + " " + d.row(n);
		}
		return s.substring(1);
	}

	static String darts(Game01 g, int player, int round) {
		return g.player[player].round_darts[round][0] + " " + g.player[player].round_darts[round][1] + " "
				+ g.player[player].round_darts[round][2] + " " + g.player[player].score;
	}

	@Test
	public void undoKeys() {
		// 301 - 60 - 1 = 240 once k4 has taken back S5.
		Game01 g = play(new Game01(RuntimeEnvironment.getApplication(), set(ScorerSet.Game.GAME_01, 2)), "T20 S5 S1 k4");
		assertEquals("T20 1  240", darts(g, 0, 0)); // the second of three taken back
		play(g, "k3");
		assertEquals("1   300", darts(g, 0, 0)); // the first of two taken back
		// The new T20 leaves 240 and k1 fills the empty third cell with Miss; player 1's S20 is
		// then undone by k2, which returns to Ann's turn.
		play(g, "T20 k1 S20 k2");
		assertEquals("1 T20 Miss 240 301 0", darts(g, 0, 0) + " " + g.player[1].score + " " + g.scRun.run_player);
		assertFalse(g.keyProcess(new Key(Key.KEY_PREVIOUS))); // no turn further back
		play(g, "k5");
		assertEquals("1 T20  240", darts(g, 0, 0));
	}

	@Test
	public void rankingAndPpd() {
		Game01 g = new Game01(RuntimeEnvironment.getApplication(), set(ScorerSet.Game.GAME_01, 4));
		int[] scores = {40, 0, 40, 100};
		for (int i = 0; i < 4; i++) {
			g.player[i].score = scores[i];
		}
		g.legRankProcess();
		// Ties share a rank and the next rank is skipped: both players on 40 are 2nd, and 100 is
		// 4th.
		assertEquals("2 1 2 4", g.player[0].leg_rank + " " + g.player[1].leg_rank + " " + g.player[2].leg_rank + " " + g.player[3].leg_rank);
		GameCountUp c = new GameCountUp(RuntimeEnvironment.getApplication(), set(ScorerSet.Game.GAME_COUNT_UP, 2));
		play(c, "T20 k1 S5 S5 S5 k1 S1");
		c.legRankProcess();
		// Player 0's one-dart first turn counts as three darts, so 61 over 4 darts is 15.25;
		// player 1's 15 over 3 is 5.0.
		assertEquals("1 2 15.25 4 5.0", c.player[0].leg_rank + " " + c.player[1].leg_rank + " " + c.getPPDorMPR((byte) 0) + " "
				+ c.getDartNumber((byte) 0) + " " + c.getPPDorMPR((byte) 1));
		// A bust counts the whole turn; a leg ends after the last round and the lowest score wins.
		ScorerSet set = set(ScorerSet.Game.GAME_01, 2);
		set.round_num = 2;
		g = play(new Game01(RuntimeEnvironment.getApplication(), set), "T20 T20 T20 k1 S1 k1 T20 T20");
		// The second turn's 120 would leave 1 from 121, a bust, so it scores nothing: 180 over 6
		// darts is 30.0.
		assertEquals("6 30.0 false", g.getDartNumber((byte) 0) + " " + g.getPPDorMPR((byte) 0) + " " + g.scRun.isGameOver);
		play(g, "k1 S1 k1");
		// Round 2 is the last, and 121 beats player 1's 299.
		assertTrue(g.scRun.isGameOver && g.player[0].win_flag && !g.player[1].win_flag);
		// Count-up of 100 darts: the 34th turn takes one dart.
		set = set(ScorerSet.Game.GAME_COUNT_UP, 1);
		set.countup_dart_num = 100;
		set.setRoundNum();
		// The score and the dart count both reach 100, at one point per dart taken.
		c = play(new GameCountUp(RuntimeEnvironment.getApplication(), set), "S1 S1 S1 k1 ".repeat(34).trim());
		assertEquals("true 100 100", c.scRun.isGameOver + " " + c.player[0].score + " " + c.getDartNumber((byte) 0));
	}
}
