/*
 * Shows one card per day of activities, newest key first. Each card has the weekday, day of month
 * and month name of the day's first activity, and a nested list driven by DailyActivitiesAdapter.
 * The constructor copies the map's keys into a sorted list that maps positions to days, so the map
 * is read by key on every bind.
 */
package ro.mb.mastery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.custom.ActivityLinearLayout;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.interfaces.ActivityPickListener;

public class NestedActivitiesAdapter extends RecyclerView.Adapter<NestedActivitiesAdapter.ViewHolder> {
    private final HashMap<Long, List<Activity>> days;
    private final ArrayList<Long> keys;
    private final Context context;
    /**
     * Default-locale formats for the weekday name, the two-digit day and the full month name.
     */
    private final SimpleDateFormat dayFormat, dateFormat, monthFormat;
    private final ActivityPickListener listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NestedActivitiesAdapter(Context context, HashMap<Long, List<Activity>> days, ActivityPickListener listener) {
        this.days = days;
        this.context = context;
        this.listener = listener;
        // The keys are copied once. Keys added to the map afterwards get no card, since
        // getItemCount counts this list.
        keys = new ArrayList<>();
        for(Long i : days.keySet()) {
            keys.add(i);
        }
        // An ascending sort followed by a reverse gives descending order: keys 3, 1, 2 become 1,
        // 2, 3 and then 3, 2, 1.
        Collections.sort(keys);
        Collections.reverse(keys);

        dayFormat = new SimpleDateFormat("EEEE");
        dateFormat = new SimpleDateFormat("dd");
        monthFormat = new SimpleDateFormat("MMMM");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NestedActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_activity_card, parent, false);

        NestedActivitiesAdapter.ViewHolder vh = new NestedActivitiesAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NestedActivitiesAdapter.ViewHolder holder, int position) {
        // Each day's list must hold at least one activity, because the header is taken from its
        // first element.
        List<Activity> activities = days.get(keys.get(position));
        Activity activity = activities.get(0);

        holder.tvDay.setText(dayFormat.format(activity.getCreatedAt()));
        holder.tvDate.setText(dateFormat.format(activity.getCreatedAt()));
        holder.tvMonth.setText(monthFormat.format(activity.getCreatedAt()));

        // A new inner adapter is built on each bind, sharing this adapter's listener.
        holder.rvEntries.setAdapter(new DailyActivitiesAdapter(context, activities, listener));
    }


    @Override
    public int getItemCount() {
        return keys.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDay, tvDate, tvMonth;
        public RecyclerView rvEntries;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay =  (TextView) itemView.findViewById(R.id.tv_day);
            tvDate =  (TextView) itemView.findViewById(R.id.tv_date);
            tvMonth =  (TextView) itemView.findViewById(R.id.tv_month);
            rvEntries =  (RecyclerView) itemView.findViewById(R.id.rv_entries);

            // The layout manager is set once per holder, using the outer adapter's context.
            ActivityLinearLayout mLayoutManager = new ActivityLinearLayout(context, LinearLayout.VERTICAL, false);
            rvEntries.setLayoutManager(mLayoutManager);
        }
    }
}
