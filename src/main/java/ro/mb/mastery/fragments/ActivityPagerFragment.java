package ro.mb.mastery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.ActivityPagerAdapter;

/**
 * The activity log: one page per month, opening on the current one.
 */
public class ActivityPagerFragment extends Fragment {

    public ActivityPagerFragment() {
    }

    public static ActivityPagerFragment newInstance() {
        return new ActivityPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.activity_pager_fragment, container, false);
        ViewPager pager = (ViewPager) result.findViewById(R.id.pager);
        ActivityPagerAdapter adapter = new ActivityPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.getCount() - 1, false);
        return result;
    }
}
