/*
 * Shows one month of transactions as a list grouped by day of the month, the month being chosen by
 * the pager position passed through newInstance. On each onResume and each confirmed deletion,
 * reloadRecyclerView rebuilds the month window and queries it through the RealmHolder's
 * transaction service. It then groups the results into a day-keyed map and installs a fresh
 * TransactionsAdapter. The adapter reports delete requests through transactionPickListner, which
 * asks for confirmation before removing the record.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.TransactionsAdapter;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.OnFragmentInteractionListener;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.interfaces.TransactionPickListener;

public class TransactionsFragment extends Fragment {
    private static final String ARG_POSTIION = "PAGER_POSITION";

    private int position;

    private OnFragmentInteractionListener mListener;
    private RealmHolder mRealmHolder;

    private RecyclerView mRecyclerView;
    private TransactionPickListener transactionPickListner;

    public TransactionsFragment() {
    }

    public static TransactionsFragment newInstance(int position) {
        TransactionsFragment fragment = new TransactionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSTIION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment built with the bare constructor
        // has none and fails here.
        position = getArguments().getInt(ARG_POSTIION);
        Log.d("TRANSACTIONS PAGER", String.valueOf(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transactions, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_transactions);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Created here and handed to every adapter that reloadRecyclerView builds, so it must
        // exist before the first reload in onResume.
        transactionPickListner = new TransactionPickListener() {
            @Override
            public void onTransactionPicked(final Transaction transaction) {
            }

            @Override
            public void onTransactionDelete(final Transaction transaction) {
                // Deletion runs only on Yes; No closes the dialog with no action.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Are you sure you want to delete this context?")
                        .setMessage("If you delete the context, it will delete any transactions involving this context.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Delete the transaction and refresh the list.
                                mRealmHolder.getTransactionService().deleteEntity(transaction);
                                // The whole adapter is rebuilt from a new query rather than one
                                // row being removed.
                                reloadRecyclerView();
                            }
                        })
                        .setNegativeButton("No", null)
                        .create().show();
            }

        };
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Transactions");
        // Reloading on every resume picks up changes made while the page was away.
        reloadRecyclerView();
    }

    /**
     * The window starts at midnight on the first of the current month, shifted by position - 11
     * months for start and one month more for end. Position 11 gives the current month, 10 the
     * month before, and 0 the month eleven back.
     */
    private void reloadRecyclerView() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        start.set(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.DAY_OF_MONTH, 1);

        start.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.HOUR_OF_DAY, 0);

        start.set(Calendar.MINUTE, 0);
        end.set(Calendar.MINUTE, 0);

        start.set(Calendar.SECOND, 0);
        end.set(Calendar.SECOND, 0);

        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        // Calendar.add carries into the year, so a shift of -3 from the first of February lands on
        // the first of November of the year before.
        start.add(Calendar.MONTH, position - 11);
        end.add(Calendar.MONTH, position - 10);

        //Transactions of the month shown by this page, grouped by day.
        RealmResults<Transaction> transactions = mRealmHolder.getTransactionService().getTransactionsPerTimeInterval(start.getTime(), end.getTime());
        // Keys are days of the month from 1 to 31. Days without transactions get no key, and
        // HashMap keeps no key order. Within a day, transactions keep the order of the query
        // results.
        HashMap<Integer, List<Transaction>> days = new HashMap<Integer, List<Transaction>>();

        // One Calendar is reused for every transaction, only to read its day of the month in the
        // device's default time zone.
        Calendar calendar = Calendar.getInstance();
        for (final Transaction transaction : transactions) {
            calendar.setTime(transaction.getCreatedAt());
            if (!days.containsKey(calendar.get(Calendar.DAY_OF_MONTH))) {
                days.put(calendar.get(Calendar.DAY_OF_MONTH), new ArrayList<Transaction>());
            }
            days.get(calendar.get(Calendar.DAY_OF_MONTH)).add(transaction);
        }

        TransactionsAdapter mAdapter = new TransactionsAdapter(getActivity(), days, transactionPickListner);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The host must implement both interfaces, or attaching fails with a ClassCastException naming
     * the missing one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mRealmHolder = null;
    }
}
