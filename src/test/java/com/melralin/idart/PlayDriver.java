package com.melralin.idart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import board.Dartboard;

import com.melralin.idart.gameUI.UIGameFragment;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Plays the app for the tests: Settings' players, a game's setup screen, board darts, the report. */
class PlayDriver extends AppHost {

	/** The phone alone: MainActivity on the Game tab, the board off. */
	PlayDriver() {
	}

	/** Adds the named players (and robot 1 as a candidate) in Settings, then connects a board, plastic or not. */
	PlayDriver(boolean plastic, boolean robot, String... names) {
		tap(R.id.rbSetting);
		if (robot) {
			tap(R.id.imageviewR01Check);
		}
		addPlayers(names);
		tap(R.id.rbGame);
		if (plastic) {
			board = new Dartboard(adapter, "DB-2(S)", 0, 80);
		}
		connect();
	}

	/** Adds players on the Settings tab through its add button. */
	void addPlayers(String... names) {
		for (String name : names) {
			tap(R.id.imageviewAddPlayer);
			name(name);
		}
	}

	/** Answers Settings' name dialog with this name and OK. */
	void name(String name) {
		((EditText) view(R.id.edittext)).setText(name);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Opens a game's setup screen from the Game tab and taps the given options. */
	GameSetActivity open(int gameButton, int... taps) {
		tap(gameButton);
		for (int id : taps) {
			tap(id);
		}
		return (GameSetActivity) top();
	}

	/** Taps candidate rows in turn. */
	void pick(int... rows) {
		for (int row : rows) {
			((ListView) view(R.id.listviewCandidate)).performItemClick(null, row, 0);
		}
	}

	/** Taps candidate rows, then START. */
	void start(int... rows) {
		pick(rows);
		tap(R.id.textviewStartGame);
	}

	/** The names the candidate list offers: [Ann, Guest]. */
	String candidates() {
		ListView list = (ListView) view(R.id.listviewCandidate);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i));
		}
		return names.toString();
	}

	/** Darts from the board (S20, D16, T19, 25, 50, MISS); "key" is the board's key, "" nothing. */
	void darts(String... darts) {
		for (String d : darts) {
			if (d.equals("key")) {
				board.key();
				settle();
			} else if (!d.isEmpty()) {
				throwDart(d);
			}
		}
	}

	/** Rank, score, darts and PPD or MPR of player n in the game-over report. */
	String row(int n) {
		String s = "";
		for (String part : new String[] {"LRank", "LScore", "LDarts", "LPpd"}) {
			s += " " + text(id("textviewP" + n + part));
		}
		return s.substring(1);
	}

	/** Whether an option button shows as chosen. */
	boolean chosen(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId() == R.drawable.round_rect_valid;
	}

	/** The text of the latest toast (MyToast's own view). */
	String toast() {
		return Start.first(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString();
	}

	/** Whether the play screen has played this sound. */
	boolean played(int sound) throws ReflectiveOperationException {
		Field audio = UIGameFragment.class.getDeclaredField("mAudio");
		audio.setAccessible(true);
		MyAudio a = (MyAudio) audio.get(top().getFragmentManager().findFragmentById(R.id.myFragment));
		return shadowOf(a.soundPool).wasResourcePlayed(sound);
	}

	/** Options for a scorer played straight, without screens: 301, open in, double out unless changed. */
	static ScorerSet set(ScorerSet.Game game, int players) {
		ScorerSet set = new ScorerSet();
		set.game_name = game;
		set.x01_score = 301;
		set.player_num = (byte) (players - 1);
		set.setRoundNum();
		set.setPpdMpr();
		return set;
	}

	/** A dart as the board sends it. */
	static Dart dart(String dart) {
		return new Dart(AppHost.number(dart), AppHost.multiplier(dart));
	}

	/** Darts as the board sends them and keys ("k1" to "k6") as the play screen sends them. */
	static <G extends DartGame> G play(G g, String moves) {
		for (String m : moves.split(" ")) {
			if (m.startsWith("k")) {
				g.keyProcess(new Key(Byte.parseByte(m.substring(1))));
			} else {
				g.dartProcess(dart(m), false);
			}
		}
		return g;
	}
}
