/*
 * Holds the live session state of one T808 terminal on top of the shared Device fields:
 * registration data, authentication, communication timestamps and two rolling serial counters.
 * Lombok's @Data supplies accessors. The two synchronized counter methods change their field on
 * every call, so concurrent senders each get a distinct value. Equality is based on the device
 * number, monitor name and SIM card number.
 */
package com.zw.domain.device.t808;

import com.zw.domain.device.Device;

import lombok.Data;
import lombok.ToString;

/**
 * toString is set to read fields directly, so printing the object never advances either counter.
 */
@SuppressWarnings("serial")
@Data
@ToString(doNotUseGetters = true)
public class T808Device extends Device {
    private int provinceId;   // 设备注册 省域ID
    private int cityId;       // 设备注册 市域ID
    private String venderName; // 附属厂商名称
    private String type;   // 附属厂商 设备类型
    private int plateColor;   // 车牌颜色
    private String authCode = "";   // 鉴权码
    private Integer msgSN = 1;  // 消息流水号
    private Long lastTime =  0l;   //最后通信时间
    private Integer runType;  // 运行状态
    private Long lastLocationTime = 0L; //最后位置上报时间
    private Long durationTime = 0L; // 运行时长
    private DeviceAlarm alarm;
    private Integer audioCode; // 音视频资源列表个数
    private Boolean isAchieveaudioCode = false; // 是否获取音视频资源列表 默认是false
    private boolean auth; // 是否鉴权
    private Integer t809AlarmNum=1; // 警报标识
    
    /**
     * Increments before returning and wraps to 1 after Integer.MAX_VALUE, so the first call
     * returns 2 (1 becomes 2).
     */
    public synchronized int getT809AlarmNum(){
    	if(t809AlarmNum==Integer.MAX_VALUE)
    		t809AlarmNum=1;
    	else
    		t809AlarmNum++;
    	return t809AlarmNum;
    }
    public synchronized int getMsgSn(){
    	// The value stays in 1..32767: 32767 or 0 becomes 1, while 5 becomes 6.
    	if(msgSN==0||msgSN==Short.MAX_VALUE){
    		msgSN=1;
    	}else{
    		msgSN++;
    	}
    	return msgSN;
    }

	@Override
	public boolean equals(Device obj) {
		// The cast means the argument must be a T808Device. The result is false whenever one of
		// this object's three fields is null, even if the other's is null too.
		T808Device other=(T808Device) obj;
		return this.deviceNumber!=null
				&&this.deviceNumber.equals(other.getDeviceNumber())
				&&this.monitorName!=null
				&&this.monitorName.equals(other.getMonitorName())
				&&this.simcardNumber!=null
				&&this.simcardNumber.equals(other.getSimcardNumber());
	}
}
