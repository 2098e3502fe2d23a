/*
 * Hands out process-wide increasing ids from one atomic counter; the first next() returns 1, and
 * current() returns 0 before any next() call.
 */
package org.welrivel.score.server.session;

import java.util.concurrent.atomic.AtomicLong;

public class EventIdGenerator {
    private static AtomicLong uniqueId = new AtomicLong(0);

    public static long next() {
	return uniqueId.incrementAndGet();
    }

    public static long current() {
	return uniqueId.get();
    }
}
