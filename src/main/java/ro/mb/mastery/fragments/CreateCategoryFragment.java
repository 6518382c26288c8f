/*
 * Shows a form for a new category and saves it through the RealmHolder that the host context
 * provides. The pick-icon button opens PickIconsActivity. onActivityResult then keeps the returned
 * asset path in strImagePath and shows a preview loaded from the assets icons folder. Saving can
 * start from the menu save item or from the create button, and both run the same checks and build
 * the same Category. onAttach must run before any save, because mRealmHolder is set there and
 * cleared again in onDetach.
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
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.interfaces.RealmHolder;

public class CreateCategoryFragment extends Fragment {
    private EditText etName;
    private EditText etDescription;
    private ImageView ivIcon;

    /**
     * Asset path relative to the icons folder. It is set only by a successful icon pick and is
     * null until then, which the save checks treat as no icon.
     */
    private String strImagePath;
    /**
     * The host context, cast in onAttach. It is null before attach and after onDetach, so both
     * save paths need the fragment to be attached.
     */
    private RealmHolder mRealmHolder;

    public static CreateCategoryFragment newInstance() {
        CreateCategoryFragment fragment = new CreateCategoryFragment();
        return fragment;
    }

    public CreateCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment is not sent onOptionsItemSelected, and the menu save path
        // below would never run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no menu items of its own and only delegates to super.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the first failing check shows an alert, with the name checked before the icon.
        // Returning false keeps the form open and skips super.
        if (item.getItemId() == R.id.action_save) {
            if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a name!").show();
                return false;
            } else if (strImagePath == null || strImagePath.isEmpty()) {
                Alert.make(getActivity(), "Missing icon", "Pick an icon!").show();
                return false;
            }

            Category category = new Category();
            // A new random UUID is made on every save, so each successful save adds a separate
            // category. Nothing here looks for an existing category with the same name.
            category.setId(UUID.randomUUID().toString());
            category.setName(etName.getText().toString());
            category.setDescription(etDescription.getText().toString());
            category.setImage(strImagePath);

            mRealmHolder.getCategoryService().saveEntity(category);

            // After the host activity is finished, control still falls through to super, and its
            // result is returned.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_category, container, false);

        Button btnPickIcon = (Button) rootView.findViewById(R.id.btn_pick_icon);
        Button btnCreateCategory = (Button) rootView.findViewById(R.id.btn_create_category);
        // These views are looked up once per inflate and kept in fields, because onActivityResult
        // and both save paths read them later.
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_image);

        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PickIconsActivity.class);
                // The same request code is matched in onActivityResult. The picker answers
                // with Global.RESULT_OK and a "path" extra.
                startActivityForResult(intent, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });

        // Runs the same checks, in the same order, and the same save as the menu path, but has no
        // result to return.
        btnCreateCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etName.getText().toString().isEmpty()) {
                    Alert.make(getActivity(), "Missing field", "You must enter a name!").show();
                } else if (strImagePath == null || strImagePath.isEmpty()) {
                    Alert.make(getActivity(), "Missing icon", "Pick an icon!").show();
                } else {
                    Category category = new Category();
                    category.setId(UUID.randomUUID().toString());
                    category.setName(etName.getText().toString());
                    category.setDescription(etDescription.getText().toString());
                    category.setImage(strImagePath);

                    mRealmHolder.getCategoryService().saveEntity(category);

                    getActivity().finish();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Global.ACTIVITY_REQUEST_PICK_ICON:
                if (resultCode == Global.RESULT_OK) {
                    // The path is used relative to the assets icons folder. For example, a
                    // returned "pack/a.png" is opened below as "icons/pack/a.png".
                    strImagePath = data.getExtras().getString("path");

                    // load icon
                    try {
                        // On an IOException the trace is printed and the preview stays as it was.
                        // strImagePath already holds the new value, so the save checks will still
                        // pass.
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
        // Called for every request code, whether or not the switch handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time, with a message naming the context, when the host does not
            // implement RealmHolder.
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRealmHolder = null;
    }
}
