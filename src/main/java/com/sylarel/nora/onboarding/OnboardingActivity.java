/*
 * Builds an onboarding screen of three fixed pages shown in a swipe-disabled pager with dot tabs.
 * onCreate sets the content view, looks up the pager and tab layout, and fills the pages list. It
 * then hands the list and the pager to an OnboardingPagerAdapter, whose listener is an
 * ActivityCallback tied to this activity. The adapter is attached before the tabs are linked to
 * the pager, and a page change listener is added last.
 */
package com.sylarel.nora.onboarding;

import callbacks.ActivityCallback;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.sylarel.nora.R;
import com.sylarel.nora.widget.SwipeDisabledViewPager;


import java.util.ArrayList;

import app.ui.BaseActivity;

/** The onboarding activity. */
public final class OnboardingActivity extends BaseActivity {
    public SwipeDisabledViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Holds the OnboardingPage entries in display order; it is assigned in onCreate, so it is null
     * until then.
     */
    public ArrayList pages;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558441);
        this.viewPager = (SwipeDisabledViewPager) findViewById(R.id.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabDots);
        ArrayList arrayList = new ArrayList();
        this.pages = arrayList;
        // The first two pages pass a resource in the third argument and null in the fourth; the
        // third page swaps this, passing null and a resource in the fourth slot.
        arrayList.add(new OnboardingPage("Motion & Sound Detection", "Critical alerts and video clips sent to your devices.", Integer.valueOf(2131231301), null));
        ArrayList arrayList2 = this.pages;
        Intrinsics.checkNotNull(arrayList2);
        arrayList2.add(new OnboardingPage("Real-time monitoring", "Connect and watch real-time using front or rear camera.", Integer.valueOf(2131231302), null));
        ArrayList arrayList3 = this.pages;
        Intrinsics.checkNotNull(arrayList3);
        arrayList3.add(new OnboardingPage("Offline recording", "Efficient offline motion and sound recording on a single device. No pairing required.", null, Integer.valueOf(2131951620)));
        SwipeDisabledViewPager swipeDisabledViewPager = this.viewPager;
        ArrayList arrayList4 = this.pages;
        Intrinsics.checkNotNull(arrayList4);
        OnboardingPagerAdapter onboardingPagerAdapter = new OnboardingPagerAdapter(this, swipeDisabledViewPager, arrayList4);
        onboardingPagerAdapter.listener = new ActivityCallback(this, 20);
        SwipeDisabledViewPager swipeDisabledViewPager2 = this.viewPager;
        if (swipeDisabledViewPager2 != null) {
            // The adapter goes on the pager before setupWithViewPager so the tabs are built from
            // its pages; each view is null-checked, so a missing view skips its step instead of
            // throwing.
            swipeDisabledViewPager2.setAdapter(onboardingPagerAdapter);
        }
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout != null) {
            // With autoRefresh false, the tabs are not rebuilt if the adapter's data set changes
            // later.
            tabLayout.setupWithViewPager(this.viewPager, false);
        }
        SwipeDisabledViewPager swipeDisabledViewPager3 = this.viewPager;
        if (swipeDisabledViewPager3 != null) {
            swipeDisabledViewPager3.addOnPageChangeListener(new PageChangeListener());
        }
    }
}
