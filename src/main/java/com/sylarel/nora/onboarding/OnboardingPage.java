package com.sylarel.nora.onboarding;

/** One onboarding page: a title, a text and either a picture or a raw video. */
public final class OnboardingPage {
    public final String title;
    public final String text;
    public final Integer imageRes;
    public final Integer rawRes;

    public OnboardingPage(String title, String text, Integer imageRes, Integer rawRes) {
        this.title = title;
        this.text = text;
        this.imageRes = imageRes;
        this.rawRes = rawRes;
    }
}
