package ro.mb.mastery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.dialogs.ActivityOptionsDialog;
import ro.mb.mastery.interfaces.ActivityPickListener;

/**
 * Rows for the single activities of one day. A tap reports the activity to the listener, and a
 * long press opens the options dialog.
 */
public class DailyActivitiesAdapter extends RecyclerView.Adapter<DailyActivitiesAdapter.ViewHolder> {
    private final List<Activity> activities;
    private final Context context;
    private final SimpleDateFormat dayFormat, dateFormat, monthFormat;
    private final ActivityPickListener listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DailyActivitiesAdapter(Context context, List<Activity> activities, ActivityPickListener listener) {
        this.activities = activities;
        this.context = context;
        this.listener = listener;

        dayFormat = new SimpleDateFormat("EEEE");
        dateFormat = new SimpleDateFormat("dd");
        monthFormat = new SimpleDateFormat("MMMM");
    }


    // Create new views (invoked by the layout manager)
    @Override
    public DailyActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_single_activity, parent, false);

        DailyActivitiesAdapter.ViewHolder vh = new DailyActivitiesAdapter.ViewHolder(v, listener);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DailyActivitiesAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        Activity activity = activities.get(position);

        try {
            // The icon comes from assets/icons/ plus the skill's image name. If the asset can't be
            // opened the error is only logged, and the text fields are still bound.
            InputStream istr = context.getAssets().open("icons/" + activity.getSkill().getImage());
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            holder.ivImage.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.tvSkillName.setText(activity.getSkill().getName());
        holder.tvActivityDescription.setText(activity.getDescription());
        // The amount is shown in minutes, so 30 displays as "30 min.".
        holder.tvActivityAmount.setText(String.valueOf(activity.getAmount()) + " min.");
        // The holder keeps the bound activity so the click handlers report this row's current item
        // after recycling.
        holder.activity = activity;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return activities.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvSkillName;
        public ImageView ivImage;
        TextView tvActivityDescription;
        TextView tvActivityAmount;
        public Activity activity;

        private final ActivityPickListener listener;

        public ViewHolder(View itemView, ActivityPickListener listener) {
            super(itemView);
            this.listener = listener;

            tvSkillName =  (TextView) itemView.findViewById(R.id.tv_skill_name);
            ivImage =  (ImageView) itemView.findViewById(R.id.iv_image);
            tvActivityDescription =  (TextView) itemView.findViewById(R.id.tv_activity_description);
            tvActivityAmount =  (TextView) itemView.findViewById(R.id.tv_activity_amount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With a null listener, taps and long presses do nothing.
            if(listener != null) {
                listener.onActivityPicked(activity);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(listener != null) {
                // The dialog uses the adapter's context, which this inner class can reach.
                ActivityOptionsDialog aod = new ActivityOptionsDialog(activity, context, listener);
                aod.show();
            }
            // Returning true consumes the long press, so releasing it doesn't also fire onClick.
            return true;
        }
    }
}
