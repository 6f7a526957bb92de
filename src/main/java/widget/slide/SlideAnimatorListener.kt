/*
 * Pushes each animation frame into a SlideToActView, with the fixed mode choosing which field
 * takes the animated Int or which static helper of the view receives the animator; field writes
 * are followed by invalidate so the view redraws.
 */
package widget.slide

import android.animation.ValueAnimator
import com.ncorti.slidetoact.SlideToActView

/** Applies animated values to [slideView]; [mode] selects which value is driven. */
class SlideAnimatorListener(val slideView: SlideToActView, val mode: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                slideView.a0 = animation.animatedValue as Int
                slideView.invalidate()
            }
            1 -> {
                // Mode 1 clears d0, which lets the fallback branch copy V into a0 again on its
                // next frame.
                slideView.d0 = false
                slideView.e = animation.animatedValue as Int
                slideView.invalidateOutline()
                slideView.invalidate()
            }
            2 -> SlideToActView.b(slideView, animation)
            3 -> {
                slideView.D = animation.animatedValue as Int
                slideView.invalidate()
            }
            4 -> {
                slideView.W = animation.animatedValue as Int
                slideView.invalidate()
            }
            5 -> SlideToActView.c(slideView, animation)
            6 -> SlideToActView.a(slideView, animation)
            7 -> SlideToActView.d(slideView, animation)
            8 -> {
                slideView.D = animation.animatedValue as Int
                slideView.invalidate()
            }
            9 -> {
                slideView.e = animation.animatedValue as Int
                slideView.invalidateOutline()
                slideView.invalidate()
            }
            else -> {
                // The d0 check limits the copy to one frame after each clear; later frames of
                // unknown modes do nothing.
                if (!slideView.d0) {
                    slideView.d0 = true
                    slideView.a0 = slideView.V
                }
            }
        }
    }
}
