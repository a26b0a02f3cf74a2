package com.melralin.idart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import board.Dartboard;

import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Plays a game from the Game tab for the play tests: Settings' players, taps as a finger gives them, board darts. */
class PlayDriver {
	final AppHost host = new AppHost();
	final Dartboard board;

	/** Adds the named players (and robot 1 as a candidate) in Settings, then connects a board, plastic or not. */
	PlayDriver(boolean plastic, boolean robot, String... names) {
		tap(R.id.rbSetting);
		if (robot) {
			tap(R.id.imageviewR01Check);
		}
		for (String name : names) {
			tap(R.id.imageviewAddPlayer);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.edittext)).setText(name);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.settle();
		}
		tap(R.id.rbGame);
		board = plastic ? new Dartboard(((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter(), "DB-2(S)", 0, 80) : host.board;
		board.on();
		idle(11000);
	}

	/** Opens a game's setup screen and taps candidate rows in turn. */
	void setup(int gameButton, int... rows) {
		tap(gameButton);
		pick(rows);
	}

	void pick(int... rows) {
		for (int row : rows) {
			((ListView) view(R.id.listviewCandidate)).performItemClick(null, row, 0);
		}
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A view of the showing dialog, else of the top activity. */
	View view(int id) {
		View v = dialog() != null ? dialog().findViewById(id) : null;
		return v != null ? v : host.top().findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A finger's tap: only an enabled, clickable view answers. */
	boolean tap(int id) {
		View v = view(id);
		boolean done = v.isEnabled() && v.isClickable() && v.performClick();
		host.settle();
		return done;
	}

	void darts(String... darts) {
		for (String d : darts) {
			board.send(AppHost.number(d), AppHost.multiplier(d));
			host.settle();
		}
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.settle();
	}

	/** Whether an option button shows as chosen. */
	boolean chosen(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId() == R.drawable.round_rect_valid;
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

	/** Darts as the board sends them and keys ("k1" to "k6") as the play screen sends them. */
	static <G extends DartGame> G play(G g, String moves) {
		for (String m : moves.split(" ")) {
			if (m.startsWith("k")) {
				g.keyProcess(new Key(Byte.parseByte(m.substring(1))));
			} else {
				g.dartProcess(new Dart(AppHost.number(m), AppHost.multiplier(m)), false);
			}
		}
		return g;
	}
}
