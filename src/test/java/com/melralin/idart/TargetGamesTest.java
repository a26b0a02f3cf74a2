package com.melralin.idart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melralin.idart.gameUI.UIGameFragment;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.ScorerSet.Game;
import com.melralin.idart.scorer.ScorerSet.ShootSet;
import com.melralin.idart.scorer.game.GameKiller;
import com.melralin.idart.scorer.game.GameShooting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Around the World, Killer and Shooting: setup, play to game over with board darts, and rules. */
@RunWith(RobolectricTestRunner.class)
public class TargetGamesTest {

	AppHost host;

	@Test
	public void aroundTheWorldPlaysToGameOverAndKeepsOptions() throws Exception {
		GameSetActivity g = open(R.id.myImageButton6, R.id.textviewAreaSingle, R.id.textviewSetRound1);
		start(g, "Guest");
		play("S1", "S2", "T3", "S3"); // a triple is no single; a fourth dart is refused
		assertEquals("2", text(g, R.id.textviewP1Score));
		assertEquals("T3", text(g, R.id.textviewDart3));
		assertEquals(2, host.board.led()); // red: no darts left
		play("KEY");
		assertEquals(3, host.board.led());
		for (int n = 3; n <= 20; n++) {
			play("S" + n, n % 3 == 2 ? "KEY" : "");
		}
		play("25");
		assertEquals("25", ((TextView) Start.first(ShadowToast.getLatestToast().getView(), TextView.class)).getText());
		Dialog report = report();
		assertEquals("25 22 2.86 1st", row(report, 1));
		Field audio = UIGameFragment.class.getDeclaredField("mAudio");
		audio.setAccessible(true);
		MyAudio a = (MyAudio) audio.get(g.getFragmentManager().findFragmentById(R.id.myFragment));
		assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.finish));
		report.findViewById(R.id.buttonExitGame).performClick();
		host.settle();
		g = open(R.id.myImageButton6);
		assertEquals(ShootSet.SHOOT_SINGLE, g.scorerSet.shooting_set);
		assertEquals(15, g.scorerSet.round_num);
	}

	@Test
	public void killerPlaysToGameOverAndKeepsOptions() {
		host = new AppHost();
		click(host.top(), R.id.rbSetting);
		click(host.top(), R.id.imageviewR01Check); // the robot becomes a candidate
		click(host.top(), R.id.rbGame);
		GameSetActivity g = open(R.id.myImageButton7, R.id.textviewLife2, R.id.textviewSetRound1);
		pick(g, "Guest");
		assertFalse(g.findViewById(R.id.textviewStartGame).isClickable()); // Killer needs two
		start(g, "Robot Lv1");
		byte[] t = g.scorerSet.killer_target;
		assertTrue(text(g, R.id.textviewP1PPD).endsWith("Number: " + t[0]));
		play("T" + t[0], "S" + t[1], "S" + t[0], "KEY", "S" + t[1], "KEY");
		assertEquals("4 1", text(g, R.id.textviewP1Score) + " " + text(g, R.id.textviewP2Score));
		play("D" + t[1]);
		Dialog report = report();
		assertEquals("4 4 3.75 1st", row(report, 1));
		assertEquals("0 3 1.00 2nd", row(report, 2));
		report.findViewById(R.id.buttonExitGame).performClick();
		host.settle();
		g = open(R.id.myImageButton7);
		assertEquals(4, g.scorerSet.killer_life_num);
		assertEquals(15, g.scorerSet.round_num);
	}

	@Test
	public void shootingPlaysToGameOverAndKeepsOptions() {
		GameSetActivity g = open(R.id.myImageButton8);
		play("MISS"); // no scoring dart: the target stays
		click(g, R.id.textviewAreaTriple);
		click(g, R.id.textviewTargetR); // 20 -> bull, which has no triple
		assertEquals("25", text(g, R.id.textviewTarget));
		assertEquals(ShootSet.SHOOT_DOUBLE, g.scorerSet.shooting_set);
		assertEquals(View.INVISIBLE, g.findViewById(R.id.textviewAreaTriple).getVisibility());
		play("D7"); // a dart picks target and area
		click(g, R.id.textviewSetRound2);
		start(g, "Guest");
		play("D7", "S7", "T7", "KEY");
		assertEquals("1", text(g, R.id.textviewP1Score));
		for (int i = 0; i < 10; i++) {
			play("KEY");
		}
		assertEquals("12 / 12", text(g, R.id.textviewRoundCnt));
		play("D7", "D7", "D7");
		assertEquals("4 36 0.33 1st", row(report(), 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonExitGame).performClick();
		host.settle();
		g = open(R.id.myImageButton8);
		assertEquals("7 SHOOT_DOUBLE 12", text(g, R.id.textviewTarget) + " " + g.scorerSet.shooting_set + " " + g.scorerSet.shooting_round_num);
	}

	@Test
	public void killerLives() {
		GameKiller k = killer(2, 2);
		k.dartProcess(new Dart((byte) 2, Dart.SINGLEL), false); // not yet a killer: no life taken
		k.dartProcess(new Dart((byte) 1, Dart.DOUBLE), false);
		k.dartProcess(new Dart((byte) 1, Dart.TRIPLE), false); // lives stop at 3
		assertEquals("3 0 0 mark 3", lives(k) + " mark " + k.player[0].mark);
		k.keyProcess(new Key((byte) 1));
		k.dartProcess(new Dart((byte) 2, Dart.SINGLEL), false);
		k.dartProcess(new Dart((byte) 1, Dart.TRIPLE), false); // no killer: no life taken
		k.keyProcess(new Key((byte) 1));
		k.dartProcess(new Dart((byte) 3, Dart.DOUBLE), false);
		k.keyProcess(new Key((byte) 1));
		k.dartProcess(new Dart((byte) 3, Dart.TRIPLE), false); // takes only the 2 lives left
		assertEquals("3 1 0 rank 3", lives(k) + " rank " + k.player[2].leg_rank);
		k.keyProcess(new Key((byte) 1));
		assertFalse(k.scRun.isGameOver);
		k.keyProcess(new Key((byte) 1)); // the last player in is out: the last round ends here
		assertEquals("over true round 1 ranks 1 2 3", "over " + k.scRun.isGameOver + " round " + k.scRun.round_cnt
				+ " ranks " + k.player[0].leg_rank + " " + k.player[1].leg_rank + " " + k.player[2].leg_rank);

		k = killer(1, 15);
		k.dartProcess(new Dart((byte) 1, Dart.TRIPLE), false);
		k.keyProcess(new Key((byte) 1));
		k.dartProcess(new Dart((byte) 2, Dart.SINGLEL), false);
		k.keyProcess(new Key((byte) 1));
		k.dartProcess(new Dart((byte) 2, Dart.TRIPLE), false); // the last one in is out: the killer wins
		assertEquals("3 0 over true win true ranks 1 2", lives(k) + " over " + k.scRun.isGameOver
				+ " win " + k.player[0].win_flag + " ranks " + k.player[0].leg_rank + " " + k.player[1].leg_rank);
	}

	@Test
	public void aroundTheWorldSequence() {
		GameShooting g = shooting(Game.GAME_AROUND_THE_WORLD, ShootSet.SHOOT_DOUBLE, (byte) 0);
		g.dartProcess(new Dart((byte) 2, Dart.DOUBLE), false); // not the next number
		g.dartProcess(new Dart((byte) 1, Dart.SINGLEL), false); // not a double
		g.dartProcess(new Dart((byte) 1, Dart.DOUBLE), false);
		assertEquals(1, g.player[0].score);
		assertEquals(2, GameShooting.aroundTheWorldTarget((byte) 1));
		assertEquals(25, GameShooting.aroundTheWorldTarget((byte) 20));
		g.player[0].score = 20;
		g.keyProcess(new Key((byte) 1));
		g.dartProcess(new Dart((byte) 25, Dart.SINGLE), false); // the bull needs its double here
		assertFalse(g.scRun.isGameOver);
		g.dartProcess(new Dart((byte) 25, Dart.DOUBLE), false);
		assertTrue(g.scRun.isGameOver && g.player[0].win_flag && g.player[0].score == 25);

		g = shooting(Game.GAME_AROUND_THE_WORLD, ShootSet.SHOOT_ALL, (byte) 0);
		g.dartProcess(new Dart((byte) 1, Dart.TRIPLE), false); // any hit is one step
		g.dartProcess(new Dart((byte) 2, Dart.SINGLEL), false);
		assertEquals("2 marks 2 rounds 15", g.player[0].score + " marks " + g.player[0].mark + " rounds " + g.scSet.round_num);
	}

	@Test
	public void shootingScoresByArea() {
		Dart s20 = new Dart((byte) 20, Dart.SINGLEL), d20 = new Dart((byte) 20, Dart.DOUBLE);
		Dart t20 = new Dart((byte) 20, Dart.TRIPLE), s25 = new Dart((byte) 25, Dart.SINGLE);
		Dart d25 = new Dart((byte) 25, Dart.DOUBLE), s19 = new Dart((byte) 19, Dart.SINGLEL);
		String hits = "";
		for (ShootSet set : ShootSet.values()) {
			for (Dart d : new Dart[] {s20, d20, t20, s19}) {
				hits += GameShooting.isShootingValid(d, (byte) 20, set) ? 1 : 0;
			}
			hits += " " + (GameShooting.isShootingValid(s25, (byte) 25, set) ? 1 : 0)
					+ (GameShooting.isShootingValid(d25, (byte) 25, set) ? 1 : 0) + ", ";
		}
		assertEquals("1110 11, 1000 10, 0100 01, 0010 01, ", hits);

		GameShooting g = shooting(Game.GAME_FIXED_SHOOTING, ShootSet.SHOOT_ALL, (byte) 20);
		for (Dart d : new Dart[] {t20, d20, s19}) {
			g.dartProcess(d, false); // All scores the multiplier
		}
		g.keyProcess(new Key((byte) 1));
		assertEquals(5, g.player[0].score);
		g = shooting(Game.GAME_FIXED_SHOOTING, ShootSet.SHOOT_TRIPLE, (byte) 20);
		for (Dart d : new Dart[] {t20, d20, t20}) {
			g.dartProcess(d, false); // the other areas score one a hit
		}
		assertEquals(2, g.player[0].score);
	}

	// --- helpers ---

	/** Opens a game from the Game tab with the board connected and taps the given options. */
	GameSetActivity open(int button, int... taps) {
		if (host == null) {
			host = new AppHost();
		}
		if (!host.board.isConnected()) {
			host.board.on();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			host.settle();
		}
		click(host.top(), button);
		GameSetActivity g = (GameSetActivity) host.top();
		for (int id : taps) {
			click(g, id);
		}
		return g;
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		host.settle();
	}

	void pick(GameSetActivity g, String name) {
		ListView list = g.findViewById(R.id.listviewCandidate);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, 0);
			}
		}
	}

	void start(GameSetActivity g, String... players) {
		for (String p : players) {
			pick(g, p);
		}
		click(g, R.id.textviewStartGame);
	}

	/** Darts from the board; KEY is the board's key. */
	void play(String... darts) {
		for (String d : darts) {
			if (d.equals("KEY")) {
				host.board.key();
				host.settle();
			} else if (!d.isEmpty()) {
				host.throwDart(d);
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	Dialog report() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		host.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Score, darts, PPD or MPR and rank of player n in the report. */
	static String row(Dialog d, int n) {
		String s = "";
		for (String part : new String[] {"LScore", "LDarts", "LPpd", "LRank"}) {
			int id = d.getContext().getResources().getIdentifier("textviewP" + n + part, "id", "com.melralin.idart");
			s += (s.isEmpty() ? "" : " ") + ((TextView) d.findViewById(id)).getText();
		}
		return s;
	}

	static GameKiller killer(int lastPlayer, int rounds) {
		ScorerSet s = set(Game.GAME_KILLER, (byte) lastPlayer);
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
		ScorerSet s = set(game, (byte) 0);
		s.shooting_set = area;
		s.shooting_target = target;
		s.round_num_sel = 0;
		s.setRoundNum();
		return new GameShooting(RuntimeEnvironment.getApplication(), s);
	}

	static ScorerSet set(Game game, byte lastPlayer) {
		ScorerSet s = new ScorerSet();
		s.game_name = game;
		s.player_num = lastPlayer;
		return s;
	}
}
