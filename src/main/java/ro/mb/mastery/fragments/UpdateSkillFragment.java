/*
 * Edits a skill together with the initial activity record kept for it. onCreate loads detached
 * copies of the skill and of that activity, and also takes the skill's category. onCreateView
 * fills the fields, builds the difficulty spinner and selects the entry nearest the stored coin
 * multiplier. The icon and category pickers return through onActivityResult under separate request
 * codes. Saving checks the name and initial amount and derives the activity's amount and
 * experience from that amount. It saves the skill and the activity through their services, then
 * writes the skill into the user realm in a transaction and finishes the host activity.
 */
package ro.mb.mastery.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.activities.PickCategoriesActivity;
import ro.mb.mastery.activities.PickIconsActivity;
import ro.mb.mastery.custom.Alert;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.RealmHolder;

public class UpdateSkillFragment extends Fragment {

    /**
     * Set in onAttach, which the lifecycle runs before onCreate uses it, and cleared in onDetach.
     */
    private RealmHolder mRealmHolder;

    /**
     * Kept as a field because onOptionsItemSelected reads its selected item when saving.
     */
    private Spinner spinnerCoinMultiplier;

    private ImageView ivIcon, ivCategory;

    /**
     * Icon file name under icons/ in the assets. It is taken from the skill in onCreate and
     * replaced by an OK result from the icon picker.
     */
    private String strImagePath;

    private EditText etName, etDescription, etInitialProgress;

    private Skill mSkill;

    /**
     * Detached copy of the skill's initial activity. Its amount backs the initial progress field,
     * and the save rewrites its amount and experience.
     */
    private Activity mActivity;

    /**
     * Held as a field so onActivityResult can relabel it after a category pick.
     */
    private Button btnPickCategory;

    /**
     * Starts as the category of the detached skill. A category pick replaces it with the object
     * returned by the category service. It is assigned to the skill only when saving.
     */
    private Category mCategory;

    public static UpdateSkillFragment newInstance(String skillId) {
        UpdateSkillFragment fragment = new UpdateSkillFragment();

        Bundle b = new Bundle();
        // The "SKILL_ID" key must match the one onCreate reads.
        b.putString("SKILL_ID", skillId);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSkill = mRealmHolder.getSkillService().getSkillById(getArguments().getString("SKILL_ID"));
        // copyFromRealm returns an unmanaged skill, so the setters on save need no open
        // transaction.
        mSkill = mRealmHolder.getUserRealm().copyFromRealm(mSkill);
        mCategory = mSkill.getCategory();
        strImagePath = mSkill.getImage();
        // The initial activity is looked up by the skill's id, so the skill must be loaded first.
        mActivity = mRealmHolder.getActivityService().getInitialActivityBySkillId(mSkill.getId());
        mActivity = mRealmHolder.getUserRealm().copyFromRealm(mActivity);
        // Enables menu callbacks so the save item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Only the name and the initial amount are required. The first empty one shows an
            // alert and returns before anything is changed.
            if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "Enter a name for the skill!").show();
                return false;
            }

            if (etInitialProgress.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "Enter initial amount!").show();
                return false;
            }

            // Integer.parseInt needs whole-number text; for example "5" gives 5.
            int iProgress = Integer.parseInt(etInitialProgress.getText().toString());
            // The selected item is one of the HashMaps built in onCreateView. Its "line2" text is
            // cut at the first "x": "0.5x coin multiplier" gives "0.5", which parses to 0.5.
            double coinMultiplier = Double.parseDouble(((String)((HashMap)spinnerCoinMultiplier.getSelectedItem()).get("line2")).split("x")[0]);

            Log.d("COIN", String.valueOf(coinMultiplier));

            mSkill.setName(etName.getText().toString());
            mSkill.setDescription(etDescription.getText().toString());
            mSkill.setImage(strImagePath);
            mSkill.setCoinMultiplier(coinMultiplier);
            // The amount is stored as 60 times the entered value: 5 gives 300. Experience is that
            // amount times the skill's experience multiplier, truncated to long, so with a
            // multiplier of 1.5 it is 450.
            mActivity.setAmount(iProgress * 60);
            mActivity.setInitial(true);
            mActivity.setExperience((long)(iProgress*60*mSkill.getExperienceMultiplier()));
            // The category, original or newly picked, is attached to the skill here.
            mSkill.setCategory(mCategory);

            Log.d("ACTIVITY PRE", mSkill.getName());

            // The skill is saved first and then the activity. After both service calls the skill
            // is also written through the user realm.
            mRealmHolder.getSkillService().saveEntity(mSkill);
            mRealmHolder.getActivityService().saveEntity(mActivity);

            Log.d("ACTIVITY POST", mSkill.getName());

            // copyToRealmOrUpdate must run between beginTransaction and commitTransaction. It
            // inserts the skill or overwrites the stored record that has the same primary key.
            mRealmHolder.getUserRealm().beginTransaction();
            mRealmHolder.getUserRealm().copyToRealmOrUpdate(mSkill);
            mRealmHolder.getUserRealm().commitTransaction();

            // Closes the host activity once all writes have been made.
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public UpdateSkillFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_skill, container, false);

        Button btnPickIcon = (Button) rootView.findViewById(R.id.btn_pick_icon);
        btnPickCategory = (Button) rootView.findViewById(R.id.btn_pick_category);
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        etInitialProgress = (EditText) rootView.findViewById(R.id.et_initial_progress);
        ivCategory = rootView.findViewById(R.id.iv_category);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_image);

        etName.setText(mSkill.getName());
        etDescription.setText(mSkill.getDescription());
        // The cast applies to getAmount before the division, so the division is on integers: 300
        // shows "5", and 330 also shows "5" because the remainder is dropped.
        etInitialProgress.setText(String.valueOf((int)mActivity.getAmount()/60));

        spinnerCoinMultiplier = (Spinner) rootView.findViewById(R.id.spinner_coin_multiplier);
        ArrayList<HashMap<String, String>> coinMultiplierValues = new ArrayList<HashMap<String, String>>();

        // Each row holds a label and a text whose number before "x" is parsed both here and on
        // save, so that prefix must stay a plain number.
        String difficultyLevels[][] = { { "No difficulty", "0x coin multiplier" }, { "Easy", "0.5x coin multiplier" }, { "Normal", "1x coin multiplier" }, { "Hard", "2x coin multiplier" }, { "Very hard", "4x coin multiplier" }, { "Impossible", "8x coin multiplier" } };

        //populating the drop down entries
        for(int k=0; k<difficultyLevels.length; k++){
            HashMap<String, String> item= new HashMap<String, String>();
            item.put( "line1", difficultyLevels[k][0] );
            item.put( "line2", difficultyLevels[k][1] );
            coinMultiplierValues.add( item );
        }

        // SimpleAdapter binds each map's "line1" and "line2" values to text1 and text2 of the row
        // layout.
        final SimpleAdapter sa = new SimpleAdapter(getActivity(), coinMultiplierValues, R.layout.list_item_coin_multiplier,
                new String[] { "line1","line2" },
                new int[] {R.id.text1, R.id.text2});

        spinnerCoinMultiplier.setAdapter(sa);
        // The starting value is large, so the first row always becomes the best at first. The loop
        // then keeps the row nearest the stored multiplier. The comparison is strict, so ties keep
        // the earlier row. A stored 1.5 is 0.5 from both "Normal" and "Hard", and "Normal"
        // (position 2) is selected.
        double bestDifference = 100000;
        int bestPosition = 0;

        for(int i = 0; i < coinMultiplierValues.size(); i++)
        {
            double coinMultiplier = Double.parseDouble(coinMultiplierValues.get(i).get("line2").split("x")[0]);

            if(Math.abs(mSkill.getCoinMultiplier() - coinMultiplier) < bestDifference)
            {
                bestDifference = Math.abs(mSkill.getCoinMultiplier() - coinMultiplier);
                bestPosition = i;
            }
        }

        spinnerCoinMultiplier.setSelection(bestPosition);

        try {
            InputStream ims = getActivity().getAssets().open("icons/" + strImagePath);

            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            ivIcon.setImageBitmap(bitmap);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        // The label and image come from the skill's current category. A later category pick
        // refreshes both in onActivityResult.
        btnPickCategory.setText(mCategory.getName());

        try {
            // The category's own image path is used under the same icons/ folder. Read errors are
            // only printed.
            InputStream istr = getActivity().getAssets().open("icons/" + mCategory.getImage());

            Bitmap img = BitmapFactory.decodeStream(istr);
            istr.close();
            ivCategory.setImageBitmap(img);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        // The icon pick uses ACTIVITY_REQUEST_PICK_ICON, and onActivityResult matches this code to
        // update the icon.
        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PickIconsActivity.class);
                startActivityForResult(i, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });

        btnPickCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PickCategoriesActivity.class);
                // This code must differ from the icon request code so onActivityResult can tell the
                // two pickers apart.
                startActivityForResult(i, Global.ACTIVITY_REQUEST_PICK_CATEGORY);
            }
        });

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        InputStream ims = null;

        switch(requestCode) {
            case Global.ACTIVITY_REQUEST_PICK_ICON:
                if(resultCode == Global.RESULT_OK) {
                    // The "path" extra replaces the icon path before the preview loads, so the
                    // save keeps the pick even if decoding fails.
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
            case Global.ACTIVITY_REQUEST_PICK_CATEGORY:
                if(resultCode == Global.RESULT_OK) {
                    // The picker returns the chosen id in the "categoryId" extra. The looked-up
                    // category replaces mCategory, and the button text and image are refreshed at
                    // once.
                    String categoryId = data.getExtras().getString("categoryId");
                    mCategory = mRealmHolder.getCategoryService().getCategoryById(categoryId);

                    btnPickCategory.setText(mCategory.getName());

                    try {
                        InputStream istr = getActivity().getAssets().open("icons/" + mCategory.getImage());

                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();
                        ivCategory.setImageBitmap(bitmap);
                    }
                    catch(IOException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }

        // Every result is also passed to the base class, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The host must implement RealmHolder. Otherwise the cast fails here and is rethrown
            // with a message naming the context.
            mRealmHolder = (RealmHolder) context;
        } catch(ClassCastException ex)
        {
            throw new ClassCastException(context.toString() + " must implement RealmHolder");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep an activity it has been detached
        // from.
        mRealmHolder = null;
    }
}
