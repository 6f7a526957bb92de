/*
 * Supplies the two settings tabs to a ViewPager2, building a new fragment for a page when it is
 * first shown.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The camera screen's settings tabs: page 0 this camera's settings, page 1 the app's. */
public final class SettingsPagerAdapter extends FragmentStateAdapter {
    public SettingsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gives the app settings page; getItemCount limits positions to
        // 0 and 1.
        return position == 0 ? new CameraSettingsPagerFragment() : new AppSettingsTabsFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
