package ro.mb.mastery.fragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.adapters.IconsAdapter;
import ro.mb.mastery.interfaces.IconPickListener;

/**
 * Shows the .png icons of one pack folder under assets/icons in a 4-column grid, and returns the
 * picked icon to the calling activity.
 */
public class IconsFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_PACK = "icon_pack";
    private String mIconPack;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param folderName name of the icon pack folder.
     * @return A new instance of fragment IconsFragment.
     */
    public static IconsFragment newInstance(String folderName) {
        IconsFragment fragment = new IconsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACK, folderName);
        // The framework keeps arguments across recreation, so the pack name survives where a
        // constructor parameter would not.
        fragment.setArguments(args);
        return fragment;
    }

    public IconsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIconPack = getArguments().getString(ARG_PACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_icons, container, false);

        // Load filenames from assets/icons/<pack> to a String[]
        List<String> paths = new ArrayList<>();
        AssetManager assetManager = getActivity().getAssets();
        String[] listOfIcons;

        try {
            // Lists only the pack folder itself. Entries that do not end in .png, including
            // subfolders, are dropped.
            listOfIcons = assetManager.list("icons/" + mIconPack);
            for (String file : listOfIcons) {
                if (file.endsWith(".png")) {
                    paths.add(mIconPack + "/" + file);
                }
            }
        } catch (IOException e) {
            // When listing fails, the grid is shown empty.
            Toast.makeText(getActivity(), "Could not load icons!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_icons);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);

        IconsAdapter mAdapter = new IconsAdapter(paths, assetManager, new IconPickListener() {
            @Override
            public void onIconPicked(String path) {
                // Answers only when the activity was started for a result. Otherwise a tap does
                // nothing.
                if (getActivity().getCallingActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    // Global.RESULT_OK and "path" are the result code and extra key that the create
                    // fragments check for.
                    getActivity().setResult(Global.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }
}
