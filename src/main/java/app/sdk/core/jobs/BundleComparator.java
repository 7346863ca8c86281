package app.sdk.core.jobs;

import android.os.Bundle;

/**
 * Tells whether two jobs' extras stand for the same job.
 */
public interface BundleComparator {
    boolean isSameJob(Bundle pendingExtras, Bundle newExtras);
}
