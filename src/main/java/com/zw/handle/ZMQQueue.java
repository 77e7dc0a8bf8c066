/*
 * Buffers outgoing messages in an unbounded blocking queue between producers calling sendMsg and a
 * consumer calling getMsg, and emails an alert when delivery stalls. Each sendMsg counts the
 * message, enqueues it and runs two checks. The first fires when getMsg has not been called for 10
 * minutes and more than 10 messages wait. The second fires when more than maxLon messages wait.
 * getSendMsgTimeInfo reports both timestamps and the current queue size.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.protocol.util.DateFormatUtil;
import com.zw.protocol.util.EmailSender;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ZMQQueue extends Manager {

   private static final Logger log = Logger.getLogger(ZMQQueue.class);

   @Autowired
   private EmailSender emailUtil;

   /**
    * This is the time of the last alert email, shared by both checks, so at most one alert goes
    * out per 10 minutes. It starts at 0 (no mail yet), so a backlog soon after start is reported.
    */
   private Long lastSendTime = 0L;

   /**
    * Set on each getMsg call before it blocks, so it marks when a consumer last asked for work,
    * not when a message was taken.
    */
   private Long lastSendMsgTime = System.currentTimeMillis();

   private Long emailMonitorTime = 10 * 60 *1000L;

   /**
    * Once Spring injects the value, zmq.maxLength replaces the 4095 default.
    */
   @Value("${zmq.maxLength}")
   private Integer maxLon = 4095;

   /**
    * Running count of enqueued messages, shown in the debug log.
    */
   public static Long sendNum = 0L;

   public JSONObject getSendMsgTimeInfo() {
      JSONObject json = new JSONObject();
      json.put("lastSendTime",DateFormatUtil.formatShortTimestamp(lastSendTime));
      json.put("lastSendMsgTime",DateFormatUtil.formatShortTimestamp(lastSendMsgTime));
      json.put("queueSize",queue.size());
      return json;
   }

   private ZMQQueue() { }

   private LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

   public Object getMsg() throws InterruptedException {
      lastSendMsgTime = System.currentTimeMillis();
      // take blocks until a message is available, so this never returns null.
      return queue.take();
   }

   public void sendMsg(Object msg) throws InterruptedException {
      sendNum++;
      queue.put(msg);
      Long nowTime = System.currentTimeMillis();
      // 监控消息推送是否长时间未推送的问题
      if (nowTime-lastSendMsgTime>=emailMonitorTime && nowTime-lastSendTime>=emailMonitorTime && queue.size()>10) {
         lastSendTime = nowTime;
         StringBuilder message = new StringBuilder();
         message.append("F3推送数据异常<br/>");
         message.append("F3数据已有10分钟未推送;请相关人员检查软围栏等项目!<br/>");
         message.append("最后一次推送时间:"+DateFormatUtil.formatShortTimestamp(lastSendMsgTime));
         message.append("<br/>当前时间:"+DateFormatUtil.formatShortTimestamp(nowTime));
         message.append("<br/>剩余数据量:"+queue.size());
         // 发送邮件
         emailUtil.sendEmail("推送存储数据异常，请及时处理",message.toString()+"<br/>请相关人员检查软围栏等项目!");
      }

      //监控消息队列中的消息积压问题
      if (nowTime-lastSendTime>=emailMonitorTime && queue.size()>maxLon) {
         lastSendTime = nowTime;
         StringBuilder message = new StringBuilder();
         message.append("F3推送数据异常<br/>");
         message.append("F3数据量已堆积至:"+queue.size());
         message.append("<br/>最后一次推送时间:"+DateFormatUtil.formatShortTimestamp(lastSendMsgTime));
         // 发送邮件
         emailUtil.sendEmail("推送存储数据堆积过多，请及时处理",message.toString()+"<br/>请相关人员检查软围栏等项目!");
      }
      log.debug("ZMQ-队列接推送总数据:"+ sendNum +";总接收数:"+ PublicVariable.receiveNum+";剩余数据："+queue.size());
   }

   @Override
   public void cacheUselessClear() { }
}
