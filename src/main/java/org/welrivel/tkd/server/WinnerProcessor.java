/*
 * Shows the game's winner and clears that display by posting work to one Handler. processWinner
 * makes the winning side's score view blink and swap with "W", and puts the game-end string on the
 * timer. reset stops the blink and shows the round length on the timer again. Each call first
 * removes both pending jobs, so only the latest request runs.
 */
package org.welrivel.tkd.server;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import org.welrivel.score.server.TimeUtils;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.tkd.server.ui.Players;

public class WinnerProcessor {

	private final Handler winnerHandler;
	private final WinnerCleanupRunnable cleanupRunnable;
	private final WinnerRunnable runnable;
	
	public WinnerProcessor(final ScoreServerImpl server,final TextView player1,final TextView player2,final TextView roundTimer,final Handler winnerHandler) {
		super();
		this.winnerHandler = winnerHandler;
		this.cleanupRunnable = new WinnerCleanupRunnable(player1, player2, roundTimer, server.getServerConfig());
		this.runnable = new WinnerRunnable(server, player1, player2, roundTimer);
	}

	
	/**
	 * Removing a queued cleanup keeps it from stopping the blink this post starts.
	 */
	public void processWinner(){
		this.winnerHandler.removeCallbacks(this.runnable);
		this.winnerHandler.removeCallbacks(this.cleanupRunnable);
		this.winnerHandler.post(this.runnable);
	}
	
	/**
	 * Removing a queued winner job means no blink starts after the cleanup.
	 */
	public void reset(){
		this.winnerHandler.removeCallbacks(this.runnable);
		this.winnerHandler.removeCallbacks(this.cleanupRunnable);
		this.winnerHandler.post(this.cleanupRunnable);
	}
	
	public class WinnerCleanupRunnable implements Runnable {

		private final TextView player1;
		private final TextView player2;
		private final TextView roundTimer;
		private final ServerConfig config;

		public WinnerCleanupRunnable(TextView player1, TextView player2, TextView roundTimer, ServerConfig config) {
			this.player1 = player1;
			this.player2 = player2;
			this.roundTimer = roundTimer;
			this.config = config;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public void run() {
			// Ending the animation fires the winner listener's end handler, which restores the
			// score text if "W" is showing.
			this.player1.clearAnimation();
			this.player2.clearAnimation();
			//set round lenght time
			this.roundTimer.setText(TimeUtils.getFormattedSeconds(this.config.getRoundLenghtSeconds()));
		}

	}

	public class WinnerRunnable implements Runnable {

		private final TextView leftPlayer;
		private final TextView rightPlayer;
		private final ScoreServerImpl server;
		private final TextView roundTimer;

		public WinnerRunnable(ScoreServerImpl server, TextView leftPlayer, TextView rightPlayer, TextView roundTimer) {
			this.leftPlayer = leftPlayer;
			this.rightPlayer = rightPlayer;
			this.server = server;
			this.roundTimer = roundTimer;
		}

		@Override
		public void run() {
			final int winner = this.server.getGameData().getWinner();
			// A winner of 0 or less counts as no winner, and the screen is left unchanged.
			if (winner > 0) {
				// Panel id 0 selects the left view, and any other id selects the right.
				final TextView player = Players.getPanelIdForPlayerId(winner) == 0 ? this.leftPlayer : this.rightPlayer;
				// The text is captured once, before blinking starts, so every swap and the end
				// handler restore this value.
				final String text = player.getText().toString();
				final Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(500); // You can manage the blinking time with this parameter
				anim.setStartOffset(0);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setAnimationListener(new Animation.AnimationListener(){
					
					// Starts false, so the first repeat shows "W", the second shows the captured
					// text, and so on, with one swap each 500 ms.
					boolean flag;

					@Override
					public void onAnimationEnd(Animation animation) {
						// Cleared while W shows: the captured text comes back.
						if ("W".contentEquals(player.getText())) {
							player.setText(text);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						player.setText(flag ? text : "W");
						flag=!flag;
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
					
				});
				player.startAnimation(anim);
				this.roundTimer.setText(R.string.game_end_txt);
			}
		}

	}
	
}
