/*
 * Tests X01Target's checkout planner, which writes a finishing plan into the last darts-in-hand
 * slots of a three-slot array. Each test fills every slot with the same thrown dart first. It then
 * asks for a plan for a score under an out rule, or single out when the rule is null. checkPlan
 * confirms that the thrown slots are unchanged, the used slots add up to the score and any spare
 * slots are empty.
 */
package com.melralin.idart.scorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class X01TargetTest {

    /** Stands in the slots of darts already thrown; the plan must leave them alone. */
    private static final Dart THROWN = new Dart((byte) 1, Dart.TRIPLE);

    private static Dart[] x01(ScorerSet.X01Set out, int score, int darts) {
        Dart[] target = {new Dart(), new Dart(), new Dart()};
        for (Dart dart : target) {
            dart.setDart(THROWN);
        }
        if (out == null) {
            X01Target.setX01SOTarget(target, score, (byte) darts);
        } else {
            X01Target.setX01Target(target, out, score, (byte) darts);
        }
        return target;
    }

    /**
     * Checks that the first used slots from 3 - darts sum to score, the other slots in hand are
     * empty and the thrown slots are untouched. Returns the last dart of the plan, if any.
     */
    private static Dart checkPlan(Dart[] target, int score, int darts, int used) {
        int sum = 0;
        for (int i = 0; i < 3; i++) {
            if (i < 3 - darts) {
                assertTrue(target[i].equals(THROWN));
            } else if (i < 3 - darts + used) {
                assertTrue(target[i].isValuable());
                sum += target[i].getMValue();
            } else {
                assertTrue(target[i].isEmpty());
            }
        }
        assertEquals(score, sum);
        // The last planned slot is index 3 - darts + used - 1; for example, 3 darts with 1 used
        // gives index 0.
        return used == 0 ? null : target[2 - darts + used];
    }

    private static String plan(Dart[] target) {
        return target[0] + " " + target[1] + " " + target[2];
    }

    @Test
    public void doubleOutEndsOnDoubleOrBull() {
        assertTrue(checkPlan(x01(ScorerSet.X01Set.X01_DOUBLE, 40, 3), 40, 3, 1).isDouble());
        assertTrue(checkPlan(x01(ScorerSet.X01Set.X01_DOUBLE, 50, 1), 50, 1, 1).isBull());
        // Slot 0 still holds the thrown T1, and the two darts in hand make T20 + D20 = 100.
        assertEquals("T1 T20 D20", plan(x01(ScorerSet.X01Set.X01_DOUBLE, 100, 2)));
        Dart[] target = x01(ScorerSet.X01Set.X01_DOUBLE, 170, 3);
        // 60 + 60 + 50 = 170, and BULL counts as a double here.
        assertEquals("T20 T20 BULL", plan(target));
        assertTrue(checkPlan(target, 170, 3, 3).isDouble());
    }

    @Test
    public void masterOutEndsOnDoubleOrTreble() {
        assertTrue(checkPlan(x01(ScorerSet.X01Set.X01_MASTER, 57, 1), 57, 1, 1).isTriple());
        assertTrue(checkPlan(x01(ScorerSet.X01Set.X01_MASTER, 99, 2), 99, 2, 2).getMultiV() >= 2);
        // A single 25 cannot end master out, so the plan uses two darts.
        assertTrue(checkPlan(x01(ScorerSet.X01Set.X01_MASTER, 25, 3), 25, 3, 2).getMultiV() >= 2);
        assertEquals("T20 T20 T20", plan(x01(ScorerSet.X01Set.X01_MASTER, 180, 3)));
    }

    @Test
    public void openOutEndsOnAnyDart() {
        assertEquals("1", checkPlan(x01(ScorerSet.X01Set.X01_OPEN, 1, 1), 1, 1, 1).toString());
        // No single dart scores 61, so two are needed.
        checkPlan(x01(ScorerSet.X01Set.X01_OPEN, 61, 2), 61, 2, 2);
        checkPlan(x01(ScorerSet.X01Set.X01_OPEN, 177, 3), 177, 3, 3);
    }

    @Test
    public void singleOutEndsOnSingle() {
        assertTrue(checkPlan(x01(null, 25, 1), 25, 1, 1).equals(new Dart((byte) 25, Dart.SINGLE)));
        // The bull is not a single, so 50 is planned as two darts ending on a single.
        assertEquals(1, checkPlan(x01(null, 50, 3), 50, 3, 2).getMultiV());
    }

    @Test
    public void noFinishLeavesSlotsEmpty() {
        // None of these scores can be finished with the darts in hand under its rule, so every
        // slot in hand stays empty and the sum is 0.
        checkPlan(x01(ScorerSet.X01Set.X01_DOUBLE, 169, 3), 0, 3, 0);
        checkPlan(x01(ScorerSet.X01Set.X01_DOUBLE, 41, 1), 0, 1, 0);
        checkPlan(x01(ScorerSet.X01Set.X01_MASTER, 1, 2), 0, 2, 0);
        checkPlan(x01(ScorerSet.X01Set.X01_OPEN, 181, 3), 0, 3, 0);
        checkPlan(x01(null, 50, 1), 0, 1, 0);
    }
}
