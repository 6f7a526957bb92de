package callbacks;

import android.content.pm.ActivityInfo;

import com.sylarel.nora.monitor.fragments.EventsFragment;

/**
 * Small fragment callbacks told apart by kind. Kind 19: the events' player sheet was dismissed,
 * so the screen goes back to portrait after a landscape clip.
 */
public final class FragmentCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public FragmentCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 19) {
            ((EventsFragment) owner).requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
