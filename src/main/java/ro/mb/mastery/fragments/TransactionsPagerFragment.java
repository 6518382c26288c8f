/*
 * Hosts a ViewPager of monthly transaction pages built by TransactionsPagerAdapter, using the
 * child fragment manager because the pages are nested inside this fragment.
 */
package ro.mb.mastery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.TransactionsPagerAdapter;

public class TransactionsPagerFragment extends Fragment {

    public TransactionsPagerFragment() {
    }

    public static TransactionsPagerFragment newInstance() {
        TransactionsPagerFragment fragment = new TransactionsPagerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.activity_pager_fragment, container, false);
        ViewPager pager = (ViewPager) result.findViewById(R.id.pager);
        TransactionsPagerAdapter adapter = new TransactionsPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(adapter);
        // Opens on the last page with no scroll animation.
        pager.setCurrentItem(adapter.getCount() - 1, false);

        return result;
    }
}
