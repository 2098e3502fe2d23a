/*
 * Opens the referee, game and server setup screens from the panel's buttons and works them as a
 * user would: tapping list rows, picking from list dialogs and typing into edit dialogs. After
 * each change the test reads the configuration back through the persistence service, not from
 * memory, so it checks what was written. It then goes back to the panel to see the change shown
 * there or applied to the next game. The last test restarts the app to check that both saved files
 * are read again.
 */
package org.welrivel.tkd.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.android.preferences.GameSetupPreferenceActivity;
import org.welrivel.score.server.android.preferences.ServerPreferenceActivity;
import org.welrivel.score.server.android.preferences.referees.RefereesPreferenceActivity;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.persistence.ScoringServicePersistenceService;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.score.server.setup.referees.device.ClientType;
import org.welrivel.score.server.setup.referees.device.ClientVersion;
import org.welrivel.tkd.server.R;

/**
 * The three setup screens, opened from the main panel, and what they save.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	@Rule
	public AppRule app = new AppRule();

	/**
	 * Matches by identity against the adapter's items, which on a preference screen are the
	 * Preference objects; a missing row fails the test, so the -1 is never returned.
	 */
	private static int position(PreferenceActivity screen, Preference preference) {
		ListAdapter adapter = screen.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				return i;
			}
		}
		fail("no row for " + preference);
		return -1;
	}

	/** Taps the preference's row, as a user would. */
	private void tap(PreferenceActivity screen, Preference preference) {
		ListView list = screen.getListView();
		// The click passes only the row position, with no view and id 0; idle lets whatever it
		// opens, such as a dialog, appear before the caller looks for it.
		list.performItemClick(null, position(screen, preference), 0);
		app.idle();
	}

	/** Picks the value from the list preference's dialog. */
	private void choose(PreferenceActivity screen, String key, String value) {
		ListPreference preference = (ListPreference) screen.findPreference(key);
		tap(screen, preference);
		// The dialog lists items in the order of the preference's entries, so the value's index
		// there is the item to click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(preference.findIndexOfValue(value));
		app.idle();
	}

	private void type(PreferenceActivity screen, String key, String text) {
		EditTextPreference preference = (EditTextPreference) screen.findPreference(key);
		tap(screen, preference);
		preference.getEditText().setText(text);
		// The text only takes effect once the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
	}

	private ServerConfig saved() {
		// Read fresh on each call, so every assert sees the saved configuration.
		return ScoringServicePersistenceService.instance().readServerConfiguration();
	}

	@Test
	public void refereeScreenListsEnablesAndDeletesReferees() {
		app.start();
		String id = "ref-ana";
		// The referee is created before the screen opens, so the screen lists it from the start.
		Referees.instance().createReferee(id, "Ana", "device-1", new ClientVersion(1, 0, ClientType.FULL));
		RefereesPreferenceActivity screen = app.openScreen(R.id.refereeModeButton, RefereesPreferenceActivity.class);
		// While this screen is open, the server is in registration mode.
		assertEquals(ServerStatus.REGISTRATION, ServerStatus.getStatus());
		assertTrue(screen.findPreference("SERVER_IP_KEY").getTitle().toString().contains("[10.201.0.1]"));

		PreferenceGroup referees = (PreferenceGroup) screen.findPreference("score_servers");
		Preference referee = referees.getPreference(0);
		assertEquals("Ana", referee.getTitle().toString());
		ViewGroup rowView = (ViewGroup) screen.getListView().getAdapter().getView(position(screen, referee), null,
				screen.getListView());
		// The summary joins the version given to createReferee, 1.0 and FULL, with index 0, which
		// the first referee gets.
		assertEquals("Version 1.0.FULL, index 0",
				((TextView) rowView.findViewById(android.R.id.summary)).getText().toString());

		// the list binds a reused row again: it keeps one checkbox and one delete button
		int children = rowView.getChildCount();
		rowView = (ViewGroup) screen.getListView().getAdapter().getView(position(screen, referee), rowView,
				screen.getListView());
		assertEquals(children, rowView.getChildCount());
		// The checkbox is the second-to-last child and the delete button the last; these indexes
		// rely on that order.
		CheckBox enabled = (CheckBox) rowView.getChildAt(rowView.getChildCount() - 2);
		assertTrue(enabled.isChecked());
		// Unchecking disables the referee both in memory and in the saved file, and a toast
		// reports it.
		enabled.performClick();
		assertFalse(Referees.instance().getReferee(id).isEnabled());
		assertFalse(ScoringServicePersistenceService.instance().readReferees().getReferee(id).isEnabled());
		assertEquals("Ana has been disabled", ShadowToast.getTextOfLatestToast());

		// Deleting asks for confirmation first; only the dialog's positive button removes the
		// referee and its row.
		rowView.getChildAt(rowView.getChildCount() - 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the referee Ana?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.idle();
		assertNull(Referees.instance().getReferee(id));
		assertEquals(0, referees.getPreferenceCount());

		app.back();
		// Leaving the screen ends registration mode and takes the screen off the Referees
		// listeners.
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
		assertFalse(Referees.instance().listeners.contains(screen));
	}

	@Test
	public void gameScreenSavesRoundsForTheNextGame() {
		app.start();
		GameSetupPreferenceActivity screen = app.openScreen(R.id.game_options, GameSetupPreferenceActivity.class);
		// Each choice is saved while the screen is still open, before going back.
		choose(screen, "ROUND_LENGHT_KEY", "60");
		choose(screen, "ROUNDS_NUMBER_KEY", "2");
		assertEquals(60, saved().getRoundLenghtSeconds());
		assertEquals(2, saved().getTotalRounds());

		app.back();
		// Back on the panel the game is READY with the new rules: 60 seconds show as 01:00, and
		// the round text carries the 2 total rounds in brackets.
		assertEquals(ServerStatus.READY, ServerStatus.getStatus());
		assertEquals("01:00", app.text(R.id.textTime));
		assertEquals("1(2)", app.text(R.id.round_info_text));
	}

	@Test
	public void gapAndCeilingSwitchedOffNoLongerEndTheNextGame() {
		app.start();
		GameSetupPreferenceActivity screen = app.openScreen(R.id.game_options, GameSetupPreferenceActivity.class);
		// The first tap on each checkbox row switches that option on before its value is chosen;
		// the asserts show both values saved.
		tap(screen, screen.findPreference("ENABLE_GAP_POINTS"));
		choose(screen, "POINT_GAP_LENGHT_KEY", "7");
		tap(screen, screen.findPreference("ENABLE_CEILING_POINTS"));
		choose(screen, "POINT_CEILING_KEY", "5");
		assertEquals(7, saved().getGapPoints());
		assertEquals(5, saved().getCeilingPoints());
		app.back();

		screen = app.openScreen(R.id.game_options, GameSetupPreferenceActivity.class);
		// Tapping the same rows on the reopened screen switches both options off again.
		tap(screen, screen.findPreference("ENABLE_GAP_POINTS"));
		tap(screen, screen.findPreference("ENABLE_CEILING_POINTS"));
		app.back();

		app.click(R.id.scorePlayerLeft);
		// Eight points to player 1 with none against would pass both the gap of 7 and the ceiling
		// of 5, yet the game goes on.
		app.clicks(R.id.right_score_plus, 8);
		assertEquals(8, app.server().getGameData().getScore1());
		assertFalse(app.server().isGameEnded());
		assertEquals(ServerStatus.STARTED, ServerStatus.getStatus());
	}

	@Test
	public void serverScreenRenamesTheCourt() {
		app.start();
		ServerPreferenceActivity screen = app.openScreen(R.id.server_pref_setup, ServerPreferenceActivity.class);
		assertEquals("3.2", screen.<Preference>findPreference("VERSION_KEY").getSummary().toString());
		assertEquals("3.2.1", screen.<Preference>findPreference("BUILD_VERSION_KEY").getSummary().toString());
		type(screen, "SERVER_NAME_KEY", "Court 7");
		assertEquals("Court 7", saved().getServerName());

		app.back();
		// The panel's court label shows the saved name once the test is back on the panel.
		assertEquals("Court 7", app.text(R.id.court));
	}

	@Test
	public void settingsAndRefereesAreReadBackFromTheirFiles() {
		app.start();
		GameSetupPreferenceActivity game = app.openScreen(R.id.game_options, GameSetupPreferenceActivity.class);
		choose(game, "ROUND_LENGHT_KEY", "90");
		app.back();
		ServerPreferenceActivity server = app.openScreen(R.id.server_pref_setup, ServerPreferenceActivity.class);
		type(server, "SERVER_NAME_KEY", "Court 9");
		app.back();
		// This referee is created through Referees directly rather than on the screen, and it is
		// still found in the saved file after the restart.
		Referees.instance().createReferee("ref-bo", "Bo", "device-2", new ClientVersion(1, 1, ClientType.FULL));

		// After the restart both files exist in the app's files directory, and the settings and
		// the referee are read from them.
		app.restart();
		File files = app.activity.getFilesDir();
		assertTrue(new File(files, "tkd_srv.cfg.ser").isFile());
		assertTrue(new File(files, "referees.ser").isFile());
		ServerConfig config = saved();
		assertEquals("Court 9", config.getServerName());
		assertEquals(90, config.getRoundLenghtSeconds());
		assertEquals("Bo", ScoringServicePersistenceService.instance().readReferees().getReferee("ref-bo").getName());
	}
}
