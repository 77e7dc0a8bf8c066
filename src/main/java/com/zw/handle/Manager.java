/*
 * Subclasses become clearable simply by running this constructor; the static block starts the
 * schedule when the class first loads, so no separate start call is needed.
 */
package com.zw.handle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the caches. Every instance registers itself, and one scheduled task calls
 * cacheUselessClear on each of them every CLEAR_PERIOD_MINUTES.
 */
public abstract class Manager {

    private static final Logger log = LoggerFactory.getLogger(Manager.class);

    private static final long CLEAR_PERIOD_MINUTES = 30;

    /**
     * Copy-on-write, so constructors may register while clearAll iterates without a
     * ConcurrentModificationException.
     */
    private static final List<Manager> MANAGERS = new CopyOnWriteArrayList<>();

    private static final ScheduledExecutorService CLEANER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Manager-cacheUselessClear");
        // Daemon, so the pending schedule does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    static {
        // Fixed delay: the first run comes 30 minutes after class load, and each later run starts
        // 30 minutes after the previous one finishes.
        CLEANER.scheduleWithFixedDelay(Manager::clearAll, CLEAR_PERIOD_MINUTES, CLEAR_PERIOD_MINUTES, TimeUnit.MINUTES);
    }

    protected Manager() {
        MANAGERS.add(this);
    }

    private static void clearAll() {
        for (Manager manager : MANAGERS) {
            // Catching here keeps one failing cache from skipping the rest, and keeps an escaping
            // exception from cancelling all later scheduled runs.
            try {
                manager.cacheUselessClear();
            } catch (Exception e) {
                log.error(manager.getClass().getSimpleName() + "缓存清理异常：" + e.getMessage(), e);
            }
        }
    }

    /** 占用资源清理 */
    public abstract void cacheUselessClear();
}
