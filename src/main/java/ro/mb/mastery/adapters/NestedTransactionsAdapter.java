package ro.mb.mastery.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.custom.ActivityLinearLayout;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.TransactionPickListener;

/**
 * One card per key in days, each holding a nested list of that key's transactions. Picks and
 * deletes in the nested list are ignored here.
 */
public class NestedTransactionsAdapter extends RecyclerView.Adapter<NestedTransactionsAdapter.ViewHolder> {
    private final HashMap<Integer, List<Transaction>> days;
    private final ArrayList<Integer> keys;
    private final Context context;

    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat monthFormat;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NestedTransactionsAdapter(Context context, HashMap<Integer, List<Transaction>> days) {
        this.days = days;
        this.context = context;
        this.keys = new ArrayList<>();
        // Keys are copied once, so entries added to or removed from days after construction do not
        // change the count or order.
        for(Integer i: days.keySet()) {
            keys.add(i);
        }
        // Sorting and then reversing puts the highest key first, e.g. keys {3, 17, 9} become [17,
        // 9, 3].
        Collections.sort(keys);
        Collections.reverse(keys);
        // These formatters use the default locale, so day and month names follow the device
        // language. SimpleDateFormat is not thread-safe, so keep binding on one thread.
        this.dayFormat = new SimpleDateFormat("EEEE");
        this.dateFormat = new SimpleDateFormat("dd");
        this.monthFormat = new SimpleDateFormat("MMMM");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NestedTransactionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_activity_card, parent, false);
        NestedTransactionsAdapter.ViewHolder vh = new NestedTransactionsAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NestedTransactionsAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        List<Transaction> transactions = days.get(keys.get(position));
        // The header date comes from the first transaction, so every list in days must be
        // non-empty or this throws.
        Transaction transaction = transactions.get(0);

        // - replace the contents of the views with that element
        holder.tvDay.setText(dayFormat.format(transaction.getCreatedAt()));
        holder.tvDate.setText(dateFormat.format(transaction.getCreatedAt()));
        holder.tvMonth.setText(monthFormat.format(transaction.getCreatedAt()));
        // A new nested adapter is built on every bind. The listener has empty methods, so taps and
        // deletes in this view have no effect.
        DailyTransactionsAdapter dailyTransactionsAdapter = new DailyTransactionsAdapter(context, transactions,
                new TransactionPickListener() {
                    @Override
                    public void onTransactionPicked(Transaction transaction) {
                        // Do nothing
                    }

                    @Override
                    public void onTransactionDelete(Transaction transaction) {
                        // Do nothing
                    }
                });
        holder.rvEntries.setAdapter(dailyTransactionsAdapter);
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
        public TextView tvDay;
        public TextView tvDate;
        public TextView tvMonth;
        public RecyclerView rvEntries;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            rvEntries = (RecyclerView) itemView.findViewById(R.id.rv_entries);
            // Each holder creates its own layout manager because one layout manager cannot be
            // attached to more than one RecyclerView.
            ActivityLinearLayout mLayoutManager = new ActivityLinearLayout(context,LinearLayoutManager.VERTICAL, false);
            rvEntries.setLayoutManager(mLayoutManager);
        }
    }
}
