/*
 * Simulates a computer player's throw. robotThrowAt takes the aimed Dart and a level row, draws
 * one roll from 0 to 255 and walks a row of cumulative thresholds to decide what was actually hit.
 * Stray throws fall back to generateRandomDart. Number targets use BOARD_TAB and INDEX_TAB to land
 * on the aimed segment or one of its four nearest neighbours, while bull targets use the
 * three-column bull tables. All randomness comes from the single Random field, so results differ
 * from run to run.
 */
package com.melralin.idart.scorer;

import java.util.Random;

public class DartRobot {
	/**
	 * Numbers in the standard clockwise dartboard order starting from 20; adjacent entries are
	 * adjacent segments, and positions wrap modulo 20.
	 */
	private static final byte[] BOARD_TAB = { 20, 1, 18, 4, 13, 6, 10, 15, 2,
			17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5 };

	/**
	 * For value v, INDEX_TAB[v - 1] is the BOARD_TAB position two segments before v, so adding an
	 * offset of 0 to 4 covers two neighbours on each side with v itself at offset 2; for v = 20
	 * the entry is 18, and (18 + 2) % 20 = 0 holds 20.
	 */
	private static final byte[] INDEX_TAB = { 19, 6, 8, 1, 17, 3, 10, 12, 15,
			4, 13, 16, 2, 14, 5, 11, 7, 0, 9, 18 };

	/**
	 * Cumulative thresholds used when the target's multi is 0, with one row per robot level 0 to 8
	 * and 21 columns. A roll r picks the first column whose value is at least r, so each column's
	 * share is its value minus the previous one. Columns 0-4, 5-9, 10-14 and 15-19 are the
	 * five-segment spread at multi 0, 1, 2 and 3, column 20 is a random dart, and rolls above
	 * column 20 miss. Row 0 gives column 2, the aimed segment, 108 - 38 = 70 of 256 rolls; row 8
	 * gives it 238.
	 */
	private static final short[][] HSINGLE_TAB = {
			{ 12, 38, 108, 134, 147, 154, 169, 191, 206, 213, 214, 216, 221,
					223, 224, 226, 229, 234, 237, 239, 248 },
			{ 10, 34, 118, 142, 153, 159, 173, 193, 207, 213, 214, 216, 221,
					223, 224, 226, 229, 234, 237, 239, 248 },
			{ 9, 32, 132, 155, 165, 171, 184, 203, 216, 222, 222, 224, 228,
					230, 230, 232, 234, 238, 240, 242, 249 },
			{ 8, 30, 148, 170, 179, 184, 196, 213, 225, 230, 230, 231, 234,
					235, 235, 236, 238, 241, 243, 244, 250 },
			{ 7, 25, 163, 181, 189, 193, 203, 217, 227, 231, 231, 232, 235,
					236, 236, 237, 239, 242, 244, 245, 250 },
			{ 6, 22, 182, 198, 205, 208, 216, 228, 236, 239, 239, 240, 242,
					243, 243, 244, 245, 247, 248, 249, 252 },
			{ 5, 16, 200, 211, 217, 219, 226, 235, 242, 244, 244, 245, 247,
					248, 248, 248, 249, 251, 252, 252, 254 },
			{ 4, 11, 221, 228, 233, 234, 240, 246, 252, 253, 253, 253, 254,
					254, 254, 254, 254, 255, 255, 255, 255 },
			{ 1, 4, 242, 245, 247, 247, 249, 251, 253, 253, 253, 253, 254,
					254, 254, 254, 254, 255, 255, 255, 255 } };

	/**
	 * Same layout as HSINGLE_TAB, used when the target's multi is 1; the big step falls in column
	 * 7, the aimed segment at multi 1.
	 */
	private static final short[][] LSINGLE_TAB = {
			{ 7, 24, 48, 65, 73, 90, 119, 169, 198, 215, 215, 216, 218, 219,
					219, 221, 225, 231, 235, 237, 253 },
			{ 7, 23, 46, 62, 70, 86, 114, 175, 203, 219, 219, 220, 222, 223,
					223, 225, 229, 235, 239, 241, 253 },
			{ 6, 22, 44, 60, 67, 83, 110, 184, 211, 227, 227, 227, 228, 228,
					228, 230, 234, 239, 243, 245, 254 },
			{ 6, 21, 42, 57, 64, 79, 104, 193, 218, 233, 233, 233, 234, 234,
					234, 235, 238, 243, 246, 247, 254 },
			{ 6, 19, 37, 50, 57, 70, 93, 199, 222, 235, 235, 235, 236, 236,
					236, 237, 240, 244, 247, 248, 254 },
			{ 6, 17, 33, 44, 51, 62, 81, 206, 225, 236, 236, 236, 237, 237,
					237, 238, 241, 245, 248, 249, 254 },
			{ 5, 14, 27, 36, 42, 51, 67, 215, 231, 240, 240, 240, 241, 241,
					241, 242, 245, 249, 252, 253, 254 },
			{ 2, 10, 21, 29, 32, 40, 54, 228, 242, 250, 250, 250, 250, 250,
					250, 250, 251, 254, 255, 255, 255 },
			{ 0, 5, 13, 18, 19, 24, 33, 237, 246, 251, 251, 251, 251, 251, 251,
					251, 252, 254, 255, 255, 255 } };

	/**
	 * Same layout, used when isTriple() is true; the big step is column 17, the aimed segment at
	 * multi 3, which takes 231 - 219 = 12 rolls in row 0 and 243 - 162 = 81 in row 8.
	 */
	private static final short[][] TRIPLE_TAB = {
			{ 14, 34, 76, 96, 111, 120, 138, 176, 194, 203, 203, 205, 209, 211,
					211, 213, 219, 231, 237, 239, 248 },
			{ 13, 32, 77, 96, 110, 118, 135, 175, 192, 200, 200, 202, 206, 208,
					208, 210, 217, 233, 240, 242, 250 },
			{ 12, 30, 78, 96, 109, 117, 133, 174, 190, 198, 198, 200, 204, 206,
					206, 208, 215, 235, 242, 244, 251 },
			{ 11, 28, 80, 97, 109, 117, 132, 176, 191, 199, 199, 200, 203, 204,
					204, 206, 213, 238, 245, 247, 252 },
			{ 10, 25, 78, 93, 104, 112, 126, 172, 186, 194, 194, 195, 198, 199,
					199, 201, 208, 240, 247, 249, 253 },
			{ 8, 21, 78, 91, 100, 108, 119, 167, 178, 186, 186, 186, 189, 189,
					189, 191, 200, 241, 250, 252, 254 },
			{ 6, 18, 80, 92, 99, 104, 114, 164, 174, 179, 179, 179, 181, 181,
					181, 183, 192, 244, 253, 255, 255 },
			{ 4, 13, 77, 86, 91, 94, 101, 153, 160, 163, 163, 163, 165, 165,
					165, 167, 177, 243, 253, 255, 255 },
			{ 1, 7, 73, 79, 81, 83, 88, 141, 146, 148, 148, 148, 150, 150, 150,
					152, 162, 243, 253, 255, 255 } };

	/**
	 * Same layout, used when isDouble() is true; column 12 is the aimed segment at multi 2, and
	 * the last column stays well below 255, so in row 0 every roll from 156 up misses.
	 */
	private static final short[][] DOUBLE_TAB = {
			{ 12, 28, 59, 75, 88, 92, 97, 106, 111, 115, 116, 120, 136, 140,
					141, 142, 145, 148, 151, 152, 155 },
			{ 11, 26, 59, 74, 86, 89, 94, 101, 106, 109, 111, 115, 137, 141,
					143, 144, 147, 150, 153, 154, 157 },
			{ 10, 24, 58, 72, 83, 86, 90, 97, 101, 104, 106, 110, 140, 144,
					146, 147, 150, 153, 156, 157, 159 },
			{ 8, 21, 56, 69, 78, 80, 84, 91, 95, 97, 99, 103, 142, 146, 148,
					149, 152, 155, 158, 159, 161 },
			{ 7, 19, 54, 66, 74, 76, 79, 86, 89, 91, 93, 97, 146, 150, 152, 153,
					156, 159, 162, 163, 164 },
			{ 5, 16, 52, 63, 69, 71, 74, 80, 83, 85, 86, 91, 151, 156, 157, 157,
					159, 162, 164, 164, 165 },
			{ 5, 16, 50, 61, 67, 68, 70, 76, 78, 79, 80, 84, 157, 161, 162, 162,
					163, 166, 167, 167, 167 },
			{ 4, 14, 46, 56, 61, 61, 63, 66, 68, 68, 69, 72, 160, 163, 164, 164,
					165, 168, 169, 169, 169 },
			{ 2, 10, 42, 50, 53, 53, 54, 56, 57, 57, 57, 59, 165, 167, 167, 167,
					168, 170, 171, 171, 171 } };

	/**
	 * Per level, thresholds for a bull target: a roll up to column 0 gives 25 at multi 0, up to
	 * column 1 gives 25 at multi 2, up to column 2 gives a random dart, and anything higher gives
	 * a number from 1 to 20 at multi 1. From row 5 on, columns 1 and 2 are equal, so the
	 * random-dart band is empty.
	 */
	private static final short[][] BULL_TAB = { { 17, 22, 32 },
			{ 23, 29, 37 }, { 30, 38, 44 }, { 39, 49, 53 }, { 50, 63, 65 },
			{ 64, 80, 80 }, { 79, 99, 99 }, { 97, 122, 122 }, { 119, 149, 149 } };

	/**
	 * Same layout as BULL_TAB, used when the bull target is a double.
	 */
	private static final short[][] DBULL_TAB = { { 17, 23, 33 },
			{ 26, 35, 43 }, { 35, 47, 53 }, { 47, 63, 67 }, { 59, 79, 81 },
			{ 74, 99, 99 }, { 89, 119, 119 }, { 104, 139, 139 }, { 119, 159, 159 } };

	/**
	 * One generator per instance, drawn on for the roll, the stray numbers and every
	 * generateRandomDart call.
	 */
	private Random random = new Random();


	/**
	 * robotLevel must be 0 to 8 to index the table rows, or the lookup throws
	 * ArrayIndexOutOfBoundsException; the result is always a newly created Dart.
	 */
	public Dart robotThrowAt(Dart dart, byte robotLevel) {
		byte tempb;
		short temps; // 0~255
		Dart mDart = new Dart();
		// Each table is cumulative, so comparing this roll against ascending thresholds picks one
		// outcome band.
		temps = (short) random.nextInt(256);
		if (dart.isBull()) {

			// Example at level 0 for a double bull: rolls 0-17 give 25 at multi 0, 18-23 give 25
			// at multi 2, 24-33 give a random dart, and the other 222 rolls give a stray number.
			if (dart.isDouble()) {
				if (temps <= (DBULL_TAB[robotLevel][0])) {
					mDart.setDart((byte) 25, (byte) 0);
				} else if (temps <= DBULL_TAB[robotLevel][1]) {
					mDart.setDart((byte) 25, (byte) 2);
				} else if (temps <= DBULL_TAB[robotLevel][2]) {
					mDart = generateRandomDart();
				} else {
					// nextFloat() * 20 + 1 lies in [1, 21), and the byte cast truncates it to
					// 1..20.
					mDart.setDart((byte) (random.nextFloat() * 20 + 1),
							(byte) 1);
				}
			} else {

				if (temps <= BULL_TAB[robotLevel][0]) {
					mDart.setDart((byte) 25, (byte) 0);
				} else if (temps <= BULL_TAB[robotLevel][1]) {
					mDart.setDart((byte) 25, (byte) 2);
				} else if (temps <= BULL_TAB[robotLevel][2]) {
					mDart = generateRandomDart();
				} else {
					mDart.setDart((byte) (random.nextFloat() * 20 + 1),
							(byte) 1);
				}
			}

		} else {
			// getValue() indexes INDEX_TAB on this path, so it must be 1 to 20.
			if (dart.isValuable()) {
				// 21 stands for no threshold reached and ends as a miss below.
				tempb = 21;
				for (byte i = 0; i < 21; i++) {
					// If several of these conditions hold, the loop stops at the lowest column
					// that any of them passes.
					if ((dart.isDouble() && temps <= DOUBLE_TAB[robotLevel][i])
							|| (dart.isTriple() && temps <= TRIPLE_TAB[robotLevel][i])
							|| (dart.getMulti() == 0 && temps <= HSINGLE_TAB[robotLevel][i])
							|| (dart.getMulti() == 1 && temps <= LSINGLE_TAB[robotLevel][i])) {
						tempb = i;
						break;
					}
				}

				// Each band of five columns keeps the same spread and differs only in multi.
				// Example at level 0, aiming at 20 with multi 0 and a roll of 100: the first
				// HSINGLE_TAB value at least 100 is 108 in column 2, giving position (18 + 2) % 20
				// = 0, so the result is 20 at multi 0.
				if (tempb < 5) {
					mDart.setDart(BOARD_TAB[(INDEX_TAB[dart.getValue() - 1] + tempb) % 20], (byte) 0);
				} else if (tempb < 10) {
					mDart.setDart(BOARD_TAB[(INDEX_TAB[dart.getValue() - 1] + tempb - 5) % 20], (byte) 1);
				} else if (tempb < 15) {
					mDart.setDart(BOARD_TAB[(INDEX_TAB[dart.getValue() - 1] + tempb - 10) % 20], (byte) 2);
				} else if (tempb < 20) {
					mDart.setDart(BOARD_TAB[(INDEX_TAB[dart.getValue() - 1] + tempb - 15) % 20], (byte) 3);
				} else if (tempb == 20) {
					mDart = generateRandomDart();
				} else {
					mDart.setMiss();
				}
			} else {
				mDart.setMiss();
			}
		}
		return mDart;
	}

	/**
	 * Picks a landing anywhere on the board. One call in ten gives 25, at multi 2 one time in five
	 * and otherwise at multi 0. The rest give a number from 1 to 20 at multi 3, 2, 1 or 0 with
	 * chances of 10%, 15%, 30% and 45%.
	 */
	private Dart generateRandomDart() {
		float tempf;
		byte tempb;
		Dart dart;

		if (random.nextFloat() < 0.1) {
			tempf = random.nextFloat();
			if (tempf < 0.2) {
				dart = new Dart((byte) 25, (byte) 2);
			} else {
				dart = new Dart((byte) 25, (byte) 0);
			}
		} else {
			tempf = random.nextFloat();
			// nextInt(20) yields 0..19, so the number is 1..20.
			tempb = (byte) (random.nextInt(20) + 1);
			if (tempf < 0.1) {
				dart = new Dart(tempb, (byte) 3);
			} else if (tempf < 0.25) {
				dart = new Dart(tempb, (byte) 2);
			} else if (tempf < 0.55) {
				dart = new Dart(tempb, (byte) 1);
			} else {
				dart = new Dart(tempb, (byte) 0);
			}
		}
		return dart;
	}

}
