package ro.mb.mastery.adapters;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ro.mb.mastery.interfaces.IconPickListener;

/**
 * Grid cells of icons, read from assets/icons plus each path; a tap hands the path on.
 */
public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.ViewHolder> {
    private final List<String> paths;
    private final AssetManager assetManager;
    private final IconPickListener listener;

    public IconsAdapter(List<String> paths, AssetManager assetManager, IconPickListener listener) {
        this.paths = paths;
        this.assetManager = assetManager;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.path = paths.get(position);
        try {
            InputStream inputStream = assetManager.open("icons/" + holder.path);
            holder.ivIcon.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivIcon;
        public String path;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            ivIcon = imageView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onIconPicked(path);
        }
    }
}
