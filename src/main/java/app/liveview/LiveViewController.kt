/*
 * Moves the caller-set frame view out of its parent for the life of the dialog's view, and shows
 * the dialog as a full-screen window with no title. Before detaching, it records the parent in
 * container and frame's child index in containerIndex. frame must be set before onCreateView runs.
 * The two DispatchRunnable calls run after the detach and after the removal from the dialog's
 * root.
 */
package app.liveview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import app.dispatch.DispatchRunnable
import io.sentry.Breadcrumb
import kotlin.jvm.internal.Ref

/** The full-screen dialog of a camera's live view: it borrows the card's live frame while shown and puts it back on close. */
class LiveViewController : DialogFragment() {
    class Binding(@JvmField val c: FrameLayout)

    @JvmField var frame: View? = null
    @JvmField var liveView: View? = null
    @JvmField var container: ViewGroup? = null
    @JvmField var containerIndex = 0
    @JvmField var binding: Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        binding = Binding(root)
        liveView = frame
        // With a null frame or a frame without a parent, container stays null, containerIndex
        // falls back to 0 and the removal below does nothing.
        this.container = frame?.parent as ViewGroup?
        this.containerIndex = this.container?.indexOfChild(frame) ?: 0
        this.container?.removeView(frame)
        DispatchRunnable(24, this, Ref.ObjectRef<Breadcrumb?>()).run()
        return root
    }

    override fun onDestroyView() {
        // Taking liveView off the dialog's root before the binding is dropped frees it for another
        // parent, since Android refuses to add a view that still has a parent.
        binding?.c?.removeView(liveView)
        app.dispatch2.DispatchRunnable(this, 13).run()
        binding = null
        super.onDestroyView()
    }
}
