/*
 * Choices between synchronous and asynchronous handling, including a tracking-dependent default.
 */
package app.config;

public enum SyncPolicy {
    SYNCHRONOUS,
    DEFAULT_SYNCHRONOUS_WHEN_TRACKING,
    ASYNCHRONOUS_INCONSISTENT,
    ASYNCHRONOUS_CONSISTENT
}
