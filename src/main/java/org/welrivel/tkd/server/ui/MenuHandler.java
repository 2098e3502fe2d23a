/*
 * Delays MenuHider's hide or show on this handler's looper; both methods cancel any pending hide
 * and show first, so only the last request runs.
 */
package org.welrivel.tkd.server.ui;

import android.os.Handler;

public class MenuHandler extends Handler {
	private final Runnable menuHideRunnable;
	private final Runnable menuShowRunnable;
	private final MenuHider menuHider;

	public MenuHandler(MenuHider menuHider) {
		this.menuHider = menuHider;
		menuHideRunnable = new Runnable() {
			@Override
			public void run() {
				menuHider.hide();
			}

		};
		menuShowRunnable = new Runnable() {
			@Override
			public void run() {
				menuHider.show();
			}

		};
	}

	
	public void delayedHide(int delayMillis) {
		removeCallbacks(menuHideRunnable);
		removeCallbacks(menuShowRunnable);
		postDelayed(menuHideRunnable, delayMillis);
	}
	
	public void delayedShow(int delayMillis, int pauseMessageId) {
		// Stored before posting, because show reads the message id when it runs.
		menuHider.setPauseMessageId(pauseMessageId);
		removeCallbacks(menuHideRunnable);
		removeCallbacks(menuShowRunnable);
		postDelayed(menuShowRunnable, delayMillis);
	}

}
