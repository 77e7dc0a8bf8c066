/*
 * Reports the upload progress of one file to the upper T809 platform every 15 seconds. Each round,
 * getPercent opens a fresh FTP connection, reads file sizes in path and turns them into a
 * percentage of fileSize. That value is sent as a 0x1B04 progress item with the session ID,
 * wrapped in a 0x1b00 message for the device's identification. getPercent never yields more than
 * 98, so the loop ends only when key (device number plus "_" plus session ID) leaves
 * PublicVariable.DWON_FILE_MSG, or when an interrupt arrives during the sleep.
 */
package com.zw.handle.zmq;

import com.alibaba.fastjson.JSON;
import com.zw.common.PublicVariable;
import com.zw.component.VideoConfig;
import com.zw.domain.device.Device;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.DownLoadMsgProgressInform;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.FtpHelper;
import com.zw.protocol.util.MessageBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1 从ftp目录读取文件大小
 * 2 与文件总大小比对，定时上报进度
 */
public class XiZangWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(XiZangWorker.class);
    private T809Manager manager;
    private MessageBuilder msgUtil;
    private Integer percent = 0;
    private Integer sessionId = 0;
    private Integer fileSize = 0;
    private String deviceNumber;
    private Device device;
    private VideoConfig videoConfig;
    private String path;
    private String key = "";

    public XiZangWorker(T809Manager manager, MessageBuilder msgUtil, Integer sessionId, Integer fileSize, Device device, VideoConfig videoConfig, String path) {
        this.msgUtil = msgUtil;
        this.manager = manager;
        this.sessionId = sessionId;
        this.device = device;
        this.deviceNumber = device.getDeviceNumber();
        this.key = deviceNumber + "_" + sessionId;
        this.videoConfig = videoConfig;
        this.path = path;
        this.fileSize = fileSize;
    }

    /**
     * Starts from the last reported percent, so an empty listing or a zero result leaves it
     * unchanged.
     */
    private Integer getPercent() throws Exception {
        FtpHelper ftpHelper = new FtpHelper(videoConfig.checkServer, videoConfig.vedioFtpPort, videoConfig.vedioFtpName, videoConfig.vedioFtpPwd);
        //文件存放地址+文件名
        if (StringUtils.isEmpty(path)) {
            path = "/video_temp/1540352735892";
        }
        int tempPercent = percent;
        ftpHelper.connect();
        try {
        //如果远程地址是文件夹，那么获取所有
        List<FTPFile> allFiles = ftpHelper.listFiles(path);
        //列出所有文件
        for (FTPFile f : allFiles) {
            // The fifth whitespace-separated field of the raw listing is taken as the size; a
            // non-numeric field, or a size beyond int range, throws, and run logs it.
            String[] arr = f.getRawListing().split("\\s+");
            Integer size = Integer.valueOf(arr[4]);
            // For example, a size of 512000 with fileSize 1024000 gives 50.0 and then 50. With
            // several files, the last one listed decides the result. A fileSize of 0 gives
            // Infinity, which the clamp below turns into 98.
            Double parseInt = size * 100.00 / (fileSize * 1.0);
            tempPercent = parseInt.intValue();
        }
        } finally {
            ftpHelper.disconnect();
        }
        // Exactly 98 leaves percent at its old value, while anything above 98, including a
        // complete file, is reported as 98.
        if (tempPercent > 0 && tempPercent < 98) {
            percent = tempPercent;
        }
        if (tempPercent > 98) {
            percent = 98;
        }
        return percent;
    }

    @Override
    public void run() {
        while ((PublicVariable.DWON_FILE_MSG.contains(key)) && percent < 99) {
            try {
                MainVehicleInfo info = new MainVehicleInfo();
                DownLoadMsgProgressInform req = new DownLoadMsgProgressInform();
                req.setSessionId(sessionId);
                req.setPercent(getPercent());
                info.setDataType(0x1B04);
                info.setDataLength(3);
                info.setVehicleNo(device.getMonitorName());
                // The plate colour is stored as a string and parsed here; a non-numeric value
                // throws and that round is skipped.
                info.setVehicleColor(Integer.valueOf(device.getMonitorInfo().getPlateColor()));
                info.setData(JSON.parseObject(JSON.toJSONString(req)));
                manager.sendToMainByDeviceIdentification(msgUtil.buildT809MessageWithBody(0x1b00, null, info), device.getIdentification(), null, null);
            } catch (Exception e) {
                log.error("西藏809上传文件目录大小发送异常：" + e.getMessage(), e);
            }
            try {
                TimeUnit.SECONDS.sleep(15L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
