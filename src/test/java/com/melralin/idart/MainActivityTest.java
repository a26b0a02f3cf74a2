/*
 * Checks under Robolectric that a newly started app shows MainActivity with the Game tab checked
 * and eight game buttons labelled in a fixed order.
 */
package com.melralin.idart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsGameTabWithEightGames() {
		AppHost host = new AppHost();
		// The cast fails if any other activity is on top right after launch.
		MainActivity main = (MainActivity) host.top();
		assertTrue(((RadioButton) main.findViewById(R.id.rbGame)).isChecked());
		String[] games = {"01", "Count Up", "Shanghai", "Cricket", "Halve It", "Around The World", "Killer", "Shooting"};
		int[] buttons = {R.id.myImageButton1, R.id.myImageButton2, R.id.myImageButton3, R.id.myImageButton4,
				R.id.myImageButton5, R.id.myImageButton6, R.id.myImageButton7, R.id.myImageButton8};
		for (int i = 0; i < 8; i++) {
			MyImageButton button = main.findViewById(buttons[i]);
			// Each label is the first TextView that Start.first finds depth-first inside the
			// button, so another TextView placed earlier in the button would break the match.
			assertEquals(games[i], Start.first(button, TextView.class).getText().toString());
		}
	}
}
