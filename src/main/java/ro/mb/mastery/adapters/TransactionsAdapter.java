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
 * One card per key in days, highest key first. Each card has a nested list of that key's
 * transactions, and picks and deletes there go to listener.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {
    private final HashMap<Integer, List<Transaction>> days;
    private final ArrayList<Integer> keys;
    private final Context context;
    private final TransactionPickListener listener;

    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat monthFormat;

    // Provide a suitable constructor (depends on the kind of dataset)
    public TransactionsAdapter(Context context, HashMap<Integer, List<Transaction>> days,
                               TransactionPickListener listener) {
        this.days = days;
        this.context = context;
        this.listener = listener;

        // Keys are captured once at construction, so later changes to days are not reflected.
        this.keys = new ArrayList<>();
        for(Integer i: days.keySet()) {
            keys.add(i);
        }
        // Ascending sort followed by reverse gives descending order, e.g. {5, 12, 8} becomes [12,
        // 8, 5].
        Collections.sort(keys);
        Collections.reverse(keys);
        // Default-locale formatters, reused on every bind.
        this.dayFormat = new SimpleDateFormat("EEEE");
        this.dateFormat = new SimpleDateFormat("dd");
        this.monthFormat = new SimpleDateFormat("MMMM");
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TransactionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_activity_card, parent, false);
        TransactionsAdapter.ViewHolder vh = new TransactionsAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        List<Transaction> transactions = days.get(keys.get(position));
        // Header fields come from the first transaction, so an empty list for any key throws.
        Transaction transaction = transactions.get(0);

        // - replace the contents of the views with that element
        holder.tvDay.setText(dayFormat.format(transaction.getCreatedAt()));
        holder.tvDate.setText(dateFormat.format(transaction.getCreatedAt()));
        holder.tvMonth.setText(monthFormat.format(transaction.getCreatedAt()));
        // Unlike NestedTransactionsAdapter, the caller's listener is passed down, so nested picks
        // and deletes reach it.
        DailyTransactionsAdapter dailyTransactionsAdapter = new DailyTransactionsAdapter(context, transactions,listener);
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
            // A layout manager cannot be shared between RecyclerViews, so each holder gets its
            // own.
            ActivityLinearLayout mLayoutManager = new ActivityLinearLayout(context,LinearLayoutManager.VERTICAL, false);
            rvEntries.setLayoutManager(mLayoutManager);
        }
    }
}
