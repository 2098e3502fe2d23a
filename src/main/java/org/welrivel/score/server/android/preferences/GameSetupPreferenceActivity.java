/*
 * Game setup screen that ties each preference widget to a field of the shared ServerConfig. Each
 * prepare method fetches a config from ServerConfigManager, shows its current value, and installs
 * a listener that writes the user's choice into that captured config and saves it with
 * updateConfiguration. List preferences go through prepareProperty and setLabelAndValue, which
 * select the entry matching the stored value and use its label as the title, falling back to the
 * first entry when nothing matches. Clicking a RefereePreference opens a delete dialog, and
 * showDialog keeps at most one such dialog tracked.
 */
package org.welrivel.score.server.android.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.welrivel.score.server.android.preferences.referees.DeleteRefereePreferenceDialog;
import org.welrivel.score.server.android.preferences.referees.RefereePreference;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.session.EventType;
import org.welrivel.tkd.server.R;

public class GameSetupPreferenceActivity extends PreferenceActivity implements DialogInterface.OnDismissListener {

	/**
	 * Each key must equal an android:key in the game preferences XML; otherwise findPreference
	 * returns null and the prepare method that uses it throws a NullPointerException.
	 */
	private static final String POINT_CEILING_KEY = "POINT_CEILING_KEY";
	private static final String POINT_GAP_LENGHT_KEY = "POINT_GAP_LENGHT_KEY";
	private static final String BRAKE_LENGHT_KEY = "BRAKE_LENGHT_KEY";
	private static final String ENABLE_SUDDEN_DEATH_ROUND = "ENABLE_SUDDEN_DEATH_ROUND";
	private static final String SUDDEN_DEATH_ROUND_LENGHT_KEY = "SUDDEN_DEATH_ROUND_LENGHT_KEY";
	private static final String MAX_TIMEOUT_LENGHT_KEY = "MAX_TIMEOUT_LENGHT_KEY";
	private static final String ENABLE_GAP_POINTS = "ENABLE_GAP_POINTS";
	private static final String ENABLE_CEILING_POINTS = "ENABLE_CEILING_POINTS";
	private static final String BODY_TAP_POINTS_KEY = "BODY_TAP_POINTS_KEY";
	private static final String BODY_SWIPE_POINTS_KEY = "BODY_SWIPE_POINTS_KEY";
	private static final String HEAD_TAP_POINTS_KEY = "HEAD_TAP_POINTS_KEY";
	private static final String HEAD_SWIPE_POINTS_KEY = "HEAD_SWIPE_POINTS_KEY";
	private static final String ROUNDS_NUMBER_KEY = "ROUNDS_NUMBER_KEY";
	private static final String ROUND_LENGHT_KEY = "ROUND_LENGHT_KEY";
	/**
	 * Last dialog opened by showDialog, kept so the next call can dismiss it first.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the prepare* calls, which look their preferences up on the inflated
		// screen.
		addPreferencesFromResource(R.xml.game_preferences);
		prepareRoundsProperty();
		prepareRoundLenghtProperty();
		prepareBrakeProperty();
		prepareMaxTimeoutProperty();
		prepareGapPointsProperty();
		prepareCeilingPointsProperty();
		this.registerForContextMenu(getListView());
		prepareSuddenDeathProperty();
		prepareButtonsPointsProperties();
		prepareSuddenDeadRoundLenghtProperty();
	}


	/**
	 * Binds the four button-point lists to their EventType, so a value picked under one key
	 * changes the points only for that event.
	 */
	private void prepareButtonsPointsProperties() {
		prepareButtonPointsProperty(BODY_TAP_POINTS_KEY, EventType.EVENT_TYPE_1);
		prepareButtonPointsProperty(BODY_SWIPE_POINTS_KEY, EventType.EVENT_TYPE_1L);
		prepareButtonPointsProperty(HEAD_TAP_POINTS_KEY, EventType.EVENT_TYPE_2);
		prepareButtonPointsProperty(HEAD_SWIPE_POINTS_KEY, EventType.EVENT_TYPE_2L);

	}

	public void prepareRoundsProperty() {

		// The listener mutates this captured config object and then saves it. Each prepare* method
		// fetches its own copy.
		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(ROUNDS_NUMBER_KEY);
		// The int becomes text because list entry values are strings: 3 rounds is shown as "3" and
		// must equal an entry value exactly to be selected.
		prepareProperty(pref, config.getTotalRounds() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						// Integer.valueOf throws NumberFormatException on a non-numeric entry
						// value, so every entry value of this list must be an integer string.
						config.setTotalRounds(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareRoundLenghtProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(ROUND_LENGHT_KEY);
		prepareProperty(pref, config.getRoundLenghtSeconds() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setRoundLenghtSeconds(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareSuddenDeadRoundLenghtProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(SUDDEN_DEATH_ROUND_LENGHT_KEY);
		prepareProperty(pref, config.getSuddenDeadRoundLenghtSeconds() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setSuddenDeadRoundLenghtSeconds(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareBrakeProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(BRAKE_LENGHT_KEY);
		prepareProperty(pref, config.getBrake() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setBrake(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareMaxTimeoutProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(MAX_TIMEOUT_LENGHT_KEY);
		prepareProperty(pref, config.getMaxTimeout() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setMaxTimeout(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	/**
	 * The checkbox's checked state isn't set from config here; only the change listener is
	 * attached.
	 */
	public void prepareSuddenDeathProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		CheckBoxPreference enabled = findPreference(ENABLE_SUDDEN_DEATH_ROUND);
		enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// For a CheckBoxPreference newValue is a Boolean; returning true lets the
				// framework accept the new checked state.
				config.setSuddenDeathEnabled((Boolean) newValue);
				ServerConfigManager.instance().updateConfiguration(config);
				return true;
			}
		});
	}

	public void prepareGapPointsProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		CheckBoxPreference enabled = findPreference(ENABLE_GAP_POINTS);
		enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Gap points use 0 for off instead of a separate flag. Turning the box on reads
				// the number now chosen in the gap list, so a selected "2" stores 2.
				if (!(Boolean)newValue) {
					config.setGapPoints(0);
				} else {
					ListPreference pref = findPreference(POINT_GAP_LENGHT_KEY);
					config.setGapPoints(Integer.valueOf(pref.getValue()));
				}
				ServerConfigManager.instance().updateConfiguration(config);
				return true;
			}
		});

		// Seeded from config; with gap points off, the stored 0 is shown only if "0" is an entry
		// value, otherwise setLabelAndValue falls back to the first entry.
		ListPreference pref = findPreference(POINT_GAP_LENGHT_KEY);
		prepareProperty(pref, config.getGapPoints() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setGapPoints(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareCeilingPointsProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		CheckBoxPreference enabled = findPreference(ENABLE_CEILING_POINTS);
		enabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Same 0-means-off rule as the gap checkbox, taking the ceiling list's current
				// value when switched on.
				if (!(Boolean)newValue) {
					config.setCeilingPoints(0);
				} else {
					ListPreference pref = findPreference(POINT_CEILING_KEY);
					config.setCeilingPoints(Integer.valueOf(pref.getValue()));
				}
				return true;
			}
		});

		ListPreference pref = findPreference(POINT_CEILING_KEY);
		prepareProperty(pref, config.getCeilingPoints() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setCeilingPoints(Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	/**
	 * event is final so the anonymous listener can capture it; the list is seeded from the event's
	 * value in the points map, turned into text.
	 */
	public void prepareButtonPointsProperty(String buttonKey, final EventType event) {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(buttonKey);
		prepareProperty(pref, config.getEventPointsMap().get(event) + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence rounds) {
						config.setEventPoints(event, Integer.valueOf(rounds.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	/**
	 * Shows the stored value and title first, then routes later user choices to the given
	 * listener; every caller here passes an OnPreferenceListChangeListener subclass.
	 */
	public void prepareProperty(ListPreference pref, String persistedValue, Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
		setLabelAndValue(persistedValue, pref);
		pref.setOnPreferenceChangeListener(onPreferenceChangeListener);
	}

	/**
	 * Compares the stored text with each entry value and titles the preference with the label at
	 * the same index, so "3" matches "3" but not "03". When nothing matches, value and title are
	 * reset to the first entry, so the list never keeps a value outside its choices; the list
	 * needs at least one entry or index 0 throws.
	 */
	private void setLabelAndValue(String value, ListPreference pref) {
		pref.setValue(value);
		for (int i = 0; i < pref.getEntryValues().length; i++) {
			CharSequence prefValue = pref.getEntryValues()[i];
			if (prefValue.equals(value)) {
				pref.setTitle(pref.getEntries()[i]);
				return;
			}
		}

		pref.setValue(pref.getEntryValues()[0].toString());
		pref.setTitle(pref.getEntries()[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * super still runs for ordinary clicks; a RefereePreference additionally gets a delete dialog.
	 * The method returns false whatever super returned.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference instanceof RefereePreference) {
			DeleteRefereePreferenceDialog dialog = DeleteRefereePreferenceDialog
					.createDialog(this, (RefereePreference) preference);
			showDialog(dialog);
		}

		return false;
	}

	/**
	 * Dismisses the previously tracked dialog before showing the new one, and registers this
	 * activity as the dismiss listener.
	 */
	private void showDialog(Dialog dialog) {
		if (mDialog != null) {
			this.mDialog.dismiss();
		}

		this.mDialog = dialog;

		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * The unchecked cast lets callers assign straight to ListPreference or CheckBoxPreference; a
	 * wrong type shows up as a ClassCastException at the caller's assignment, not inside this
	 * method.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findPreference(String key) {
		return (T) getPreferenceScreen().findPreference(key);
	}




}
