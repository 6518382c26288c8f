/*
 * Edits an existing category: onCreate looks it up by the id passed in the fragment arguments,
 * takes a detached copy through the user realm, and onCreateView fills the name, description and
 * icon preview from that copy. The icon path is kept in its own field. An icon pick from
 * PickIconsActivity, which arrives in onActivityResult, can replace it before saving. The save
 * menu item checks the name and icon, writes the fields onto the copy, passes it to the category
 * service and finishes the host activity. The host context must implement RealmHolder; onAttach
 * checks this and onDetach releases it.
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
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.interfaces.RealmHolder;

public class UpdateCategoryFragment extends Fragment {

    /**
     * Set in onAttach from the host context. onCreate reads it at once, which works because the
     * fragment lifecycle always calls onAttach before onCreate. It is null again after onDetach.
     */
    private RealmHolder mRealmHolder;

    private ImageView ivIcon;

    /**
     * Icon file name relative to the icons/ assets folder. It starts as the category's stored
     * image, and a successful pick replaces it. Saving is refused while it is null or empty.
     */
    private String strImagePath;

    private EditText etName, etDescription;

    /**
     * Unmanaged copy, so the edits made on save change nothing stored until saveEntity is called.
     */
    private Category mCategory;

    /**
     * The id goes through the arguments Bundle, which the framework keeps when it re-creates the
     * fragment. The "CATEGORY_ID" key must match the one read in onCreate.
     */
    public static UpdateCategoryFragment newInstance(String categoryId) {
        UpdateCategoryFragment fragment = new UpdateCategoryFragment();

        Bundle b = new Bundle();
        b.putString("CATEGORY_ID", categoryId);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = mRealmHolder.getCategoryService().getCategoryById(getArguments().getString("CATEGORY_ID"));
        // Realm's copyFromRealm returns an unmanaged copy, so the setters in onOptionsItemSelected
        // can run outside a write transaction.
        mCategory = mRealmHolder.getUserRealm().copyFromRealm(mCategory);
        strImagePath = mCategory.getImage();
        // Without this flag the framework does not route menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order, name first and then icon. The first failure shows one alert and
        // returns before any field is written. The description may be empty.
        if (item.getItemId() == R.id.action_save) {
            if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "You must enter a name!").show();
                return false;
            }

            if (strImagePath == null || strImagePath.isEmpty()) {
                Alert.make(getActivity(), "Missing icon", "Pick an icon!").show();
                return false;
            }

            mCategory.setName(etName.getText().toString());
            mCategory.setDescription(etDescription.getText().toString());
            mCategory.setImage(strImagePath);

            // Only this call persists the edited copy; everything before it changes only the
            // in-memory object.
            mRealmHolder.getCategoryService().saveEntity(mCategory);

            // Closes the host activity so the user returns to the previous screen after a
            // successful save.
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so all input must
     * come from the arguments Bundle.
     */
    public UpdateCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_category, container, false);

        Button btnPickIcon = (Button) rootView.findViewById(R.id.btn_pick_icon);
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_image);


        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PickIconsActivity.class);
                // The same request code is matched in onActivityResult.
                startActivityForResult(i, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });


        // mCategory is already set here because onCreate always runs before onCreateView.
        etDescription.setText(mCategory.getDescription());
        etName.setText(mCategory.getName());

        try {
            // The preview is decoded from the app assets under icons/. An IOException, such as a
            // missing file, is only printed, and the image view stays empty.
            InputStream ims = getActivity().getAssets().open("icons/" + strImagePath);

            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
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
        InputStream ims = null;

        switch(requestCode) {
            case Global.ACTIVITY_REQUEST_PICK_ICON:
                // Only Global.RESULT_OK carries a new path. Any other result keeps the current
                // icon.
                if(resultCode == Global.RESULT_OK) {
                    // The picker returns its choice in the "path" extra. strImagePath is replaced
                    // before the preview loads, so a save uses the new icon even if decoding the
                    // preview fails.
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

        // Every result, handled or not, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // A host without RealmHolder fails here at once, with a message naming the context,
            // instead of failing later in onCreate.
            mRealmHolder = (RealmHolder) context;
        } catch(ClassCastException ex)
        {
            throw new ClassCastException(context.toString() + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment keeps no link to an activity it has left.
        mRealmHolder = null;
    }
}
