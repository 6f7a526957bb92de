/*
 * Robolectric tests of the schedule helpers in ScheduleHelperKt. One parses a JSON schedule into
 * scheduleItems and checks the seven day slots of the coming week against today's date. The other
 * saves alarm ids through SharedPrefs and reads them back. It also checks that an hour, a minute
 * and a "yyyy.MM.dd" date become epoch milliseconds.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.schedule.ui.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The motion-detection schedule rules: the coming week's day slots, schedule parsing, alarm ids, date maths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleHelperTest {
    @Test
    public void loadScheduleFillsTheComingWeekAndSkipsEntriesWithoutDays() throws Exception {
        // The days field is itself a JSON string that holds an array. The second entry has no days
        // at all and must be dropped, which is why only one item is expected.
        ScheduleHelperKt.loadSchedule("[{\"days\":\"[\\\"2024.01.01\\\"]\",\"startHour\":8,\"startMinute\":30,"
                + "\"endHour\":17,\"endMinute\":0,\"notifications\":true,\"enabled\":false},{\"startHour\":1}]");

        assertEquals(1, ScheduleHelperKt.scheduleItems.size());
        Schedule item = ScheduleHelperKt.scheduleItems.get(0);
        assertEquals(Arrays.asList("2024.01.01"), item.getDays());
        assertEquals(8, item.getStartHour());
        assertEquals(30, item.getStartMinute());
        assertEquals(17, item.getEndHour());
        assertEquals(false, item.getEnabled());

        // Slot 0 is Monday ... slot 6 Sunday; each holds the next such day, today included.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String today = format.format(System.currentTimeMillis());
        HashSet<String> dates = new HashSet<>();
        for (int slot = 0; slot < 7; slot++) {
            String date = ScheduleHelperKt.days.get(slot).date;
            dates.add(date);
            // Dates in yyyy.MM.dd order compare correctly as strings, so this checks that each
            // slot is today or later. A set size of 7 then shows that no two slots share a date.
            assertTrue(date.compareTo(today) >= 0);
            // Calendar numbers Sunday as 1 and Monday as 2. So slots 0 to 5 map to MONDAY plus the
            // slot, and slot 6, Sunday, needs its own case.
            int expectedDay = slot == 6 ? Calendar.SUNDAY : Calendar.MONDAY + slot;
            assertEquals(expectedDay, ScheduleHelperKt.getDayOfWeek(date));
        }
        assertEquals(7, dates.size());
        assertTrue(dates.contains(today));
    }

    @Test
    public void alarmIdsAndTimesRoundTrip() {
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());
        ScheduleHelperKt.saveAlarmIds(new ArrayList<>(Arrays.asList(3, 11)));
        assertEquals(Arrays.asList(3, 11), ScheduleHelperKt.getAllMotionAlarmIds());

        Calendar calendar = Calendar.getInstance();
        // The millis are read back through a Calendar in the default time zone. It must give back
        // the same year, month, day, hour and minute that went in.
        calendar.setTimeInMillis(ScheduleHelperKt.toTimeMillis(7, 45, "2024.03.05"));
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, calendar.get(Calendar.MINUTE));
    }
}
