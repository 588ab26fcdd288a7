/*
 * Hosts AllRecipeFragment in the activity's content view.
 */
package com.fentetro.nastarecipe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentetro.nastarecipe.fragment.AllRecipeFragment;

/**
 * The launcher: the recipe list under the action bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, AllRecipeFragment.newInstance())
                    .commit();
        }
    }
}
