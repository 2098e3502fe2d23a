/*
 * A JUnit rule around the app under Robolectric. before installs a media provider that records
 * every sound source and reports it as playable. start builds the activity through its full
 * start-up and drains the main looper. after destroys the activity and resets the static
 * configuration and referees. The other helpers drive the app as a user would, each click followed
 * by idle, so posted work has run before the test reads the views.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.session.ScoreServerImpl;
import org.welrivel.score.server.setup.referees.Referees;

/**
 * Starts TKDServerActivity under Robolectric as Android would, and stops it (and so its TCP
 * listener) after the test. The host's part, the media for the sounds, is supplied here, and the
 * sounds asked for are recorded.
 */
public class AppRule extends ExternalResource {

	/**
	 * A copy-on-write list, so tests can read it while sounds are still being added.
	 */
	public final List<DataSource> sounds = new CopyOnWriteArrayList<>();
	public ActivityController<TKDServerActivity> controller;
	public TKDServerActivity activity;
	/**
	 * The screen opened by openScreen, which back closes again.
	 */
	private ActivityController<? extends Activity> screen;

	@Override
	protected void before() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			sounds.add(dataSource);
			// Every sound is reported as 100 ms long with no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	public TKDServerActivity start() {
		// setup runs create, start, postCreate, resume and visible, the order of a real launch.
		controller = Robolectric.buildActivity(TKDServerActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** Closes the app and starts it again, as after a restart. */
	public void restart() {
		controller.pause().stop().destroy();
		start();
	}

	@Override
	protected void after() {
		// Null when the test never started the app, or destroyed it itself and cleared the field.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// settings and referees live in static fields, which outlive the test's files
		ServerConfig defaults = new ServerConfig();
		defaults.addConfigurationChangeListener(ServerConfigManager.instance());
		// Replaces whatever configuration the test changed with a fresh default one.
		ServerConfigManager.instance().updateConfiguration(defaults);
		Referees.instance().clear();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; the app's timers run in real time. */
	public void waitFor(String what, long millis, BooleanSupplier condition) {
		// Checks at least once, even with a zero time, and sleeps 20 ms between passes so the
		// real-time timers can move on.
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		fail("timed out waiting for " + what);
	}

	public String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The running game's server, as the activity holds it. */
	public ScoreServerImpl server() {
		try {
			// Reads the activity's private field server by reflection. If the field is renamed,
			// the test fails with an AssertionError.
			Field field = TKDServerActivity.class.getDeclaredField("server");
			field.setAccessible(true);
			return (ScoreServerImpl) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Whether the sound resource has been played. */
	public boolean played(int rawId) {
		// A sound counts only if its source equals the resource URI built from this package and
		// raw id.
		return sounds.contains(DataSource.toDataSource("android.resource://org.welrivel.tkd.server/" + rawId));
	}

	/**
	 * Clicks the main panel's button and starts the screen it asks for, as Android would: the
	 * panel is paused and stopped behind it.
	 */
	public <T extends Activity> T openScreen(int buttonId, Class<T> screenClass) {
		click(buttonId);
		// peek leaves the request in place, so back can still take it.
		Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
		// The panel is paused and stopped before the new screen is set up, the same order Android
		// uses.
		controller.pause().stop();
		screen = Robolectric.buildActivity(screenClass, intent).setup();
		idle();
		return screenClass.cast(screen.get());
	}

	/** Backs out of the screen and delivers its result to the panel, which comes to the front. */
	public void back() {
		Activity closing = screen.get();
		closing.onBackPressed();
		screen.pause().stop().destroy();
		// get removes the request that openScreen peeked at and gives the intent it started with.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The result is delivered after restart and start and before resume, the order in which a
		// returning activity gets it.
		controller.restart().start();
		shadowOf(activity).receiveResult(started.intent, shadowOf(closing).getResultCode(),
				shadowOf(closing).getResultIntent());
		controller.resume();
		idle();
	}

	public void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	public void clicks(int id, int times) {
		for (int i = 0; i < times; i++) {
			click(id);
		}
	}
}
