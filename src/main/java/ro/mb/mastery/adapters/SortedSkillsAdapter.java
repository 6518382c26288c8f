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

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.data.models.Level;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.interfaces.SkillPickListener;

/**
 * Same row logic as SkillsAdapter, but over a plain List, so rows appear in whatever order the
 * caller passes.
 */
public class SortedSkillsAdapter extends RecyclerView.Adapter<SortedSkillsAdapter.ViewHolder> {
    private final List<Skill> skills;
    private final Context context;
    private final SkillPickListener listener;
    private final RealmHolder realmHolder;
    private final DecimalFormat decimalFormat;


    // Provide a suitable constructor (depends on the kind of dataset)
    public SortedSkillsAdapter(Context context, List<Skill> skills, SkillPickListener listener, RealmHolder realmHolder) {
        this.skills = skills;
        this.context = context;
        this.listener = listener;
        this.realmHolder = realmHolder;
        // "00" pads to at least two digits without truncating, e.g. 4 gives "04".
        decimalFormat = new DecimalFormat("00");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SortedSkillsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card_skill, parent, false);
        SortedSkillsAdapter.ViewHolder vh = new SortedSkillsAdapter.ViewHolder(v, listener);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SortedSkillsAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        Skill skill = skills.get(position);
        try {
            // A missing or unreadable icon is only logged, so a recycled holder keeps showing the
            // previous skill's bitmap.
            InputStream inputStream = context.getAssets().open("icons/"+skill.getImage());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            holder.ivImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        long amount = realmHolder.getActivityService().getExperienceBySkillId(skill.getId());
        Level level = realmHolder.getLevelService().getLevelByExperience(amount);
        long prevLevelExp = 0;
        // Level 1 has no predecessor, so its band starts at 0.
        if(level.getLevel() > 1) {
            prevLevelExp = realmHolder.getLevelService().getLevel(level.getLevel()-1).getExperience();
        }
        // Percentage of the current level's band already reached. For example, thresholds of 100
        // and 300 with 250 earned give 75. A level whose experience equals the previous one
        // divides by zero.
        Integer progress = 100 - (int)(((level.getExperience() - amount) * 100.0) /
                (level.getExperience()-prevLevelExp));

        // - replace the contents of the views with that element
        holder.tvName.setText(skill.getName());
        holder.tvLevel.setText(decimalFormat.format(level.getLevel()));
        // Under 120 the amount is shown in minutes, otherwise in whole hours by integer division,
        // e.g. 179 gives "02 HOURS".
        if(amount < 2 * 60) {
            holder.tvStatus.setText(decimalFormat.format(amount)+ " MINUTES");
        } else {
            holder.tvStatus.setText(decimalFormat.format(amount / 60)+ " HOURS");
        }
        holder.tvTitle.setText(level.getTitle());
        holder.pbProgress.setProgress(progress);
        // The click handler reads this field, so it must be set on every bind to match the
        // displayed row.
        holder.skill = skill;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return skills.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Skill skill;
        public TextView tvName;
        public ImageView ivImage;
        public TextView tvLevel;
        public TextView tvTitle;
        public TextView tvStatus;
        public RoundCornerProgressBar pbProgress;
        private SkillPickListener mListener;

        public ViewHolder(View v, SkillPickListener listener) {
            super(v);
            mListener = listener;
            tvName = (TextView) v.findViewById(R.id.tv_name);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvLevel = (TextView) v.findViewById(R.id.tv_level);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvStatus = (TextView) v.findViewById(R.id.tv_status);
            pbProgress = (RoundCornerProgressBar) v.findViewById(R.id.pb_progress);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener was given.
            if (mListener != null) {
                mListener.onSkillPicked(skill);
            }
        }
    }
}
