package com.melralin.idart.scorer;

import java.io.Serializable;

public class Dart implements Serializable {

    /**
     * Keep this fixed so that darts serialized earlier can still be read. Changing the field
     * layout breaks that compatibility.
     */
    private static final long serialVersionUID = -5000176726021614563L;
    public static final byte SINGLE = 0;
    public static final byte SINGLEL = 1;
    /**
     * Multiplier 0 and SINGLEL (1) both score as a single. Both are kept, and they encode to
     * different bytes.
     */
    public static final byte SINGLEH = 0;
    public static final byte DOUBLE = 2;
    public static final byte TRIPLE = 3;

    /**
     * Board numbers in the standard dartboard order, starting at 20.
     */
    public static final byte DART_TAB[] = new byte[]{
            20, 1, 18, 4, 13, 6, 10, 15, 2, 17,
            3, 19, 7, 16, 8, 11, 14, 9, 12, 5
    };

    /**
     * Inverse of DART_TAB: DART_INDEX[n - 1] is the position of n in DART_TAB. For example,
     * DART_INDEX[19] = 0 and DART_TAB[0] = 20.
     */
    public static final byte DART_INDEX[] = new byte[]{
            1, 8, 10, 3, 19, 5, 12, 14, 17, 6,
            15, 18, 4, 16, 7, 13, 9, 2, 11, 0
    };

    /**
     * The {@code dartValue} of a dart indicates how much a player scored at a partial dart.
     */
    private byte dartValue;
    /**
     * The {@code dartMulti} of a dart indicates which multiplier should be applied to the {@code dartValue}.
     * <li> 1 (0) - Single, 2 - Double, 3 - Triple
     */
    private byte dartMulti;

    /**
     * Construct an empty dart.
     */
    public Dart() {
        // The empty state is value 0 and multiplier 0, the same as a fresh all-zero byte pair.
        this.setEmpty();
    }

    /**
     * Construct a dart with the given {@code dartValue} and {@code dartMulti}.
     * There isn't any validity checking on {@code dartValue} and {@code dartMulti}.
     */
    public Dart(byte dartValue, byte dartMulti) {
        this.dartValue = dartValue;
        this.dartMulti = dartMulti;
    }

    /**
     * Set this dart to the given dart.
     *
     * @param dart The other dart we want to copy.
     */
    public void setDart(Dart dart) {
        this.dartValue = dart.dartValue;
        this.dartMulti = dart.dartMulti;
    }

    /**
     * Set the {@code dartValue} of this dart to the given {@code dartValue} and the {@code dartMulti} to the given {@code dartMulti}.
     */
    public void setDart(byte dartValue, byte dartMulti) {
        this.dartValue = dartValue;
        this.dartMulti = dartMulti;
    }

    /**
     * Returns true if this {@link Dart} is equal to the given {@link Dart}.
     *
     * @param dart The other dart we want to compare
     * @return True if the values of the two darts are equal
     */
    public boolean equals(Dart dart) {
        // This overloads equals rather than overriding equals(Object), so equals(Object) and
        // hash-based collections still compare identity. A null argument throws
        // NullPointerException.
        return (this.dartValue == dart.dartValue && this.dartMulti == dart.dartMulti);
    }

    /**
     * Return the {@code dartValue} for this {@link Dart}.
     */
    public byte getValue() {
        return this.dartValue;
    }

    /**
     * Set the {@code dartValue} for this {@link Dart}.
     */
    public void setValue(byte dartValue) {
        this.dartValue = dartValue;
    }

    /**
     * Return the multiplier of this {@link Dart} in the form of 1 = Single, 2 = Double, 3 = Triple.
     *
     * @return The dartMulti as values of 1, 2, or 3; 0 if the dart is not valuable.
     */
    public byte getMultiV() {
        // An unscored multiplier of 0 is reported as 1, and anything not valuable as 0.
        return (!this.isValuable() ? 0 : (this.dartMulti != 0 ? this.dartMulti : 1));
    }

    /**
     * Return the multiplier of this {@link Dart} in the form of 0 or 1 = Single, 2 = Double, 3 = Triple.
     *
     * @return The multiplier as values of 0, 1, 2, or 3.
     */
    public byte getMulti() {
        return this.dartMulti;
    }

    /**
     * Set the multiplier {@code dartMulti} for this dart.
     *
     * @param dartMulti The {@code dartMulti} as values of 0, 1, 2, or 3.
     */
    public void setMulti(byte dartMulti) {
        this.dartMulti = dartMulti;
    }

    /**
     * Return the modified value of the {@code dartValue} for this dart.
     *
     * @return The modified {@code dartValue} for the dart.
     */
    public byte getMValue() {
        // A multiplier outside 0 to 3 scores 0. The largest product, 25 * 2 = 50 for a double
        // bull, fits in a byte.
        byte value = 0;
        switch (this.dartMulti) {
            case SINGLE:
            case SINGLEL:
                value = this.dartValue;
                break;
            case DOUBLE:
                value = (byte) (this.dartValue * 2);
                break;
            case TRIPLE:
                value = (byte) (this.dartValue * 3);
                break;
        }

        return value;
    }

    /**
     * Returns true if the {@link Dart} is valid.  Also returns true if the {@link Dart} is empty (=0).
     * A Dart is invalid if it has a 0 < dartValue < 21 but the dartMulti is > 3.
     * A Dart with Missed hit will be valid.
     *
     * @return true if the Dart is valid; false otherwise.
     */
    public boolean isValid() {
        return (this.isEmpty() || this.isMiss() || this.isValuable());
    }

    /**
     * Returns true if the {@link Dart} is a bull or a scoring dart with a value of 1 to 20.
     *
     * @return true if the Dart is not a miss, empty, or invalid; otherwise returns false.
     */
    public boolean isValuable() {
        // A negative multiplier or one above 3 fails here, so that dart is valid only if it also
        // matches empty or miss.
        return (this.isBull() || (this.dartValue >= 1 && this.dartValue <= 20 && this.dartMulti >= 0 && this.dartMulti <= 3));
    }

    /**
     * Sets the dartValue and dartMulti for this Dart to empty. All properties will be set to 0.
     */
    public void setEmpty() {
        this.dartValue = 0;
        this.dartMulti = 0;
    }

    /**
     * Set the dartValue and dartMulti for this Dart to missed dart.
     * The {@code dartValue} will be set to 0 and {@code dartMulti} will be set to 2.
     */
    public void setMiss() {
        this.dartValue = 0;
        this.dartMulti = 2;
    }

    /**
     * Return true if this dart has been set to empty.
     *
     * @return True if the dart has {@code dartValue} 0 and {@code dartMulti} 0.
     */
    public boolean isEmpty() {
        return (this.dartValue == 0 && this.dartMulti == 0);
    }

    /**
     * Return true if this {@link Dart} was missed hit.
     *
     * @return True if the dart has {@code dartValue} 0 and {@code dartMulti} 2.
     */
    public boolean isMiss() {
        // A miss reuses multiplier 2. isDouble and getMultiV require isValuable, so a miss never
        // counts as a double.
        return (this.dartValue == 0 && this.dartMulti == 2);
    }

    /**
     * Return true if this dart scored a Bull.
     *
     * @return True if the dart has {@code dartValue} 25 and {@code dartMulti} 0 or 2.
     */
    public boolean isBull() {
        // Only multiplier 0 (bull) and 2 (double bull) count. A value of 25 with multiplier 1 or 3
        // is not valid, and its strings print "Null".
        return (this.dartValue == 25 && (this.dartMulti == 0 || this.dartMulti == 2));
    }

    /**
     * Return true if this dart was valuable and scored a Double.
     *
     * @return True if the dart has {@code dartMulti} 2.
     */
    public boolean isDouble() {
        return (this.isValuable() && this.dartMulti == 2);
    }

    /**
     * Return true if this dart was valuable and scored a Triple.
     *
     * @return True if the dart has {@code dartMulti} 3.
     */
    public boolean isTriple() {
        return (this.isValuable() && this.dartMulti == 3);
    }

    /**
     * Returns a String representation of this {@link Dart}.
     * <li>MISS => "Miss"
     * <li>valuable dart => the {@code dartValue} and {@code dartMulti} values of this dart as String.
     *
     * @see #isMiss()
     * @see #isValuable()
     */
    public String toString() {
        String dart = "";

        if (this.isValid()) {
            if (this.isEmpty()) {
                dart = "";
            } else if (this.isMiss()) {
                dart = "Miss";
            } else {
                if (this.isBull()) {
                    // A double bull prints as "BULL" here but as "D25" in toShortString.
                    dart = (this.isDouble() ? "BULL" : "25");
                } else {
                    switch (this.dartMulti) {
                        case SINGLEL:
                        default:
                            dart = "" + this.dartValue;
                            break;
                        case DOUBLE:
                            dart = "D" + this.dartValue;
                            break;
                        case TRIPLE:
                            dart = "T" + this.dartValue;
                            break;
                    }
                }
            }
        } else {
            dart = "Null";
        }

        return dart;
    }

    /**
     * Return a String representation of this dart. The String representation
     * is either an empty String, "-" for MISS dart, or {@link #getValue() score of this dart}
     * and the {@link #getMulti() type of the multiplier applied the dart}.
     *
     * @return The String representation of the dart
     */
    public String toShortString() {
        String dart = "";

        if (this.isValid()) {
            if (this.isEmpty()) {
                dart = "";
            } else if (this.isMiss()) {
                dart = "-";
            } else {
                if (this.isBull()) {
                    dart = (this.isDouble() ? "D25" : "25");
                } else {
                    switch (this.dartMulti) {
                        case SINGLEL:
                        default:
                            dart = "" + this.dartValue;
                            break;
                        case DOUBLE:
                            dart = "D" + this.dartValue;
                            break;
                        case TRIPLE:
                            dart = "T" + this.dartValue;
                            break;
                    }
                }
            }
        } else {
            dart = "Null";
        }

        return dart;
    }

    /**
     * Encodes a dart as a single byte: 82 = miss, 81 = double bull, 80 = bull,
     * otherwise (value - 1) * 4 + multiplier.
     */
    public static byte translateDartTo83(Dart dart) {
        // Miss and bull are tested first because the formula would give -2 for a miss and 96 or 98
        // for a bull.
        if (dart.isMiss()) {
            return 82;
        } else if (dart.isBull()) {
            if (dart.isDouble() == true) {
                return 81;
            } else {
                return 80;
            }
        } else {
            // Each value 1 to 20 takes four codes, one per multiplier 0 to 3, so codes 0 to 79
            // cover every scoring dart and keep 0 and 1 apart. T20 is 19 * 4 + 3 = 79 and D1 is 2.
            // An empty dart encodes as -4.
            return (byte) ((dart.getValue() - 1) * 4 + dart.getMulti());
        }
    }

    /**
     * Decodes a byte produced by {@link #translateDartTo83(Dart)} back into a dart.
     */
    public static Dart translate83ToDart(byte dart83) {
        byte remainder;
        byte result;
        Dart dart;
        dart = new Dart();

        if (dart83 == 82) {
            dart.setMiss();
        } else if (dart83 == 81) {
            dart.setDart((byte) 25, (byte) 2);
        } else if (dart83 == 80) {
            dart.setDart((byte) 25, (byte) 0);
        } else {
            // Java division and remainder truncate toward zero, so 79 gives 20 remainder 3 (T20),
            // and -4 gives 0 remainder 0, which is an empty dart. Any other negative code has a
            // negative remainder, falls to default and also returns an empty dart.
            result = (byte) (dart83 / 4 + 1);
            remainder = (byte) (dart83 % 4);

            switch (remainder) {
                case 0:
                    dart.setDart(result, (byte) 0);
                    break;
                case 1:
                    dart.setDart(result, (byte) 1);
                    break;
                case 2:
                    dart.setDart(result, (byte) 2);
                    break;
                case 3:
                    dart.setDart(result, (byte) 3);
                    break;
                default:
            }
        }

        return (dart);
    }
}
