package com.melralin.idart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The History, Settings and Help tabs of MainActivity (jobs 10, 11, 12 and 14). */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	AppHost host = new AppHost();
	MainActivity main = (MainActivity) host.top();

	void click(View root, int id) {
		root.findViewById(id).performClick();
		host.settle();
	}

	void click(int id) {
		click(host.top().getWindow().getDecorView(), id);
	}

	void hold(int id) {
		main.findViewById(id).performLongClick();
		host.settle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	String text(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		host.settle();
	}

	/** Settings' name dialog, opened by the add button or a Rename row, answered with OK. */
	void name(String name) {
		((EditText) dialog().findViewById(R.id.edittext)).setText(name);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	void menu(int row, int item) {
		hold(row);
		click(dialog(), item);
	}

	List<String> players() {
		List<String> names = new ArrayList<>();
		int[] rows = {R.id.textviewP01Name, R.id.textviewP02Name, R.id.textviewP03Name, R.id.textviewP04Name};
		for (int row : rows) {
			if (main.findViewById(row).isShown()) {
				names.add(text(row));
			}
		}
		return names;
	}

	void settings(String... names) {
		click(R.id.rbSetting);
		for (String name : names) {
			click(R.id.imageviewAddPlayer);
			name(name);
		}
	}

	/** The candidates the X01 setup screen offers; leaves that screen showing. */
	List<String> candidates() {
		click(R.id.rbGame);
		click(R.id.myImageButton1);
		ListView list = host.top().findViewById(R.id.listviewCandidate);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add((String) list.getItemAtPosition(i));
		}
		return names;
	}

	void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.settle();
	}

	/** Throws a turn's darts, then the board's key passes to the next player. */
	void turn(String... darts) {
		for (String dart : darts) {
			host.throwDart(dart);
		}
		host.board.key();
		idle(1000);
	}

	/** X01 301, open out, the Guest picked `players` times, started, the board connected. */
	void startX01(int players) {
		host.board.on();
		idle(11000);
		click(R.id.myImageButton1);
		click(R.id.textviewScoreL);
		click(R.id.textviewCoOpen);
		ListView list = host.top().findViewById(R.id.listviewCandidate);
		for (int i = 0; i < players; i++) {
			list.performItemClick(null, list.getCount() - 1, 0);
		}
		click(R.id.textviewStartGame);
	}

	/** One player wins 301 in six darts; the report's Save game. */
	void winAndSave() {
		turn("T20", "T20", "T20");
		host.throwDart("T20");
		host.throwDart("T20");
		host.throwDart("S1");
		idle(1000);
		click(dialog(), R.id.buttonSaveGame);
	}

	ListView history() {
		click(R.id.rbHistory);
		return main.findViewById(R.id.listviewGame);
	}

	@Test
	public void historyShowsSavedGameItsDartsAndDeletes() {
		startX01(3);
		click(R.id.linearlayoutP2); // the second player throws first
		turn();
		turn("T20", "T20", "T20");
		turn();
		turn();
		host.throwDart("T20");
		host.throwDart("T20");
		host.throwDart("S1");
		idle(1000);
		click(dialog(), R.id.buttonSaveGame);
		click(dialog(), R.id.buttonExitGame);

		ListView list = history();
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("301", text(row, R.id.textviewGameName));
		assertTrue(text(row, R.id.textviewGameDate).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("Guest", text(row, R.id.textviewP2Name));
		assertEquals("1 0 6", text(row, R.id.textviewP2Rank) + " " + text(row, R.id.textviewP2Score) + " "
				+ text(row, R.id.textviewP2Darts));
		assertEquals("301", text(row, R.id.textviewP1Score));

		list.performItemClick(null, 0, 0);
		ListView rounds = dialog().findViewById(R.id.listviewRoundDarts);
		assertEquals(2, rounds.getCount());
		View r2 = rounds.getAdapter().getView(1, null, rounds);
		assertEquals("R2", text(r2, R.id.textviewRoundCnt));
		assertEquals("T20\nT20\n1", text(r2, R.id.textviewRoundDartsP2D1));
		click(dialog(), R.id.buttonBack);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(AlertDialog.BUTTON_NEGATIVE);
		click(R.id.rbGame);
		list = history();
		assertEquals(1, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		click(R.id.rbGame);
		assertEquals(0, history().getCount());
	}

	void scrollToEnd(ListView list, boolean end) throws Exception {
		list.setSelection(end ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
		report.setAccessible(true);
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void historyPagesTenThenTwoMoreAtTheEnd() throws Exception {
		startX01(1);
		winAndSave();
		click(dialog(), R.id.buttonExitGame);
		SQLiteDatabase db = main.dbHelper.getWritableDatabase();
		Cursor saved = db.query("Game", null, null, null, null, null, null);
		saved.moveToFirst();
		ContentValues game = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(saved, game);
		game.remove("id");
		for (int i = 2; i <= 13; i++) {
			db.insert("Game", null, game);
		}
		ListView list = history();
		assertEquals(10, list.getCount());
		assertEquals(13, list.getItemAtPosition(0));
		scrollToEnd(list, false);
		assertEquals(10, list.getCount());
		int[] counts = {12, 13, 13};
		for (int count : counts) {
			scrollToEnd(list, true);
			assertEquals(count, list.getCount());
			assertEquals(14 - count, list.getItemAtPosition(count - 1));
		}
	}

	@Test
	public void settingsAddsPlayerTogglesCandidateRenamesAndDeletes() {
		settings("Anna");
		assertEquals("[Anna]", players().toString());
		assertEquals("0.00 0.00", text(R.id.textviewP01PPD) + " " + text(R.id.textviewP01MPR));
		assertFalse(text(R.id.textviewP01Rank).isEmpty());
		assertEquals("[Anna, Guest]", candidates().toString());
		host.top().finish();
		host.settle();

		click(R.id.rbSetting);
		click(R.id.imageviewP01Check);
		assertEquals("[Guest]", candidates().toString());
		host.top().finish();
		host.settle();

		click(R.id.rbSetting);
		menu(R.id.linearlayoutSetP01, R.id.textviewRenamePlayer);
		name("Bea");
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[Bea]", players().toString());
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[]", players().toString());
	}

	@Test
	public void playerMovesKeepOrderAndPositions() {
		settings("A", "B", "C");
		int[] rows = {R.id.linearlayoutSetP01, R.id.linearlayoutSetP02, R.id.linearlayoutSetP03};
		Object[][] moves = {
				{2, R.id.textviewMoveTop, "[C, A, B]"}, {0, R.id.textviewMoveTop, "[C, A, B]"},
				{0, R.id.textviewMoveBottom, "[A, B, C]"}, {2, R.id.textviewMoveBottom, "[A, B, C]"},
				{2, R.id.textviewMoveUp, "[A, C, B]"}, {0, R.id.textviewMoveUp, "[A, C, B]"},
				{0, R.id.textviewMoveDown, "[C, A, B]"}, {2, R.id.textviewMoveDown, "[C, A, B]"}};
		for (Object[] move : moves) {
			menu(rows[(int) move[0]], (int) move[1]);
			assertEquals(move[2], players().toString());
		}
		menu(R.id.linearlayoutSetP02, R.id.textviewDeletePlayer);
		answer(AlertDialog.BUTTON_POSITIVE);
		settings("D");
		assertEquals("[C, B, D]", players().toString());
		menu(R.id.linearlayoutSetP03, R.id.textviewMoveUp);
		assertEquals("[C, D, B]", players().toString());
	}

	@Test
	public void nameChecks() {
		settings("Anna", "", "Anna", "Guest", "Robot Lv5", "Ben");
		assertEquals("[Anna, Ben]", players().toString());
		assertEquals(main.getString(R.string.toast_same_player_name), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		name("Ben");
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		name("");
		assertEquals(0, ShadowToast.shownToastCount());
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		name("Anna");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("[Anna, Ben]", players().toString());
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		answer(AlertDialog.BUTTON_POSITIVE);
		settings("Anna");
		assertEquals("[Ben, Anna]", players().toString());
	}

	String robots() {
		return text(R.id.textviewR01Name) + "," + text(R.id.textviewR02Name);
	}

	@Test
	public void robotsAndGuestLevelsChecksAndNames() {
		settings();
		assertEquals("Robot Lv1,Robot Lv2", robots());
		click(R.id.textviewR01Inc);
		assertEquals("Robot Lv2,Robot Lv3", robots());
		click(R.id.imageviewR01Check);
		click(R.id.imageviewGuestCheck);
		menu(R.id.linearlayoutSetR02, R.id.textviewRenameRobotGuest);
		name("Robbie");
		menu(R.id.linearlayoutSetGuest, R.id.textviewRenameRobotGuest);
		name("Robbie");
		menu(R.id.linearlayoutSetGuest, R.id.textviewRenameRobotGuest);
		name("Visitor");
		assertEquals("Robot Lv2,Robbie Visitor", robots() + " " + text(R.id.textviewGuestName));
		assertEquals("[Robot Lv2]", candidates().toString());
	}

	@Test
	public void robotLevelBounds() {
		settings();
		click(R.id.textviewR01Dec);
		click(R.id.textviewR02Dec);
		assertEquals("1 2", text(R.id.textviewR01Level) + " " + text(R.id.textviewR02Level));
		for (int i = 0; i < 9; i++) {
			click(R.id.textviewR02Inc);
			click(R.id.textviewR01Inc);
		}
		assertEquals("8 9", text(R.id.textviewR01Level) + " " + text(R.id.textviewR02Level));
		click(R.id.textviewR02Dec);
		assertEquals("7 8", text(R.id.textviewR01Level) + " " + text(R.id.textviewR02Level));
	}

	@Test
	public void helpShowsVersionSetupRulesAndEachGame() {
		click(R.id.rbHelp);
		assertEquals("Version 1.0", text(R.id.textviewVersion));
		int[] links = {R.id.textviewSetup, R.id.textviewRules, R.id.linearlayoutGame01, R.id.linearlayoutGame02,
				R.id.linearlayoutGame03, R.id.linearlayoutGame04, R.id.linearlayoutGame05, R.id.linearlayoutGame06,
				R.id.linearlayoutGame07, R.id.linearlayoutGame08};
		String[] titles = {"Setup", "Rules", "X01", "Count-up", "Shanghai", "Cricket", "Halve-it", "Around the World",
				"Killer", "Shooting"};
		for (int i = 0; i < links.length; i++) {
			click(links[i]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(titles[i], text(dialog(), R.id.textviewHelpTitle));
			assertFalse(text(dialog(), i < 2 ? R.id.textviewHelpContent1 : R.id.textviewHelpRuleC).isEmpty());
			click(dialog(), R.id.buttonHelp);
			assertFalse(dialog.isShowing());
		}
	}
}
