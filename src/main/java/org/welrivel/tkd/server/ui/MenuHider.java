/*
 * Switches the screen between the controls and a pause panel. show writes the message id set
 * through setPauseMessageId and makes both views visible; hide takes the controls view out of
 * layout and leaves the pause panel invisible.
 */
package org.welrivel.tkd.server.ui;

import android.app.Activity;
import android.view.View;

import org.welrivel.ui.PauseMsgView;

public class MenuHider {
	private View controlsView;
	private View pauseInfoView;
	private final PauseMsgView pauseInfoText;
	
	private int pauseMessageId;

	public MenuHider(Activity activity, View contentView, //
			View controlsView, View pauseInfoView, //
			PauseMsgView pauseInfoText) {
		this.controlsView = controlsView;
		this.pauseInfoView = pauseInfoView;
		this.pauseInfoText = pauseInfoText;
	}

	public void setPauseMessageId(int pauseMessageId) {
		this.pauseMessageId = pauseMessageId;
	}
	
	public boolean isVisible() {
		return  false;
	}

	public void hide() {
		toggleServerStatus(controlsView, pauseInfoView, false);
	}
	
	public void show() {
		// The id must be set first; MenuHandler.delayedShow does so before posting.
		pauseInfoText.setText(pauseMessageId);
		pauseInfoText.clearAnimation();
		toggleServerStatus(controlsView, pauseInfoView, true);
	}
	
	private void toggleServerStatus(View controlsView, View pauseInfoView, boolean isBrake) {
		changeControlsViewVisibility(controlsView, isBrake);
		changeControlsViewVisibility(pauseInfoView, isBrake);
		// When hiding, the call above has just set the pause view to GONE; this overrides it to
		// INVISIBLE, so the pause view keeps its layout space.
		if (isBrake) {
			pauseInfoView.setVisibility(View.VISIBLE);
			pauseInfoView.invalidate();
		} else {
			pauseInfoView.setVisibility(View.INVISIBLE);
			pauseInfoView.invalidate();
		}
	}

	private void changeControlsViewVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.invalidate();
	}

	

}
