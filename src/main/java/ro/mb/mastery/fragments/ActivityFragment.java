package ro.mb.mastery.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.ActivitiesAdapter;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.interfaces.ActivityPickListener;
import ro.mb.mastery.interfaces.RealmHolder;

/**
 * One pager page listing a single month's activities, grouped by day. Position 11 is this month.
 */
public class ActivityFragment extends Fragment {
    private static final String ARG_POSITION = "PAGER_POSITION";

    private int position;
    private RealmHolder mRealmHolder;
    private RecyclerView mRecyclerView;
    private ActivityPickListener activityPickListener;

    public ActivityFragment() {
    }

    public static ActivityFragment newInstance(int position) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        activityPickListener = new ActivityPickListener() {
            @Override
            public void onActivityPicked(Activity activity) {
                // A tap picks nothing here; a long press opens the options.
            }

            @Override
            public void onActivityDelete(final Activity activity) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Are you sure you want to delete this activity?")
                        .setMessage("Its transaction will be deleted too.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mRealmHolder.getTransactionService().deleteActivityTransaction(activity.getId());
                                mRealmHolder.getActivityService().deleteEntity(activity);
                                reloadRecyclerView();
                            }
                        })
                        .setNegativeButton("No", null)
                        .create().show();
            }
        };
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Activity");
        reloadRecyclerView();
    }

    /**
     * Loads the page's month, from its first day at midnight to the first of the next month.
     */
    private void reloadRecyclerView() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        start.add(Calendar.MONTH, position - 11);
        end.add(Calendar.MONTH, position - 10);

        HashMap<Integer, List<Activity>> days = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        for (Activity activity : mRealmHolder.getActivityService().getActivitiesPerTimeInterval(start.getTime(), end.getTime())) {
            calendar.setTime(activity.getCreatedAt());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<Activity>());
            }
            days.get(day).add(activity);
        }

        mRecyclerView.setAdapter(new ActivitiesAdapter(getActivity(), days, activityPickListener));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRealmHolder = null;
    }
}
