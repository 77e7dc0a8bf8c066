/*
 * Holds one process-wide WebSocket push target: a single SubscriptionMsg naming a device number,
 * mobile number or plate to watch, and a Spring SimpMessagingTemplate to send with. Callers set
 * the template through initTemplate and the current subscription through updateSubscriptionMsg.
 * Incoming data is then tested with checkDevice, and matches are forwarded with sendMsgToSocket to
 * the subscription's socket user on "/t808Msg".
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.zw.domain.SubscriptionMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;

public class WebSocketManager {

    private Logger log = LoggerFactory.getLogger(WebSocketManager.class);

    private static WebSocketManager manager = new WebSocketManager();

    private SubscriptionMsg msg;

    private SimpMessagingTemplate simpMessagingTemplate;

    public void initTemplate(SimpMessagingTemplate simpMessagingTemplate){
        // Only the first non-null template is kept; later calls change nothing.
        if(this.simpMessagingTemplate == null){
            this.simpMessagingTemplate = simpMessagingTemplate;
        }
    }

    public static WebSocketManager getInstance(){
        return manager;
    }

    public void updateSubscriptionMsg(SubscriptionMsg msg){
        this.msg = msg;
    }

    /**
     * Matches when any one of the three subscribed fields is non-null and equals its argument;
     * with no subscription set, it returns false.
     */
    public boolean checkDevice(String deviceNumber,String mobile,String plateNumber){
        if(msg!=null){
            boolean deviceNumberFlag = msg.getDeviceNumber() != null && msg.getDeviceNumber().equals(deviceNumber);
            boolean mobileFlag = msg.getMobile() != null && msg.getMobile().equals(mobile);
            boolean plateNumberFlag = msg.getPlateNumber() != null && msg.getPlateNumber().equals(plateNumber);
            boolean isTrue = deviceNumberFlag || mobileFlag || plateNumberFlag;
            if(isTrue){
                log.debug("设备原始数据推送:"+deviceNumber+"="+deviceNumberFlag+"|"+mobile+"="+mobileFlag+"|"+plateNumber+"="+plateNumberFlag+ ";"+JSON.toJSONString(msg));
            } 
            return isTrue;
        }
        return false;
    }

    /**
     * The text is the current time to milliseconds, a hyphen, the title, then the message itself
     * if it is a String, or its fastjson JSON otherwise; nothing is sent when the subscription has
     * no socket id.
     */
    public void sendMsgToSocket(String title, Object message){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time=format.format(new Date());
        String socketMsg = time+"-"+title;
        if(message instanceof String){
            socketMsg += message;
        } else {
            socketMsg += JSON.toJSONString(message);
        }
        if(msg.getSocketId()!=null)
            simpMessagingTemplate.convertAndSendToUser(msg.getSocketId(),"/t808Msg", socketMsg);
    }
}
