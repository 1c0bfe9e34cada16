package us.cyvinia.dpd.activities;

import android.os.Bundle;

import us.cyvinia.dpd.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment, so it goes through getFragmentManager.
 */
public class SettingsActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
