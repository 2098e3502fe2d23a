/*
 * Base class for showing and hiding an activity's system UI. Subclasses implement setup,
 * isVisible, hide and show using the activity and flags kept here.
 */
package org.welrivel.tkd.server.util;

import android.app.Activity;
import android.view.View;

import org.welrivel.score.server.session.ScoreServerImpl;

/**
 * Shows and hides the system UI of an activity; the listener hears each change.
 */
public abstract class SystemUiHider {

	protected final Activity mActivity;

	protected final int mFlags;

	/**
	 * A listener that does nothing by default, so subclasses can call it without a null check.
	 */
	protected OnVisibilityChangeListener mOnVisibilityChangeListener = new OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChange(boolean visible) {
		}
	};

	protected SystemUiHider(Activity activity, View anchorView, int flags, ScoreServerImpl server) {
		mActivity = activity;
		mFlags = flags;
	}

	public abstract void setup();

	public abstract boolean isVisible();

	public abstract void hide();

	public abstract void show();

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}
}
