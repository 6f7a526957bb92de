/*
 * Keeps the weekly schedule in static lists: loadSchedule fills days with one date per weekday,
 * Monday first, through formatDay, and rebuilds scheduleItems from a JSON array. The other helpers
 * keep motion alarm IDs as a JSON array string in APP_INFO preferences and turn "yyyy.MM.dd"
 * strings into times or weekdays.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.schedule.ui.Schedule;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;

public abstract class ScheduleHelperKt {

	/**
	 * Slots 0 (Monday) to 6 (Sunday); they hold empty dates until loadSchedule replaces them.
	 */
	public static final ArrayList<DayEntry> days = kotlin.collections.CollectionsKt.arrayListOf(new DayEntry[]{new DayEntry(""), new DayEntry(""), new DayEntry(""), new DayEntry(""), new DayEntry(""), new DayEntry(""), new DayEntry("")});
	public static ArrayList<Schedule> scheduleItems;

	public static ArrayList getAllMotionAlarmIds() {
		ArrayList ids = new ArrayList();
		try {
			// A missing key reads as "[]", which gives an empty list; malformed JSON is logged and
			// the IDs read before the failure are returned.
			JSONArray jsonArray = new JSONArray(SharedPrefs.getString2(MetricKey.APP_INFO, "md_alarmIds", "[]"));
			int j = jsonArray.length();
			for (int i = 0; i < j; i++) {
				ids.add(jsonArray.getInt(i));
			}
		} catch (Exception e) {
			Logger2.log("ScheduleHelper", StringFormat.concat("getAllMotionAlarmIds Exception ", e.getMessage()), LogLevel.CRITICAL);
		}
		return ids;
	}

	public static void saveAlarmIds(ArrayList<Integer> ids) {
		JSONArray jsonArray = new JSONArray();
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			jsonArray.put(((Number) iterator.next()).intValue());
		}
		SharedPrefs.putString2(MetricKey.APP_INFO, "md_alarmIds", jsonArray.toString());
	}

	public static long toTimeMillis(int hour, int minute, String date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar calendar = Calendar.getInstance();
		List dateS = kotlin.text.StringsKt.split(date, new String[]{"."}, false, 0);
		// Month is lowered by one because Calendar months start at 0. Seconds become 0, but
		// milliseconds keep the current value from getInstance. Fewer than three parts throws
		// IndexOutOfBoundsException.
		calendar.set(
				Integer.parseInt((String) dateS.get(0)),
				Integer.parseInt((String) dateS.get(1)) - 1,
				Integer.parseInt((String) dateS.get(2)),
				hour,
				minute,
				0);
		return calendar.getTimeInMillis();
	}

	public static void loadSchedule(String schedule) {
		try {
			Intrinsics.checkNotNullParameter(schedule, "schedule");
			// Reset first, so an empty or failing input leaves only the items parsed before the
			// return or exception.
			scheduleItems = new ArrayList();

			Calendar calendar = Calendar.getInstance();
			Intrinsics.checkNotNullExpressionValue(calendar, "getInstance(...)");

			// Field 7 is DAY_OF_WEEK (1 Sunday to 7 Saturday); it is remapped so Monday is 0 and
			// Sunday 6, e.g. Wednesday (4) becomes 2.
			int currentDayOfTheWeek = calendar.get(7);
			if (currentDayOfTheWeek == 1) {
				currentDayOfTheWeek = 6;
			} else {
				currentDayOfTheWeek -= 2;
			}

			int next = currentDayOfTheWeek;
			while (true) {
				List<DayEntry> days2 = days;
				// Today and the later weekdays get this week's date, then the earlier slots get
				// next week's. With today Wednesday, slots 2 to 6 run from this Wednesday to
				// Sunday and slots 0 and 1 are next Monday and Tuesday.
				if (next < 7) {
					if (days2 != null) {
						days2.set(next, new DayEntry(formatDay(next, false)));
					}
					next++;
				} else {
					for (int previous = 0; previous < currentDayOfTheWeek; previous++) {
						if (days2 != null) {
							days2.set(previous, new DayEntry(formatDay(previous, true)));
						}
					}
					// An empty string leaves days filled but scheduleItems empty.
					if (schedule.length() <= 0) {
						return;
					}
					JSONArray j = new JSONArray(schedule);
					for (int i = 0; i < j.length(); i++) {
						JSONObject jsonObject = j.getJSONObject(i);
						Intrinsics.checkNotNullExpressionValue(jsonObject, "getJSONObject(...)");
						// Entries without "days" are skipped. Reading with optString and then
						// parsing accepts either an array or a string holding one. A missing time
						// or flag field throws JSONException.
						if (jsonObject.has("days")) {
							JSONArray jsonArrayDays = new JSONArray(jsonObject.optString("days"));
							ArrayList<String> list = new ArrayList();
							int i2 = jsonArrayDays.length();
							for (int i3 = 0; i3 < i2; i3++) {
								String string = jsonArrayDays.getString(i3);
								Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
								list.add(string);
							}
							ArrayList arrayList = scheduleItems;
							if (arrayList != null) {
								arrayList.add(new Schedule(
										"Title",
										"Description",
										list,
										jsonObject.getInt("startHour"),
										jsonObject.getInt("startMinute"),
										jsonObject.getInt("endHour"),
										jsonObject.getInt("endMinute"),
										jsonObject.getBoolean("notifications"),
										jsonObject.getBoolean("enabled")));
							}
						}
					}
					return;
				}
			}
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions such as JSONException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Returns the date of weekday index daysAgo (0 Monday) in today's week, moved seven days on
	 * when isLastWeek is true. With today Wednesday (i = 3), daysAgo 0 gives now minus 2 days, and
	 * with isLastWeek it gives the following Monday.
	 */
	public static String formatDay(int daysAgo, boolean isLastWeek) {
		Calendar calendar = Calendar.getInstance();
		Intrinsics.checkNotNullExpressionValue(calendar, "getInstance(...)");

		int currentDayOfTheWeek = calendar.get(7);
		if (currentDayOfTheWeek == 1) {
			currentDayOfTheWeek = 6;
		} else {
			currentDayOfTheWeek -= 2;
		}

		int i = currentDayOfTheWeek + 1;
		int i2 = daysAgo + 1;

		long currentTime = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

		long l;
		if (i2 > i) {
			// This is an int product, but the difference is at most 6 days, so it stays below
			// Integer.MAX_VALUE.
			l = currentTime + ((i2 - i) * 86400000);
		} else {
			l = currentTime - ((i - i2) * 86400000);
		}

		if (isLastWeek) {
			String format = simpleDateFormat.format(l + 604800000);
			Intrinsics.checkNotNullExpressionValue(format, "format(...)");
			return format;
		}
		String format = simpleDateFormat.format(l);
		Intrinsics.checkNotNullExpressionValue(format, "format(...)");
		return format;
	}

	/**
	 * Returns Calendar's raw DAY_OF_WEEK (1 Sunday to 7 Saturday), not the Monday-first index used
	 * for days.
	 */
	public static int getDayOfWeek(String date) {
		Intrinsics.checkNotNullParameter(date, "date");
		Calendar calendar = Calendar.getInstance();
		List dateS = kotlin.text.StringsKt.split(date, new String[]{"."}, false, 0);
		calendar.set(
				Integer.parseInt((String) dateS.get(0)),
				Integer.parseInt((String) dateS.get(1)) - 1,
				Integer.parseInt((String) dateS.get(2)),
				0,
				0,
				0);
		return calendar.get(7);
	}
}
