/*
 * Checks that a single ThreadSafeSimpleDateFormat shared across four threads formats every date
 * exactly as a plain SimpleDateFormat with the same pattern does. It also checks that the methods
 * which would reconfigure it throw and leave the pattern unchanged.
 */
package com.garleno.gateway.manager.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class ThreadSafeSimpleDateFormatTest {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    @Test
    void formatsAsItsPatternSaysOnSeveralThreads() throws Exception {
        ThreadSafeSimpleDateFormat shared = new ThreadSafeSimpleDateFormat(PATTERN);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<?>> checks = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                // Each thread starts 400 days (86 400 000 ms per day × 400) after the previous one
                // and steps 3 600 123 ms, an hour plus 123 ms, 2000 times, so the date, hour and
                // millisecond fields all vary.
                final long offset = t * 86_400_000L * 400;
                checks.add(pool.submit(() -> {
                    // The reference format is created inside each task so that it is never shared
                    // between threads.
                    SimpleDateFormat plain = new SimpleDateFormat(PATTERN);
                    for (int i = 0; i < 2000; i++) {
                        Date date = new Date(offset + i * 3_600_123L);
                        assertEquals(plain.format(date), shared.format(date));
                    }
                    return null;
                }));
            }
            for (Future<?> check : checks) {
                // get rethrows any failed assertion from a worker as an ExecutionException, which
                // fails the test.
                check.get();
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void refusesReConfiguring() {
        ThreadSafeSimpleDateFormat format = new ThreadSafeSimpleDateFormat(PATTERN);
        // Each reconfiguring method throws, and the pattern stays the one given to the
        // constructor.
        assertThrows(RuntimeException.class, () -> format.applyPattern("yyyy"));
        assertThrows(RuntimeException.class, () -> format.setLenient(false));
        assertThrows(RuntimeException.class, () -> format.setTimeZone(TimeZone.getTimeZone("UTC")));
        assertEquals(PATTERN, format.toPattern());
    }
}
