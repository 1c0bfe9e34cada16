/*
 * Settings screen built from a preference XML resource. onCreate inflates the preferences and then
 * wires four of them by key. One opens a licenses dialog, two open web pages through ACTION_VIEW,
 * and one shows the app's version name as its title. Each key must exist in the XML, because the
 * findPreference results are used without null checks.
 */
package us.cyvinia.dpd.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import de.psdev.licensesdialog.LicensesDialog;

import us.cyvinia.dpd.R;

public class SettingsFragment extends PreferenceFragment {

    /**
     * These strings must match the preference keys declared in R.xml.preference_settings.
     */
    private static final String OPEN_SOURCE_LIBRARIES = "open_source_libraries";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String TERMS_AND_CONDITIONS = "terms_and_conditions";
    private static final String APP_VERSION_NUMBER = "app_version_number";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before any findPreference call, because the lookups search the hierarchy
        // it inflates.
        addPreferencesFromResource(R.xml.preference_settings);

        Preference openSourceLibraries = findPreference(OPEN_SOURCE_LIBRARIES);
        openSourceLibraries.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The dialog lists the notices from the raw resource and also includes the
                // library's own license. Returning true marks the click as handled.
                new LicensesDialog.Builder(getActivity())
                        .setCloseText(R.string.actions_close)
                        .setTitle(R.string.preferences_open_source_libraries)
                        .setNotices(R.raw.open_source_libraries)
                        .setIncludeOwnLicense(true)
                        .setDividerColorId(R.color.accent)
                        .build()
                        .show();

                return true;
            }
        });

        findPreference(APP_VERSION_NUMBER).setTitle(getAppVersionNumber());

        findPreference(TERMS_AND_CONDITIONS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_VIEW with an http URI lets the system choose an app to open the page.
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/UCSM/PRIVACY/DPD_Manager_Terms_and_Conditions.html"));
                startActivity(intent);
                return true;
            }
        });

        findPreference(PRIVACY_POLICY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/UCSM/PRIVACY/DPD_Manager_Privacy_Policy.html"));
                startActivity(intent);
                return true;
            }
        });


    }

    /**
     * Reads versionName from the package manager for this app's own package. Any exception is
     * logged, and an empty title is returned instead of crashing onCreate.
     */
    private String getAppVersionNumber() {
        // This depends on getActivity(), so it is only valid while attached, as it is during
        // onCreate.
        Context context = getActivity().getApplicationContext();
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("SettingsFragment", "Error getting app version");
        }

        return versionName;
    }
}
