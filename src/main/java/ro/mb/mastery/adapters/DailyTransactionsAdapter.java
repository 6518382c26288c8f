/*
 * Binds a list of Transaction records to rows that reuse the single-activity item layout. Each row
 * is filled by one of three branches: a linked activity shows its skill as income, a linked
 * product shows it as spending, and a transaction with neither is shown as deleted. Each holder
 * keeps its bound transaction and passes it to the TransactionPickListener on a tap, or to its
 * delete callback on a long press.
 */
package ro.mb.mastery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.TransactionPickListener;

public class DailyTransactionsAdapter extends RecyclerView.Adapter<DailyTransactionsAdapter.ViewHolder> {

    private final List<Transaction> transactions;
    private final Context context;
    private final SimpleDateFormat dayFormat, dateFormat, monthFormat;
    /**
     * May be null; holders then ignore taps and long presses.
     */
    private final TransactionPickListener listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DailyTransactionsAdapter(Context context, List<Transaction> transactions, TransactionPickListener listener) {
        this.transactions = transactions;
        this.context = context;
        this.listener = listener;

        dayFormat = new SimpleDateFormat("EEEE");
        dateFormat = new SimpleDateFormat("dd");
        monthFormat = new SimpleDateFormat("MMMM");
    }


    // Create new views (invoked by the layout manager)
    @Override
    public DailyTransactionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {

        // Inflates the activity row layout, so the view ids looked up in ViewHolder are the ones
        // that layout defines.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_single_activity, parent, false);

        DailyTransactionsAdapter.ViewHolder vh = new DailyTransactionsAdapter.ViewHolder(v, listener);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DailyTransactionsAdapter.ViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);

        // The activity link is checked first, so a transaction with both an activity and a product
        // is shown as income.
        if(transaction.getActivity() != null) {
            try {
                // Icons are read from the assets folder under icons/ by the skill's image name. On
                // IOException the trace is printed and the image view keeps whatever bitmap it
                // had.
                InputStream istr  =  context.getAssets().open("icons/" + transaction.getActivity().getSkill().getImage());
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                holder.ivImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.tvSkillName.setText(transaction.getActivity().getSkill().getName());
            holder.tvActivityDescription.setText("Income");

            // Income adds a plus sign in front of the stored amount, while the spending branch
            // prints the amount as stored: an amount of 25 shows as +25 coins here and 25 coins
            // there.
            holder.tvActivityAmount.setText("+" + String.valueOf(transaction.getAmount()) + " coins");
            holder.tvActivityAmount.setTextColor(Color.parseColor("#8BC34A"));

        }else if(transaction.getProduct() != null) {
            try {
                // Same asset lookup as the income branch, but by the product's image name.
                InputStream istr  =  context.getAssets().open("icons/" + transaction.getProduct().getImage());
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                holder.ivImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.tvSkillName.setText(transaction.getProduct().getName());
            holder.tvActivityDescription.setText("Spending");

            holder.tvActivityAmount.setText(String.valueOf(transaction.getAmount()) + " coins");
            holder.tvActivityAmount.setTextColor(Color.parseColor("#F44336"));
        }
        else {
            // With both links gone, the row is labelled deleted, but the amount is still shown in
            // the income color. The icon is cleared so a recycled holder shows no stale one.
            holder.ivImage.setImageBitmap(null);
            holder.tvSkillName.setText("Deleted");
            holder.tvActivityDescription.setText("Transaction object has been deleted");
            holder.tvActivityAmount.setText(String.valueOf(transaction.getAmount()) + " coins");
            holder.tvActivityAmount.setTextColor(Color.parseColor("#8BC34A"));
        }

        // Set after every branch, so the click callbacks always receive the transaction of the row
        // currently bound to this holder.
        holder.transaction = transaction;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    /**
     * Keeps the row's views and the bound transaction, and acts as both the click and the
     * long-click listener for the whole row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tvSkillName;
        public ImageView ivImage;
        public TextView tvActivityDescription;
        public TextView tvActivityAmount;
        public Transaction transaction;

        /**
         * The adapter's listener, passed in at creation, so every holder reports to the same one.
         */
        private final TransactionPickListener listener;

        public ViewHolder(View itemView, TransactionPickListener listener) {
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
            if(listener != null) {
                listener.onTransactionPicked(transaction);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(listener != null) {
                // A long press hands the transaction straight to the listener's delete callback,
                // with no dialog. It returns true, so onClick doesn't follow.
                listener.onTransactionDelete(transaction);
            }
            return true;
        }
    }
}
