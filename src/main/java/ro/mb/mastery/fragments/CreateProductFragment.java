/*
 * Shows a form for a new product with name, description, SKU, price and icon, and saves it through
 * the RealmHolder of the host context. There is no create button: saving runs only from the
 * options-menu save item. That path checks name, SKU, price and icon in that order, builds a
 * Product with a random UUID id, and finishes the host activity. The icon picker result is handled
 * as in category creation: the returned path is kept in strImagePath and previewed from the assets
 * icons folder. mRealmHolder can be used only between onAttach and onDetach.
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
import java.util.UUID;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.activities.PickIconsActivity;
import ro.mb.mastery.custom.Alert;
import ro.mb.mastery.data.models.Product;
import ro.mb.mastery.interfaces.RealmHolder;

public class CreateProductFragment extends Fragment {
    private EditText etName;
    private EditText etDescription;
    private EditText etSku;
    private EditText etPrice;
    private ImageView ivIcon;

    private String strImagePath;
    private RealmHolder mRealmHolder;

    public static CreateProductFragment newInstance() {
        CreateProductFragment fragment = new CreateProductFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected is called, since the menu item is the only save
        // path in this form.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Each failed check shows one alert and returns false without calling super, so only
            // the first missing field is reported.
            if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a name!").show();
                return false;
            } else if (etSku.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a SKU!").show();
                return false;
            } else if (etPrice.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a price!").show();
                return false;
            } else if (strImagePath == null || strImagePath.isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must pick an icon!").show();
                return false;
            }

            Product product = new Product();
            // A new UUID is made on every save, so repeated saves create separate products. The
            // SKU is not checked for uniqueness here.
            product.setId(UUID.randomUUID().toString());
            product.setName(etName.getText().toString());
            product.setDescription(etDescription.getText().toString());
            product.setSku(etSku.getText().toString());
            // The price text is checked only for being empty. parseInt then takes it as it stands:
            // "250" stores 250, while "2.50" or a number outside the int range throws
            // NumberFormatException out of this handler.
            product.setPrice(Integer.parseInt(etPrice.getText().toString()));
            product.setImage(strImagePath);

            mRealmHolder.getProductService().saveEntity(product);

            // Super still runs after the host is finished, and its result is returned.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_product, container, false);

        Button btnPickIcon = (Button) rootView.findViewById(R.id.btn_pick_icon);
        // Kept in fields for the save path. ivIcon receives the preview set in onActivityResult.
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        etSku = (EditText) rootView.findViewById(R.id.et_sku);
        etPrice = (EditText) rootView.findViewById(R.id.et_price);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_image);

        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PickIconsActivity.class);
                // The same request code is handled in onActivityResult.
                startActivityForResult(intent, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Global.ACTIVITY_REQUEST_PICK_ICON:
                if (resultCode == Global.RESULT_OK) {
                    // A path relative to the assets icons folder. For example, "pack/a.png" is
                    // opened as "icons/pack/a.png".
                    strImagePath = data.getExtras().getString("path");

                    // load icon
                    try {
                        InputStream istr = getActivity().getAssets().open("icons/" + strImagePath);
                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();
                        ivIcon.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Called for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time when the host does not implement RealmHolder.
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment holds no reference to the host.
        mRealmHolder = null;
    }
}
