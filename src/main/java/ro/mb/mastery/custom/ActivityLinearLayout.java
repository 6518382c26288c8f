package ro.mb.mastery.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the activity and transaction lists nested in the day cards.
 */
public class ActivityLinearLayout extends LinearLayoutManager {
    public ActivityLinearLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
