package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class VideoResoucesMonthData implements T808MsgBody{
	/**
	 * Day n maps to bit n+7, so day 10 is bit 17 (1L << 17).
	 */
	private Long monthData;//月份中 8-25bit 用 1 表示资源存在，0 表示资源不存在;第 26bit 表示是否有额外资源，1 表示有额外资源， 0 表示没有额外资源；其中第 25bit 表示最后一天，第 8bit 表示第 1 天，依次类推
	private Integer msgSNAck;//应答流水号
	
}
