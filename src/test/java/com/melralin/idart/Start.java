/*
 * Runs the app in Robolectric as a JUnit test and drives it from a script on standard input. Each
 * line that is not blank and does not start with # is echoed, split into a command word and an
 * argument, and dispatched by command(), and host.settle() runs after it. Views are found by
 * resource id name or by visible text, and a showing dialog is searched before the activity. show
 * prints the view tree with ids, text, check state and drawable names, and shot renders the screen
 * to a PNG. An error in one command is printed and the script goes on.
 */
package com.melralin.idart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import board.Dartboard;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric and reads commands from standard input, one a line,
 * printing what they show. See README.md for the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Set at the start of run(), and every command works through it.
	 */
	AppHost host;

	public static void main(String[] args) {
		// Running through JUnitCore lets the Robolectric runner set up the Android environment
		// before run() reads any input.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit status 1 means the test itself failed. Errors caught inside the command loop do not
		// count.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		host = new AppHost();
		System.out.println("ready: " + host.top().getClass().getSimpleName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line);
			} catch (Exception | AssertionError e) {
				System.out.println("error: " + e);
			}
			host.settle();
		}
	}

	void command(String line) throws Exception {
		// The line splits only at its first space, so "board on DB-2(S)" gives the command "board"
		// and the argument "on DB-2(S)".
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
		case "tap": {
			// A finger reaches only a view that is enabled and clickable.
			View v = find(arg);
			if (v.isEnabled() && v.isClickable()) {
				v.performClick();
			} else {
				System.out.println("(not clickable)");
			}
			break;
		}
		case "hold":
			check(find(arg).performLongClick());
			break;
		case "item":
		case "holditem": {
			String[] a = arg.split(" ");
			ListView list = (ListView) find(a[0]);
			int n = Integer.parseInt(a[1]);
			// The row view is built from the adapter with no view to reuse, so a row exists even
			// when the list has not laid it out.
			View row = list.getAdapter().getView(n, null, list);
			if (w[0].equals("item")) {
				check(list.performItemClick(row, n, list.getItemIdAtPosition(n)));
			} else {
				AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
				// With no long-click listener set, this is false and check prints "(nothing
				// answered)".
				check(l != null && l.onItemLongClick(list, row, n, list.getItemIdAtPosition(n)));
			}
			break;
		}
		case "scroll":
			host.scroll((ListView) find(arg), true);
			break;
		case "type": {
			// With no dialog showing, first(null) gives null and the command fails.
			EditText edit = first(dialogRoot(), EditText.class);
			if (edit == null) {
				throw new IllegalStateException("no text field showing");
			}
			edit.setText(arg);
			break;
		}
		case "back": {
			Dialog dialog = host.dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				Activity a = host.top();
				// A key the activity takes on its way down (a game's exit question) goes no further.
				boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				// onBackPressed runs only when neither the down event nor the up event was
				// consumed.
				if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) && !down) {
					a.onBackPressed();
				}
			}
			break;
		}
		case "wait":
			// The clock advances in steps of at most 100 ms, so "wait 250" idles 100, then 100,
			// then 50.
			for (long left = Long.parseLong(arg); left > 0; left -= 100) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
			}
			break;
		case "board":
			if (arg.startsWith("on ")) {
				// A board with another model number takes the place of the one the start holds.
				host.board.off();
				host.board = new Dartboard(host.adapter, arg.substring(3).trim(), 0, 80);
				host.board.on();
			} else if (arg.equals("on")) {
				host.board.on();
			} else if (arg.equals("off")) {
				host.board.off();
			} else {
				// Any other argument, including none, only prints the board's state.
				System.out.println("board: " + (host.board.isConnected() ? "connected" : "not connected")
						+ ", led " + host.board.led() + ", rotation " + host.board.rotation()
						+ ", battery " + host.board.battery() + ", log " + host.board.log);
			}
			break;
		case "throw":
			check(host.throwDart(arg));
			break;
		case "boardkey":
			check(host.board.key());
			break;
		case "recreate":
			host.recreate();
			break;
		case "show":
			host.settle();
			show();
			break;
		case "shot":
			shot(arg);
			break;
		default:
			System.out.println("unknown command: " + w[0]);
		}
	}

	/**
	 * A false result is reported but never thrown, so the script continues.
	 */
	static void check(boolean done) {
		if (!done) {
			System.out.println("(nothing answered)");
		}
	}

	View dialogRoot() {
		Dialog dialog = host.dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : null;
	}

	View activityRoot() {
		return host.top().getWindow().getDecorView();
	}

	/** A view of the top window by id name, else a visible view with that text, dialog first. */
	View find(String name) {
		// An id of 0 counts as "no such id name", and only the text search runs.
		int id = host.id(name);
		// The dialog root is searched first, so a dialog's button wins over a view with the same
		// name behind it.
		for (View root : new View[] {dialogRoot(), activityRoot()}) {
			if (root == null) {
				continue;
			}
			View v = id != 0 ? root.findViewById(id) : null;
			if (v == null) {
				v = byText(root, name);
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + name);
	}

	/**
	 * The match is case-insensitive on trimmed text. A view that is not shown is skipped together
	 * with its whole subtree, so only visible text can match.
	 */
	static View byText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first: the view itself if it is of the class, else the first match among its
	 * descendants in child order. Null gives null.
	 */
	static <T> T first(View v, Class<T> cls) {
		if (v == null) {
			return null;
		}
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void show() {
		if (dialogRoot() != null) {
			System.out.println("[dialog]");
			print(dialogRoot());
		}
		System.out.println("[" + host.top().getClass().getSimpleName() + "]");
		print(activityRoot());
		Toast toast = ShadowToast.getLatestToast();
		// A cancelled toast is not printed. The text of the first TextView in the toast's own view
		// is preferred, and the shadow's recorded text is used when there is none.
		if (toast != null && !shadowOf(toast).isCancelled()) {
			String text = ShadowToast.getTextOfLatestToast();
			TextView view = first(toast.getView(), TextView.class);
			System.out.println("toast: " + (view != null ? view.getText() : text));
		}
	}

	void print(View v) {
		if (!v.isShown()) {
			return;
		}
		// Newlines become spaces, so each view prints on one line.
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
		if (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked()) {
			text += " [checked]";
		}
		if (v instanceof ImageView) {
			text += art(((ImageView) v).getDrawable());
		}
		text += art(v.getBackground());
		// Only ids whose top byte is 0x7f, the package id of the app's own resources, get a name.
		// Framework ids print without one.
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		// A view with neither a name nor text is not printed, but its children are still walked.
		if (!name.isEmpty() || !text.isEmpty()) {
			System.out.println("  " + name + ": " + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The name of the drawable resource a view shows, if it came from one. */
	static String art(Drawable drawable) {
		int id = drawable != null ? shadowOf(drawable).getCreatedFromResId() : 0;
		// A drawable not made from a resource (id 0) or made from a framework resource adds
		// nothing.
		return (id >>> 24) == 0x7f ? " [" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + "]" : "";
	}

	void shot(String file) throws Exception {
		View root = activityRoot();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		View dialog = dialogRoot();
		if (dialog != null) {
			// The dialog is drawn centred over the activity by shifting the canvas by half the
			// size difference, e.g. (1080 - 900) / 2 = 90 px across.
			canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
