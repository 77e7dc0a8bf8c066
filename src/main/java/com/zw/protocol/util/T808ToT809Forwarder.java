/*
 * Converts messages reported by T808 terminals into T809 messages and sends them to the main link
 * through T809Manager, addressed by the device's identification. Each forwarder maps a T808 body
 * onto a T809 module. buildT809Message then wraps the module with the plate number, plate colour,
 * inner data type and declared length, and MessageBuilder adds the outer message ID. Work is
 * skipped whenever the device's monitor type is non-zero. Shared state is kept in PublicVariable:
 * forwardGeneralAck adds a pending download key that buildDownloadEndInform removes, and resource
 * lists fill a time-range-to-size map. Driver and waybill messages are also stored in
 * T809MsgUpManager under "<monitorName>_<decimal ID>" keys.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.VideoConfig;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.body.DeviceGeAck;
import com.zw.domain.msg.t808.body.DriverRecordUpload_13;
import com.zw.domain.msg.t808.body.EAWB;
import com.zw.domain.msg.t808.body.MultimediaData;
import com.zw.domain.msg.t808.body.T808DriverInfo;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.video.VideoResources;
import com.zw.domain.msg.t808.video.VideoResourcesList;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.DownLoadMsgControlAck;
import com.zw.domain.msg.t809.body.module.DownLoadMsgEndInform;
import com.zw.domain.msg.t809.body.module.DownLoadMsgProgressInform;
import com.zw.domain.msg.t809.body.module.DownLoadMsgStartUpAck;
import com.zw.domain.msg.t809.body.module.ElectronicWaybill;
import com.zw.domain.msg.t809.body.module.FileList;
import com.zw.domain.msg.t809.body.module.MainModule;
import com.zw.domain.msg.t809.body.module.PlayBackMsgControlAck;
import com.zw.domain.msg.t809.body.module.RealVideoEndAck;
import com.zw.domain.msg.t809.body.module.RealVideoFileListReqAck;
import com.zw.domain.msg.t809.body.module.T809DriverInfo;
import com.zw.domain.msg.t809.body.module.T809GpsInfo;
import com.zw.domain.msg.t809.body.module.TakePhotosAck;
import com.zw.domain.msg.t809.body.module.UpRegister;
import com.zw.domain.msg.t809.body.module.UpTravelAck;
import com.zw.domain.msg.t809.body.module.UpVehicleAck;
import com.zw.domain.msg.t809.body.module.UpWarn;
import com.zw.domain.msg.t809.body.module.VehicleGps;
import com.zw.handle.t809.T809Manager;
import com.zw.handle.t809.T809MsgUpManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPFile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808ToT809Forwarder {
    @Autowired
    private MessageBuilder msgUtil;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private VideoConfig videoConfig;

    @Autowired
    private T809MsgUpManager t809MsgUpManager;

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;

    /*行驶记录上报*/
    public void forwardDriverRecord(T808Message message, T808Device device) {
        // Returns when the monitor type is non-zero or there is no body, so the cast below only
        // sees a present body.
        if (isMonitorTypeSet(device.getMonitorType()) | message.getMsgBody() == null) return;
        UpTravelAck module = new UpTravelAck();
        DriverRecordUpload_13 driverRecordUpload = (DriverRecordUpload_13) message.getMsgBody();
        module.setCommandType(driverRecordUpload.getCw());
        module.setTraveldataInfo(driverRecordUpload.getDatas());
        module.setTraveldataLength(driverRecordUpload.getDatas().length);
        // The declared length is the record bytes plus four, so 100 bytes of record data give 104,
        // sent as inner type 0x1504 of message 0x1500.
        T809Message msg = buildT809Message(module, 4 + module.getTraveldataLength(), 0x1504, 0x1500, device, null);
        t809Manager.sendToMainByDeviceIdentification(msg, device.getIdentification(), null, null);
    }

    /*电子单*/
    public void forwardElectronicWaybill(T808Message message, T808Device device) {
        if (isMonitorTypeSet(device.getMonitorType())) return;
        EAWB eawb = (EAWB) message.getMsgBody();

        ElectronicWaybill module = new ElectronicWaybill();
        // The bytes are decoded as GBK, and the length is taken by encoding back to GBK, so it
        // counts bytes, not characters.
        module.setEwaybillInfo(new String(eawb.getData(), ProtocolConstants.GBK_CHARSET));
        module.setEwaybillLength(module.getEwaybillInfo().getBytes(ProtocolConstants.GBK_CHARSET).length);

        // Two messages are built from the same module: 0x120D is sent now, and 0x120B is only
        // stored in T809MsgUpManager.
        T809Message msg = buildT809Message(module, 4 + module.getEwaybillLength(), 0x120D, 0x1200, device, null);
        t809Manager.sendToMainByDeviceIdentification(msg, device.getIdentification(), null, null);
        msg = buildT809Message(module, 4 + module.getEwaybillLength(), 0x120B, 0x1200, device, null);
        // The ID is appended as decimal, so the key reads "<monitorName>_4619".
        String ewaybill_key = new StringBuilder().append(device.getMonitorInfo().getMonitorName()).append("_").append(0x120B).toString();
        t809MsgUpManager.setMsg(ewaybill_key, msg);
    }

    /*司机信息*/
    public void forwardDriverInfo(T808Message message, T808Device device) {
        if (isMonitorTypeSet(device.getMonitorType())) return;

        //驾驶员信息通过JSON反序列化直接转换
        T808DriverInfo info = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), T808DriverInfo.class);

        T809DriverInfo driverInfo = new T809DriverInfo();
        driverInfo.setDriverName(info.getDriverName());
        // The driver ID is always sent as twenty zeros, whatever the T808 body holds.
        driverInfo.setDriverId("00000000000000000000");
        driverInfo.setLicence(info.getCertificationID());
        driverInfo.setOrgName(info.getCAName());

        // Fixed declared length 0x114 (276) is used regardless of the name or licence lengths;
        // 0x120C is sent and 0x120A is stored under "<monitorName>_4618".
        T809Message msg = buildT809Message(driverInfo, 0x114, 0x120C, 0x1200, device, null);
        t809Manager.sendToMainByDeviceIdentification(msg, device.getIdentification(), null, null);
        msg = buildT809Message(driverInfo, 0x114, 0x120A, 0x1200, device, null);
        String driver_info_key = new StringBuilder().append(device.getMonitorInfo().getMonitorName()).append("_").append(0x120A).toString();
        t809MsgUpManager.setMsg(driver_info_key, msg);
    }

    /**
     * 录像上传完成：上报进度100%，并构建包含FTP地址和文件路径的下载完成通知
     */
    public T809Message buildDownloadEndInform(DeviceGeAck deviceGeAck, T808Device device) throws UnsupportedEncodingException {
        // Returns null for a non-zero monitor type, so callers must handle a null result.
        if (isMonitorTypeSet(device.getMonitorType())) return null;
        // Clears the "<deviceNumber>_<msgSN>" key that forwardGeneralAck added when the 0x9206
        // upload request was acknowledged.
        PublicVariable.DWON_FILE_MSG.remove(device.getDeviceNumber() + "_" + deviceGeAck.getMsgSNACK());
        MainVehicleInfo info = new MainVehicleInfo();
        DownLoadMsgProgressInform req = new DownLoadMsgProgressInform();
        req.setSessionId(deviceGeAck.getMsgSNACK());
        req.setPercent(100);
        // First a progress notice of 100% is sent as inner type 0x1b04 with a fixed length of 3,
        // before the end notice is built.
        info.setDataType(0x1b04);
        info.setDataLength(3);
        info.setVehicleNo(device.getMonitorName());
        info.setVehicleColor(Integer.valueOf(device.getMonitorInfo().getPlateColor()));
        info.setData(JSON.parseObject(JSON.toJSONString(req)));

        t809Manager.sendToMainByDeviceIdentification(msgUtil.buildT809MessageWithBody(0x1b00, null, info), device.getIdentification(), null, null);
        DownLoadMsgEndInform downLoadMsgEndInform = new DownLoadMsgEndInform();
        downLoadMsgEndInform.setResult(deviceGeAck.getResult());
        downLoadMsgEndInform.setSessionId(deviceGeAck.getMsgSNACK());
        // Reports the host from vedioFtpHost, while the file listing below connects to checkServer
        // with the same port and credentials.
        downLoadMsgEndInform.setServerIp(videoConfig.vedioFtpHost);
        downLoadMsgEndInform.setTcpPort(videoConfig.vedioFtpPort);
        downLoadMsgEndInform.setPassword(videoConfig.vedioFtpPwd);
        downLoadMsgEndInform.setUserName(videoConfig.vedioFtpName);
        // The folder path is looked up by SIM number and acknowledged serial; with no path the
        // notice goes out without a file path.
        String path = t809Manager.getCheckVideoFileTimeByMobileAndMsgSn(device.getSimcardNumber(), deviceGeAck.getMsgSNACK());
        if (StringUtils.isNotEmpty(path)) {
            try {
                FtpHelper ftpHelper = new FtpHelper(videoConfig.checkServer, videoConfig.vedioFtpPort, videoConfig.vedioFtpName, videoConfig.vedioFtpPwd);
                ftpHelper.connect();
                List<FTPFile> ftpfiles;
                try {
                    ftpfiles = ftpHelper.listFiles(path);
                } finally {
                    // Disconnects in finally so the connection is closed even when listing fails;
                    // the stored path is removed only after a successful listing.
                    ftpHelper.disconnect();
                }
                t809Manager.removeCheckVideoFileTimeByMobileAndMsgSn(device.getSimcardNumber(), deviceGeAck.getMsgSNACK());
                // Each file overwrites the file path, so only the last listed file is reported; an
                // empty listing leaves it unset.
                for (FTPFile f : ftpfiles) {
                    // A name with more than five whitespace-separated fields is taken as a full
                    // listing line, and its sixth field is used as the file name; otherwise the
                    // name is used as is.
                    String[] arr = f.getName().split("\\s+");
                    if (arr.length > 5) {
                        downLoadMsgEndInform.setFilePath(path + "/" + arr[5]);
                    } else {
                        downLoadMsgEndInform.setFilePath(path + "/" + f.getName());
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Wrapped as inner type 0x1b02 of 0x1b00 with a fixed declared length of 0x134 (308).
        return buildT809Message(downLoadMsgEndInform, 0x134, 0x1b02, 0x1b00, device, null);
    }

    /*上报终端注册信息*/
    public void sendRegister(T808Device device) {
        if (isMonitorTypeSet(device.getMonitorType())) return;
        UpRegister register = new UpRegister();
        register.setProducerId(device.getVenderName());
        // A null terminal model is sent as an empty string; the declared length is fixed at 0x3d
        // (61).
        register.setTerminalModelType(device.getType() == null ? "" : device.getType());
        register.setTerminalId(device.getDeviceNumber());
        register.setTerminalSimcode(device.getSimcardNumber());
        T809Message message = buildT809Message(register, 0x3d, 0x1201, 0x1200, device, null);
        t809Manager.sendToMainByDeviceIdentification(message, device.getIdentification(), null, null);
    }

    /*音视频资源列表*/
    public void forwardVideoResourceList(T808Message message, T808Device device) throws Exception {
        if (isMonitorTypeSet(device.getMonitorType())) return;

        //反序列化直接转
        VideoResourcesList videoResources = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), VideoResourcesList.class);

        RealVideoFileListReqAck reqAck = new RealVideoFileListReqAck();
        reqAck.setResult(0);
        reqAck.setFileList(new ArrayList<>());
        for (VideoResources vr : videoResources.getResourcesList()) {
            FileList file = new FileList();
            file.setAlarmType(vr.getAlarm());
            file.setAvitemType(vr.getVideoType());
            file.setChannelId(vr.getChannelNum());
            // Start and end times are converted from milliseconds to seconds.
            file.setEndTine(TimeUtil.toMillis(vr.getEndTime()) / 1000);
            file.setFileSize(vr.getFileSize().intValue());
            file.setMemType(vr.getStorageType());
            file.setStartTine(TimeUtil.toMillis(vr.getStartTime()) / 1000);
            file.setStreamType(vr.getStreamType());
            // Records each file's size under "<startSeconds>-<endSeconds>"; two files with the
            // same range keep only the last size.
            PublicVariable.DWON_FILE_LIST.put(file.getStartTine() + "-" + file.getEndTine(), file.getFileSize());
            reqAck.getFileList().add(file);
        }
        // 809 文件列表应答
        t809Manager.sendToMainByDeviceIdentification(buildT809Message(reqAck, 4 + 32 * videoResources.getResourceCount(), 0x1901, 0x1900, device, null), device.getIdentification(), null, null);
        // Blocks the calling thread for half a second between the 0x1901 and 0x1902 sends of the
        // same list.
        Thread.sleep(500);
        t809Manager.sendToMainByDeviceIdentification(buildT809Message(reqAck, 5 + 32 * videoResources.getResourceCount(), 0x1902, 0x1900, device, null), device.getIdentification(), null, null);
    }

    /*多媒体照片*/
    public void forwardMultimediaPhoto(MultimediaData data, T808Device device) {
        if (isMonitorTypeSet(device.getMonitorType())) return;
        T808GpsInfo gpsInfo = data.getGpsInfo();
        TakePhotosAck photosAck = new TakePhotosAck();
        VehicleGps gps = convertGps(gpsInfo);

        photosAck.setPhotoRspFlag(1);
        photosAck.setGnssData(gps);
        photosAck.setLensId(data.getWayID());
        photosAck.setPhotoLen(data.getData().length);
        photosAck.setSizeType(2);
        // This value is always replaced by the switch below: format 0x00 becomes 0x0001, format
        // 0x01 becomes 0x0003, and any other format becomes 0x0001.
        photosAck.setType(data.getFormatCode());

        switch (data.getFormatCode())
        {
            case 0x00:
                photosAck.setType(0x0001);
                break;
            case 0x01:
                photosAck.setType(0x0003);
                break;
            default:
                photosAck.setType(0x0001);
                break;
        }
        photosAck.setPhoto(data.getData());

        // Declared length is 44 fixed bytes plus the photo bytes, so a 2000-byte photo gives 2044.
        T809Message message = buildT809Message(photosAck, 44 + photosAck.getPhotoLen(), 0x1502, 0x1500, device, null);
        t809Manager.sendToMainByDeviceIdentification(message, device.getIdentification(), null, null);
    }

    /**
     * True for any non-zero monitor type, which is the case every public method here treats as "do
     * not forward".
     */
    private Boolean isMonitorTypeSet(Integer monitorType) {
        return monitorType != 0;
    }

    /*终端通用应答*/
    public void forwardGeneralAck(DeviceGeAck geAck, T808Device device) {
        if (isMonitorTypeSet(device.getMonitorType())) return;
        Integer answerIDACK = geAck.getAnswerIDACK();
        T809Message message = null;
        // Maps the acknowledged T808 command to its T809 reply; each reply carries a one-byte
        // result.
        switch (answerIDACK) {
            case 0x8400:
                UpVehicleAck vehicleAck = new UpVehicleAck();
                vehicleAck.setResult(geAck.getResult());
                message = buildT809Message(vehicleAck, 0x1, 0x1501, 0x1500, device, null);
                break;
            case 0x9102:
                //实时音视频传输控制
                RealVideoEndAck realVideoEndAck = new RealVideoEndAck();
                realVideoEndAck.setResult(geAck.getResult());
                message = buildT809Message(realVideoEndAck, 0x1, 0x1802, 0x1800, device, null);
                break;
            case 0x9202:
                //回放控制
                PlayBackMsgControlAck playBackMsgControlAck = new PlayBackMsgControlAck();
                playBackMsgControlAck.setResult(geAck.getResult());
                message = buildT809Message(playBackMsgControlAck, 0x1, 0x1A02, 0x1A00, device, null);
                break;
            case 0x9206:
                //录像上传请求
                DownLoadMsgStartUpAck downLoadMsgStartUpAck = new DownLoadMsgStartUpAck();
                downLoadMsgStartUpAck.setResult(geAck.getResult());
                downLoadMsgStartUpAck.setSessionId(geAck.getMsgSNACK());
                message = buildT809Message(downLoadMsgStartUpAck, 0x1, 0x1b01, 0x1b00, device, null);
                // Marks the upload as pending under "<deviceNumber>_<msgSN>";
                // buildDownloadEndInform removes the same key when the upload ends.
                PublicVariable.DWON_FILE_MSG.add(device.getDeviceNumber() + "_" + geAck.getMsgSNACK());

                break;
            case 0x9207:
                DownLoadMsgControlAck downLoadMsgControlAck = new DownLoadMsgControlAck();
                downLoadMsgControlAck.setResult(geAck.getResult());
                message = buildT809Message(downLoadMsgControlAck, 0x1, 0x1b03, 0x1b00, device, null);
                break;
        }
        // For an answer ID not listed above, message stays null and is passed on as is.
        t809Manager.sendToMainByDeviceIdentification(message, device.getIdentification(), null, null);
    }

    /**
     * Serialises the module to a JSONObject as the body data; len is taken as given and never
     * checked against the module. centerId is passed through to MessageBuilder unchanged.
     */
    public T809Message buildT809Message(MainModule mainModule, Integer len, Integer id, Integer msgId, T808Device device, Integer centerId) {
        if (isMonitorTypeSet(device.getMonitorType())) return null;

        MainVehicleInfo info = new MainVehicleInfo();
        info.setVehicleNo(device.getMonitorName());
        info.setVehicleColor(device.getPlateColor());
        info.setDataType(id);
        info.setDataLength(len);
        info.setData(JSON.parseObject(JSON.toJSONString(mainModule)));
        return msgUtil.buildT809MessageWithBody(msgId, centerId, info);
    }

    /**
     * Has no monitor-type check of its own; for a non-zero type, buildT809Message returns null for
     * both the alarms and the position.
     */
    public void forwardGpsInfo(T808GpsInfo gpsInfo, T808Device device) {
        T809GpsInfo info = new T809GpsInfo();
        VehicleGps gps = convertGps(gpsInfo);
        info.setGps(gps);

        // Warnings are sent before the position report, and only when some alarm bit is set.
        if (gps.getAlarm() != 0) {
            try {
                // Parses the terminal time with the JVM's default time zone into epoch seconds.
                Date date = new SimpleDateFormat("yyMMddHHmmss").parse(gpsInfo.getTime());
                // Entering or leaving (bits 20 and 21) is the direction of the 0x12 item, 0 without one.
                Integer inOut = 0;
                for (int i = 0, n = gpsInfo.getGpsAttachInfoList().size(); i < n; i++) {
                    JSONObject lineOutAlarm = gpsInfo.getGpsAttachInfoList().getJSONObject(i).getJSONObject("lineOutAlarm");
                    if (lineOutAlarm != null) {
                        // If several items carry lineOutAlarm, the last one's direction wins.
                        inOut = lineOutAlarm.getInteger("direction");
                    }
                }
                sendAlarms(date.getTime() / 1000, gpsInfo.getAlarm(), inOut, device);
            } catch (Exception ex) {
            }
        }
        // Fixed declared length 0x24 (36).
        T809Message message = buildT809Message(info, 0x24, 0x1202, 0x1200, device, null);
        t809Manager.sendToMainByDeviceIdentification(message, device.getIdentification(), "0,1,", null);
    }

    private VehicleGps convertGps(T808GpsInfo gpsInfo) {
        VehicleGps gps = new VehicleGps();
        String gpsTime = gpsInfo.getTime(); //yymmddhhnnss
        gps.setExcrypt(0);
        // A time of "240315083005" gives year 2024, month 3, day 15, hour 8, minute 30, second 5;
        // the year is always taken as 20yy.
        gps.setYear(Integer.parseInt("20" + gpsTime.substring(0, 2)));
        gps.setMonth(Integer.parseInt(gpsTime.substring(2, 4)));
        gps.setDay(Integer.parseInt(gpsTime.substring(4, 6)));
        gps.setHour(Integer.parseInt(gpsTime.substring(6, 8)));
        gps.setMinute(Integer.parseInt(gpsTime.substring(8, 10)));
        gps.setSecond(Integer.parseInt(gpsTime.substring(10, 12)));
        // Degrees are scaled by one million and truncated, so 30.5 becomes 30500000.
        Double latitude = gpsInfo.getOriginalLatitude() * 1000000;
        Double longitude = gpsInfo.getOriginalLongitude() * 1000000;
        Double speed = gpsInfo.getSpeed();

        gps.setLat(latitude.intValue());
        gps.setLon(longitude.intValue());
        //vec2默认取GPS速度，附加信息中有速度时以附加信息为准
        gps.setVec1(speed.intValue());
        gps.setVec2(speed.intValue());
        // Mileage defaults to 0 when no attachment item with ID 1 is present.
        gps.setVec3(0l);
        // Parts are not zero-padded, so the example above reads "2024-3-15 8:30:5".
        gps.setGPSTime(gps.getYear() + "-" + gps.getMonth() + "-" + gps.getDay() + " " + gps.getHour() + ":" + gps.getMinute() + ":" + gps.getSecond());

        JSONArray gpsAttachInfoList = gpsInfo.getGpsAttachInfoList();
        JSONObject attr = null;

        // Item ID 3 replaces vec2 with its speed, and item ID 1 sets vec3 from its mileage;
        // repeated items keep the last value.
        for (int i = 0, n = gpsAttachInfoList.size(); i < n; i++) {
            attr = gpsAttachInfoList.getJSONObject(i);
            if (attr.getInteger("gpsAttachInfoID") == 3) {
                Double vec2 = attr.getDouble("speed");
                gps.setVec2(vec2.intValue());
            }
            if (attr.getInteger("gpsAttachInfoID") == 1) {
                Double mileage = attr.getDouble("mileage");
                gps.setVec3(mileage.longValue());
            }
        }
        gps.setDirection(gpsInfo.getDirection());
        gps.setAltitude(gpsInfo.getAltitude());
        gps.setState(gpsInfo.getStatus());
        gps.setAlarm(gpsInfo.getAlarm());
        return gps;
    }

    private void sendAlarms(Long date, Long alarm, Integer direction, T808Device device) {
        T809Message message = null;
        // Checks bits 0 through 30, so bit 31 never produces a warning; each set bit sends its own
        // warning.
        for (int i = 0; i < 31; i++) {
            if (getAlarmBit(alarm, i) != 0) {
                switch (i) {
                    case 0:
                        message = buildWarn(3, "紧急报警", date, device);
                        break;
                    case 1:
                        message = buildWarn(1, "超速报警", date, device);
                        break;
                    case 2:
                        message = buildWarn(2, "疲劳驾驶", date, device);
                        break;
                    // Any set bit not listed here falls to the default, sent as type 255 "other
                    // alarm".
                    case 18:
                        message = buildWarn(13, "超时驾驶报警", date, device);
                        break;
                    case 20:
                    case 21:
                        // Bits 20 and 21 both map to the area warning: direction 0 gives enter
                        // (type 4), anything else leave (type 5); with both bits set, two
                        // identical warnings are sent.
                        if (direction == 0)
                            message = buildWarn(4, "进入指定区域报警", date, device);
                        else message = buildWarn(5, "离开指定区域报警", date, device);
                        break;
                    case 23:
                        message = buildWarn(11, "偏离路线报警", date, device);
                        break;
                    case 26:
                        message = buildWarn(9, "盗警", date, device);
                        break;
                    case 28:
                        message = buildWarn(12, "车辆移动报警", date, device);
                        break;
                    default:
                        message = buildWarn(255, "其他报警", date, device);
                        break;
                }
                // Skips the send when buildT809Message returned null because the monitor type is
                // non-zero.
                if (message != null)
                    t809Manager.sendToMainByDeviceIdentification(message, device.getIdentification(), "0,1,", null);
            }
        }
    }

    /**
     * The warning source is always 1, and the info ID is the device's own T809 alarm number.
     */
    private T809Message buildWarn(Integer type, String alarm, Long time, T808Device device) {
        UpWarn warn = new UpWarn();
        warn.setWarnSrc(1);
        warn.setWarnType(type);
        warn.setWarnTime(time);
        warn.setInfoId(device.getT809AlarmNum());
        warn.setInfoContent(alarm);
        warn.setInfoLength(alarm.getBytes(ProtocolConstants.GBK_CHARSET).length);
        // Declared length is 0x13 (19) plus the GBK byte length of the text; "紧急报警" is four
        // characters of two bytes each, so 19 + 8 = 27.
        return buildT809Message(warn, 0x13 + warn.getInfoLength(), 0x1402, 0x1400, device, null);
    }

    /**
     * Masks one bit through a power of two: for data 0b101 and i = 2 the mask is 4 and the result
     * is 4, which is non-zero; i = 1 gives 0.
     */
    private Integer getAlarmBit(Long data, Integer i) {
        return (int) (data & (long) (Math.pow(2, i))) ;
    }


}
