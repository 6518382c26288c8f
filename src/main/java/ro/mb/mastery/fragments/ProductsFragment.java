/*
 * Lists the products and shows the coin balance, both read through the RealmHolder that the
 * hosting activity must implement. onAttach takes the holder and onDetach drops it, so the
 * services can be reached only between those two calls. Each resume rebuilds the balance text and
 * the adapter, so changes saved in FormActivity show up on return. The adapter gets the fragment
 * itself as its ProductPickListener, whose callbacks open the edit form and refresh the balance.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ro.mb.mastery.R;
import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.adapters.ProductsAdapter;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.interfaces.ProductPickListener;
import ro.mb.mastery.interfaces.RealmHolder;

/**
 * The shop: the coin balance and the products to buy; the add button opens a new product's form
 * and a tap its edit form.
 */
public class ProductsFragment extends Fragment implements ProductPickListener {
    /**
     * Set in onAttach from the hosting context and cleared in onDetach; it is null outside that
     * window.
     */
    private RealmHolder mRealmHolder;
    private RecyclerView mRecyclerView;
    /**
     * fragment_items is also the layout of the skills screen, which leaves this view as the layout
     * sets it.
     */
    private TextView tvBalance;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public ProductsFragment() {
    }

    public static ProductsFragment newInstance() {
        return new ProductsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items, container, false);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        // Made visible here because only the shop uses the balance line of the shared layout.
        tvBalance.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form host with an empty product form.
                FormActivity.start(getActivity(), CreateProductFragment.newInstance());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Shop");
        // The balance is refreshed first, then a new adapter is built over the current products,
        // so both reflect edits or purchases made elsewhere.
        onProductBought();
        mRecyclerView.setAdapter(new ProductsAdapter(getActivity(), mRealmHolder.getProductService().getProducts(),
                this, mRealmHolder));
    }

    @Override
    public void onProductPicked(Product product) {
        // Passes only the id, so the update form loads the product itself.
        FormActivity.start(getActivity(), UpdateProductFragment.newInstance(product.getId()));
    }

    /**
     * Shows the balance anew.
     */
    @Override
    public void onProductBought() {
        // Needs tvBalance from onCreateView and a live holder; a balance of 45 reads "Balance: 45
        // coins".
        tvBalance.setText("Balance: " + mRealmHolder.getTransactionService().getBalance() + " coins");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a RealmHolder fails the cast, and the exception is rethrown
            // naming that context.
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a detached activity.
        mRealmHolder = null;
    }
}
