/*
 * Decodes a resource-list reply: a 2-byte reply serial number, a four-byte resource count, then
 * that many fixed-layout records. Each record is read field by field into a VideoResources,
 * collected in order into a list and attached to the VideoResourcesList returned by getBody().
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.video.VideoResources;
import com.zw.domain.msg.t808.video.VideoResourcesList;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频资源列表
 * 
 */
public class DeVideoResourcesList extends DeCodeBody {
	VideoResourcesList videoResourcesListBody = null;

	/**
	 * 构造方法
	 * 
	 * @param in
	 */
	public DeVideoResourcesList(ByteBuf in) {
		videoResourcesListBody = new VideoResourcesList(); // 创建对象
		videoResourcesListBody.setMsgSn(TimeUtil.readUnsignedShort(in)); // 应答流水号
		// The unsigned 32-bit count is narrowed with intValue(), so a count above
		// Integer.MAX_VALUE becomes negative and the loop below runs zero times.
		videoResourcesListBody.setResourceCount(TimeUtil.readUnsignedInt(in).intValue()); // 资源数量
		List<VideoResources> tempList = new ArrayList<VideoResources>(); // 声明集合
		// The loop follows the count with no check against remaining bytes, so the buffer must
		// hold that many complete records, each read in this exact field order.
		for (int i = 0; i < videoResourcesListBody.getResourceCount(); i++) { // 循环获取视频资源数据
			VideoResources vr = new VideoResources(); // 创建对象
			vr.setChannelNum(TimeUtil.readUnsignedByte(in)); // 逻辑通道号
			vr.setStartTime(TimeUtil.readBcdString(in, 6)); // 开始时间
			vr.setEndTime(TimeUtil.readBcdString(in, 6)); // 结束时间
			vr.setAlarm(TimeUtil.readLong(in)); // 报警标志
			vr.setVideoType(TimeUtil.readUnsignedByte(in)); // 音视频资源类型
			vr.setStreamType(TimeUtil.readUnsignedByte(in)); // 码流类型
			vr.setStorageType(TimeUtil.readUnsignedByte(in)); // 存储器类型
			vr.setFileSize(TimeUtil.readUnsignedInt(in)); // 文件大小
			tempList.add(vr); // 将对象放入集合容器中
		}
		videoResourcesListBody.setResourcesList(tempList); // 将集合放入对象的集合中
	}

	@Override
	public T808MsgBody getBody() {
		return videoResourcesListBody;
	}

}
