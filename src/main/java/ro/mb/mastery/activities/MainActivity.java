package ro.mb.mastery.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import ro.mb.mastery.R;
import ro.mb.mastery.interfaces.OnFragmentInteractionListener;
import ro.mb.mastery.managers.DrawerManager;

/**
 * The launcher activity: a toolbar, the navigation drawer and the container its screens are
 * shown in.
 */
public class MainActivity extends MasteryCompatActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        new DrawerManager(this, getSupportActionBar(), drawerLayout, navigationView, toolbar).setup();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A pager's pages set the title while they are measured, and that layout request is lost:
        // the toolbar is laid out again on the next frame so the title shows whole.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.post(toolbar::requestLayout);
    }

    @Override
    public void onFragmentChangeInteraction(Fragment newFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).commit();
    }
}
