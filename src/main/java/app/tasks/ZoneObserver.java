package app.tasks;

/** A view that shows an {@link ActivityZone}; the zone keeps its observers in {@link ActivityZone#observers}. */
public interface ZoneObserver {
}
