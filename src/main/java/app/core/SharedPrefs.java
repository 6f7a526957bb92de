/*
 * Keeps one SharedPreferences store per MetricKey entry, and typed getters and setters look up the
 * right store through the stores map. initialize opens each store under its entry's name in
 * private mode (0) and must run before any accessor. Until then the map is empty, and every lookup
 * fails the not-null check with a NullPointerException. Writes use apply, which updates memory at
 * once and persists to disk asynchronously.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SharedPrefs {
	public static final LinkedHashMap<MetricKey, SharedPreferences> stores = new LinkedHashMap<>();

	/**
	 * Calling this again replaces every entry with the store from the new context; LinkedHashMap
	 * keeps enum order.
	 */
	public static void initialize(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		kotlin.enums.EnumEntries<MetricKey> entries = MetricKey.getEntries();
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			MetricKey name = (MetricKey) iterator.next();
			SharedPreferences sharedPreferences = context.getSharedPreferences(name.name(), 0);

			Map<MetricKey, SharedPreferences> stores2 = stores;
			Intrinsics.checkNotNull(sharedPreferences);
			stores2.put(name, sharedPreferences);
		}
	}

	public static boolean getBoolean2(MetricKey store, String key, boolean defValue) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * A missing key reads as 0, and callers cannot choose another default.
	 */
	public static int getInt2(MetricKey store, String key) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * A missing key with a null default fails the second not-null check, so callers need a
	 * non-null default.
	 */
	public static String getString2(MetricKey store, String key, String defValue) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);
		String string = sharedPreferences.getString(key, defValue);

		Intrinsics.checkNotNull(string);
		return string;
	}

	public static void putBoolean2(MetricKey store, String key, boolean value) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putBoolean(key, value).apply();
	}

	public static void putInt2(MetricKey store, String key, int value) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putInt(key, value).apply();
	}

	public static void putLong2(MetricKey store, String key, long value) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putLong(key, value).apply();
	}

	public static void putString2(MetricKey store, String key, String value) {
		SharedPreferences sharedPreferences = stores.get(store);

		Intrinsics.checkNotNull(sharedPreferences);

		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(key, value).apply();
	}

	/** Stores a value of any preference type under its own type (the Kotlin callers' one setter). */
	public static void put(MetricKey store, String key, Object value) {
		// Any value other than Boolean, Integer or Long is cast to String: a Float throws
		// ClassCastException, and null reaches putString, which removes the key for an Android
		// editor.
		if (value instanceof Boolean) {
			putBoolean2(store, key, (Boolean) value);
		} else if (value instanceof Integer) {
			putInt2(store, key, (Integer) value);
		} else if (value instanceof Long) {
			putLong2(store, key, (Long) value);
		} else {
			putString2(store, key, (String) value);
		}
	}
}
