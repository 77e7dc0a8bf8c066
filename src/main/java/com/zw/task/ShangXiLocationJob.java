/*
 * Sends location-message statistics over T809. For each JSON record in a Redis list, it builds a
 * 0x1101 message whose body holds the record's count, its beginTime as start and the current time
 * as end. The message goes to the branch picked by serverIp and centerId. The Spring context is
 * read from the scheduler context under applicationContextKey, and the Redis, T809 and builder
 * beans are fetched from it. @DisallowConcurrentExecution stops runs of this job from overlapping.
 */
package com.zw.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.TotalSendBreak;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.MessageBuilder;

import java.util.List;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

@DisallowConcurrentExecution
public class ShangXiLocationJob implements Job {
	private Logger log = LoggerFactory.getLogger(ShangXiLocationJob.class);
	
	private RedisCacheUtil redisCacheUtil;
	
	private T809Manager t809Manager;
	
	private MessageBuilder msgUtil;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		ApplicationContext appCtx = null;
		try {
			appCtx = (ApplicationContext) context.getScheduler().getContext().get("applicationContextKey");
		} catch (SchedulerException e1) {
			e1.printStackTrace();
		}
		if (appCtx != null) {
			redisCacheUtil = appCtx.getBean(RedisCacheUtil.class);
			t809Manager = appCtx.getBean(T809Manager.class);
			msgUtil = appCtx.getBean(MessageBuilder.class);
		} 
		// Each entry is a JSON string with serverIp, centerId, beginTime and count; an empty list
		// sends nothing.
		List<String> counts = redisCacheUtil.getProtocolTypeLoncationCount();
		JSONObject json = null;
		for(String value:counts) {
			json = JSONObject.parseObject(value);
			String serverIp = json.getString("serverIp");
			Integer centerId = json.getInteger("centerId");
			
			TotalSendBreak totalSendBreak = new TotalSendBreak();
			// The span runs from the stored beginTime up to now in milliseconds, for example
			// beginTime 1000 and now 61000 gives 60000.
			totalSendBreak.setEndTime(System.currentTimeMillis());
			totalSendBreak.setStartTime(json.getLong("beginTime"));
			totalSendBreak.setTotal(json.getInteger("count"));
			log.info("发送["+serverIp+"]["+centerId+"]位置信息统计:"+JSON.toJSONString(totalSendBreak));
			T809Message message = msgUtil.buildT809MessageWithBody(Integer.valueOf(0x1101), centerId, totalSendBreak);
			// Each record is sent separately, addressed by the pair of server IP and center id.
			t809Manager.sendToBranchByServerIp(message, serverIp, centerId);
		}
	}

}
