package app.sdk.external.tasks

/** A task that a TaskScheduler runs. */
interface ScheduledTask
