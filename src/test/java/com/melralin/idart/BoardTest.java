/*
 * Checks the board link end to end: the scan and connect cycle, the battery and rotation on the
 * settings tab, board darts and the key reaching set-up and play, a dart that arrives before the
 * service binds, the rotation's effect on numbers, and the order of messages sent to hard and
 * plastic boards.
 */
package com.melralin.idart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import board.Dartboard;

import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet.ShootSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	final PlayDriver host = new PlayDriver();

	/**
	 * Gives the resource an image view's drawable was made from, to compare with R.drawable ids.
	 */
	int art(int id) {
		return shadowOf(((ImageView) host.view(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A scan is running while a LE scan callback is registered.
	 */
	boolean scanning() {
		return !shadowOf(host.adapter).getLeScanCallbacks().isEmpty();
	}

	@Test
	public void connectsInTheScanCycleAndRescansWhenTheBoardGoesOff() {
		// The scan stops by 3.5 s; a board switched on then is still unconnected at 9.5 s and
		// connected by 11 s.
		assertTrue(scanning());
		host.idle(3500);
		assertFalse(scanning());
		host.board.on();
		host.idle(6000);
		assertFalse(host.board.isConnected());
		host.idle(1500);
		assertTrue(host.board.isConnected() && host.board.notifying);
		assertEquals(MelralinDartboardService.STATE_READ_BATTERY_OK, host.service.getmConnectionState());
		assertEquals(R.drawable.title_board_w_connected_r, art(R.id.imageviewTitleConnect));
		// Losing the board shows the disconnected art and starts scanning again at once.
		host.board.off();
		host.settle();
		assertEquals(R.drawable.title_board_w_disconnected, art(R.id.imageviewTitleConnect));
		assertTrue(scanning());
	}

	@Test
	public void settingsRotationSaveWritesTheBoardAndBatteryShows() {
		host.connect();
		host.tap(R.id.rbSetting);
		// The board was made with 80, which shows with the full battery icon.
		assertEquals("80%", host.text(R.id.textviewBattery));
		assertEquals(R.drawable.icon_battery_100, art(R.id.imageviewBattery));
		host.tap(R.id.textviewRotationInc);
		host.tap(R.id.textviewRotationInc);
		host.tap(R.id.buttonRotationSave);
		assertEquals(2, host.board.rotation());
		assertEquals(2, (int) host.service.boardRotation);
	}

	@Test
	public void dartPicksShootingTargetAndDartsAndKeyReachPlay() {
		host.connect();
		host.tap(R.id.myImageButton8);
		assertEquals(R.drawable.title_board_w_connected_r, art(R.id.imageviewTitleConnect));
		// On set-up a dart picks the target by its number and the shooting set by its ring: D7
		// gives 7 and double.
		assertTrue(host.throwDart("D7"));
		assertEquals("7", host.text(R.id.textviewTarget));
		assertEquals(ShootSet.SHOOT_DOUBLE, ((GameSetActivity) host.top()).scorerSet.shooting_set);
		host.start(0);
		assertEquals(3, host.board.led());
		host.throwDart("T20");
		assertEquals("T20", host.text(R.id.textviewDart1));
		// The third dart turns the LED to 2; the key then ends the turn, clearing the cells and
		// moving to round 2.
		host.darts("S1", "S1");
		assertEquals(2, host.board.led());
		assertTrue(host.board.key());
		host.settle();
		assertEquals("", host.text(R.id.textviewDart1));
		assertEquals("2 / 8", host.text(R.id.textviewRoundCnt));
		assertEquals(3, host.board.led());
	}

	@Test
	public void setupTakesADartBeforeTheServiceBindsAndLetsGoOfItWhenClosedFirst() {
		host.connect();
		// The set-up activity is only created, not started, so its service is still unbound when
		// the dart broadcast arrives; destroying it drops its one binding.
		host.view(R.id.myImageButton8).performClick();
		ActivityController<GameSetActivity> setup = Robolectric.buildActivity(GameSetActivity.class,
				shadowOf(host.app).getNextStartedActivity()).create();
		int bound = shadowOf(host.app).getBoundServiceConnections().size();
		assertNull(setup.get().mService);
		LocalBroadcastManager.getInstance(host.app).sendBroadcastSync(new Intent(MelralinDartboardService.ACTION_DATA_AVAILABLE)
				.putExtra(MelralinDartboardService.EXTRA_DATA, new byte[] {7, Dart.DOUBLE}));
		assertEquals("7", ((TextView) setup.get().findViewById(R.id.textviewTarget)).getText().toString());
		setup.destroy();
		assertEquals(bound - 1, shadowOf(host.app).getBoundServiceConnections().size());
		// The click's intent was already taken above, so settle starts nothing more.
		host.settle();
	}

	@Test
	public void boardRotationMapsTheThrownNumber() {
		host.connect();
		host.tap(R.id.myImageButton8);
		// Each case is rotation, dart, number shown; all fit a shift of two places per step round
		// the board's ring of 20, 1, 18, and the bull is not moved.
		String[][] cases = {{"1", "D7", "8"}, {"1", "T20", "18"}, {"9", "D7", "3"}, {"9", "50", "25"}, {"0", "S5", "5"}};
		for (String[] c : cases) {
			host.service.writeBoardRotation(Byte.parseByte(c[0]));
			host.throwDart(c[1]);
			assertEquals(c[1] + " at rotation " + c[0], c[2], host.text(R.id.textviewTarget));
		}
		host.service.writeBoardRotation((byte) 12); // out of range: refused
		assertEquals(0, (int) host.service.boardRotation);
	}

	@Test
	public void batteryReadSitsInsideDebugUnlockOnlyOnAHardBoard() {
		host.connect();
		// After the model, firmware and rotation reads, the battery read and the notify switch sit
		// between two debug writes.
		assertEquals(Arrays.asList("read model", "read firmware", "read rotation", "debug [-36, 85]", "read battery",
				"notify on", "debug [-36, -86]"), host.board.log);
		assertEquals(0, (int) host.service.boardRotation);
		assertEquals(80, (int) host.service.batteryLevel);

		// With the first board off, a plastic board made with battery 60 connects; it gets no
		// rotation read or debug write, and its rotation stays null.
		host.board.off();
		Dartboard plastic = new Dartboard(host.adapter, "DB-1 (S)", 3, 60);
		plastic.on();
		host.idle(11000);
		assertTrue(plastic.isConnected() && host.service.isPlasticBoard);
		assertEquals(Arrays.asList("read model", "read firmware", "read battery", "notify on"), plastic.log);
		assertEquals(60, (int) host.service.batteryLevel);
		assertNull(host.service.boardRotation);
	}
}
