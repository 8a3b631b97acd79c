package fr.quanovik.servernotify.common;

/**
 * Lets the core log failures through the platform's logger, and only when debug is on.
 */
public interface DebugLogger {

    boolean isDebugEnabled();

    void warning(String message, Throwable error);
}
