/*
 * FIFO hand-off of RedisBean items from any number of producers to consumers through an unbounded
 * blocking queue.
 */
package com.zw.handle.queue;

import com.zw.domain.RedisBean;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

/**
 * Redis writes waiting for RedisWorker. Unbounded, so putting never blocks.
 */
@Component
public class RedisQueue {

    private LinkedBlockingQueue<RedisBean> queue = new LinkedBlockingQueue<RedisBean>();

    public void putRedisBean(RedisBean bean) {
        queue.offer(bean);
    }

    /**
     * Blocks until a bean is queued; an interrupt surfaces as InterruptedException.
     */
    public RedisBean getRedisBean() throws InterruptedException {
        return queue.take();
    }
}
