/*
 * Runs a loop that takes RedisBean items from RedisQueue one at a time and applies each through
 * RedisHelper in the bean's db, until its thread is interrupted.
 */
package com.zw.handle.queue;

import com.zw.component.RedisHelper;
import com.zw.domain.RedisBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drains RedisQueue: SET for a value, EXPIRE for seconds, DEL otherwise.
 */
public class RedisWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(RedisWorker.class);

    private RedisQueue queue;

    private RedisHelper redisHelper;

    public RedisWorker(RedisQueue queue, RedisHelper redisHelper) {
        this.queue = queue;
        this.redisHelper = redisHelper;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                RedisBean bean = queue.getRedisBean();
                // value is checked first, so a bean carrying both a value and seconds is only SET
                // and gets no expiry.
                if (bean.getValue() != null) {
                    redisHelper.setString(bean.getKey(), bean.getValue(), bean.getDb());
                } else if (bean.getSeconds() != null) {
                    redisHelper.setExpire(bean.getKey(), bean.getSeconds(), bean.getDb());
                } else {
                    redisHelper.del(bean.getKey(), bean.getDb());
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that take() cleared, so the while condition ends the
                // loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("Redis写入出错：" + e.getMessage(), e);
            }
        }
    }
}
