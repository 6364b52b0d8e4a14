/*
 * Checks that each getInstance call returns a separate builder, whose maps and counters start
 * empty.
 */
package com.jaldelor.ess.service.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class DataTableEntityBuilderTest {

    @Test
    void eachBuilderKeepsItsOwnEntries() {
        DataTableEntityBuilder first = DataTableEntityBuilder.getInstance();
        DataTableEntityBuilder second = DataTableEntityBuilder.getInstance();
        // The test writes only through the first builder.
        first.getFieldSets().put("en-US", Collections.emptyList());
        first.getUuids().put("ess_att_roster", Collections.singletonList("r1"));

        // If builders shared their maps, the second one would see the first one's en-US entry
        // here.
        assertTrue(second.getFieldSets().isEmpty());
        assertTrue(DataTableEntityBuilder.getInstance().getUuids().isEmpty());
        // A fresh builder starts with the international flag off and zero rows.
        assertFalse(second.isInternationData());
        assertEquals(0, second.getRows());
    }
}
