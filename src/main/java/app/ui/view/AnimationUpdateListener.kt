/*
 * Redraws views on every animator frame. Code 0 invalidates a parent view reached through holder's
 * fields, while any other code sets a Drawable's alpha from the animated value and redraws the
 * SlideToActView.
 */
package app.ui.view

import Q4.i_2
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import com.ncorti.slidetoact.SlideToActView
import i.S_2

class AnimationUpdateListener(
    private val holder: Any,
    private val view: View,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                (((holder as i_2).b as S_2).f.parent as View).invalidate()
            }
            else -> {
                val drawable = holder as Drawable
                val view = view as SlideToActView
                // The animator must emit Int values, because any other type fails this cast.
                drawable.alpha = animation.animatedValue as Int
                view.invalidate()
            }
        }
    }

}
