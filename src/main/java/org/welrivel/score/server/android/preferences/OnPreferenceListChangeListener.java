/*
 * Base listener for list preferences: it hands the chosen entry value to persist, a no-op hook
 * that subclasses override, then selects that value, titles the preference with its entry label
 * and accepts the change.
 */
package org.welrivel.score.server.android.preferences;

import android.preference.ListPreference;
import android.preference.Preference;

public class OnPreferenceListChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, final Object newValue) {
		CharSequence rounds = (CharSequence) newValue;
		persist(rounds);
		((ListPreference)preference).setValue(""+newValue);
		preference.setTitle(((ListPreference)preference).getEntry());
		return true;
	}

	protected void persist(CharSequence rounds) {

	}
}
