/*
 * Serves twelve ActivityFragment pages, one per position, titled with a month and year so that the
 * last page is the current month.
 */
package ro.mb.mastery.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ro.mb.mastery.fragments.ActivityFragment;

public class ActivityPagerAdapter extends FragmentPagerAdapter {
    Context context;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy");

    public ActivityPagerAdapter(Context c, FragmentManager fm) {
        super(fm);
        context = c;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Fragment getItem(int position) {
        return ActivityFragment.newInstance(position);
    }

    @Override
    public String getPageTitle(int position) {
        Calendar calendar = Calendar.getInstance();
        // The offset is position minus eleven: position 11 gives the current month, and position 0
        // gives eleven months earlier, formatted as MM/yyyy.
        calendar.add(Calendar.MONTH, position - getCount() +1);
        return dateFormat.format(calendar.getTime());
    }
}
