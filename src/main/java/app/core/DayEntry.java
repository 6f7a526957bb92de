package app.core;

import java.util.ArrayList;

/**
 * Only the date string is kept, and it never changes.
 */
public final class DayEntry {

	public final String date;

	public DayEntry(String date) {
		// the list is created but not kept
		new ArrayList();
		this.date = date;
	}
}
