/*
 * Callback contract through which a host reacts when an activity is picked or deleted.
 */
package ro.mb.mastery.interfaces;

import ro.mb.mastery.data.models.Activity;

public interface ActivityPickListener {
    void onActivityPicked(Activity activity);

    void onActivityDelete(Activity activity);
}
