/*
 * Edits a stored activity record, or saves a copy under a fresh id when built with duplicate true.
 * onCreate loads the record through the RealmHolder and detaches it with copyFromRealm, so the
 * form changes only the in-memory copy until the save action writes it back through the activity
 * service. A new skill arrives from a picker screen in onActivityResult, and a new date from a
 * date dialog into selected. After a successful save, the activity's transaction is replaced by a
 * new one priced with the skill's coin multiplier, and the host activity closes.
 */
package ro.mb.mastery.fragments;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.activities.PickSkillsActivity;
import ro.mb.mastery.custom.Alert;
import ro.mb.mastery.data.models.Activity;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.data.models.Transaction;
import ro.mb.mastery.interfaces.RealmHolder;

public class UpdateActivityFragment extends Fragment {

    private static final String ARG_ID = "ACTIVITY_ID";
    private static final String ARG_DUPLICATE = "DUPLICATE";

    private static final int CODE_PICK_SKILL = Global.ACTIVITY_REQUEST_PICK_SKILL;
    private Activity mActivity;
    /**
     * Skill to be saved; it starts as the activity's own skill and is replaced when a pick
     * succeeds.
     */
    private Skill mSkill;

    private RealmHolder mRealmHolder;
    private ImageView ivSkill;
    private EditText etDescription, etAmount, etDate;
    private Button btnPickSkill;
    /**
     * Date used for both the activity and its transaction; it starts from the stored creation
     * moment.
     */
    private Calendar selected;

    public UpdateActivityFragment() {
    }

    public static UpdateActivityFragment newInstance(String activityId) {
        UpdateActivityFragment fragment = new UpdateActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, activityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment that saves the activity as a copy with a new random id
     * when duplicate is true.
     */
    public static UpdateActivityFragment newInstance(String activityId, Boolean duplicate) {
        UpdateActivityFragment fragment = new UpdateActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, activityId);
        // Auto-unboxed, so duplicate must not be null; the one-argument factory leaves this key
        // out, and getBoolean then reads false.
        args.putBoolean(ARG_DUPLICATE, duplicate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach has set mRealmHolder. copyFromRealm below yields an unmanaged copy,
        // so the later setters need no Realm write transaction.
        mActivity = mRealmHolder.getActivityService().getActivityById(getArguments().getString(ARG_ID));
        mActivity = mRealmHolder.getUserRealm().copyFromRealm(mActivity);
        if (getArguments().getBoolean(ARG_DUPLICATE)) {
            // The copy gets a new random UUID, so the save below is keyed on that id instead of
            // the original's.
            mActivity.setId(UUID.randomUUID().toString());
        }
        mSkill = mActivity.getSkill();
        selected = Calendar.getInstance();
        // Until a date is picked, selected keeps the stored time of day.
        selected.setTime(mActivity.getCreatedAt());
        Log.i("INTENT", getArguments().toString());

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Each failed check shows an alert and returns false without calling super or
                // closing the screen.
                if (etAmount.getText().toString().isEmpty()) {
                    Alert.make(getActivity(), "Missing field", "You must enter the amount in minutes!").show();
                    return handled;
                }
                if (mSkill == null) {
                    Alert.make(getActivity(), "Missing field", "You must pick a skill!").show();
                    return handled;
                }


                //Updates the activity and recreates its transaction.
                mActivity.setDescription(etDescription.getText().toString());
                mActivity.setAmount(Integer.parseInt(etAmount.getText().toString()));
                // Experience is amount times the skill's multiplier, truncated by the cast: 30
                // minutes at 1.5 gives 45, and 25 at 1.5 gives 37.
                mActivity.setExperience((long) (mActivity.getAmount() * mSkill.getExperienceMultiplier()));
                mActivity.setSkill(mSkill);
                mActivity.setInitial(false);
                mActivity.setCreatedAt(selected.getTime());

                // Only a successful save touches transactions; the finish() call below runs either
                // way.
                if (mRealmHolder.getActivityService().saveEntity(mActivity)) {
                    //Delete the old activity transaction, since a new one is created below.
                    mRealmHolder.getTransactionService().deleteActivityTransaction(mActivity.getId());

                    // Coins follow the same rule with the coin multiplier: 30 minutes at 2 gives
                    // 60.
                    Transaction transaction = new Transaction();
                    transaction.setId(UUID.randomUUID().toString());
                    transaction.setActivity(mActivity);
                    transaction.setCreatedAt(new Date());
                    transaction.setAmount((long) (mActivity.getAmount() * mSkill.getCoinMultiplier()));
                    // This later setCreatedAt wins, so the transaction carries the same date as
                    // the activity.
                    transaction.setCreatedAt(selected.getTime());

                    mRealmHolder.getTransactionService().saveEntity(transaction);
                }
                getActivity().finish();

                break;

        }
        // Reached for every item except a failed check; the returned value is whatever the
        // superclass reports.
        handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_activity, container, false);
        ivSkill = (ImageView) rootView.findViewById(R.id.iv_skill);
        btnPickSkill = (Button) rootView.findViewById(R.id.btn_pick_skill);
        final Button btnSetDate = (Button) rootView.findViewById(R.id.btn_set_date);
        etDescription = (EditText) rootView.findViewById(R.id.et_description);
        etAmount = (EditText) rootView.findViewById(R.id.et_amount);
        etDate = (EditText) rootView.findViewById(R.id.et_date);


        // The form starts from the loaded copy; its text is read back only by the save action.
        etAmount.setText(String.valueOf(mActivity.getAmount()));
        etDescription.setText(mActivity.getDescription());
        // The pattern gives the full month name, a two-digit day and a four-digit year in the
        // default locale.
        final DateFormat df = new SimpleDateFormat("MMMM dd, yyyy");

        etDate.setText(df.format(selected.getTime()));

        btnPickSkill.setText(mActivity.getSkill().getName());
        // The icon is read from the app's assets under icons/ by the skill's image name. If the
        // file cannot be opened, the stack trace is printed and the image stays empty.
        try {
            InputStream inputStream = getActivity().getAssets().open("icons/" + mActivity.getSkill().getImage());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            ivSkill.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnSetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new Calendar starts at the current moment, so a picked date carries the
                // current time of day rather than the stored one.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        selected = Calendar.getInstance();
                        selected.set(Calendar.YEAR, year);
                        selected.set(Calendar.MONTH, monthOfYear);
                        selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        etDate.setText(df.format(selected.getTime()));
                    }

                };
                // The dialog opens on the selected date; Calendar and the dialog both count months
                // from zero, so no adjustment is needed.
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), date,
                        selected.get(Calendar.YEAR),
                        selected.get(Calendar.MONTH),
                        selected.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show();
            }
        });

        btnPickSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PickSkillsActivity.class);
                startActivityForResult(intent, CODE_PICK_SKILL);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_PICK_SKILL:
                // Only Global.RESULT_OK carries a skill id; any other result keeps the current
                // skill.
                if (resultCode == Global.RESULT_OK) {
                    // The picker returns the chosen skill's id under the "skillId" extra, and the
                    // full skill is looked up again by that id.
                    String skillId = data.getExtras().getString("skillId");
                    mSkill = mRealmHolder.getSkillService().getSkillById(skillId);
                    btnPickSkill.setText(mSkill.getName());
                    try {
                        InputStream inputStream = getActivity().getAssets().open("icons/" + mSkill.getImage());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        ivSkill.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // onCreate reads the activity through this holder, so a host without RealmHolder fails
            // at attach with a ClassCastException.
            mRealmHolder = (RealmHolder) context;
        } catch (ClassCastException e) {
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
