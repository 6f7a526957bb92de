package alarms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sylarel.nora.receivers.AlarmReceiver;

/** The heartbeat alarm's broadcast for a request code (1 crash, 2 deadlock, other anr), as it is set and cancelled. */
public final class AlarmIntents {
    public static PendingIntent pendingIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("nora.action.heartbeat");
        intent.putExtra("requestCode", requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
