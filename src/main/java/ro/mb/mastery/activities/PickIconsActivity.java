package ro.mb.mastery.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import ro.mb.mastery.R;
import ro.mb.mastery.adapters.IconsPagerAdapter;

/**
 * One page of icons per folder of assets/icons; IconsFragment returns the tapped icon's path.
 */
public class PickIconsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_fragment);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new IconsPagerAdapter(this, getSupportFragmentManager()));
    }
}
