package app.settings;

import android.os.Bundle;
import android.view.View;

import com.sylarel.nora.R;
import com.sylarel.nora.camera.CameraActivity;

import o0.L_2;
import o0.u_2;

/**
 * Shows three AppSettingsFragment instances that differ only in the preference XML id passed as
 * "preferences". The host must be a CameraActivity.
 */
public final class AppSettingsTabsFragment extends u_2 {
    public AppSettingsTabsFragment() {
        super(R.layout.fragment_app_settings_tabs);
    }

    @Override
    public final void Q(Bundle savedInstanceState) {
        i0();
        super.Q(savedInstanceState);
    }

    @Override
    public final void Y() {
        a0 = true;
        j0().requestLayout();
    }

    @Override
    public final void c0(View view, Bundle savedInstanceState) {
        ((CameraActivity) h0()).setAppBackground(view);

        AppSettingsFragment page1 = new AppSettingsFragment();
        // Each page gets a fresh Bundle, so the three ids stay separate.
        Bundle args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_general_preferences);
        page1.l0(args);

        AppSettingsFragment page2 = new AppSettingsFragment();
        args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_app_preferences);
        page2.l0(args);

        AppSettingsFragment page3 = new AppSettingsFragment();
        args = new Bundle();
        args.putInt("preferences",
                R.xml.app_settings_support_preferences);
        page3.l0(args);

        L_2 fm = t();
        o0.a_2 trxn = new o0.a_2(fm);

        trxn.j(R.id.app_general_settings,
                page1, null);
        trxn.j(R.id.app_settings, page2, null);
        trxn.j(R.id.support_settings, page3, null);
        trxn.e(false);

    }
}
