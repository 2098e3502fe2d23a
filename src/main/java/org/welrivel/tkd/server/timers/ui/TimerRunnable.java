/*
 * Writes a time and round counters to two text views: update stores the values and posts this
 * object to the handler's looper, where run formats the time and writes the round text.
 */
package org.welrivel.tkd.server.timers.ui;

import android.os.Handler;
import android.widget.TextView;

import org.welrivel.score.server.TimeUtils;

public class TimerRunnable extends Handler implements Runnable {
	
	private final TextView timerText;
	private final TextView roundInfoText;
	
	private long time;
	private int currentRound;
	private int totalRounds;

	public TimerRunnable(TextView timerText, TextView roundInfoText) {
		this.timerText = timerText;
		this.roundInfoText = roundInfoText;
	}

	@Override
	public void run() {
		timerText.setText(TimeUtils.getFormattedMillisec(time));
		timerText.invalidate();
		
		// Round text reads current(total), so round 2 of 3 shows as 2(3).
		roundInfoText.setText(new StringBuilder().append(currentRound).append("(").append(totalRounds).append(")").toString());
		roundInfoText.invalidate();

	}
	
	public void update(long time, int currentRound, int totalRounds) {
		this.time = time;
		this.currentRound = currentRound;
		this.totalRounds = totalRounds;
		post(this);
	}
}
