package app.zone;

import app.tasks.ZoneObserver;

/** The zone editor's watcher, added to each zone it edits (ActivityZone.getListeners()). */
public class ZoneChangeListener implements ZoneObserver {
}
