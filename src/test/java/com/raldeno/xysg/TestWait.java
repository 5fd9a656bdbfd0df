// Test helper beside the stand-in for the app's servers: waits for a network callback on the main looper.
package com.raldeno.xysg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

public final class TestWait {
	private TestWait() {
	}

	/** Runs the main looper's due tasks until {@code cond} holds; fails the test after 10 s. */
	public static void until(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted while waiting");
			}
		}
	}

	/**
	 * Runs out, for about 300 ms, the replies that an earlier test's screens left in flight: they land on
	 * this test's main looper, where they meet this test's fresh application, so what they throw is dropped.
	 */
	public static void settle() {
		for (int i = 0; i < 15; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException stale) {
				// a reply meant for the earlier test
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
