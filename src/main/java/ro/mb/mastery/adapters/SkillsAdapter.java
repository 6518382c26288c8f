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

import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import ro.mb.mastery.R;
import ro.mb.mastery.data.models.Level;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.interfaces.SkillPickListener;

/**
 * Each row computes the skill's experience and level on every bind, using services from
 * realmHolder.
 */
public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.ViewHolder> {
    private final RealmResults<Skill> skills;
    private final Context context;
    private final SkillPickListener listener;
    private final RealmHolder realmHolder;
    private final DecimalFormat decimalFormat;


    // Provide a suitable constructor (depends on the kind of dataset)
    public SkillsAdapter(Context context, RealmResults<Skill> skills, SkillPickListener listener, RealmHolder realmHolder) {
        this.skills = skills;
        this.context = context;
        this.listener = listener;
        this.realmHolder = realmHolder;
        // "00" pads to at least two digits and never truncates, e.g. 7 gives "07" and 123 gives
        // "123".
        decimalFormat = new DecimalFormat("00");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SkillsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_card_skill, parent, false);
        SkillsAdapter.ViewHolder vh = new SkillsAdapter.ViewHolder(v, listener);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SkillsAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        Skill skill = skills.get(position);
        try {
            // Icons are read from assets under icons/ by the skill's image name. If opening fails,
            // the error is only logged and a recycled holder keeps its previous bitmap.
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
        // Level 1 has no previous level, so its band starts at 0 experience.
        if(level.getLevel() > 1) {
            prevLevelExp = realmHolder.getLevelService().getLevel(level.getLevel()-1).getExperience();
        }
        // Progress is the percentage of the current level's band already earned. For example, a
        // previous threshold of 100, this level at 300 and an amount of 250 gives 100 - 50*100/200
        // = 75. Each level's experience must exceed the previous one, or the division is by zero.
        Integer progress = 100 - (int)(((level.getExperience() - amount) * 100.0) /
                (level.getExperience()-prevLevelExp));

        // - replace the contents of the views with that element
        holder.tvName.setText(skill.getName());
        holder.tvLevel.setText(decimalFormat.format(level.getLevel()));
        // Below 120 the amount is shown as minutes. Otherwise it is shown as whole hours by
        // integer division, e.g. 125 gives "02 HOURS".
        if(amount < 2 * 60) {
            holder.tvStatus.setText(decimalFormat.format(amount)+ " MINUTES");
        } else {
            holder.tvStatus.setText(decimalFormat.format(amount / 60)+ " HOURS");
        }
        holder.tvTitle.setText(level.getTitle());
        holder.pbProgress.setProgress(progress);
        // The holder keeps the skill it was last bound to, so a click reports the row currently
        // shown, not the one present when the holder was created.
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
            // A null listener makes clicks do nothing.
            if (mListener != null) {
                mListener.onSkillPicked(skill);
            }
        }
    }
}
