package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Gives the view its final visibility once its fade has ended. */
public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final int visibility;

    public VisibilityAnimatorListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(visibility);
    }
}
