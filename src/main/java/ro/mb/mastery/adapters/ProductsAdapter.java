package ro.mb.mastery.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ro.mb.mastery.R;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.ProductPickListener;
import ro.mb.mastery.interfaces.RealmHolder;

/**
 * Product rows of the shop. A tap picks the product; Buy stores its spending transaction and tells
 * the listener.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    private final List<Product> products;
    private final Context context;
    private final ProductPickListener listener;
    private final RealmHolder realmHolder;

    public ProductsAdapter(Context context, List<Product> products, ProductPickListener listener, RealmHolder realmHolder) {
        this.products = products;
        this.context = context;
        this.listener = listener;
        this.realmHolder = realmHolder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = products.get(position);
        try {
            InputStream inputStream = context.getAssets().open("icons/" + product.getImage());
            holder.ivImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.tvName.setText(product.getName());
        holder.tvDescription.setText(product.getDescription());
        holder.tvPrice.setText(product.getPrice() + " coins");
        holder.product = product;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Product product;
        public ImageView ivImage;
        public TextView tvName, tvDescription, tvPrice;

        public ViewHolder(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvDescription = (TextView) v.findViewById(R.id.tv_description);
            tvPrice = (TextView) v.findViewById(R.id.tv_price);
            Button btnBuy = (Button) v.findViewById(R.id.btn_buy);
            v.setOnClickListener(this);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Transaction transaction = new Transaction();
                    transaction.setId(UUID.randomUUID().toString());
                    transaction.setProduct(product);
                    transaction.setAmount(-product.getPrice());
                    transaction.setCreatedAt(new Date());
                    realmHolder.getTransactionService().saveEntity(transaction);
                    listener.onProductBought();
                }
            });
        }

        @Override
        public void onClick(View view) {
            listener.onProductPicked(product);
        }
    }
}
