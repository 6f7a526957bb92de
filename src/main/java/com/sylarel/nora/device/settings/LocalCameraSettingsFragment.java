/*
 * Shows a camera settings screen with a title, a status line and a two-tab pager. onViewCreated
 * paints the host CameraActivity's background and fills the status text from whether the monitor
 * is open. It then builds the two tab options in display order, gives the pager a
 * SettingsPagerAdapter bound to this fragment's child fragment manager and lifecycle, and links
 * tabs and pager through a TabLayoutMediator. A back-press callback is registered against the view
 * lifecycle, so it lives only as long as the view.
 */
package com.sylarel.nora.device.settings;

import app.dispatch4.ActionCallback;
import app.ui.AppHelper;
import app.settings.BooleanFlagBase;
import app.settings.SettingOption;
import app.settings.SettingsPagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylarel.nora.App;
import com.sylarel.nora.camera.CameraActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class LocalCameraSettingsFragment extends Fragment {
    public TabLayout tabsTabLayout;
    public ViewPager2 tabsViewPager;

    public LocalCameraSettingsFragment() {
        // The framework inflates the layout resource passed to the Fragment constructor by itself,
        // so onViewCreated can look up views without an onCreateView override.
        super(2131558494);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        requireContext();
        super.onCreate(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        String string;
        ((CameraActivity) requireActivity()).setAppBackground(view);
        TextView textView = (TextView) view.findViewById(2131362669);
        if (textView != null) {
            textView.setText(getString(2132017877));
        }
        App app = App.instance;
        String str = AppHelper.getInstance().getDeviceHandler().getSelfUuid();
        TextView textView2 = (TextView) view.findViewById(2131361901);
        String string2 = getString(2132017194);
        // One of two status strings is chosen by the monitor-open flag, and it fills the first
        // slot of the format template.
        if (AppHelper.getInstance().isMonitorOpen()) {
            string = getString(2132017207);
        } else {
            string = getString(2132017206);
        }
        // Arrays.copyOf with length 2 only produces the two-element varargs array: the status
        // string first, the fixed version string second.
        String format = String.format(string2, Arrays.copyOf(new Object[]{string, "1.0.0.18"}, 2));
        if (textView2 != null) {
            textView2.setText(format);
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("deviceUuid", str);
        // Unlike the text views, these two lookups have no null check, so both views must exist in
        // the layout or the setAdapter and mediator calls throw.
        View findViewById = requireView().findViewById(2131361952);
        this.tabsViewPager = (ViewPager2) findViewById;
        View findViewById2 = requireView().findViewById(2131361951);
        this.tabsTabLayout = (TabLayout) findViewById2;
        ArrayList arrayList = new ArrayList();
        String string3 = getString(2132017237);
        SettingOption firstOption = new SettingOption();
        firstOption.title = string3;
        firstOption.iconRes = 2131231000;
        arrayList.add(firstOption);
        String string4 = getString(2132017494);
        SettingOption secondOption = new SettingOption();
        secondOption.title = string4;
        secondOption.iconRes = 2131231095;
        arrayList.add(secondOption);
        FragmentManager childFragmentManager = getChildFragmentManager();
        Lifecycle lifecycle = getLifecycle();
        SettingsPagerAdapter settingsPagerAdapter = new SettingsPagerAdapter(childFragmentManager, lifecycle);
        ViewPager2 viewPager2 = this.tabsViewPager;
        viewPager2.setAdapter(settingsPagerAdapter);
        TabLayout tabLayout = this.tabsTabLayout;
        ViewPager2 viewPager22 = this.tabsViewPager;
        // The tab option list is built above in display order, so the first option is tab 0 and
        // the second is tab 1.
        // Attach the mediator: link the tab layout and the pager in both directions
        new TabLayoutMediator(tabLayout, viewPager22, new ActionCallback(arrayList, 17)).attach();
        // Moves the tab indicator to the pager's current page straight away instead of waiting for
        // the first page-change callback.
        tabLayout.setScrollPosition(viewPager22.getCurrentItem(), 0.0f, true, true);
        BooleanFlagBase onBackPressedCallback = new BooleanFlagBase(true);
        // Tying the callback to getViewLifecycleOwner removes it when the view is destroyed, so
        // recreating the view does not stack extra callbacks on the dispatcher.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
    }
}
