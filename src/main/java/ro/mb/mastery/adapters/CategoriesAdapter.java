package ro.mb.mastery.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.interfaces.CategoryPickListener;
import ro.mb.mastery.interfaces.RealmHolder;

/**
 * Category rows with the icon, the name, the number of skills and the time spent on them.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private final List<Category> categories;
    private final Context context;
    private final CategoryPickListener listener;
    private final RealmHolder realmHolder;
    private final DecimalFormat decimalFormat = new DecimalFormat("00");

    public CategoriesAdapter(Context context, List<Category> categories, CategoryPickListener listener, RealmHolder realmHolder) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
        this.realmHolder = realmHolder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = categories.get(position);
        try {
            InputStream inputStream = context.getAssets().open("icons/" + category.getImage());
            holder.ivImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long skills = realmHolder.getSkillService().getSkillCountByCategory(category.getId());
        long amount = realmHolder.getActivityService().getExperienceByCategoryId(category.getId());
        holder.tvName.setText(category.getName());
        holder.tvCount.setText(skills + " skills");
        // Shown like a skill's time: minutes below two hours, whole hours above.
        if (amount < 2 * 60) {
            holder.tvTime.setText(decimalFormat.format(amount) + " MINUTES");
        } else {
            holder.tvTime.setText(decimalFormat.format(amount / 60) + " HOURS");
        }
        holder.category = category;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Category category;
        public ImageView ivImage;
        public TextView tvName, tvCount, tvTime;

        public ViewHolder(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvCount = (TextView) v.findViewById(R.id.tv_count);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onCategoryPicked(category);
        }
    }
}
