/*
 * Lays out app settings as three AppSettingsFragment pages, each given a different preference XML
 * id (general, app, support) and placed into its own container of the fragment_app_settings_tabs
 * layout by one child-fragment transaction.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

public final class AppSettingsTabsFragment extends Fragment {
    public AppSettingsTabsFragment() {
        // Passing the layout id lets the default onCreateView inflate it.
        super(R.layout.fragment_app_settings_tabs);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requireContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Asks the view tree to measure and lay out again each time the fragment resumes.
        requireView().requestLayout();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((CameraActivity) requireActivity()).setAppBackground(view);

        // A new Bundle per page keeps each page's "preferences" id separate; the key must match
        // the one AppSettingsFragment reads.
        AppSettingsFragment page1 = new AppSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_general_preferences);
        page1.setArguments(args);

        AppSettingsFragment page2 = new AppSettingsFragment();
        args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_app_preferences);
        page2.setArguments(args);

        AppSettingsFragment page3 = new AppSettingsFragment();
        args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_support_preferences);
        page3.setArguments(args);

        // This runs on every view creation, so pages restored by the child manager are replaced by
        // fresh ones; commit() applies the three replacements together, asynchronously.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trxn = fm.beginTransaction();

        trxn.replace(R.id.app_general_settings,
                page1, null);
        trxn.replace(R.id.app_settings, page2, null);
        trxn.replace(R.id.support_settings, page3, null);
        trxn.commit();

    }
}
