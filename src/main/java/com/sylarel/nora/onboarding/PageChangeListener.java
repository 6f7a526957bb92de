package com.sylarel.nora.onboarding;

import androidx.viewpager.widget.ViewPager;

/** Onboarding pages change only through their buttons, so a page change needs no work here. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {}
