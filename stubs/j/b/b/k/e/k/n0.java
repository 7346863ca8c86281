// Stand-in for Crashlytics' named ThreadFactory: threads are named from the name and a count.
package j.b.b.k.e.k;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class n0 implements ThreadFactory {
    private final String name;
    private final AtomicLong count;

    public n0(String name, AtomicLong count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
