package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.zw.component.ZMQConfig;
import com.zw.handle.zmq.ZmqMonitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZMQWorker implements Runnable {
   private Logger log = LoggerFactory.getLogger(ZMQWorker.class);

   private ZMQQueue queue;

   public ZMQWorker(ZMQConfig config, ZMQQueue queue) {
      this.queue = queue;
   }

   @Override
   public void run() {
      while(!Thread.currentThread().isInterrupted()) {
         try {
            // When linkType is false, the loop retries at once without taking a message, so the
            // queue keeps growing.
            if(ZmqMonitor.linkType) {
               Object msg = queue.getMsg();
               // take() waits for an element and does not return null.
               if (msg == null) {
                  continue;
               }
               ZmqMonitor.socket.send(JSON.toJSONString(msg));
            }
         } catch (Exception e) {
            log.error("ZMQ发送数据出错："+e.getMessage(),e);
         }
      }
   }
}
