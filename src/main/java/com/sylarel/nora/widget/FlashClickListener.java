package com.sylarel.nora.widget;

import android.view.View;

/** What a tap on a flash message does. */
public interface FlashClickListener extends View.OnClickListener {}
