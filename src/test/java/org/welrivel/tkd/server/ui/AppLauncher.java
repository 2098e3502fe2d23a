/*
 * Runs the real app for a while instead of testing it. Every 50 ms it sleeps in real time,
 * advances the main looper by the same 50 ms, builds a one-line panel text from six views, and
 * prints it only when it differs from the last one printed.
 */
package org.welrivel.tkd.server.ui;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welrivel.tkd.server.R;

/**
 * The app's start under Robolectric (see README): launches TKDServerActivity, keeps its main
 * looper running in real time for -Dseconds (default 30) while its TCP listener serves
 * 127.0.0.1:12345, and prints the panel each time it changes. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Rule
	public AppRule app = new AppRule();

	@Test
	public void run() throws InterruptedException {
		app.start();
		long end = System.currentTimeMillis() + Integer.getInteger("seconds", 30) * 1000L;
		String shown = "";
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Advancing the looper by the time just slept keeps the app's posted timers in step
			// with the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			String panel = "court=" + app.text(R.id.court) + " | " + app.text(R.id.scorePlayerLeft) + " : "
					+ app.text(R.id.scorePlayerRight) + " | time=" + app.text(R.id.textTime) + " round="
					+ app.text(R.id.round_info_text) + " | pause=" + app.text(R.id.pauseText);
			if (!panel.equals(shown)) {
				System.out.println("PANEL " + panel);
				shown = panel;
			}
		}
	}
}
