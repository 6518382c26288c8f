/*
 * Builds one IconsFragment page per entry listed in the assets icons folder, passing the entry
 * name to the fragment and showing it uppercased as the page title.
 */
package ro.mb.mastery.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.mb.mastery.fragments.IconsFragment;

public class IconsPagerAdapter extends FragmentPagerAdapter {

    Context context;
    List<String> packs;

    public IconsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        packs = new ArrayList<>();
        // If listing fails, a toast is shown and packs stays empty, so getCount returns 0 and the
        // pager shows no pages.
        try {
            String [] list = this.context.getAssets().list("icons");
            for(String pack : list) {
                packs.add(pack);
            }
        } catch (IOException e) {
            Toast.makeText(this.context, "Couldn't load icons!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Pages follow the order returned by the asset listing.
        return IconsFragment.newInstance(packs.get(position));
    }

    @Override
    public String getPageTitle(int position) {
        return packs.get(position).toUpperCase();
    }
}
