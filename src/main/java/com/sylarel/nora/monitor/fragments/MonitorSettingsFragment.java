/*
 * Settings tab of the monitor. It sets the background and title, then shows a version line built
 * from a format string, a beta or stable label and a fixed version string. It embeds three
 * AppSettingsFragment children into layout1–layout3 in one transaction. Each child's "preferences"
 * argument names the XML preference screen it loads.
 */
package com.sylarel.nora.monitor.fragments;

import app.settings.AppSettingsFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarel.nora.R;
import com.sylarel.nora.monitor.MonitorActivity;

import java.util.Arrays;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppHelper;

/** @noinspection deprecation*/
public final class MonitorSettingsFragment extends Fragment {
    public TextView version;

    public MonitorSettingsFragment() {
        super(R.layout.fragment_settings_main);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requireContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        ((MonitorActivity) requireActivity()).setAppBackground(rootView);

        TextView titleView = rootView.findViewById(R.id.title);
        if (titleView != null)
            titleView.setText(getString(R.string.menu_settings));

        version = rootView.findViewById(R.id.version);

        String strVer = getString(R.string.version_msg);
        Object[] o = new Object[2];
        // Debug builds get the beta label; all others get the stable one.
        o[0] = getString(AppHelper.getInstance().isDebugBuild() ?  R.string.beta : R.string.stable);
        o[1] = "1.0.0.18";
        // Arrays.copyOf keeps both elements, so the format receives the label first and the
        // version second.
        String format = String.format(strVer, Arrays.copyOf(o, 2));
        if (version != null)
            version.setText(format);

        Fragment frag1 = new AppSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("preferences", R.xml.preferences_privacy);
        frag1.setArguments(bundle);


        Fragment frag2 = new AppSettingsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("preferences", R.xml.preferences_data_storage);
        frag2.setArguments(bundle2);


        Fragment frag3 = new AppSettingsFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("preferences", R.xml.preferences_notifications);
        frag3.setArguments(bundle3);



        // The child fragment manager ties the embedded screens to this fragment's lifecycle. Using
        // replace means a recreated view swaps the children rather than stacking duplicates.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.layout1, frag1, null);
        trans.replace(R.id.layout2, frag2, null);
        trans.replace(R.id.layout3, frag3, null);
        // commit is asynchronous, so the children attach after this method returns.
        trans.commit();
    }
}
