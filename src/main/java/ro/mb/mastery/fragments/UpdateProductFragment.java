/*
 * Edits an existing product in the same way as the category editor, with SKU and price fields
 * added. onCreate fetches the product by the id in the arguments and takes a detached copy through
 * the user realm. onCreateView shows its name, description, SKU, price and icon. A result from
 * PickIconsActivity replaces the icon path and refreshes the preview. Saving requires a name, SKU,
 * price and icon. It then writes them onto the copy, parses the price as a whole number, stores
 * the copy through the product service and finishes the host activity.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.activities.PickIconsActivity;
import ro.mb.mastery.custom.Alert;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.interfaces.RealmHolder;

public class UpdateProductFragment extends Fragment {

    /**
     * Assigned in onAttach, which runs before onCreate reads it, and cleared in onDetach.
     */
    private RealmHolder mRealmHolder;

    private ImageView ivIcon;

    /**
     * Icon file name under the icons/ assets folder. It is set from the product in onCreate and
     * replaced only by an icon pick whose result is OK.
     */
    private String strImagePath;

    private EditText etName, etDescription, etSku, etPrice;

    /**
     * Detached copy holding all edits until saveEntity is called.
     */
    private Product mProduct;

    public static UpdateProductFragment newInstance(String productId) {
        UpdateProductFragment fragment = new UpdateProductFragment();

        Bundle bundle = new Bundle();
        // The "productId" key here must match the one read in onCreate; a mismatch would give
        // getProductById a null id.
        bundle.putString("productId", productId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProduct = mRealmHolder.getProductService().getProductById(getArguments().getString("productId"));
        // copyFromRealm gives an unmanaged object, so its setters need no Realm write transaction.
        mProduct = mRealmHolder.getUserRealm().copyFromRealm(mProduct);
        strImagePath = mProduct.getImage();
        // Turns on menu callbacks so the save item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Four checks run in a fixed order: name, SKU, price, icon. The first empty one shows an
        // alert and returns false before anything is written. Only the description is optional.
        if (item.getItemId() == R.id.action_save) {
            if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a name!").show();
                return false;
            }

            if (etSku.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a SKU!").show();
                return false;
            }

            if (etPrice.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a price!").show();
                return false;
            }

            if (strImagePath == null || strImagePath.isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must pick an icon!").show();
                return false;
            }

                // Fields are written only after every check passes, so a refused save leaves the
                // copy as it was.
                mProduct.setName(etName.getText().toString());
            mProduct.setDescription(etDescription.getText().toString());
            mProduct.setSku(etSku.getText().toString());
            // Integer.parseInt needs whole-number text: "12" becomes 12, while "12.5" throws
            // before saveEntity is reached.
            mProduct.setPrice(Integer.parseInt(etPrice.getText().toString()));
            mProduct.setImage(strImagePath);

            // The single write to storage; the copy is passed to the product service as a whole.
            mRealmHolder.getProductService().saveEntity(mProduct);

            // Finishing the host activity ends the edit screen once the product is saved.
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Used by the framework when it re-creates the fragment; the product id comes back through the
     * saved arguments.
     */
    public UpdateProductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_product, container, false);

        Button btnPickIcon = rootView.findViewById(R.id.btn_pick_icon);
        etName = rootView.findViewById(R.id.et_name);
        etDescription = rootView.findViewById(R.id.et_description);
        etSku = rootView.findViewById(R.id.et_sku);
        etPrice = rootView.findViewById(R.id.et_price);
        ivIcon = rootView.findViewById(R.id.iv_image);

        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PickIconsActivity.class);
                startActivityForResult(i, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });

        // The fields are filled from the copy that onCreate loaded, which is always done before
        // onCreateView.
        etName.setText(mProduct.getName());
        etDescription.setText(mProduct.getDescription());
        etSku.setText(mProduct.getSku());
        // The stored price is shown in decimal form, for example 12 as "12", so an unchanged field
        // parses back to the same value on save.
        etPrice.setText(String.valueOf(mProduct.getPrice()));

        try {
            // The icon is read from the assets folder under icons/. On IOException the trace is
            // printed and the preview stays blank.
            InputStream inputStream = getActivity().getAssets().open("icons/" + strImagePath);

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            ivIcon.setImageBitmap(bitmap);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Unused outside the try block below, where it holds the asset stream that is closed after
        // decoding.
        InputStream ims = null;

        switch(requestCode) {
            case Global.ACTIVITY_REQUEST_PICK_ICON:
                // Only Global.RESULT_OK carries a new path. Any other result keeps the current
                // icon.
                if(resultCode == Global.RESULT_OK) {
                    // Only an OK result reaches here. The "path" extra replaces strImagePath even
                    // if the preview below fails to load.
                    strImagePath = data.getExtras().getString("path");

                    try {
                        ims = getActivity().getAssets().open("icons/" + strImagePath);

                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        ims.close();
                        ivIcon.setImageBitmap(bitmap);
                    }
                    catch(IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                break;
        }

        // The base class still receives every result, including other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The host must implement RealmHolder. Otherwise the cast fails and is rethrown with a
            // message naming the context.
            mRealmHolder = (RealmHolder) context;
        } catch(ClassCastException ex)
        {
            throw new ClassCastException(context.toString() + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so no reference outlives the attachment.
        mRealmHolder = null;
    }
}
