package com.melralin.idart.scorer;

/**
 * Checkout plans for the darts still in hand. Slots 3 - darts to 2 of target belong to those
 * darts, the first of them being the next dart. The plan uses the fewest darts, takes the
 * biggest dart first, and leaves the rest of those slots empty; all of them stay empty when no
 * finish exists.
 */
public class X01Target {

    /**
     * Every scoring dart, biggest score first; at the same score a single comes before a treble
     * and a treble before a double.
     */
    private static final Dart DARTS[] = new Dart[62];

    static {
        byte multi[] = {Dart.SINGLE, Dart.TRIPLE, Dart.DOUBLE};
        int k = 0;
        for (int v = 60; v > 0; v--) {
            for (byte m : multi) {
                for (byte n = 1; n <= 25; n++) {
                    Dart dart = new Dart(n, m);
                    if (dart.isValuable() && dart.getMValue() == v) {
                        DARTS[k++] = dart;
                    }
                }
            }
        }
    }

    /**
     * The last dart follows Game01.isX01Bust: a double (double bull too) on double out, a double
     * or treble on master out, any dart on open out.
     */
    public static void setX01Target(Dart[] target, ScorerSet.X01Set out, int score, byte darts) {
        setTarget(target, (byte) (out == ScorerSet.X01Set.X01_OPEN ? 1 : 2),
                (byte) (out == ScorerSet.X01Set.X01_DOUBLE ? 2 : 3), score, darts);
    }

    /**
     * Single out: the last dart is a single (single bull too).
     */
    public static void setX01SOTarget(Dart[] target, int score, byte darts) {
        setTarget(target, (byte) 1, (byte) 1, score, darts);
    }

    /**
     * The last dart's getMultiV must lie from lo to hi.
     */
    private static void setTarget(Dart[] target, byte lo, byte hi, int score, byte darts) {
        for (int i = 3 - darts; i < 3; i++) {
            target[i].setEmpty();
        }
        for (int n = 1; n <= darts; n++) {
            if (find(target, 3 - darts, lo, hi, score, n)) {
                return;
            }
        }
    }

    /**
     * Fills n slots from slot with darts that take score to 0; writes only when it succeeds.
     */
    private static boolean find(Dart[] target, int slot, byte lo, byte hi, int score, int n) {
        for (Dart dart : DARTS) {
            int v = dart.getMValue();
            if ((n == 1 && v == score && dart.getMultiV() >= lo && dart.getMultiV() <= hi)
                    || (n > 1 && v < score && find(target, slot + 1, lo, hi, score - v, n - 1))) {
                target[slot].setDart(dart);
                return true;
            }
        }
        return false;
    }
}
