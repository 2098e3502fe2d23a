/*
 * Shows one Referee as a preference row, titled with its name, and on each bind adds an enable
 * checkbox and a delete button to the row. Clicking the checkbox, title or summary stores the
 * checkbox state as the referee's enabled flag and shows a toast. The delete button opens a
 * DeleteRefereePreferenceDialog through the owning activity, and that dialog calls delete to
 * remove the referee from the Referees singleton. Rows sort by referee index.
 */
package org.welrivel.score.server.android.preferences.referees;

import android.preference.Preference;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import org.welrivel.score.server.setup.referees.Referee;
import org.welrivel.score.server.setup.referees.Referees;
import org.welrivel.tkd.server.R;

public class RefereePreference extends Preference {

    private final Referee referee;
    /**
     * Replaced on every bind; the listeners read whichever checkbox was made last.
     */
    private CheckBox checkbox;
    private RefereesPreferenceActivity refereesActivity;


    public RefereePreference(RefereesPreferenceActivity refereesActivity, Referee referee) {
        super(refereesActivity, null);
        this.referee = referee;
        this.refereesActivity = refereesActivity;
        refresh();
    }


    public void refresh() {

        setTitle(referee.getName());
        setSummary(referee.getVersion().getVersionAsString());
        notifyChanged();
    }


    public void refreshServerState() {
        refresh();
        // Also reports a hierarchy change, so the containing list is rebuilt and not just this
        // row.
        notifyHierarchyChanged();
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        final TextView title = (TextView) view.findViewById(android.R.id.title);
        // A new checkbox and delete button are appended to the bound view on every bind, so those of
        // an earlier bind of a reused row are removed first. The field always refers to the latest
        // checkbox.
        for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
            // The loop walks from the last child down, so removing one child does not shift the
            // indices still to be visited. CheckBox is a Button subclass, so this one test drops
            // both added views.
            if (((ViewGroup) view).getChildAt(i) instanceof Button) {
                ((ViewGroup) view).removeViewAt(i);
            }
        }
        checkbox = new CheckBox(getContext());
        checkbox.setChecked(referee.isEnabled());
        checkbox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The checkbox has already toggled itself on this click, so only its new state is
                // recorded.
                setRefereeStatus(title.getText());

            }


        });
        Button delButton = new Button(getContext());
        delButton.setBackgroundResource(android.R.drawable.ic_menu_delete);
        ((ViewGroup) view).addView(checkbox);
        ((ViewGroup) view).addView(delButton);
        // The version-only summary set in refresh is replaced here by text built from the version
        // and the referee's index.
        summaryView.setText(getContext().getString(R.string.referee_summary_message, referee.getVersion().getVersionAsString(),
                referee.getIndex()));

        summaryView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clicks on the labels flip the checkbox by hand and then record it, acting like a
                // click on the checkbox.
                checkbox.setChecked(!checkbox.isChecked());
                setRefereeStatus(title.getText());
            }
        });

        title.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                checkbox.setChecked(!checkbox.isChecked());
                setRefereeStatus(title.getText());
            }
        });

        delButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                createDialog();

            }
        });
    }


    private void setRefereeStatus(CharSequence title) {
        referee.setEnabled(checkbox.isChecked());
        int message_id = checkbox.isChecked() ? R.string.user_has_been_enabled_msg : R.string.user_has_been_disabled_msg;
        String message = getContext().getString(message_id, title);
        // The message is parsed as HTML, so markup in the resource shows styled in the toast.
        Toast.makeText(getContext(), Html.fromHtml(message), Toast.LENGTH_SHORT).show();
    }


    private void createDialog() {
        DeleteRefereePreferenceDialog dialog = DeleteRefereePreferenceDialog.createDialog(refereesActivity, this);
        refereesActivity.showDialog(dialog);
    }


    public final void delete() {
        Referees.instance().deleteReferee(referee);
        notifyChanged();
    }


    public Referee getReferee() {
        return referee;
    }


    @Override
    public int compareTo(Preference another) {

        // A referee compared with any other preference returns 1, placing referee rows after them.
        // Between referees the index difference orders ascending: index 2 against index 5 gives
        // -3, so index 2 comes first.
        return !(another instanceof RefereePreference)
                ? 1
                : referee.getIndex() - ((RefereePreference) another).getReferee().getIndex();
    }

}
