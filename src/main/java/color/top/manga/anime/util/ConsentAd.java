/*
 * Decides whether ads are personalised and asks the user only while no answer is stored. The
 * application's NPA flag is set from the stored answer first, so ads stay non-personalised until a
 * "yes" is saved. The dialog cannot be cancelled, and each of its two buttons saves the answer and
 * updates the flag at once.
 */
package color.top.manga.anime.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import color.top.manga.anime.MyApplication;
import color.top.manga.anime.R;

/**
 * Asks once whether ads may be personalised and keeps the answer; until then they are not.
 */
public class ConsentAd {
    private static final String PREFS = "consent";
    private static final String PERSONALISED = "personalised";

    public void init(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final MyApplication application = (MyApplication) activity.getApplication();
        // A missing key reads as false, so NPA stays on before any answer.
        application.setNPA(!prefs.getBoolean(PERSONALISED, false));
        // This uses contains rather than the value, so a stored "no" also stops the question.
        if (prefs.contains(PERSONALISED)) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button counts as consent.
                boolean personalised = which == DialogInterface.BUTTON_POSITIVE;
                prefs.edit().putBoolean(PERSONALISED, personalised).apply();
                application.setNPA(!personalised);
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_question)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_yes, answer)
                .setNegativeButton(R.string.consent_no, answer)
                .show();
    }
}
