/*
 * Watches JVM heap use in an endless loop and emails a report of disk, JVM and physical memory
 * when use stays high. run polls checkJvmMemory. Each reading at or above 95% is rechecked after
 * 10 seconds and raises count, and any lower reading resets it. Once count reaches maxCount, the
 * next pass builds an HTML message from getDiskInfo, displayAvailableMemory and getMemInfo and
 * sends it through the EmailSender. The three report methods are static and share only the
 * numberFormat pattern.
 */
package com.zw.handle.queue.msg;

import com.sun.management.OperatingSystemMXBean;
import com.zw.protocol.util.EmailSender;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemWorker implements Runnable {

	private Logger log = LoggerFactory.getLogger(SystemWorker.class);
	
	private static DecimalFormat numberFormat = new DecimalFormat("0.00");

	private  EmailSender emailUtil;
	
	/**
	 * Number of consecutive high readings; only run reads and writes it.
	 */
	private Integer count = 0;
	
	/**
	 * With 10-second rechecks, 18 high readings span about three minutes before the alert goes
	 * out.
	 */
	private Integer maxCount = 18;//连续检测到18次内存过高后报警
	
	public SystemWorker(final EmailSender emailUtil) {
		this.emailUtil = emailUtil;
	}
	
	@Override
	public void run() {
		try {
			while(true) {
				if(count<maxCount) {
					if(checkJvmMemory()>=95.0) {
						//超过95%间隔10s检测一次
						TimeUnit.SECONDS.sleep(10);
						count++;
						// continue skips the five-minute sleep at the bottom, so a high reading is
						// rechecked after only 10 seconds.
						continue;
					}else {
						count = 0;
						//将检测次数设置为0				
					}
				}else {
					// Reset before sending, so after one alert a fresh run of 18 high readings is
					// needed before another email.
					count = 0;
					String diskInfo = getDiskInfo();
					String displayAvailableInfo = displayAvailableMemory();
					String memInfoInfo = getMemInfo();
					//发送报警邮件
					StringBuilder message = new StringBuilder();
					message.append("<br/><br/>磁盘信息:").append(diskInfo);
					message.append("<br/><br/>JVM内存信息:").append(displayAvailableInfo);
					message.append("<br/><br/>物理内存信息:").append(memInfoInfo);
					// A failed send is only logged and the loop goes on; an exception from
					// elsewhere, such as an interrupted sleep, reaches the outer catch and ends
					// run.
					try {
						emailUtil.sendEmail("系统内存异常，请及时处理", message.toString());							
					} catch (Exception e) {
						log.error("发送报警邮件出错：" + e.getMessage(), e);
					}
				}
				//检测完等待五分钟 继续检测
				TimeUnit.MINUTES.sleep(5);
			}
		} catch (Exception e) {
			log.error("保存数据出错：" + e.getMessage(), e);
		}
	}
	
	/**
	 * 获取磁盘信息
	 */
	public static String getDiskInfo() {
		File[] disks = File.listRoots();
		StringBuilder str = new StringBuilder();
		for(File file :disks) {
			str.append("<br/>磁盘:"+file.getPath());
			// Sizes are divided as longs, so each MB figure is truncated to a whole number before
			// formatting: 1,572,864,000 bytes gives 1500 and prints "1500.00".
			str.append("空闲未使用:").append(numberFormat.format(file.getFreeSpace()/1024/1024)).append("MB");
			str.append("<br/>已经使用:").append(numberFormat.format((file.getTotalSpace()-file.getFreeSpace())/1024/1024)).append("MB");
			str.append("<br/>总容量:").append(numberFormat.format(file.getTotalSpace()/1024/1024)).append("MB");
		}
		return str.toString();
	}

	/**
	 * 获取JVM内存使用比例
	 */
	public static Double checkJvmMemory() {
		StringBuilder str = new StringBuilder();
		//  总的内存 
		long totalMemory = Runtime.getRuntime().totalMemory();	
		//  剩余的内存
		long freeMemory = Runtime.getRuntime().freeMemory();
		//  最大可使用内存 
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		// Use is measured against maxMemory, the heap ceiling: total 512 MB, free 112 MB and max
		// 1024 MB give 400 / 1024 * 100 = 39.06.
		Double useRatio = (totalMemory-freeMemory)/(maxMemory*1.0)*100;
		return useRatio;
	}
	
	/**
	 * 显示JVM内存
	 */
	public static String displayAvailableMemory() {
		StringBuilder str = new StringBuilder();
		//  总的内存 
		long totalMemory = Runtime.getRuntime().totalMemory();
		str.append("<br/>JVM总内存"+numberFormat.format(totalMemory/1024/1024)+"MB");
		
		//  最大可使用内存 
		long maxMemory = Runtime.getRuntime().maxMemory();
		str.append("<br/>JVM最大内存"+numberFormat.format(maxMemory/1024/1024)+"MB");
		//  剩余的内存
		long freeMemory = Runtime.getRuntime().freeMemory();
		str.append("<br/>JVM空闲内存"+numberFormat.format(freeMemory/1024/1024)+"MB");
		// This ratio divides by totalMemory, the heap currently reserved, not by maxMemory as
		// checkJvmMemory does: the same 400 MB used of 512 MB reads 78.13%.
		Double useRatio = (totalMemory-freeMemory)/(totalMemory*1.0)*100;
		str.append("<br/>JVM内存使用比例"+numberFormat.format(useRatio)+"%");
		
		
		return str.toString();
	}

	/**
	 * 获取物理内存信息
	 */
	public static String getMemInfo() {
		StringBuilder str = new StringBuilder();
		// The cast needs the com.sun.management variant of the bean, which adds the physical
		// memory sizes.
		OperatingSystemMXBean mem = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		str.append("<br/>总的物理内存+虚拟内存:").append(numberFormat.format(mem.getTotalPhysicalMemorySize()/1024/1024)).append("MB");
		str.append("<br/>剩余的物理内存:").append(numberFormat.format(mem.getFreePhysicalMemorySize()/1024/1024)).append("MB");
		
		// Used percentage is one minus the free fraction: 2048 MB free of 8192 MB gives (1 - 0.25)
		// * 100 = 75.00.
		Double compare = (1-mem.getFreePhysicalMemorySize()*1.0/mem.getTotalPhysicalMemorySize())*100;
		str.append("<br/>使用物理内存:").append(numberFormat.format(compare)).append("%");
		
		return str.toString();
	}
}
