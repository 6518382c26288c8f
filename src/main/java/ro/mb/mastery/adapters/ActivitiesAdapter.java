package ro.mb.mastery.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * Outer day list with one card per map key. Each card nests a DailyActivitiesAdapter for that day
 * and shows a badge when the day's experience reaches the daily goal.
 */
public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {
    private final HashMap<Integer, List<Activity>> days;
    private final ArrayList<Integer> keys;
    private final Context context;
    private final SimpleDateFormat dayFormat, dateFormat, monthFormat;
    private final ActivityPickListener listener;
    private final int dailyGoal;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ActivitiesAdapter(Context context, HashMap<Integer, List<Activity>> days, ActivityPickListener listener) {
        this.days = days;
        this.context = context;
        this.listener = listener;
        // Keys are copied, sorted ascending, then reversed, so position 0 is the largest key. For
        // example, keys {3, 1, 2} become [3, 2, 1].
        keys = new ArrayList<>();
        for(Integer i : days.keySet()) {
            keys.add(i);
        }
        Collections.sort(keys);
        Collections.reverse(keys);

        dayFormat = new SimpleDateFormat("EEEE");
        dateFormat = new SimpleDateFormat("dd");
        monthFormat = new SimpleDateFormat("MMMM");

        // The preference is stored as a string and defaults to "60". A non-numeric value throws
        // NumberFormatException here. The goal is read once, so a changed setting needs a new
        // adapter.
        dailyGoal = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("daily_goal", "60"));
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_activity_card, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        List<Activity> activities = days.get(keys.get(position));
        // Every day list must be non-empty. Its first activity supplies the date shown on the
        // card.
        Activity activity = activities.get(0);

        holder.tvDay.setText(dayFormat.format(activity.getCreatedAt()));
        holder.tvDate.setText(dateFormat.format(activity.getCreatedAt()));
        holder.tvMonth.setText(monthFormat.format(activity.getCreatedAt()));

        int sum = 0;
        for (Activity act : activities) {
            sum += act.getExperience();
        }

        // The comparison is inclusive: a sum of 60 against the default goal of 60 shows the badge.
        // Both branches set visibility because recycled holders keep the last state.
        if(sum >= dailyGoal) {
            holder.ivDailyGoal.setVisibility(View.VISIBLE);
        } else {
            holder.ivDailyGoal.setVisibility(View.INVISIBLE);
        }

        // A fresh inner adapter is attached on every bind, so the nested rows always match this
        // position's day.
        holder.rvEntries.setAdapter(new DailyActivitiesAdapter(context, activities, listener));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return keys.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay, tvDate, tvMonth;
        ImageView ivDailyGoal;
        RecyclerView rvEntries;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay =  (TextView) itemView.findViewById(R.id.tv_day);
            tvDate =  (TextView) itemView.findViewById(R.id.tv_date);
            tvMonth =  (TextView) itemView.findViewById(R.id.tv_month);
            ivDailyGoal =  (ImageView) itemView.findViewById(R.id.iv_daily_goal);
            rvEntries =  (RecyclerView) itemView.findViewById(R.id.rv_entries);

            // Each card's inner RecyclerView gets its own layout manager, because a layout manager
            // can be attached to only one RecyclerView.
            ActivityLinearLayout mLayoutManager = new ActivityLinearLayout(context, LinearLayout.VERTICAL, false);
            rvEntries.setLayoutManager(mLayoutManager);
        }
    }
}
