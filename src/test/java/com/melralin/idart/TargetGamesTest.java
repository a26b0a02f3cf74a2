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
import com.melralin.idart.scorer.ScorerSet.Game;
import com.melralin.idart.scorer.ScorerSet.ShootSet;
import com.melralin.idart.scorer.game.GameKiller;
import com.melralin.idart.scorer.game.GameShooting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Around the World, Killer and Shooting: setup, play to game over with board darts, and rules. */
@RunWith(RobolectricTestRunner.class)
public class TargetGamesTest {

	PlayDriver host;

	@Test
	public void aroundTheWorldPlaysToGameOverAndKeepsOptions() throws Exception {
		host = new PlayDriver();
		host.connect();
		host.open(R.id.myImageButton6, R.id.textviewAreaSingle, R.id.textviewSetRound1);
		host.start(0); // Guest
		host.darts("S1", "S2", "T3", "S3"); // a triple is no single; a fourth dart is refused
		assertEquals("2", host.text(R.id.textviewP1Score));
		assertEquals("T3", host.text(R.id.textviewDart3));
		assertEquals(2, host.board.led()); // red: no darts left
		host.darts("key");
		assertEquals(3, host.board.led());
		for (int n = 3; n <= 20; n++) {
			host.darts("S" + n, n % 3 == 2 ? "key" : "");
		}
		host.darts("25");
		assertEquals("25", host.toast());
		host.idle(1000);
		assertEquals("1st 25 22 2.86", host.row(1));
		assertTrue(host.played(R.raw.finish));
		host.tap(R.id.buttonExitGame);
		GameSetActivity g = host.open(R.id.myImageButton6);
		assertEquals(ShootSet.SHOOT_SINGLE, g.scorerSet.shooting_set);
		assertEquals(15, g.scorerSet.round_num);
	}

	@Test
	public void killerPlaysToGameOverAndKeepsOptions() {
		host = new PlayDriver(false, true); // the robot becomes a candidate
		GameSetActivity g = host.open(R.id.myImageButton7, R.id.textviewLife2, R.id.textviewSetRound1);
		host.pick(1); // Guest
		assertFalse(host.view(R.id.textviewStartGame).isClickable()); // Killer needs two
		host.start(0); // Robot Lv1
		byte[] t = g.scorerSet.killer_target;
		assertTrue(host.text(R.id.textviewP1PPD).endsWith("Number: " + t[0]));
		host.darts("T" + t[0], "S" + t[1], "S" + t[0], "key", "S" + t[1], "key");
		assertEquals("4 1", host.text(R.id.textviewP1Score) + " " + host.text(R.id.textviewP2Score));
		host.darts("D" + t[1]);
		host.idle(1000);
		assertEquals("1st 4 4 3.75", host.row(1));
		assertEquals("2nd 0 3 1.00", host.row(2));
		host.tap(R.id.buttonExitGame);
		g = host.open(R.id.myImageButton7);
		assertEquals(4, g.scorerSet.killer_life_num);
		assertEquals(15, g.scorerSet.round_num);
	}

	@Test
	public void shootingPlaysToGameOverAndKeepsOptions() {
		host = new PlayDriver();
		host.connect();
		GameSetActivity g = host.open(R.id.myImageButton8);
		host.darts("MISS"); // no scoring dart: the target stays
		host.tap(R.id.textviewAreaTriple);
		host.tap(R.id.textviewTargetR); // 20 -> bull, which has no triple
		assertEquals("25", host.text(R.id.textviewTarget));
		assertEquals(ShootSet.SHOOT_DOUBLE, g.scorerSet.shooting_set);
		assertEquals(View.INVISIBLE, host.view(R.id.textviewAreaTriple).getVisibility());
		host.darts("D7"); // a dart picks target and area
		host.tap(R.id.textviewSetRound2);
		host.start(0); // Guest
		host.darts("D7", "S7", "T7", "key");
		assertEquals("1", host.text(R.id.textviewP1Score));
		for (int i = 0; i < 10; i++) {
			host.darts("key");
		}
		assertEquals("12 / 12", host.text(R.id.textviewRoundCnt));
		host.darts("D7", "D7", "D7");
		host.idle(1000);
		assertEquals("1st 4 36 0.33", host.row(1));
		host.tap(R.id.buttonExitGame);
		g = host.open(R.id.myImageButton8);
		assertEquals("7 SHOOT_DOUBLE 12", host.text(R.id.textviewTarget) + " " + g.scorerSet.shooting_set + " " + g.scorerSet.shooting_round_num);
	}

	@Test
	public void killerLives() {
		GameKiller k = play(killer(2, 2), "S2 D1 T1"); // S2: not yet a killer, no life taken; T1: lives stop at 3
		assertEquals("3 0 0 mark 3", lives(k) + " mark " + k.player[0].mark);
		play(k, "k1 S2 T1 k1 D3 k1 T3"); // T1: no killer, no life taken; T3 takes only the 2 lives left
		assertEquals("3 1 0 rank 3", lives(k) + " rank " + k.player[2].leg_rank);
		play(k, "k1");
		assertFalse(k.scRun.isGameOver);
		play(k, "k1"); // the last player in is out: the last round ends here
		assertEquals("over true round 1 ranks 1 2 3", "over " + k.scRun.isGameOver + " round " + k.scRun.round_cnt
				+ " ranks " + k.player[0].leg_rank + " " + k.player[1].leg_rank + " " + k.player[2].leg_rank);

		k = play(killer(2, 2), "T1 k1 k1 S3 k1 S3 k1 k1"); // rounds end with P2 out and P1 at 0 lives
		assertEquals("over true ranks 1 2 3", "over " + k.scRun.isGameOver
				+ " ranks " + k.player[0].leg_rank + " " + k.player[1].leg_rank + " " + k.player[2].leg_rank);

		k = play(killer(1, 15), "T1 k1 S2 k1 T2"); // T2: the last one in is out, the killer wins
		assertEquals("3 0 over true win true ranks 1 2", lives(k) + " over " + k.scRun.isGameOver
				+ " win " + k.player[0].win_flag + " ranks " + k.player[0].leg_rank + " " + k.player[1].leg_rank);
	}

	@Test
	public void aroundTheWorldSequence() {
		// D2 is not the next number, S1 not a double
		GameShooting g = play(shooting(Game.GAME_AROUND_THE_WORLD, ShootSet.SHOOT_DOUBLE, (byte) 0), "D2 S1 D1");
		assertEquals(1, g.player[0].score);
		assertEquals(2, GameShooting.aroundTheWorldTarget((byte) 1));
		assertEquals(25, GameShooting.aroundTheWorldTarget((byte) 20));
		g.player[0].score = 20;
		play(g, "k1 25"); // the bull needs its double here
		assertFalse(g.scRun.isGameOver);
		play(g, "50");
		assertTrue(g.scRun.isGameOver && g.player[0].win_flag && g.player[0].score == 25);

		g = play(shooting(Game.GAME_AROUND_THE_WORLD, ShootSet.SHOOT_ALL, (byte) 0), "T1 S2"); // any hit is one step
		assertEquals("2 marks 2 rounds 15", g.player[0].score + " marks " + g.player[0].mark + " rounds " + g.scSet.round_num);
	}

	@Test
	public void shootingScoresByArea() {
		Dart s20 = dart("S20"), d20 = dart("D20"), t20 = dart("T20");
		Dart s25 = dart("25"), d25 = dart("50"), s19 = dart("S19");
		String hits = "";
		for (ShootSet set : ShootSet.values()) {
			for (Dart d : new Dart[] {s20, d20, t20, s19}) {
				hits += GameShooting.isShootingValid(d, (byte) 20, set) ? 1 : 0;
			}
			hits += " " + (GameShooting.isShootingValid(s25, (byte) 25, set) ? 1 : 0)
					+ (GameShooting.isShootingValid(d25, (byte) 25, set) ? 1 : 0) + ", ";
		}
		assertEquals("1110 11, 1000 10, 0100 01, 0010 01, ", hits);

		GameShooting g = play(shooting(Game.GAME_FIXED_SHOOTING, ShootSet.SHOOT_ALL, (byte) 20), "T20 D20 S19 k1");
		assertEquals(5, g.player[0].score); // All scores the multiplier
		g = play(shooting(Game.GAME_FIXED_SHOOTING, ShootSet.SHOOT_TRIPLE, (byte) 20), "T20 D20 T20");
		assertEquals(2, g.player[0].score); // the other areas score one a hit
	}

	static GameKiller killer(int lastPlayer, int rounds) {
		ScorerSet s = set(Game.GAME_KILLER, lastPlayer + 1);
		s.killer_target = new byte[] {1, 2, 3, 4};
		s.round_num = rounds;
		return new GameKiller(RuntimeEnvironment.getApplication(), s);
	}

	static String lives(GameKiller k) {
		String s = "";
		for (int i = 0; i <= k.scSet.player_num; i++) {
			s += (i == 0 ? "" : " ") + k.player[i].score;
		}
		return s;
	}

	static GameShooting shooting(Game game, ShootSet area, byte target) {
		ScorerSet s = set(game, 1);
		s.shooting_set = area;
		s.shooting_target = target;
		s.round_num_sel = 0;
		s.setRoundNum();
		return new GameShooting(RuntimeEnvironment.getApplication(), s);
	}
}
