package com.melralin.idart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import board.Dartboard;

import dalvik.system.CloseGuard;

import com.melralin.idart.scorer.Dart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's part around the app under Robolectric: a phone with Bluetooth LE switched on
 * and the location permission granted, a dartboard nearby (switched off), the dartboard service
 * bound as Android binds it, and the activities the app starts or finishes brought up and taken
 * down in order.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	public final MelralinDartboardService service;
	public final BluetoothAdapter adapter;
	/** The board the app finds; a test may put another in its place before connecting. */
	public Dartboard board;
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public AppHost() {
		// Each host is a fresh phone: Robolectric resets Android's own statics between tests, not
		// the support library's, so the last test's broadcast receivers are dropped here.
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// A test ends with its activities, and their open databases, still up; as on a phone's
		// release build, such leaks are not reported.
		CloseGuard.setReporter(new CloseGuard.Reporter() {
			@Override
			public void report(String message, Throwable allocationSite) {
			}

			@Override
			public void report(String message) {
			}
		});
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		adapter.enable();
		board = new Dartboard(adapter, "DB-1", 0, 80);
		service = Robolectric.setupService(MelralinDartboardService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MelralinDartboardService.class), service.onBind(null));
		stack.add(Robolectric.buildActivity(MainActivity.class).setup());
		settle();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs posted work, then starts the app's activities it asked for and closes finished ones. */
	public void settle() {
		for (boolean changed = true; changed; ) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
					below.pause();
					stack.add(start(next));
					below.stop();
					changed = true;
				}
			}
			if (stack.size() > 1 && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).restart().resume();
				changed = true;
			}
		}
	}

	/** Advances the clock ms milliseconds, then settles. */
	public void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Switches the board on and waits out a scan cycle: it connects. */
	public void connect() {
		board.on();
		idle(11000);
	}

	/** The showing dialog, if any. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A view of the showing dialog, else of the top activity. */
	public View view(int id) {
		View v = dialog() != null ? dialog().findViewById(id) : null;
		return v != null ? v : top().findViewById(id);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A finger's tap: only an enabled, clickable view answers. */
	public boolean tap(int id) {
		View v = view(id);
		boolean done = v.isEnabled() && v.isClickable() && v.performClick();
		settle();
		return done;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE...) of the showing alert dialog. */
	public void answer(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		settle();
	}

	/** Scrolls a list to its end or its start and lets it come to rest, as a finger's fling does. */
	public void scroll(ListView list, boolean end) throws ReflectiveOperationException {
		list.setSelection(end ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
		report.setAccessible(true);
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** An id by its name ("rbHelp"), 0 if there is none. */
	public int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** Recreates the top activity, as a rotation does, keeping its saved instance state. */
	public void recreate() {
		stack.get(stack.size() - 1).recreate();
		settle();
	}

	/** The board sends a dart: S20, D16, T19, 25, 50 or MISS. */
	public boolean throwDart(String dart) {
		boolean sent = board.send(number(dart), multiplier(dart));
		settle();
		return sent;
	}

	static byte number(String dart) {
		dart = dart.toUpperCase();
		return (byte) (dart.equals("MISS") ? 0 : dart.equals("50") ? 25 : Integer.parseInt(dart.replaceAll("^[SDT]", "")));
	}

	static byte multiplier(String dart) {
		dart = dart.toUpperCase();
		return (byte) (dart.equals("MISS") || dart.equals("50") || dart.startsWith("D") ? Dart.DOUBLE
				: dart.startsWith("T") ? Dart.TRIPLE : dart.equals("25") ? Dart.SINGLE : Dart.SINGLEL);
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
