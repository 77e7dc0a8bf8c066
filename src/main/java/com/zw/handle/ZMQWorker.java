/*
 * Runs a loop that moves messages from the ZMQQueue onto the shared ZmqMonitor socket as fastjson
 * text while the monitor reports the link as up, until the thread is interrupted.
 */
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
            // While the link is down, nothing is taken (the queue keeps growing) and the loop waits.
            if(ZmqMonitor.linkType) {
               Object msg = queue.getMsg();
               if (msg == null) {
                  continue;
               }
               // A send that throws is logged below, and that message is not put back on the
               // queue.
               ZmqMonitor.socket.send(JSON.toJSONString(msg));
            } else {
               Thread.sleep(100);
            }
         } catch (InterruptedException e) {
            // Restoring the interrupt flag ends the loop at the next condition check.
            Thread.currentThread().interrupt();
         } catch (Exception e) {
            log.error("ZMQ发送数据出错："+e.getMessage(),e);
         }
      }
   }
}
