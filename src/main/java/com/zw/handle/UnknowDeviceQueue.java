/*
 * Hands UnknowDeviceBean items from producers to a consumer in FIFO order through an unbounded
 * blocking queue.
 */
package com.zw.handle;

import com.zw.domain.UnknowDeviceBean;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

/**
 * Unknown-device changes waiting for UnknowDeviceWorker. Unbounded, so putting never blocks.
 */
@Component
public class UnknowDeviceQueue {

    private LinkedBlockingQueue<UnknowDeviceBean> queue = new LinkedBlockingQueue<UnknowDeviceBean>();

    public void putUnknowDevice(UnknowDeviceBean bean) {
        queue.offer(bean);
    }

    /**
     * Blocks until an item arrives; the result is typed Object, so callers must cast it.
     */
    public Object getMsg() throws InterruptedException {
        return queue.take();
    }
}
