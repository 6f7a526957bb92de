package com.sylarel.nora.onboarding;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Builds one view per onboarding page. Swiping is off, so each page's button moves to the next
 * page, and the last page's button runs listener.
 */
public final class OnboardingPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ViewPager viewPager;
    public final List<OnboardingPage> pages;
    public Runnable listener;

    public OnboardingPagerAdapter(Context context, ViewPager viewPager, List<OnboardingPage> pages) {
        this.context = context;
        this.viewPager = viewPager;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OnboardingPage page = pages.get(position);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (page.imageRes != null) {
            ImageView image = new ImageView(context);
            image.setImageResource(page.imageRes);
            layout.addView(image);
        } else if (page.rawRes != null) {
            VideoView video = new VideoView(context);
            video.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + page.rawRes));
            video.start();
            layout.addView(video);
        }
        TextView title = new TextView(context);
        title.setText(page.title);
        layout.addView(title);
        TextView text = new TextView(context);
        text.setText(page.text);
        layout.addView(text);
        Button button = new Button(context);
        boolean last = position == pages.size() - 1;
        button.setText(last ? "Get started" : "Next");
        button.setOnClickListener(v -> {
            if (!last) {
                viewPager.setCurrentItem(position + 1);
            } else if (listener != null) {
                listener.run();
            }
        });
        layout.addView(button);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
