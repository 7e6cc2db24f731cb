/*
 * Checks that getEntry maps each SkuType's val() back to that type and returns Consumables for an
 * unknown value such as 7.
 */
package com.drateno.sdk.adapter.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkuTypeTest {
    @Test
    public void getEntryByValueFallsBackToConsumables() {
        for (SkuType type : SkuType.values()) {
            assertEquals(type, SkuType.getEntry(type.val()));
        }
        assertEquals(SkuType.Consumables, SkuType.getEntry(7));
    }
}
