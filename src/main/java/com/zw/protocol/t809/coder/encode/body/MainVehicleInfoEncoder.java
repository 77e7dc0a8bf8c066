/*
 * Builds the byte body of main-link vehicle dynamic-information messages from a T809Message whose
 * body is first reshaped into MainVehicleInfo by a JSON round-trip. buildBody writes a common
 * header of plate, plate colour, subtype and length. setModule then picks a layout by the subtype
 * and writes the module after converting it to the matching typed class. Positions go through
 * writeGps and resource lists through writeFileList, and both append to the same buffer. The
 * module field is shared state: buildBody assigns it before calling setModule, and setModule reads
 * it back.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.DownLoadMsgControlAck;
import com.zw.domain.msg.t809.body.module.DownLoadMsgEndInform;
import com.zw.domain.msg.t809.body.module.DownLoadMsgProgressInform;
import com.zw.domain.msg.t809.body.module.DownLoadMsgStartUpAck;
import com.zw.domain.msg.t809.body.module.ElectronicWaybill;
import com.zw.domain.msg.t809.body.module.EnterpriseAddedleAck;
import com.zw.domain.msg.t809.body.module.ExchangeVehicleReq;
import com.zw.domain.msg.t809.body.module.FileList;
import com.zw.domain.msg.t809.body.module.FileListMsg;
import com.zw.domain.msg.t809.body.module.PlayBackMsgControlAck;
import com.zw.domain.msg.t809.body.module.PlayBackMsgStartUpAck;
import com.zw.domain.msg.t809.body.module.ReCarInfo;
import com.zw.domain.msg.t809.body.module.ReGpsInfo;
import com.zw.domain.msg.t809.body.module.RealVideoEndAck;
import com.zw.domain.msg.t809.body.module.RealVideoFileListReqAck;
import com.zw.domain.msg.t809.body.module.RealVideoStartUpAck;
import com.zw.domain.msg.t809.body.module.SupervisionAck;
import com.zw.domain.msg.t809.body.module.T809DriverInfo;
import com.zw.domain.msg.t809.body.module.T809GpsInfo;
import com.zw.domain.msg.t809.body.module.TakePhotosAck;
import com.zw.domain.msg.t809.body.module.UpRegister;
import com.zw.domain.msg.t809.body.module.UpTravelAck;
import com.zw.domain.msg.t809.body.module.UpVehicleAck;
import com.zw.domain.msg.t809.body.module.UpWarn;
import com.zw.domain.msg.t809.body.module.VehicleGps;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 主链路车辆动态信息交换消息体构建
 **/
public class MainVehicleInfoEncoder extends MsgEncoder {

    private static final Logger logger = LoggerFactory.getLogger(MainVehicleInfoEncoder.class);

    /**
     * Body after conversion, set once in the constructor; buildBody reads its header fields and
     * setModule switches on its subtype.
     */
    private MainVehicleInfo vehicleInfo;

    /**
     * Untyped payload of the current body, kept until setModule converts it per subtype; it holds
     * a value only after buildBody has assigned it.
     */
    private Object module;

    /**
     * Supplies the platform id that the 0x1201 registration layout writes first; no other subtype
     * reads it.
     */
    private T809PlatformParam platformParam;

    public MainVehicleInfoEncoder(T809Message t809Message, T809Manager t809Manager, T809PlatformParam platformParam) {
        super(t809Message.getMsgHead(), t809Manager);
        this.platformParam = platformParam;
        // Serializing the body to JSON and parsing it back turns whatever object or map the
        // message carries into MainVehicleInfo by matching property names.
        vehicleInfo = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), MainVehicleInfo.class);
        logger.debug("T809消息数据:" + JSON.toJSONString(t809Message));
    }

    @Override
    public ByteBuf buildBody() {
        // Header order is the plate field requested at 21 bytes, 1 colour byte, a 2-byte subtype
        // and a 4-byte length, so with a 21-byte plate any module starts at offset 28; the
        // unpooled buffer grows as bytes are appended.
        ByteBuf data = Unpooled.buffer();
        //完整车牌号
        if (StringUtils.isNotEmpty(vehicleInfo.getVehicleNo())) {
            // When the plate holds a hyphen, only the text before the first one is kept, e.g.
            // "AB123-2" is written as "AB123"; a null or empty plate is written as an empty string
            // at length 21.
            if (vehicleInfo.getVehicleNo().contains("-")) {
                data.writeBytes(TimeUtil.toFixedLengthBytes(vehicleInfo.getVehicleNo().split("-")[0], 21));
            } else {
                data.writeBytes(TimeUtil.toFixedLengthBytes(vehicleInfo.getVehicleNo(), 21));
            }
        } else {
            data.writeBytes(TimeUtil.toFixedLengthBytes("", 21));
        }
        //车牌颜色
        if (vehicleInfo.getVehicleColor() != null) {
            // A missing colour falls back to 2; a present value is written as its low 8 bits.
            data.writeByte(vehicleInfo.getVehicleColor());
        } else {
            data.writeByte(2);
        }
        //信息子类型
        data.writeShort(vehicleInfo.getDataType());
        //信息体长度
        data.writeInt(vehicleInfo.getDataLength());
        //消息内容
        module = vehicleInfo.getData();
        // The length written above is taken from vehicleInfo, not counted from what setModule
        // writes; 0x1601 and 0x1602 also use it as the width of their text field. module must be
        // assigned before this call, since setModule reads the field.
        setModule(data);
        // Nothing has been read from the buffer, so its reader index is still 0 and it holds the
        // whole body.
        return data;
    }

    /**
     * Appends the module bytes for the subtype in vehicleInfo. Each case converts the untyped
     * module to its class by a JSON round-trip and writes the fields big-endian in a fixed order.
     * Subtypes without a case, and a null module, leave only the header.
     */
    private void setModule(ByteBuf data) {
        if (module == null) {
            return;
        }
        switch (vehicleInfo.getDataType()) {
            //车辆注册(注册信息)
            case 0x1201:
                // Registration layout is platform id 11, producer id 11, terminal model 20,
                // terminal id 7 and SIM number 12 bytes, 61 in all. Empty or null text fields are
                // replaced by an empty string before padding, but the platform id is passed on as
                // is. The SIM number goes through toFixedLengthBytes rather than the Id variant.
                UpRegister register = JSON.parseObject(JSONObject.toJSONString(module), UpRegister.class);
                data.writeBytes(TimeUtil.toFixedLengthIdBytes(platformParam.getPlatformId(), 11));
                if (StringUtils.isNotEmpty(register.getProducerId())) {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes(register.getProducerId(), 11));
                } else {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes("", 11));
                }
                if (StringUtils.isNotEmpty(register.getTerminalModelType())) {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes(register.getTerminalModelType(), 20));
                } else {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes("", 20));
                }
                if (StringUtils.isNotEmpty(register.getTerminalId())) {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes(register.getTerminalId(), 7));
                } else {
                    data.writeBytes(TimeUtil.toFixedLengthIdBytes("", 7));
                }
                if (StringUtils.isNotEmpty(register.getTerminalSimcode())) {
                    data.writeBytes(TimeUtil.toFixedLengthBytes(register.getTerminalSimcode(), 12));
                } else {
                    data.writeBytes(TimeUtil.toFixedLengthBytes("", 12));
                }
                break;
            //车辆定位信息
            case 0x1202:
                T809GpsInfo gpsInfo = JSON.parseObject(JSONObject.toJSONString(module), T809GpsInfo.class);
                writeGps(gpsInfo.getGps(), data);
                break;
            //补报车辆定位信息
            case 0x1203:
                ReGpsInfo reGpsInfo = JSON.parseObject(JSONObject.toJSONString(module), ReGpsInfo.class);
                // The count byte comes from getGnssCnt, not from the list size. Each listed
                // position is then written by writeGps, so three positions at 36 bytes each give 1
                // + 108 = 109 bytes.
                data.writeByte(reGpsInfo.getGnssCnt());
                List<VehicleGps> gpsList = reGpsInfo.getGpsList();
                for (VehicleGps reGps : gpsList) {
                    writeGps(reGps, data);
                }
                break;
            //车辆定位信息交换请求
            case 0x1207:
            case 0x1209:
                ExchangeVehicleReq vehicleReq = JSON.parseObject(JSONObject.toJSONString(module), ExchangeVehicleReq.class);
                // Both subtypes share one layout of two 8-byte times, start then end, 16 bytes in
                // all.
                data.writeLong(vehicleReq.getStartTime());
                data.writeLong(vehicleReq.getEndTime());
                break;
            //驾驶员身份信息
            case 0x120A:
            case 0x120C:
                T809DriverInfo driverInfo = JSON.parseObject(JSONObject.toJSONString(module), T809DriverInfo.class);
                // Driver fields have fixed widths of 16, 20, 40 and 200 bytes, 276 in all, shared
                // by 0x120A and 0x120C.
                data.writeBytes(TimeUtil.toFixedLengthBytes(driverInfo.getDriverName(), 16));
                data.writeBytes(TimeUtil.toFixedLengthBytes(driverInfo.getDriverId(), 20));
                data.writeBytes(TimeUtil.toFixedLengthBytes(driverInfo.getLicence(), 40));
                data.writeBytes(TimeUtil.toFixedLengthBytes(driverInfo.getOrgName(), 200));
                break;
            //电子运单
            case 0x120B:
            case 0x120D:
                ElectronicWaybill ele = JSON.parseObject(JSONObject.toJSONString(module), ElectronicWaybill.class);
                // The 4-byte length is written first and also sets the width of the waybill text,
                // so a length of 50 gives 4 + 50 = 54 bytes.
                data.writeInt(ele.getEwaybillLength());
                data.writeBytes(TimeUtil.toFixedLengthBytes(ele.getEwaybillInfo(), ele.getEwaybillLength()));
                break;
            //车辆应答
            case 0x1501:
            case 0x1505:
                UpVehicleAck vehicleAck = JSON.parseObject(JSONObject.toJSONString(module), UpVehicleAck.class);
                // 0x1501 and 0x1505 carry only the one result byte.
                data.writeByte(vehicleAck.getResult());
                break;
            //车辆应答（拍照）
            case 0x1502:
                TakePhotosAck photosAck = JSON.parseObject(JSONObject.toJSONString(module), TakePhotosAck.class);
                // Photo reply is a flag byte, a writeGps position, lens id, a 4-byte photo length,
                // then size-type and type bytes, then the photo bytes as given. The length field
                // is written as supplied and does not limit how many photo bytes follow.
                data.writeByte(photosAck.getPhotoRspFlag());
                VehicleGps gps = photosAck.getGnssData();
                writeGps(gps, data);
                data.writeByte(photosAck.getLensId());
                data.writeInt(photosAck.getPhotoLen());
                data.writeByte(photosAck.getSizeType());
                data.writeByte(photosAck.getType());
                data.writeBytes(photosAck.getPhoto());
                break;
            //车辆应答（含消息ID）
            case 0x1503:
                UpVehicleAck vehicleAck1 = JSON.parseObject(JSONObject.toJSONString(module), UpVehicleAck.class);
                // Unlike 0x1501, this reply leads with the message id as a 4-byte int before the
                // result byte.
                data.writeInt(vehicleAck1.getMsgID().intValue());
                data.writeByte(vehicleAck1.getResult());
                break;
            //行驶记录数据应答
            case 0x1504:
                UpTravelAck travel = JSON.parseObject(JSONObject.toJSONString(module), UpTravelAck.class);
                // Travel record reply is a command byte, a 4-byte length as supplied, then the raw
                // record bytes.
                data.writeByte(travel.getCommandType());
                data.writeInt(travel.getTraveldataLength());
                data.writeBytes(travel.getTraveldataInfo());
                break;
            //车辆信息
            case 0x1601:
                ReCarInfo carInfo = JSON.parseObject(JSONObject.toJSONString(module), ReCarInfo.class);
                // The vehicle object's toString text is written at the header's dataLength width,
                // so the header length also sets this field's size; 0x1602 does the same with the
                // enterprise info.
                data.writeBytes(TimeUtil.toFixedLengthBytes(carInfo.getVehicle().toString(), vehicleInfo.getDataLength()));
                break;
            //企业信息应答
            case 0x1602:
                EnterpriseAddedleAck addedleAck = JSON.parseObject(JSONObject.toJSONString(module), EnterpriseAddedleAck.class);
                data.writeBytes(TimeUtil.toFixedLengthBytes(addedleAck.getEnterpriseInfo().toString(), vehicleInfo.getDataLength()));
                break;
            //报警督办应答
            case 0x1401:
            case 0x1403:
                SupervisionAck ack = JSON.parseObject(JSONObject.toJSONString(module), SupervisionAck.class);
                // 0x1401 and 0x1403 share the layout of a 4-byte supervision id then a result
                // byte.
                data.writeInt(ack.getSupervisionId());
                data.writeByte(ack.getResult());
                break;
            //报警（上报报警信息）
            case 0x1402:
                UpWarn warn = JSON.parseObject(JSONObject.toJSONString(module), UpWarn.class);
                // Alarm layout is source 1, type 2, time 8, info id 4 and length 4 bytes, then the
                // content padded to that length; a length of 100 gives 19 + 100 = 119 bytes.
                data.writeByte(warn.getWarnSrc());
                data.writeShort(warn.getWarnType());
                data.writeLong(warn.getWarnTime());
                data.writeInt(warn.getInfoId());
                data.writeInt(warn.getInfoLength());
                data.writeBytes(TimeUtil.toFixedLengthBytes(warn.getInfoContent(), warn.getInfoLength()));
                break;
            //实时音视频请求应答
            case 0x1801:
                RealVideoStartUpAck upAck = JSON.parseObject(JSONObject.toJSONString(module), RealVideoStartUpAck.class);
                // Result byte, 32-byte server address text and 2-byte port, 35 bytes.
                data.writeByte(upAck.getResult());
                data.writeBytes(TimeUtil.toFixedLengthBytes(upAck.getServerIp(), 32));
                data.writeShort(upAck.getServerPort());
                break;
            //实时音视频结束应答
            case 0x1802:
                RealVideoEndAck realVideoEndAck = JSON.parseObject(JSONObject.toJSONString(module), RealVideoEndAck.class);
                data.writeByte(realVideoEndAck.getResult());
                break;
            //资源列表
            case 0x1901:
                FileListMsg fileListMsg = JSON.parseObject(JSONObject.toJSONString(module), FileListMsg.class);
                // The resource list is written as count and entries only, with no result byte
                // ahead of it, unlike 0x1902 below.
                writeFileList(data, fileListMsg.getFileList());
                break;
            //查询资源列表应答
            case 0x1902:
                RealVideoFileListReqAck realVideoFileListReqAck = JSON.parseObject(JSONObject.toJSONString(module), RealVideoFileListReqAck.class);
                data.writeByte(realVideoFileListReqAck.getResult());
                writeFileList(data, realVideoFileListReqAck.getFileList());
                break;
            //远程录像回放请求应答
            case 0x1A01:
                PlayBackMsgStartUpAck startUpAck = JSON.parseObject(JSONObject.toJSONString(module), PlayBackMsgStartUpAck.class);
                //视频服务器ip地址
                data.writeBytes(TimeUtil.toFixedLengthBytes(startUpAck.getServerIp(), 32));
                //视频服务器端口号
                data.writeShort(startUpAck.getServerPort());
                // The result byte comes last here, after address and port, which is the reverse of
                // the 0x1801 order; each case keeps its own order.
                data.writeByte(startUpAck.getResult());
                break;
            //远程录像回放控制应答
            case 0x1A02:
                PlayBackMsgControlAck controlAck = JSON.parseObject(JSONObject.toJSONString(module), PlayBackMsgControlAck.class);
                data.writeByte(controlAck.getResult());
                break;
            //远程录像下载请求应答
            case 0x1B01:
                DownLoadMsgStartUpAck downLoadMsgStartUpAck = JSON.parseObject(JSONObject.toJSONString(module), DownLoadMsgStartUpAck.class);
                data.writeByte(downLoadMsgStartUpAck.getResult());
                // Result byte first, then the 2-byte session id.
                data.writeShort(downLoadMsgStartUpAck.getSessionId());
                break;
            //下载结束通知
            case 0x1B02:
                DownLoadMsgEndInform downLoadMsgEndInform = JSON.parseObject(JSONObject.toJSONString(module), DownLoadMsgEndInform.class);
                // End notice layout is result 1, session 2, address 32, port 2, user 49, password
                // 22 and path 200 bytes, 308 in all.
                data.writeByte(downLoadMsgEndInform.getResult());
                data.writeShort(downLoadMsgEndInform.getSessionId());
                data.writeBytes(TimeUtil.toFixedLengthBytes(downLoadMsgEndInform.getServerIp(), 32));
                data.writeShort(downLoadMsgEndInform.getTcpPort());
                data.writeBytes(TimeUtil.toFixedLengthBytes(downLoadMsgEndInform.getUserName(), 49));
                data.writeBytes(TimeUtil.toFixedLengthBytes(downLoadMsgEndInform.getPassword(), 22));
                data.writeBytes(TimeUtil.toFixedLengthBytes(downLoadMsgEndInform.getFilePath(), 200));
                break;
            //远程录像下载控制应答
            case 0x1B03:
                DownLoadMsgControlAck downLoadMsgControlAck = JSON.parseObject(JSONObject.toJSONString(module), DownLoadMsgControlAck.class);
                data.writeByte(downLoadMsgControlAck.getResult());
                break;
            //上报下载进度
            case 0x1B04:
                DownLoadMsgProgressInform downLoadMsgProgressInform = JSON.parseObject(JSONObject.toJSONString(module), DownLoadMsgProgressInform.class);
                // The session id precedes the percent byte here, while 0x1B01 puts its result byte
                // before the session id.
                data.writeShort(downLoadMsgProgressInform.getSessionId());
                data.writeByte(downLoadMsgProgressInform.getPercent());
                break;
            //下载控制应答（含会话ID）
            case 0x1B05:
                DownLoadMsgControlAck downLoadMsgControlAck1 = JSON.parseObject(JSONObject.toJSONString(module), DownLoadMsgControlAck.class);
                // Same class as 0x1B03, but this layout puts the 2-byte session id ahead of the
                // result byte.
                data.writeShort(downLoadMsgControlAck1.getSessionId());
                data.writeByte(downLoadMsgControlAck1.getResult());
                break;
        }
    }

    /**
     * Writes a 4-byte entry count, then 32 bytes per entry: channel 1, start 8, end 8, alarm type
     * 8, three 1-byte type fields and a 4-byte size. A null or empty list writes just a zero
     * count; two entries give 4 + 64 = 68 bytes.
     */
    private void writeFileList(ByteBuf data, List<FileList> fileList1) {
        if (fileList1 != null && !fileList1.isEmpty()) {
            data.writeInt(fileList1.size());
            for (FileList f : fileList1) {
                data.writeByte(f.getChannelId());
                data.writeLong(f.getStartTine());
                data.writeLong(f.getEndTine());
                data.writeLong(f.getAlarmType());
                data.writeByte(f.getAvitemType());
                data.writeByte(f.getStreamType());
                data.writeByte(f.getMemType());
                data.writeInt(f.getFileSize());
            }
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Appends one position in the order encryption flag, day, month, 2-byte year, hour, minute,
     * second, 4-byte longitude and latitude, 2-byte vec1 and vec2, vec3, 2-byte direction and
     * altitude, state and alarm. That comes to 36 bytes when each hex-converted field yields 4.
     */
    private void writeGps(VehicleGps gps, ByteBuf data) {
        data.writeByte(gps.getExcrypt());
        data.writeByte(gps.getDay());
        data.writeByte(gps.getMonth());
        data.writeShort(gps.getYear());
        data.writeByte(gps.getHour());
        data.writeByte(gps.getMinute());
        data.writeByte(gps.getSecond());
        data.writeInt(gps.getLon());
        data.writeInt(gps.getLat());
        data.writeShort(gps.getVec1());
        data.writeShort(gps.getVec2());
        // vec3, state and alarm are turned into a hex string, e.g. 255 becomes "ff", and handed to
        // ByteBufHexUtil.hexToBufferPadded with width 4. Each temporary buffer is released once
        // its bytes have been copied into data.
        ByteBuf bufVec3 = ByteBufHexUtil.hexToBufferPadded(Long.toHexString(gps.getVec3()), 4);
        data.writeBytes(bufVec3);
        bufVec3.release(); // Release bufVec3
        data.writeShort(gps.getDirection());
        data.writeShort(gps.getAltitude());
        ByteBuf bufState = ByteBufHexUtil.hexToBufferPadded(Long.toHexString(gps.getState()), 4);
        data.writeBytes(bufState);
        bufState.release(); // Release bufState
        ByteBuf bufAlarm = ByteBufHexUtil.hexToBufferPadded(Long.toHexString(gps.getAlarm()), 4);
        data.writeBytes(bufAlarm);
        bufAlarm.release(); // Release bufAlarm
    }
}
