/*
 * Shows a form for a new skill with a category, name, description, initial progress, icon and a
 * difficulty spinner, and saves it through the RealmHolder of the host context. Two pickers feed
 * the form through onActivityResult. The icon picker sets strImagePath, and the category picker
 * sets mCategory by looking up its id in the category service. Saving from the menu item or from
 * the create button checks category, name, initial progress and icon in that order, then saves a
 * Skill with a random UUID id. Only if that save reports success does it save one initial Activity
 * linked to the skill, and it then finishes the host activity.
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
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.activities.PickCategoriesActivity;
import ro.mb.mastery.activities.PickIconsActivity;
import ro.mb.mastery.custom.Alert;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.RealmHolder;

public class CreateSkillFragment extends Fragment {
    private EditText etName;
    private EditText etDescription;
    private EditText etInitialProgress;
    private ImageView ivCategory;
    private ImageView ivIcon;
    private Button btnPickCategory;
    /**
     * Spinner items are HashMaps with "line1" and "line2" keys. The menu save path parses the coin
     * multiplier out of "line2".
     */
    private Spinner spinnerCoinMultiplier;

    private String strImagePath;
    /**
     * The category chosen in the picker. It is null until then, and the save checks reject that
     * first.
     */
    private Category mCategory;
    private RealmHolder mRealmHolder;

    public static CreateSkillFragment newInstance() {
        CreateSkillFragment fragment = new CreateSkillFragment();
        return fragment;
    }

    public CreateSkillFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected, one of the two save paths, is called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Only the first missing field is alerted. Returning false keeps the form open and
            // skips super. Initial progress is checked only for being empty before parseInt below.
            if (mCategory == null) {
                Alert.make(getActivity(), "Missing field", "Choose a category!").show();
                return false;
            } else if (etName.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "Enter a name for the skill!").show();
                return false;
            } else if (etInitialProgress.getText().toString().isEmpty()) {
                Alert.make(getActivity(), "Missing field", "Enter initial amount!").show();
                return false;
            } else if (strImagePath == null || strImagePath.isEmpty()) {
                Alert.make(getActivity(), "Missing field", "Pick an icon!").show();
                return false;
            }

            // find out coin multiplier value
            HashMap<String, String> coinMultiplier = (HashMap<String, String>) spinnerCoinMultiplier.getSelectedItem();
            // The cast holds because the spinner adapter is built over a list of HashMaps in
            // onCreateView.
            String line2 = coinMultiplier.get("line2");
            // For example, "0.5x coin multiplier" splits on "x" into "0.5" and " coin multiplier",
            // so the multiplier is 0.5, and "4x coin multiplier" gives 4.0. This relies on each
            // label starting with its number followed by x.
            String[] cmparts = line2.split("x");
            double multiplier = Double.parseDouble(cmparts[0]);
            Log.d("COIN", String.valueOf(multiplier));

            Skill skill = new Skill();
            skill.setId(UUID.randomUUID().toString());
            skill.setName(etName.getText().toString());
            skill.setDescription(etDescription.getText().toString());
            skill.setImage(strImagePath);
            skill.setCategory(mCategory);
            skill.setCoinMultiplier(multiplier);
            // The experience multiplier is fixed at 1.0 on both save paths.
            skill.setExperienceMultiplier(1.0);
            // saveEntity reports success as a boolean. On false no initial activity is written,
            // but the host is still finished below.
            if (mRealmHolder.getSkillService().saveEntity(skill)) {
                // Text that is not a plain int, such as "1.5", makes parseInt throw
                // NumberFormatException out of this handler.
                int iProgress = Integer.parseInt(etInitialProgress.getText().toString());
                // Activity here is the imported data model, not the Android screen class that
                // getActivity returns.
                Activity activity = new Activity();
                activity.setId(UUID.randomUUID().toString());
                // The entered value times 60, computed in int arithmetic: 5 gives 300. Any input
                // above 35,791,394 overflows int and wraps.
                activity.setAmount(iProgress * 60);
                // Flags this as the record created together with the skill rather than a later
                // entry.
                activity.setInitial(true);
                activity.setCreatedAt(new Date());
                activity.setDescription("Initial progress when the skill was created");
                // Minutes times the experience multiplier, as the button path stores it. For example,
                // 5 gives 5 * 60 = 300, times the 1.0 experience multiplier = 300 experience.
                activity.setExperience((long) (iProgress * 60 * skill.getExperienceMultiplier()));
                // Links the activity back to the skill that was just saved.
                activity.setSkill(skill);
                mRealmHolder.getActivityService().saveEntity(activity);
            }

            // Runs whether or not the skill save succeeded, and super still runs afterwards.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_skill, container, false);

        Button btnPickIcon = (Button) rootView.findViewById(R.id.btn_pick_icon);
        // Kept in a field so that onActivityResult can set its text to the chosen category's name.
        btnPickCategory = (Button) rootView.findViewById(R.id.btn_pick_category);
        Button btnCreateSkill = (Button) rootView.findViewById(R.id.btn_create_skill);
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        etInitialProgress = (EditText) rootView.findViewById(R.id.et_initial_progress);
        ivCategory = (ImageView) rootView.findViewById(R.id.iv_category);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_image);
        spinnerCoinMultiplier = (Spinner) rootView.findViewById(R.id.spinner_coin_multiplier);

        // set coin multiplier options and select 1x

        // we declare a list of HashMaps
        ArrayList<HashMap<String, String>> coinMultiplierValues = new ArrayList<HashMap<String, String>>();

        // Each row is a label and its multiplier text. The order fixes the spinner positions 0 to
        // 5, so position 2 is "Normal" at 1x.
        String[][] difficultyLevels = new String[][]{{"No difficulty", "0x coin multiplier"},
                {"Easy", "0.5x coin multiplier"},
                {"Normal", "1x coin multiplier"},
                {"Hard", "2x coin multiplier"},
                {"Very hard", "4x coin multiplier"},
                {"Impossible", "8x coin multiplier"}
        };

        for (String[] difficultyLevel : difficultyLevels) {
            // SimpleAdapter maps "line1" and "line2" onto text1 and text2 in each row view.
            HashMap<String, String> item = new HashMap<>();
            item.put("line1", difficultyLevel[0]);
            item.put("line2", difficultyLevel[1]);
            coinMultiplierValues.add(item);
        }

        // Create a SimpleAdapter
        SimpleAdapter sa = new SimpleAdapter(getActivity(),
                coinMultiplierValues,
                R.layout.list_item_coin_multiplier,
                new String[]{"line1", "line2"},
                new int[]{R.id.text1, R.id.text2});

        // Attach the adapter to the spinner
        spinnerCoinMultiplier.setAdapter(sa);
        // Makes the "Normal" 1x row the default selection.
        spinnerCoinMultiplier.setSelection(2);

        btnPickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PickIconsActivity.class);
                startActivityForResult(intent, Global.ACTIVITY_REQUEST_PICK_ICON);
            }
        });

        btnPickCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PickCategoriesActivity.class);
                // This request code is the category pick. Its result carries a "categoryId" extra.
                startActivityForResult(intent, Global.ACTIVITY_REQUEST_PICK_CATEGORY);
            }
        });

        // Uses the same checks as the menu path. This path stores a fixed coin multiplier of 1.0
        // and does not read the spinner selection.
        btnCreateSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCategory == null) {
                    Alert.make(getActivity(), "Missing field", "Choose a category!").show();
                } else if (etName.getText().toString().isEmpty()) {
                    Alert.make(getActivity(), "Missing field", "Enter a name for the skill!").show();
                } else if (etInitialProgress.getText().toString().isEmpty()) {
                    Alert.make(getActivity(), "Missing field", "Enter initial amount!").show();
                } else if (strImagePath == null || strImagePath.isEmpty()) {
                    Alert.make(getActivity(), "Missing field", "Pick an icon!").show();
                } else {
                    Skill skill = new Skill();
                    skill.setId(UUID.randomUUID().toString());
                    skill.setName(etName.getText().toString());
                    skill.setDescription(etDescription.getText().toString());
                    skill.setImage(strImagePath);
                    skill.setCategory(mCategory);
                    skill.setExperienceMultiplier(1.0);
                    skill.setCoinMultiplier(1.0);
                    Log.d("SKILLID", skill.getId());
                    // As on the menu path, the initial activity, worth the entered value times 60,
                    // is saved only after the skill save succeeds.
                    if (mRealmHolder.getSkillService().saveEntity(skill)) {
                        int iProgress = Integer.parseInt(etInitialProgress.getText().toString());
                        Activity activity = new Activity();
                        activity.setId(UUID.randomUUID().toString());
                        activity.setAmount(iProgress * 60);
                        activity.setInitial(true);
                        activity.setCreatedAt(new Date());
                        activity.setDescription("Initial progress when the skill was created");
                        activity.setExperience((long) (iProgress * 60 * skill.getExperienceMultiplier()));
                        activity.setSkill(skill);
                        Log.d("ACTIVITYID", activity.getId());
                        mRealmHolder.getActivityService().saveEntity(activity);
                    }


                    // Finishes the host even when the skill save returned false.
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
            case Global.ACTIVITY_REQUEST_PICK_CATEGORY:
                if (resultCode == Global.RESULT_OK) {
                    // The category id returned by PickCategoriesActivity.
                    String strCategoryId = data.getExtras().getString("categoryId");

                    // The next line calls methods on the result, so this path needs the id to
                    // resolve to a category.
                    mCategory = mRealmHolder.getCategoryService().getCategoryById(strCategoryId);
                    btnPickCategory.setText(mCategory.getName());

                    // load icon
                    try {
                        // The category's own image path is loaded the same way as the skill icon,
                        // but into ivCategory.
                        InputStream istr = getActivity().getAssets().open("icons/" + mCategory.getImage());
                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();
                        ivCategory.setImageBitmap(bitmap);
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
