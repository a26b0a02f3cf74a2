/*
 * Holds a key code in a public field and turns it into a short label through toString; the six
 * constants run from 1 to 6.
 */
package com.melralin.idart.scorer;

public class Key {
	public static final byte KEY_START = 1;
	public static final byte KEY_PREVIOUS = 2;
	public static final byte KEY_DART1 = 3;
	public static final byte KEY_DART2 = 4;
	public static final byte KEY_DART3 = 5;
	public static final byte KEY_NEXT = 6;
	public byte keyValue;

	public Key(byte keyValue) {
		super();
		this.keyValue = keyValue;
	}

	/**
	 * Any value outside the six constants, including 0, yields "KNull" rather than an error.
	 */
	@Override
	public String toString() {
		String s;

		switch (keyValue) {
		case KEY_START:
			s = "KStart";
			break;
		case KEY_PREVIOUS:
			s = "KPrevious";
			break;
		case KEY_DART1:
			s = "KDart1";
			break;
		case KEY_DART2:
			s = "KDart2";
			break;
		case KEY_DART3:
			s = "KDart3";
			break;
		case KEY_NEXT:
			s = "KNext";
			break;
		default:
			s = "KNull";
			break;
		}
		return s;
	}

}
