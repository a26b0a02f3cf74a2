/*
 * Tests MainActivity's History, Settings and Help tabs under Robolectric by driving the real UI
 * through PlayDriver. Settings tests add, rename, reorder and delete players, set robot levels and
 * change who is a candidate. History tests save a played X01 game, then read, page and delete it,
 * and the Help test opens each help dialog. Each test gets its own PlayDriver and the MainActivity
 * it starts. The game helpers are meant to run in order: startX01, then turns, then winAndSave.
 */
package com.melralin.idart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The History, Settings and Help tabs of MainActivity (jobs 10, 11, 12 and 14). */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with a fresh app. main is
	 * whatever was on top at construction, and the test that recreates reads views through host
	 * instead.
	 */
	PlayDriver host = new PlayDriver();
	MainActivity main = (MainActivity) host.top();

	void hold(int id) {
		main.findViewById(id).performLongClick();
		// Settling lets the menu the long click opens show before the next tap.
		host.settle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	void menu(int row, int item) {
		hold(row);
		host.tap(item);
	}

	List<String> players() {
		List<String> names = new ArrayList<>();
		int[] rows = {R.id.textviewP01Name, R.id.textviewP02Name, R.id.textviewP03Name, R.id.textviewP04Name};
		for (int row : rows) {
			// Only rows that are shown count, so empty slots among the four are left out.
			if (main.findViewById(row).isShown()) {
				names.add(host.text(row));
			}
		}
		return names;
	}

	void settings(String... names) {
		host.tap(R.id.rbSetting);
		host.addPlayers(names);
	}

	/** The candidates the X01 setup screen offers; leaves that screen showing. */
	String candidates() {
		host.tap(R.id.rbGame);
		host.tap(R.id.myImageButton1);
		return host.candidates();
	}

	/** Throws a turn's darts, then the board's key passes to the next player. */
	void turn(String... darts) {
		host.darts(darts);
		host.board.key();
		// Gives the app a second of looper time after the key, before the next turn.
		host.idle(1000);
	}

	/** X01 301, open out, the Guest (the only candidate) picked `players` times, started, the board connected. */
	void startX01(int players) {
		host.connect();
		host.open(R.id.myImageButton1, R.id.textviewScoreL, R.id.textviewCoOpen);
		// new int[players] holds only zeros, so row 0 (Guest) is tapped players times, e.g. three
		// Guests for startX01(3).
		host.start(new int[players]);
	}

	/** The player in turn, at 121, wins 301 with three more darts; the report's Save game. */
	void winAndSave() {
		// From 121, 60 + 60 + 1 reaches exactly 0, which open out allows.
		host.darts("T20", "T20", "S1");
		host.idle(1000);
		host.tap(R.id.buttonSaveGame);
	}

	ListView history() {
		host.tap(R.id.rbHistory);
		return main.findViewById(R.id.listviewGame);
	}

	@Test
	public void historyShowsSavedGameItsDartsAndDeletes() throws Exception {
		startX01(3);
		host.tap(R.id.linearlayoutP2); // the second player throws first
		turn();
		// These darts and the three in winAndSave belong to P2, as the report's 6 darts for P2
		// shows: 301 - 180 leaves the 121 that winAndSave needs.
		turn("T20", "T20", "T20");
		turn();
		turn();
		winAndSave();
		host.tap(R.id.buttonExitGame);

		ListView list = history();
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("301", text(row, R.id.textviewGameName));
		// The date is checked only for its yyyy-mm-dd shape, since it is the day the test runs.
		assertTrue(text(row, R.id.textviewGameDate).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("Guest", text(row, R.id.textviewP2Name));
		assertEquals("1 0 6", text(row, R.id.textviewP2Rank) + " " + text(row, R.id.textviewP2Score) + " "
				+ text(row, R.id.textviewP2Darts));
		// P1 threw nothing and keeps 301.
		assertEquals("301", text(row, R.id.textviewP1Score));

		list.performItemClick(null, 0, 0);
		ListView rounds = (ListView) host.view(R.id.listviewRoundDarts);
		// Only two rounds were played, R1 and R2.
		assertEquals(2, rounds.getCount());
		View r2 = rounds.getAdapter().getView(1, null, rounds);
		assertEquals("R2", text(r2, R.id.textviewRoundCnt));
		// A turn's darts are stacked in one text, one per line, and a single 1 shows as just "1".
		assertEquals("T20\nT20\n1", text(r2, R.id.textviewRoundDartsP2D1));
		host.tap(R.id.buttonBack);

		// The listener is called directly with a null row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Answering No keeps the game, and a fresh visit to History still lists it.
		host.answer(AlertDialog.BUTTON_NEGATIVE);
		host.tap(R.id.rbGame);
		list = history();
		assertEquals(1, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		host.scroll(list, true); // nothing to page below an empty list
		assertEquals(0, list.getCount());
		host.tap(R.id.rbGame);
		// A fresh visit to History still lists nothing after the delete.
		assertEquals(0, history().getCount());
	}

	@Test
	public void historyPagesTenThenTwoMoreAtTheEnd() throws Exception {
		startX01(1);
		turn("T20", "T20", "T20");
		winAndSave();
		host.tap(R.id.buttonExitGame);
		SQLiteDatabase db = main.dbHelper.getWritableDatabase();
		Cursor saved = db.query("Game", null, null, null, null, null, null);
		saved.moveToFirst();
		ContentValues game = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(saved, game);
		saved.close();
		// Dropping id lets each insert take a new one, giving thirteen games in all.
		game.remove("id");
		for (int i = 2; i <= 13; i++) {
			db.insert("Game", null, game);
		}
		ListView list = history();
		// The first page holds 10 games, newest first, so item 0 is game 13.
		assertEquals(10, list.getCount());
		assertEquals(13, list.getItemAtPosition(0));
		// Scrolling up loads nothing more.
		host.scroll(list, false);
		assertEquals(10, list.getCount());
		// Scrolling down grows the list from 10 to 12, then to 13, then it stays. The last item is
		// 14 - count, e.g. 2 at 12 and 1 at 13, so the newest-first order holds.
		int[] counts = {12, 13, 13};
		for (int count : counts) {
			host.scroll(list, true);
			assertEquals(count, list.getCount());
			assertEquals(14 - count, list.getItemAtPosition(count - 1));
		}
	}

	@Test
	public void settingsAddsPlayerTogglesCandidateRenamesAndDeletes() {
		settings("Anna");
		assertEquals("[Anna]", players().toString());
		// A new player starts at 0.00 PPD and 0.00 MPR.
		assertEquals("0.00 0.00", host.text(R.id.textviewP01PPD) + " " + host.text(R.id.textviewP01MPR));
		assertFalse(host.text(R.id.textviewP01Rank).isEmpty());
		assertEquals("[Anna, Guest]", candidates());
		// Finishing the setup screen brings MainActivity back for the next taps.
		host.top().finish();
		host.settle();

		host.tap(R.id.rbSetting);
		// Unchecking Anna's box takes her off the candidate list.
		host.tap(R.id.imageviewP01Check);
		assertEquals("[Guest]", candidates());
		host.top().finish();
		host.settle();

		host.tap(R.id.rbSetting);
		menu(R.id.linearlayoutSetP01, R.id.textviewRenamePlayer);
		host.name("Bea");
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		// Answering No keeps Bea.
		host.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[Bea]", players().toString());
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[]", players().toString());
	}

	@Test
	public void playerMovesKeepOrderAndPositions() {
		settings("A", "B", "C");
		int[] rows = {R.id.linearlayoutSetP01, R.id.linearlayoutSetP02, R.id.linearlayoutSetP03};
		// Each entry holds the row to long-press, the menu item and the order expected after it.
		// Top on the first row, Bottom on the last, Up on the first and Down on the last leave the
		// order as it is.
		Object[][] moves = {
				{2, R.id.textviewMoveTop, "[C, A, B]"}, {0, R.id.textviewMoveTop, "[C, A, B]"},
				{0, R.id.textviewMoveBottom, "[A, B, C]"}, {2, R.id.textviewMoveBottom, "[A, B, C]"},
				{2, R.id.textviewMoveUp, "[A, C, B]"}, {0, R.id.textviewMoveUp, "[A, C, B]"},
				{0, R.id.textviewMoveDown, "[C, A, B]"}, {2, R.id.textviewMoveDown, "[C, A, B]"}};
		for (Object[] move : moves) {
			menu(rows[(int) move[0]], (int) move[1]);
			assertEquals(move[2], players().toString());
		}
		// Deleting the middle row takes A out of [C, A, B], and the new player D goes to the end.
		menu(R.id.linearlayoutSetP02, R.id.textviewDeletePlayer);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		settings("D");
		assertEquals("[C, B, D]", players().toString());
		menu(R.id.linearlayoutSetP03, R.id.textviewMoveUp);
		assertEquals("[C, D, B]", players().toString());
	}

	@Test
	public void nameChecks() {
		// The empty name, the second Anna, Guest and Robot Lv5 are all refused, so only Anna and
		// Ben are added.
		settings("Anna", "", "Anna", "Guest", "Robot Lv5", "Ben");
		assertEquals("[Anna, Ben]", players().toString());
		// Ben's accepted add shows no toast, so the latest toast is still the same-name one.
		assertEquals(main.getString(R.string.toast_same_player_name), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		// Renaming Ben to his own name or to an empty name shows no toast and keeps Ben.
		host.name("Ben");
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		host.name("");
		assertEquals(0, ShadowToast.shownToastCount());
		menu(R.id.linearlayoutSetP02, R.id.textviewRenamePlayer);
		host.name("Anna");
		// Renaming to another player's name is refused with exactly one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("[Anna, Ben]", players().toString());
		menu(R.id.linearlayoutSetP01, R.id.textviewDeletePlayer);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		settings("Anna");
		// The re-added Anna goes after Ben.
		assertEquals("[Ben, Anna]", players().toString());
	}

	String robots() {
		return host.text(R.id.textviewR01Name) + "," + host.text(R.id.textviewR02Name);
	}

	@Test
	public void robotsAndGuestLevelsChecksAndNames() {
		settings();
		assertEquals("Robot Lv1,Robot Lv2", robots());
		host.tap(R.id.textviewR01Inc);
		// Raising robot 1 also raises robot 2, which stays one level above it here.
		assertEquals("Robot Lv2,Robot Lv3", robots());
		host.tap(R.id.imageviewR01Check);
		// Checking robot 1 makes it a candidate, and the Guest tap removes Guest from the
		// candidates.
		host.tap(R.id.imageviewGuestCheck);
		menu(R.id.linearlayoutSetR02, R.id.textviewRenameRobotGuest);
		host.name("Robbie");
		menu(R.id.linearlayoutSetGuest, R.id.textviewRenameRobotGuest);
		// Guest may not take robot 2's new name "Robbie", so it only changes on "Visitor".
		host.name("Robbie");
		menu(R.id.linearlayoutSetGuest, R.id.textviewRenameRobotGuest);
		host.name("Visitor");
		assertEquals("Robot Lv2,Robbie Visitor", robots() + " " + host.text(R.id.textviewGuestName));
		assertEquals("[Robot Lv2]", candidates());
	}

	@Test
	public void settingsTabSurvivesRecreateAndBoardStaysConnected() {
		host.connect();
		host.tap(R.id.rbSetting);
		host.recreate();
		host.idle(11000);
		// After recreate and 11 s of idle time, the Settings tab and the battery row still show.
		assertTrue(host.view(R.id.textviewGuestName).isShown() && host.view(R.id.linearlayoutBattery).isShown());
		assertTrue(host.board.isConnected());
	}

	@Test
	public void robotLevelBounds() {
		settings();
		host.tap(R.id.textviewR01Dec);
		host.tap(R.id.textviewR02Dec);
		assertEquals("1 2", host.text(R.id.textviewR01Level) + " " + host.text(R.id.textviewR02Level));
		// Nine taps each would pass 10, but the levels stop at 8 and 9.
		for (int i = 0; i < 9; i++) {
			host.tap(R.id.textviewR02Inc);
			host.tap(R.id.textviewR01Inc);
		}
		assertEquals("8 9", host.text(R.id.textviewR01Level) + " " + host.text(R.id.textviewR02Level));
		host.tap(R.id.textviewR02Dec);
		// Lowering robot 2 to 8 pulls robot 1 down to 7.
		assertEquals("7 8", host.text(R.id.textviewR01Level) + " " + host.text(R.id.textviewR02Level));
	}

	@Test
	public void helpShowsVersionSetupRulesAndEachGame() {
		host.tap(R.id.rbHelp);
		assertEquals("Version 1.0", host.text(R.id.textviewVersion));
		int[] links = {R.id.textviewSetup, R.id.textviewRules, R.id.linearlayoutGame01, R.id.linearlayoutGame02,
				R.id.linearlayoutGame03, R.id.linearlayoutGame04, R.id.linearlayoutGame05, R.id.linearlayoutGame06,
				R.id.linearlayoutGame07, R.id.linearlayoutGame08};
		String[] titles = {"Setup", "Rules", "X01", "Count-up", "Shanghai", "Cricket", "Halve-it", "Around the World",
				"Killer", "Shooting"};
		for (int i = 0; i < links.length; i++) {
			host.tap(links[i]);
			Dialog dialog = host.dialog();
			assertEquals(titles[i], host.text(R.id.textviewHelpTitle));
			// The Setup and Rules dialogs fill textviewHelpContent1, and each game's dialog fills
			// textviewHelpRuleC.
			assertFalse(host.text(i < 2 ? R.id.textviewHelpContent1 : R.id.textviewHelpRuleC).isEmpty());
			host.tap(R.id.buttonHelp);
			assertFalse(dialog.isShowing());
		}
	}
}
