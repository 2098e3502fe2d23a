package org.welrivel.tkd.server.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import org.welrivel.score.server.session.ScoreServerImpl;

/**
 * A base implementation of {@link SystemUiHider}.
 */
public class SystemUiHiderBase extends SystemUiHider {
	/**
	 * Whether or not the system UI is currently visible. This is a cached value
	 * from calls to {@link #hide()} and {@link #show()}.
	 */
	private boolean mVisible = true;

	protected SystemUiHiderBase(Activity activity, View anchorView,
			int flags, ScoreServerImpl server) {
		super(activity, anchorView, flags, server);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setup() {
		// Unless the lowest flag bit is set, the window is laid out over the whole screen without
		// decor limits.
		if ((mFlags & 1) == 0) {
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void hide() {
		// The listener runs before mVisible changes, so isVisible still returns the old state
		// inside the callback.
		mOnVisibilityChangeListener.onVisibilityChange(false);
		mVisible = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void show() {
		// Same order as hide: the listener sees the old state.
		mOnVisibilityChangeListener.onVisibilityChange(true);
		mVisible = true;
	}
}
