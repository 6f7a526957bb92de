/*
 * A dialog fragment that plays one media source full screen in an ExoPlayer. The source may come
 * before or after the view exists. play stores it first, and onViewCreated plays a stored one, so
 * either order works. Each play releases the player before it. onDestroyView releases the current
 * player and drops the view. Dismissing the dialog runs the optional dismissListener.
 */
package player

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.PlayerView

/**
 * The full-screen player of one event clip ("EventViewFullScreenDialog"): an ExoPlayer on the
 * media source PostPlayback hands it, released when the sheet's view goes.
 */
class EventPlayerSheet : DialogFragment() {
    @JvmField var dismissListener: Runnable? = null
    var player: ExoPlayer? = null
    var playerView: PlayerView? = null
    var mediaSource: MediaSource? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        playerView = PlayerView(requireContext())
        return playerView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mediaSource?.let { play(it) }
    }

    /** Plays source now if the view is there, else once it is. */
    fun play(source: MediaSource) {
        mediaSource = source
        // Before onCreateView, or after onDestroyView, there is no view, so the source waits in
        // mediaSource for onViewCreated.
        val view = playerView ?: return
        // Releasing first stops a second play call from leaving the earlier player running unseen.
        player?.release()
        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        exoPlayer.setMediaSource(source)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        view.player = exoPlayer
        player = exoPlayer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        player = null
        playerView = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.run()
    }
}
