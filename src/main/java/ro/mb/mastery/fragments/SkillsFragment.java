/*
 * Lists the skills through the RealmHolder that the hosting activity must implement. onAttach
 * takes the holder and onDetach drops it. Each resume builds a new adapter over the current
 * skills, so skills saved in FormActivity show up on return. The add button and a picked skill
 * both open FormActivity, with a create form or an update form for the skill's id.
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

import ro.mb.mastery.R;
import ro.mb.mastery.activities.FormActivity;
import ro.mb.mastery.adapters.SkillsAdapter;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.RealmHolder;
import ro.mb.mastery.interfaces.SkillPickListener;

/**
 * The skills with their levels; the add button opens a new skill's form and a tap its edit form.
 */
public class SkillsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; null outside that window.
     */
    private RealmHolder mRealmHolder;
    private RecyclerView mRecyclerView;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public SkillsFragment() {
    }

    public static SkillsFragment newInstance() {
        return new SkillsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout as the shop, but the balance view is left as the layout sets it.
        View rootView = inflater.inflate(R.layout.fragment_items, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form host with an empty skill form.
                FormActivity.start(getActivity(), CreateSkillFragment.newInstance());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Skills");
        // A new adapter on every resume, so the list always reflects the stored skills.
        mRecyclerView.setAdapter(new SkillsAdapter(getActivity(), mRealmHolder.getSkillService().getSkills(),
                new SkillPickListener() {
                    @Override
                    public void onSkillPicked(Skill skill) {
                        // Passes only the id, so the update form loads the skill itself.
                        FormActivity.start(getActivity(), UpdateSkillFragment.newInstance(skill.getId()));
                    }
                }, mRealmHolder));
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
        // Dropped so no reference to a detached activity remains.
        mRealmHolder = null;
    }
}
