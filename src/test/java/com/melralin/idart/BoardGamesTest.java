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
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.GameCricket;
import com.melralin.idart.scorer.game.GameHalveIt;
import com.melralin.idart.scorer.game.GameShanghai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shanghai, Cricket and Halve-it: played from the Game tab with board darts, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class BoardGamesTest {

	AppHost host;

	@Before
	public void connect() {
		host = new AppHost();
		host.board.on();
		idle(11000);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.settle();
	}

	void tap(int id) {
		View v = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog().findViewById(id) : null;
		(v != null ? v : host.top().findViewById(id)).performClick();
		host.settle();
	}

	/** Opens a game from the Game tab and taps the given options on its setup screen. */
	GameSetActivity open(int button, int... options) {
		tap(button);
		for (int option : options) {
			tap(option);
		}
		return (GameSetActivity) host.top();
	}

	void start(int players) {
		ListView list = host.top().findViewById(R.id.listviewCandidate);
		for (int i = 0; i < players; i++) {
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		}
		tap(R.id.textviewStartGame);
	}

	void darts(String... darts) {
		for (String d : darts) {
			if (d.equals("key")) {
				host.board.key();
				host.settle();
			} else {
				host.throwDart(d);
			}
		}
	}

	String text(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		return ((TextView) (v != null ? v : host.top().findViewById(id))).getText().toString();
	}

	boolean chosen(int id) {
		return shadowOf(host.top().findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.round_rect_valid;
	}

	String toast() {
		return Start.first(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString();
	}

	/** Game over: the report shows after 500 ms; Exit leaves for the Game tab. */
	void report(String rank, String score, String darts, String mpr) {
		idle(1000);
		assertEquals(rank + " " + score + " " + darts + " " + mpr, text(R.id.textviewP1LRank) + " "
				+ text(R.id.textviewP1LScore) + " " + text(R.id.textviewP1LDarts) + " " + text(R.id.textviewP1LPpd));
		assertEquals(2, host.board.led());
		tap(R.id.buttonExitGame);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void shanghaiPlaysToAnInstantWinAndKeepsItsRounds() {
		open(R.id.myImageButton3, R.id.textviewSetRound2);
		start(1);
		assertEquals("1 / 14", text(R.id.textviewRoundCnt));
		assertEquals(3, host.board.led());
		darts("T1");
		assertEquals("3", text(R.id.textviewP1Score));
		assertEquals("T1", toast());
		darts("S1", "D1", "T1");
		assertEquals("6", text(R.id.textviewP1Score));
		assertEquals("MPR: 6.00", text(R.id.textviewP1PPD));
		report("1st", "6", "3", "6.00");
		open(R.id.myImageButton3);
		assertTrue(chosen(R.id.textviewSetRound2));
		assertFalse(chosen(R.id.textviewSetRound1));
	}

	@Test
	public void cricketInRandomModePlaysToAllClosedAndKeepsItsOptions() {
		GameSetActivity set = open(R.id.myImageButton4, R.id.textviewMRandom, R.id.textviewSetRound1);
		start(1);
		byte[] t = set.scorerSet.cricket_target;
		assertEquals("1 / 15", text(R.id.textviewRoundCnt));
		assertEquals("" + t[0], text(R.id.textviewCricketCenter1));
		darts("T" + t[0], "T" + t[0], "T" + t[1], "T" + t[2]);
		assertEquals("" + 3 * t[0], text(R.id.textviewP1Score));
		assertEquals("MPR: 9.00", text(R.id.textviewP1PPD));
		darts("key", "T" + t[2], "T" + t[3], "T" + t[4], "key", "T" + t[5], "50");
		assertEquals(View.VISIBLE, set.findViewById(R.id.imageviewCricketP27).getVisibility());
		darts("25");
		report("1st", "" + 3 * t[0], "9", "8.00");
		open(R.id.myImageButton4);
		assertTrue(chosen(R.id.textviewMRandom) && chosen(R.id.textviewSetRound1));
	}

	@Test
	public void halveItHalvesMissedRoundsToGameOverAndKeepsRandomMode() throws Exception {
		GameSetActivity set = open(R.id.myImageButton5, R.id.textviewMRandom);
		start(1);
		byte t = set.scorerSet.halve_it_target[0];
		String hit = t == ScorerSet.DART_DOUBLE ? "D1" : t == ScorerSet.DART_TRIPLE ? "T1" : t == 25 ? "25" : "S" + t;
		Dart dart = new Dart(AppHost.number(hit), AppHost.multiplier(hit));
		int score = 40 + dart.getMValue();
		darts(hit, "MISS", "MISS");
		assertEquals("" + score, text(R.id.textviewP1Score));
		darts("key", "MISS", "MISS", "MISS");
		assertEquals("" + (score + 1) / 2, text(R.id.textviewP1Score));
		Field audio = UIGameFragment.class.getDeclaredField("mAudio");
		audio.setAccessible(true);
		MyAudio sound = (MyAudio) audio.get(set.getFragmentManager().findFragmentById(R.id.myFragment));
		assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.halve_it));
		darts("key", "key", "key", "key", "key", "key", "key", "key");
		assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.finish));
		report("1st", "0", "27", String.format("%.2f", dart.getMultiV() / 9f));
		open(R.id.myImageButton5);
		assertTrue(chosen(R.id.textviewMRandom));
	}

	static void turn(DartGame g, String... darts) {
		for (String d : darts) {
			g.dartProcess(new Dart(AppHost.number(d), AppHost.multiplier(d)), false);
		}
		g.keyProcess(new Key((byte) 1));
	}

	static ScorerSet set(ScorerSet.Game game, int players) {
		ScorerSet s = new ScorerSet();
		s.game_name = game;
		s.player_num = (byte) (players - 1);
		s.setRoundNum();
		s.setPpdMpr();
		return s;
	}

	@Test
	public void cricketMarksCloseScoreAndWinOnlyAhead() {
		GameCricket g = new GameCricket(host.app, set(ScorerSet.Game.GAME_CRICKET, 2));
		turn(g, "S20", "D20", "T20");
		assertEquals(60, g.player[0].score);
		assertEquals(6.0f, g.getPPDorMPR((byte) 0), 0.001f);
		turn(g, "T20", "D20", "25");
		assertEquals(0, g.player[1].score);
		assertEquals(4, g.player[1].mark);
		turn(g, "T20", "T19", "50");
		turn(g, "T19", "T18", "T17");
		turn(g, "T18", "T17", "T16");
		turn(g, "T16", "T15", "50");
		assertEquals(60, g.player[0].score);
		assertFalse(g.scRun.isGameOver);
		g.dartProcess(new Dart((byte) 15, Dart.TRIPLE), false);
		g.dartProcess(new Dart((byte) 25, Dart.SINGLE), false);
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
		turn(g, "S19", "T20", "MISS");
		assertEquals(100, g.player[0].score);
		turn(g, "S20", "MISS", "T18");
		assertEquals(50, g.player[0].score);
		turn(g, "50");
		assertEquals(100, g.player[0].score);
		turn(g, "T17", "S18");
		turn(g);
		assertEquals(59, g.player[0].score);
		turn(g, "S1", "D1", "T2");
		assertEquals(65, g.player[0].score);
		turn(g);
		assertEquals(33, g.player[0].score);
	}

	@Test
	public void shanghaiScoresTheRoundNumberAndRanksTheWinnerFirst() {
		GameShanghai g = new GameShanghai(host.app, set(ScorerSet.Game.GAME_SHANGHAI, 2));
		turn(g, "T1", "T1", "D2");
		assertEquals(6, g.player[0].score);
		g.dartProcess(new Dart((byte) 1, Dart.TRIPLE), false);
		g.dartProcess(new Dart((byte) 1, Dart.SINGLEH), false);
		g.dartProcess(new Dart((byte) 1, Dart.DOUBLE), false);
		assertTrue(g.scRun.isGameOver && g.scRun.isShanghai);
		g.legRankProcess();
		assertEquals(2, g.player[0].leg_rank);
		assertEquals(1, g.player[1].leg_rank);

		g = new GameShanghai(host.app, set(ScorerSet.Game.GAME_SHANGHAI, 1));
		for (int i = 0; i < 7; i++) {
			turn(g);
		}
		assertTrue(g.scRun.isGameOver);
		g.legRankProcess();
		assertEquals(1, g.player[0].leg_rank);
	}
}
