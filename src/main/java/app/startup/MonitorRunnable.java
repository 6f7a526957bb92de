package app.startup;

import com.sylarel.nora.R;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.widget.FlashDuration;
import com.sylarel.nora.widget.FlashMessageView;
import com.sylarel.nora.widget.FlashStyle;

import app.ui.AppHelper;

/**
 * The monitor screen's UI steps. Kind 0: the connection failed, the error shows. Kinds 1 (two
 * seconds after start) and 3 (the connection changed): no-connection message while the server is
 * unreachable, none once it is connected.
 */
public final class MonitorRunnable implements Runnable {
    public final MonitorActivity activity;
    public final int kind;

    public MonitorRunnable(MonitorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        FlashMessageView flashMessage = activity.getFlashMessage();
        if (flashMessage == null || activity.isFinishing()) {
            return;
        }
        if (kind != 0 && AppHelper.getInstance().getCommunicationManager().isConnected()) {
            flashMessage.hide();
        } else {
            flashMessage.show(activity.getString(R.string.no_connection), FlashStyle.ERROR, FlashDuration.INDEFINITE, 0, null);
        }
    }
}
