/*
 * Gives each thread its own lazily created value, chosen by kind, so objects such as
 * SimpleDateFormat, which is not thread-safe, are never shared.
 */
package util.random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

// kind selects the initial value: 0 a Random, 1 false, 2 zero, otherwise a GMT date format
public final class SafeThreadLocal extends ThreadLocal {
	public final int kind;

	public SafeThreadLocal(int kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final Object initialValue() {
		int kind = this.kind;
		if(kind == 0) {
			return new Random();
		} else if(kind == 1) {
			return Boolean.FALSE;
		} else if(kind == 2) {
			return 0L;
		} else {
			DateFormat aCal = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			// Strict parsing rejects out-of-range fields such as day 32 instead of rolling them
			// over.
			aCal.setLenient(false);
			aCal.setTimeZone(okhttp3.internal.Util.UTC);
			return aCal;
		}
	}
}
