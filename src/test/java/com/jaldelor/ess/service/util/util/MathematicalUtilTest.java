package com.jaldelor.ess.service.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Punch checks round minutes with adjustmentOperation: down to the step below the trigger point, up from it.
 */
class MathematicalUtilTest {

    @Test
    void roundsDownBelowTheTriggerAndUpFromIt() {
        // Step 15, trigger 10: 39 is 9 past 30, below the trigger, so it drops to 30; 40 is 10
        // past, so it rises to 45.
        assertEquals(30, MathematicalUtil.adjustmentOperation(39, 15, 10));
        assertEquals(45, MathematicalUtil.adjustmentOperation(40, 15, 10));
        assertEquals(45, MathematicalUtil.adjustmentOperation(45, 15, 10));
    }

    @Test
    void addsTheAdjustmentAfterRounding() {
        // 33 rounds down to 30, plus 10 gives 40; 44 is 14 past 30, so it rounds up to 45, minus 5
        // gives 40.
        assertEquals(40, MathematicalUtil.adjustmentOperation(33, 15, 10, 10));
        assertEquals(40, MathematicalUtil.adjustmentOperation(44, 15, 10, -5));
    }
}
