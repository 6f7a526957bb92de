package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.events.RecordingEvent;
import app.events.adapter.ItemModel;
import com.sylarel.nora.Constants;
import com.sylarel.nora.event.views.RecycledEventsActivity;
import com.sylarel.nora.monitor.MonitorActivity;
import com.sylarel.nora.monitor.fragments.EventsFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recorded events (J32, J34, J36): the events tab against the backend stand-in's events of the account. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest extends SignedIn {
    private static Map<String, Object> event(String uuid, long epoch) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("uuid", uuid);
        event.put("eventUuid", uuid);
        event.put("deviceUuid", "cam1");
        event.put("deviceName", "Hall");
        event.put("eventEpoch", epoch);
        event.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(epoch * 1000)));
        event.put("timeZone", "UTC");
        event.put("videoUrl", "http://127.0.0.1:1/" + uuid + ".mp4");
        event.put("snapshotUrl", "http://127.0.0.1:1/" + uuid + ".jpg");
        event.put("isCloudEncrypted", false);
        for (String key : new String[] {"duration", "frames", "filesize", "bitrate", "width", "height", "type", "state", "trigger", "smartType"}) {
            event.put(key, 0);
        }
        event.put("muted", false);
        event.put("encoder", "h264");
        event.put("shareId", "s" + uuid);
        return event;
    }

    private static List<RecordingEvent> listed(EventsFragment fragment) {
        List<RecordingEvent> events = new ArrayList<>();
        if (fragment.eventsAdapter != null) {
            for (Object item : fragment.eventsAdapter.items) {
                RecordingEvent event = ((ItemModel) item).event;
                if (event != null) events.add(event);
            }
        }
        return events;
    }

    /** Two events of yesterday: the tab opens on today, finds no event there and jumps to the latest date. */
    private EventsFragment openEventsTab() {
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        account.events.add(event("e1", yesterday - 60));
        account.events.add(event("e2", yesterday));
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, new Intent().putExtra("page", "events")).setup().get();
        EventsFragment[] tab = new EventsFragment[1];
        waitFor(() -> {
            Fragment shown = monitor.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
            tab[0] = shown instanceof EventsFragment ? (EventsFragment) shown : null;
            return tab[0] != null && listed(tab[0]).size() == 2;
        });
        return tab[0];
    }

    @Test
    public void theEventsOfTheChosenRangeAreListed() {
        List<RecordingEvent> events = listed(openEventsTab());
        assertEquals("e1", events.get(0).eventUuid);
        assertEquals("e2", events.get(1).eventUuid);
    }

    @Test
    public void selectedEventsAreMarkedAndDeletedOnTheServer() {
        EventsFragment tab = openEventsTab();
        RecordingEvent first = listed(tab).get(0);
        TreeMap<Integer, RecordingEvent> selected = new TreeMap<>();
        selected.put(1, first);
        first.recordingState = Constants.RecordingState.FAVORITE;
        tab.setSelectedEventsState(selected);
        waitFor(() -> Integer.valueOf(2).equals(account.events.get(0).get("state")));
        tab.deleteSelectedEvents(selected);
        waitFor(() -> account.events.size() == 1);
        assertEquals("e2", account.events.get(0).get("uuid"));
    }

    @Test
    public void theRecycleBinKeepsAnUnpaidAccountOut() {
        RecycledEventsActivity bin = Robolectric.buildActivity(RecycledEventsActivity.class).setup().get();
        assertTrue(bin.isFinishing());
    }
}
