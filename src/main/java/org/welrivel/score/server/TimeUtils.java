/*
 * Formats durations as zero-padded MM:SS. The millisecond form wraps minutes at 60 (3723000 ms
 * gives 02:03), but the seconds form doesn't (3723 gives 62:03).
 */
package org.welrivel.score.server;

public class TimeUtils {
	public final static String getFormattedMillisec(long ms) {
		int s = (int) (ms/1000 % 60);
		int m = (int) (ms/(1000*60) % 60);

		return String.format("%02d:%02d", m, s);
	}


	public final static String getFormattedSeconds(int time) {
		int minutes = time/60;
		int seconds = time - (minutes * 60);

		return String.format("%02d:%02d", minutes, seconds);
	}
}
