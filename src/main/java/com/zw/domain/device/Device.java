/*
 * Base for connected devices, holding identity, vehicle and connection state and sending messages
 * over the device's own Netty channel. Subclasses supply equality. sendMsg delegates to
 * writeAndFlush, which picks how to write from the channel's state.
 */
package com.zw.domain.device;

import com.zw.domain.MonitorInfo;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
public abstract class Device {
	private Logger logger = LoggerFactory.getLogger(Device.class);
	
	protected String address; //设备的地址，根据不同协议，可能是IP，也可能是URL
	
	protected String identification; 	//设备的唯一标识,除了识别外，可能还用于文件上传时区分
	protected String deviceId; 			//设备的ID
	protected String deviceNumber = ""; //设备编号
	protected String simcardNumber = "";//SIM卡号
	
	protected String monitorId;			//对应的车辆ID
	protected String monitorName = "";	//车牌
	
	protected String deviceType;  	//设备型号
	
	protected Channel channel; 	//每个设备独立一个通道
	protected Long lastTime = 0L; 	//终端上一次通讯时间
	
	/**
	 * 当前终端连接的类型，1，代表tcp; 2，代表udp; 3，代表mqtt
	 */
	protected Integer monitorType;
	
	/**
	 * 终端绑定的监控对象信息
	 */
	private MonitorInfo monitorInfo;
	
	/**
	 * 比较是否相同
	 * @param device
	 * @return true：相同
	 */
	public abstract boolean equals(Device device);
	
	/**
	 * 指令下发
	 * @param msg
	 */
	public void sendMsg(Object msg) {
    	writeAndFlush(msg);
    }
	
	public void writeAndFlush(Object msg) {
    	// 检查链接是否可用
        if (channel==null || !channel.isActive()) {
            return;
        }

        // A writable channel's outbound buffer has room, so the write is queued without waiting
        // and a failure is only logged by the listener.
        if (channel.isWritable()) {
            channel.writeAndFlush(msg).addListener(
                    (ChannelFutureListener) future -> {
                        if (!future.isSuccess()) {
                            logger.warn("unexpected push. msg:{} fail:{}", msg, future.cause().getMessage());
                        }
                    });
        } else {

        	try {
				// When the buffer is full, sync blocks the calling thread until this write
				// completes, holding back the sender.
				channel.writeAndFlush(msg).sync();
				logger.info("publish macdonaldMsg,sended. remoteAddress:[{}], msg:[{}]", channel.remoteAddress(), msg);
        	} catch (InterruptedException e) {
        		// Restores the interrupt flag so callers can still see the interruption.
        		Thread.currentThread().interrupt();
        		logger.info("write and flush msg exception. msg:[{}]", msg, e);				
			}
        }
    }
}
