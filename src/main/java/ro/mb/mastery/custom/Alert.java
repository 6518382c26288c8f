package ro.mb.mastery.custom;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with an OK button; callers show() it.
 */
public class Alert {
    public static AlertDialog make(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
    }
}
