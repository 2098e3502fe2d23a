/*
 * A PreferenceCategory with no added behaviour whose constructors pass straight to the base, so it
 * can be built in code or inflated from preference XML.
 */
package org.welrivel.score.server.android.preferences.referees;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RefereesListPreferenceCategory extends PreferenceCategory {

    public RefereesListPreferenceCategory(Context context) {
        super(context);
    }


    public RefereesListPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public RefereesListPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
