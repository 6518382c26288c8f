package ro.mb.mastery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import ro.mb.mastery.R;

/**
 * Hosts one of the Create and Update fragments, handed in as its class and arguments. Its options
 * menu holds the Save item, which the fragment handles.
 */
public class FormActivity extends MasteryCompatActivity {
    private static final String EXTRA_FRAGMENT = "extra_fragment";
    private static final String EXTRA_ARGUMENTS = "extra_arguments";

    public static void start(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FormActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
        intent.putExtra(EXTRA_ARGUMENTS, fragment.getArguments());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
}
