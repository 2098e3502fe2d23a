/*
 * Server settings screen that binds the server name, the minimum referee count for a point, the
 * score-matching period, the deduction-point behaviour and the info channel to the shared
 * ServerConfig; each listener writes into the config its prepare method fetched and saves it with
 * updateConfiguration. The landscape checkbox changes only this activity's requested orientation,
 * and two read-only entries show the version constants and the package's versionName. List
 * preferences use the same seed-then-listen helpers as the game setup screen, and a
 * RefereePreference click opens a delete dialog, one tracked at a time.
 */
package org.welrivel.score.server.android.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import org.welrivel.score.server.Version;
import org.welrivel.score.server.android.preferences.referees.DeleteRefereePreferenceDialog;
import org.welrivel.score.server.android.preferences.referees.RefereePreference;
import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.config.ServerConfigManager;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.tkd.server.R;

public class ServerPreferenceActivity extends PreferenceActivity implements DialogInterface.OnDismissListener {
	/**
	 * Each key must equal an android:key in the server preferences XML, or findPreference returns
	 * null and the setup call using it throws.
	 */
	public static final String SERVER_NAME_KEY = "SERVER_NAME_KEY";
	private static final String MIN_NUMBER_OF_REFEREES_TO_MARK_SAME_POINT_KEY = "MIN_NUMBER_OF_REFEREES_TO_MARK_SAME_POINT_KEY";
	private static final String INFO_CHANNEL_KEY = "INFO_CHANNEL_KEY";
	public static final String ENABLE_ON_CLICK_VIBRATION_KEY = "ENABLE_ON_CLICK_VIBRATION_KEY";
	public static final String DEDUCTION_POINT_BEHAVIOUR_KEY = "DEDUCTION_POINT_BEHAVIOUR_KEY";

	public static final String MAX_SCORE_SYNCH_TIME_PREF_KEY = "MAX_SCORE_SYNCH_TIME_PREF_KEY";
	public static final String RED_PLAYER_ON_LEFT_PREF_KEY = "RED_PLAYER_ON_LEFT_PREF_KEY";
	private Dialog mDialog;
	public static final String FORCE_LANDSCAPE_ORIENTATION_PREF_KEY = "FORCE_LANDSCAPE_ORIENTATION_PREF_KEY";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.server_preferences);
		prepareServerNameProperty();
		minNumberOfRefsToMarkAValidPointPreference();
		this.registerForContextMenu(getListView());
		maxTimeForPointEventRefereeSynchronizationPreference();
		deductionPointFuntionPreference();
		prepareInfoChannelProperty();
		CheckBoxPreference forceLandscape = findPreference(FORCE_LANDSCAPE_ORIENTATION_PREF_KEY);
		forceLandscape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Checked forces landscape at once; unchecked hands orientation back to the device
				// sensor.
				ServerPreferenceActivity.this.setRequestedOrientation((Boolean) newValue ?
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return true;
			}
		});
		// Only getPackageInfo throws NameNotFoundException; it is logged, and the build version
		// summary stays unset while the version summary is already shown.
		try {
			EditTextPreference versionPref = (EditTextPreference) getPreferenceScreen().findPreference("VERSION_KEY");
			// Shows major.minor only, e.g. 3.2; the patch number is left out.
			String versionName = Version.major + "." + Version.minor;
			versionPref.setSummary(versionName);

			EditTextPreference buildVersionPref = (EditTextPreference) getPreferenceScreen().findPreference("BUILD_VERSION_KEY");
			// Flags 0 requests the basic PackageInfo, which already carries versionName.
			String buildVersion = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			buildVersionPref.setSummary(buildVersion);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("BASE_PREF", "Error reading version", e);
		}
	}

	public void prepareServerNameProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		EditTextPreference serverNameProp = findPreference(SERVER_NAME_KEY);
		// There is no entry list to match here, so title and editor text are both set straight
		// from config.
		serverNameProp.setTitle(config.getServerName());
		serverNameProp.setText(config.getServerName());
		Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				CharSequence serverName = (CharSequence) newValue;
				// Empty input is ignored and the old name stays; the null check comes after the
				// cast, which is fine because casting null doesn't throw.
				if (newValue != null && serverName.length() >= 1) {
						config.setServerName(serverName.toString());
						ServerConfigManager.instance().updateConfiguration(config);
						preference.setTitle(serverName);
						((EditTextPreference) preference).setText(serverName.toString());
				}
				// False stops the framework from storing the text itself. The name is kept in
				// ServerConfig, the title and the editor's text.
				return false;
			}
		};
		serverNameProp.setOnPreferenceChangeListener(onPreferenceChangeListener);
	}

	public void minNumberOfRefsToMarkAValidPointPreference() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(MIN_NUMBER_OF_REFEREES_TO_MARK_SAME_POINT_KEY);
		prepareProperty(pref, config.getMinRefereesToScore() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence refs) {
						config.setMinRefereesToScore(Integer.valueOf(refs.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void deductionPointFuntionPreference() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(DEDUCTION_POINT_BEHAVIOUR_KEY);
		// Seeded with the enum constant's name, so the list's entry values must be
		// DeductionPointAlgorithm names; valueOf in persist throws IllegalArgumentException for
		// any other text.
		prepareProperty(pref, config.getDeductionPointFuntion().name(),
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence refs) {
						config.setDeductionPointFuntion(GameData.DeductionPointAlgorithm.valueOf(refs.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void maxTimeForPointEventRefereeSynchronizationPreference() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(MAX_SCORE_SYNCH_TIME_PREF_KEY);
		// The period is matched against entry values as decimal text, so a stored 500 selects only
		// an entry whose value is exactly "500".
		prepareProperty(pref, config.getMaxScoreEventsMatchingPeriod() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence refs) {
						config.setMaxScoreEventsMatchingPeriod(Integer.valueOf(refs.toString()));
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareInfoChannelProperty() {

		final ServerConfig config = ServerConfigManager.instance().getConfiguration();

		ListPreference pref = findPreference(INFO_CHANNEL_KEY);
		// The channel is kept as text, so persist needs no parsing; a null channel becomes the
		// text "null" and, unless that is an entry value, the first entry is used.
		prepareProperty(pref, config.getInfoChannel() + "",
				new OnPreferenceListChangeListener() {

					@Override
					protected void persist(CharSequence prefs) {
						config.setInfoChannel(prefs.toString());
						ServerConfigManager.instance().updateConfiguration(config);
					}
				});
	}

	public void prepareProperty(ListPreference pref, String persistedValue, Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
		setLabelAndValue(persistedValue, pref);
		pref.setOnPreferenceChangeListener(onPreferenceChangeListener);
	}

	/**
	 * Falls back to the first entry when the stored value matches none: a stored "5" against entry
	 * values "2" and "3" resets the list to "2" with its label.
	 */
	private void setLabelAndValue(String value, ListPreference pref) {
		pref.setValue(value);
		for (int i = 0; i < pref.getEntryValues().length; i++) {
			if (pref.getEntryValues()[i].equals(value)) {
				pref.setTitle(pref.getEntries()[i]);
				return;
			}
		}

		pref.setValue(pref.getEntryValues()[0].toString());
		pref.setTitle(pref.getEntries()[0]);
	}

	/**
	 * Unchecked cast; a wrong preference type fails with ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findPreference(String key) {
		return (T) getPreferenceScreen().findPreference(key);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		// Only RefereePreference clicks open a dialog; the method returns false whatever super
		// returned.
		if (preference instanceof RefereePreference) {
			DeleteRefereePreferenceDialog dialog = DeleteRefereePreferenceDialog.createDialog(this, (RefereePreference) preference);
			showDialog(dialog);
		}

		return false;
	}

	/**
	 * Dismisses the last tracked dialog before showing the new one, keeping this activity as its
	 * dismiss listener.
	 */
	private void showDialog(Dialog dialog) {
		if (mDialog != null) {
			this.mDialog.dismiss();
		}

		this.mDialog = dialog;

		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}


}
