package com.zw.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The one pool for the endless workers and the video download progress tasks. It is a cached
 * pool, so every task gets a thread however many are running.
 */
@Component
public class F3ExecutorPoolCom {

    private final F3ExecutorPool f3ExecutorPool = new F3ExecutorPool();

    public F3ExecutorPool getF3ExecutorPool() {
        return f3ExecutorPool;
    }

    public static class F3ExecutorPool {

        private static final Logger log = LoggerFactory.getLogger(F3ExecutorPool.class);

        private final ExecutorService executor = Executors.newCachedThreadPool();

        /**
         * Names of the tasks now running, in start order.
         */
        private final List<String> executors = Collections.synchronizedList(new ArrayList<>());

        /**
         * Runs the task on its own thread, named after the task while it runs.
         */
        public void executeRunnable(String name, Runnable runnable) {
            executors.add(name);
            executor.execute(() -> {
                Thread thread = Thread.currentThread();
                String threadName = thread.getName();
                thread.setName(name);
                try {
                    runnable.run();
                } catch (Throwable t) {
                    log.error("任务[" + name + "]异常退出：" + t.getMessage(), t);
                } finally {
                    executors.remove(name);
                    thread.setName(threadName);
                }
            });
        }

        public List<String> getExecutors() {
            synchronized (executors) {
                return new ArrayList<>(executors);
            }
        }
    }
}
