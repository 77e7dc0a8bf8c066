package com.zw.domain.db;

import lombok.Data;

@Data
public class LBSInfo {
	
    private Integer id;
    private Integer countryCode;          //移动国家编码（MCC）
    private Integer mnc;        		  //移动网络号码（MNC）
    private Integer areaCode;             //位置区域码（LAC）
    private Integer cellNumber;     	  //基站编号（CID）
    private Integer signalStrength = 31;  //信号强度
    private Integer systemId;     			//SID
    private Integer networkId;     		//NID
    private Integer cellId;     			//BID
    private Integer longitude;     		//经度
    private Integer latitude;     			//纬度
    private Integer mac;     				//无线路由MAC
    private Integer wirelessName;     		//无线路由名称

    
	/**
	 * 返回格式： <移动国家编码（MCC），移动网络号码（MNC）， 位置区域码（LAC）， cellId，负信号强度> 
	 */
	@Override
	public String toString() {
		// Joins MCC, MNC, LAC, cellId and signal strength with commas, negating the strength, so
		// the default 31 prints as "-31". Unset fields print "null".
		return countryCode+","+mnc+","+areaCode+","+cellId+",-" + signalStrength ;
	}
}
