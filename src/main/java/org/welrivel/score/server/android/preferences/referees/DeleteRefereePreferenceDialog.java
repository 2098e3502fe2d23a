/*
 * Confirmation dialog for deleting one referee row. Before the base class builds its content, it
 * sets a warning title and icon, a message naming the referee, and delete and cancel buttons that
 * report to the dialog itself. Only the delete button acts: it calls back into the
 * RefereePreference to delete it, then dismisses the dialog.
 */
package org.welrivel.score.server.android.preferences.referees;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import org.welrivel.tkd.server.R;

public class DeleteRefereePreferenceDialog extends AlertDialog implements DialogInterface.OnClickListener, View.OnClickListener {
    public static final int MODE_INFO = 0;
    public static final int MODE_CONFIGURE = 1;
    public static final int MODE_RETRY_PASSWORD = 2;

    private int mCancelButtonPos = Integer.MAX_VALUE;
    private RefereePreference referee;
    /**
     * BUTTON1 is the which value reported for the button that setButton installs, so it identifies
     * the delete button in onClick.
     */
    private static final int POSITIVE_BUTTON = DialogInterface.BUTTON1;
    private int mDeleteButtonPos = Integer.MAX_VALUE;

    public DeleteRefereePreferenceDialog(Activity activity, RefereePreference referee) {
        super(activity);
        setOwnerActivity(activity);
        this.referee = referee;

    }

    public static DeleteRefereePreferenceDialog createDialog(Activity context, RefereePreference referee) {
        return new DeleteRefereePreferenceDialog(context, referee);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title, message and buttons are set before super.onCreate so they are already in
        // place when the base class installs the dialog's content.
        onLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        savedInstanceState.setClassLoader(this.getClass().getClassLoader());
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }


    /**
     * Resolving the resource id here sends both title overloads through setTitle(CharSequence).
     */
    @Override
    public void setTitle(int titleId) {
        // to set global title
        setTitle(getContext().getString(titleId));
    }


    private void onLayout() {
        super.setTitle(R.string.delete_referee_title);

        setIcon(android.R.drawable.ic_dialog_alert);
        setInverseBackgroundForced(true);

        mDeleteButtonPos = POSITIVE_BUTTON;
        // The referee's title is formatted into the confirmation text, so the user sees which
        // entry will go.
        setMessage(getContext().getString(R.string.delete_referee_confirmation_message, referee.getTitle()));

        setButtons(R.string.delete_referee, R.string.cancel);

    }


    private void setLayout(int layoutResId) {
        View view = getLayoutInflater().inflate(layoutResId, null);
        setView(view);
    }


    private void setButtons(int positiveResId, int negativeResId) {
        Context context = getContext();
        // A resource id of zero or less leaves that button out.
        if(positiveResId > 0)
            setButton(context.getString(positiveResId), this);
        if(negativeResId > 0)
            setButton2(context.getString(negativeResId), this);

    }

    public void onClick(DialogInterface dialog, int which) {

        // A cancel click reports a different which value and falls through, and the dialog closes
        // on its own.
        if(which == mDeleteButtonPos) {
            handleDelete();
        }
    }

    // /////////////////////////////////////////////////////////
    // ACTION METHODS
    // /////////////////////////////////////////////////////////


    private void handleDelete() {
        referee.delete();
        dismiss();
    }

    public void onClick(View view) {

    }

}
