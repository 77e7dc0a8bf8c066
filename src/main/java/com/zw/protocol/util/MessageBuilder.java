/*
 * Builds the outgoing message envelopes used by the protocol handlers: a Message pairs a MsgDesc
 * header with a T808 or T809 payload. Device-side builders copy monitor details from MonitorInfo
 * into the descriptor and set messageType 1. T809 builders set messageType 2 and only the message
 * ID. Device numbers are resolved through the shared RegisterManager, so those builders depend on
 * the registry's current contents.
 */
package com.zw.protocol.util;

import com.zw.domain.MonitorInfo;
import com.zw.domain.device.Device;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.MsgDesc;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.handle.RegisterManager;

import io.netty.channel.Channel;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageBuilder {

    /**
     * Injected registry of connected devices, queried only by resolveDeviceNumber.
     */
    @Autowired
    private RegisterManager registerManager;

    /**
     * Expects the remote address text in "host/ip:port" form. It takes the part after the first
     * slash, then the part before the first colon, giving just the IP. Without a slash in the
     * text, index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static String getRemoteIp(Channel channel) {
        return channel.remoteAddress().toString().split("/")[1].split(":")[0];
    }

    /**
     * Wraps a decoded T808 message for the device's monitor. The device number is resolved from
     * the registry rather than read directly from the monitor info.
     */
    public Message buildDeviceMessage(T808Message t808Message,T808Device device) {
        Message message = new Message();
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(t808Message.getMsgHead().getMsgID());
        MonitorInfo monitorInfo = device.getMonitorInfo();
        desc.setDeviceId(monitorInfo.getDeviceId());
        desc.setMonitorId(monitorInfo.getMonitorId());
        desc.setMonitorName(monitorInfo.getMonitorName());
        String deviceNumer = resolveDeviceNumber(monitorInfo.getSimcardNumber(),monitorInfo.getDeviceNumber());
        desc.setDeviceNumber(deviceNumer);
        desc.setMonitorType(monitorInfo.getMonitorType());
        // 1 marks a device-side (T808) envelope; the T809 builders use 2.
        desc.setMessageType(1);
        message.setDesc(desc);
        message.setData(t808Message);
        return  message;
    }

    public Message buildT809Message(T809Message t809Message){
        Message message =new Message();
        MsgDesc desc=new MsgDesc();
        desc.setMsgID(t809Message.getMsgHead().getMsgID());
        desc.setMessageType(2);
        message.setData(t809Message);
        message.setDesc(desc);
        return message;
    }

    /**
     * Puts the location info in a new T808Message under the given head. The descriptor's protocol
     * comes from the location's protocol type, unlike buildDeviceMessage, which sets no protocol.
     */
    public Message buildLocationMessage(LocationInfo locationInfo,T808MsgHead t808MsgHead){
       Message message=new Message();
       MsgDesc desc=new MsgDesc();
       MonitorInfo monitorInfo = locationInfo.getMonitorInfo();
       desc.setMsgID(t808MsgHead.getMsgID());
       desc.setDeviceId(monitorInfo.getDeviceId());
       desc.setMonitorId(monitorInfo.getMonitorId());
       desc.setMonitorName(monitorInfo.getMonitorName());
       String deviceNumer = resolveDeviceNumber(monitorInfo.getSimcardNumber(),monitorInfo.getDeviceNumber());
       desc.setDeviceNumber(deviceNumer);
       desc.setMonitorType(monitorInfo.getMonitorType());
       desc.setProtocol(locationInfo.getProtocolType());
       desc.setMessageType(1);
       message.setDesc(desc);
       T808Message t808Message =new T808Message();
       t808Message.setMsgBody(locationInfo);
       t808Message.setMsgHead(t808MsgHead);
       message.setData(t808Message);
       return message;
    }

    /**
     * Copies only the listed position and sensor fields, so any other field of gpsInfo is left
     * unset. The alarm set is flattened to a comma-separated string: {"a","b"} gives "a,b", an
     * empty set gives "", and commons-lang returns null for a null set. The monitor info is
     * replaced by the one passed in.
     */
    public LocationInfo copyLocationInfo(LocationInfo gpsInfo, MonitorInfo monitorInfo,
                                                Set<String> alarm) {
        LocationInfo info = new LocationInfo();
        info.setGpsTime(gpsInfo.getGpsTime());
        info.setUploadtime(gpsInfo.getUploadtime());
        info.setLatitude(gpsInfo.getLatitude());
        info.setLongitude(gpsInfo.getLongitude());
        info.setGpsSpeed(gpsInfo.getGpsSpeed());
        info.setSwiftNumber(gpsInfo.getSwiftNumber());
        info.setProtocolType(gpsInfo.getProtocolType());
        info.setTemperatureSensor(gpsInfo.getTemperatureSensor());
        info.setTemphumiditySensor(gpsInfo.getTemphumiditySensor());
        info.setGrapherSpeed(gpsInfo.getGrapherSpeed());
        info.setGpsOil(gpsInfo.getGpsOil());
        String alarms = StringUtils.join(alarm, ",");
        info.setGlobalAlarmSet(alarms);
        info.setMonitorInfo(monitorInfo);
        return info;
    }

    public Message buildLocationStromMessage(T808MsgHead t808MsgHead, LocationStromInfo locationStromInfo) {
        return buildLocationMessage(locationStromInfo, t808MsgHead);
    }

    /**
     * Builds a new head for message ID 0x200 addressed to the monitor's SIM card number. A null
     * sequence number becomes 0.
     */
    public Message buildLocationStromReply(Integer msgSn, LocationStromInfo locationStromInfo) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgSN(msgSn == null ? 0 : msgSn);
        head.setMsgID(0x200);
        head.setMobile(locationStromInfo.getMonitorInfo().getSimcardNumber());
        return buildLocationMessage(locationStromInfo, head);
    }

    /**
     * Builds a descriptor-only envelope whose data stays unset. Unlike buildDeviceMessage, it uses
     * the device number exactly as stored in MonitorInfo, without a registry lookup, and takes the
     * protocol from the device type.
     */
    public Message buildDeviceHeaderMessage(Integer msgID, Device device) {
        Message message = new Message();
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(msgID);
        desc.setDeviceId(device.getMonitorInfo().getDeviceId());
        desc.setMonitorId(device.getMonitorInfo().getMonitorId());
        desc.setDeviceNumber(device.getMonitorInfo().getDeviceNumber());
        desc.setProtocol(device.getDeviceType());
        desc.setMonitorType(device.getMonitorInfo().getMonitorType());
        desc.setMonitorName(device.getMonitorInfo().getMonitorName());
        desc.setMessageType(1);
        message.setDesc(desc);
        return message;
    }

    public Message buildDeviceMessageWithData(Integer msgID, Device device, T808Message msg) {
        Message message = buildDeviceHeaderMessage(msgID, device);
        message.setData(msg);
        return message;
    }

    /**
     * Produces a T809 envelope for message 0x0D06 with only the message ID set in the head and no
     * body, in the same shape as buildT809Message(T809Message).
     */
    public Message getT809StatusMsg(){
        T809Message statusMsg = new T809Message();
        T809MsgHead head = new T809MsgHead();
        head.setMsgID(0x0D06);
        statusMsg.setMsgHead(head);
        Message message = new Message();
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(statusMsg.getMsgHead().getMsgID());
        desc.setMessageType(2);
        message.setData(statusMsg);
        message.setDesc(desc);
        return message;
    }

    /**
     * Only the message ID and GNSS center ID are set on the head; all other head fields keep their
     * defaults.
     */
    public T809Message buildT809MessageWithBody(Integer msgID,Integer msgGNSSCenterId,T809MsgBody body){
        T809Message message = new T809Message();
        T809MsgHead head = new T809MsgHead();
        head.setMsgID(msgID);
        head.setMsgGNSSCenterId(msgGNSSCenterId);
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    /**
     * Same-result alias of buildT809MessageWithBody.
     */
    public T809Message buildT809Message(Integer msgID, Integer msgGNSSCenterId, T809MsgBody body) {
        return buildT809MessageWithBody(msgID, msgGNSSCenterId, body);
    }

    /**
     * Addresses the message by the device's SIM card number and stamps it with the device's
     * current message sequence number.
     */
    public T808Message buildT808Message(Integer msgID, Object body, T808Device device) {
        T808Message message = new T808Message();
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgID);
        head.setMobile(device.getSimcardNumber());
        head.setMsgSN(device.getMsgSn());
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    /**
     * When key is non-null, only key is looked up; imei is looked up only when key is null. If the
     * chosen lookup finds no registered device, imei itself is returned, e.g. an unregistered key
     * "S1" with imei "I1" yields "I1".
     */
    public String resolveDeviceNumber(String key,String imei){
        Device device = null;
        if(null != key){
            device = registerManager.getRegisteredDevice(key);
        }else {
            device = registerManager.getRegisteredDevice(imei);
        }
        if(device != null){
            return device.getDeviceNumber();
        }else {
            return imei;
        }
    }

}
