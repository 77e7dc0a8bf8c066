/*
 * Holds one base-station reading as plain data: a time string plus boxed Integer codes and signal
 * values, so any field left unset stays null.
 */
package com.zw.domain.msg.bsj;

import lombok.Data;

@Data
public class LBSMsg {
    /**
	 * 时间
	 */
    private  String time;
    /**
     * 国家信息
     */
    private Integer MCC;
    /**
     * 运营商标识
     */
    private Integer MNC;
    /**
     *  位置区域码
     */
    private Integer LAC;
    /**
     * cell ID  小区识别码
     */
    private Integer CI;
    /**
     * 无线信号强度
     */
    private Integer RSSI;
    /**
     * 信道号
     */
    private Integer channelNum;
    /**
     * 无线电站号
     */
    private Integer stationNum;
    /**
     * 手机接收信号强度
     */
    private Integer level;
    private Integer c1;
    private Integer c2;
    private Integer power;
    /**
     * 最小接入信号强度
     */
    private Integer minLevel;
}
