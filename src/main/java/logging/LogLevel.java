package logging;

/** How much a log line matters: INFO and WARNING become breadcrumbs, CRITICAL is reported as an event too. */
public enum LogLevel {
    INFO,
    WARNING,
    CRITICAL
}
