package ro.mb.mastery.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.fragments.UpdateActivityFragment;
import ro.mb.mastery.interfaces.ActivityPickListener;

/**
 * The options of a long-pressed activity: Edit and Duplicate open the activity's form, Delete is
 * handed to the listener.
 */
public class ActivityOptionsDialog {
    private final Activity activity;
    private final Context context;
    private final ActivityPickListener listener;

    public ActivityOptionsDialog(Activity activity, Context context, ActivityPickListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"Edit", "Duplicate", "Delete"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                FormActivity.start(context, UpdateActivityFragment.newInstance(activity.getId()));
                                break;
                            case 1:
                                FormActivity.start(context, UpdateActivityFragment.newInstance(activity.getId(), true));
                                break;
                            default:
                                listener.onActivityDelete(activity);
                                break;
                        }
                    }
                })
                .create().show();
    }
}
