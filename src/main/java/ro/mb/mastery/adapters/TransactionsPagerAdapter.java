/*
 * Feeds twelve transaction pages to a view pager, building each page's fragment from its position
 * alone and titling it with a month and year counted back from today.
 */
package ro.mb.mastery.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ro.mb.mastery.fragments.TransactionsFragment;

public class TransactionsPagerAdapter extends FragmentPagerAdapter {
    Context context;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy");
    public TransactionsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets only the page index.
        return TransactionsFragment.newInstance(position);
    }

    // Pages cover the last 12 months, the last page being the current month
    @Override
    public String getPageTitle(int position) {
        Calendar calendar =  Calendar.getInstance();
        // With twelve pages, position 11 adds 0 months and position 0 adds -11, and Calendar
        // carries the change across year boundaries.
        calendar.add(Calendar.MONTH, position - getCount() + 1);
        return dateFormat.format(calendar.getTime());
    }
}
