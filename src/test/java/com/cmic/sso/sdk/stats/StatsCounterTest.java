/*
 * Checks StatsCounter's increment and setValue by reading its private static counts map through
 * reflection.
 */
package com.cmic.sso.sdk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsCounterTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> counts() throws Exception {
        Field field = StatsCounter.class.getDeclaredField("counts");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    @Test
    public void incrementsCountAndStampTheTimeButLeaveANonNumericCount() throws Exception {
        StatsCounter.increment("login");
        StatsCounter.increment("login");
        // Two increments of login give "2", and each increment also writes a loginTime stamp in
        // yyyy-MM-dd HH:mm:ss form.
        assertEquals("2", counts().get("login"));
        assertTrue(counts().get("loginTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        StatsCounter.setValue("pay", "many");
        StatsCounter.increment("pay");
        // increment leaves a count that is not a number unchanged.
        assertEquals("many", counts().get("pay"));
    }
}
