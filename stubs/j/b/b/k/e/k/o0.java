// Stand-in for Crashlytics' executor shutdown hook: shuts the service down and waits up to the
// timeout, then stops what still runs.
package j.b.b.k.e.k;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class o0 implements Runnable {
    private final String name;
    private final ExecutorService service;
    private final long timeout;
    private final TimeUnit unit;

    public o0(String name, ExecutorService service, long timeout, TimeUnit unit) {
        this.name = name;
        this.service = service;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void run() {
        try {
            service.shutdown();
            if (!service.awaitTermination(timeout, unit)) {
                service.shutdownNow();
            }
        } catch (InterruptedException e) {
            service.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
