/*
 * Decodes a location report body into one T808GpsInfo, with all the work done in the constructor.
 * It first reads the fixed fields in order: alarm, status, raw latitude and longitude, altitude,
 * speed, direction and the BCD time. It then walks the trailing additional items until the reader
 * reaches the body end or fewer than four bytes remain. An item with id 0xf3 goes to
 * setSensorInfo, which sends sub-item id 8 to decodeLbsData and id 9 to decodeWifiData; both
 * append to lists on the shared gpsInfo and may overwrite its location type. getBody returns that
 * same object, so it is complete only after the constructor has finished.
 */
package com.zw.protocol.f3standby.coder.decoder.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description : 位置信息3G
 */

public class LocationBodyDecoder extends DeCodeBody {

    /**
     * Shared result, filled by the constructor and the helper methods; each decoder instance holds
     * one.
     */
    private T808GpsInfo gpsInfo = new T808GpsInfo();

    /**
     * bodySize is used as an absolute reader index marking the body end, not as a length; the
     * factory passes the current reader index plus the body length.
     */
    public LocationBodyDecoder(ByteBuf in, int bodySize) {

        gpsInfo.setAlarm(TimeUtil.readUnsignedInt(in));  // 警告标志
        gpsInfo.setStatus(TimeUtil.readUnsignedInt(in));  // 状态字
        Long latitude = TimeUtil.readUnsignedInt(in);//纬度
        Long longitude = TimeUtil.readUnsignedInt(in);//经度
        // The converted coordinates go to latitude and longitude; the raw values are kept for the
        // original fields set below.
        Double[] array = CoordinateConverter.convert(latitude, longitude);
        gpsInfo.setLatitude(array[0]);
        gpsInfo.setLongitude(array[1]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        // Upload time is the server clock at decode time, formatted yyMMddHHmmss, not a value from
        // the message.
        gpsInfo.setUploadtime(sdf.format(new Date()));//上传时间

        // status二进制右数第三位 0：北纬；   1：南纬
        if ((gpsInfo.getStatus() & (int) (Math.pow(2, 2))) != 0) {
            // Bit 2 (value 4) of status marks south latitude, so the converted latitude is
            // negated; for example, status 0x0C sets both this bit and the west bit below.
            gpsInfo.setLatitude(-gpsInfo.getLatitude());
        }
        // status二进制右数第四位  0：东经；   1：西经
        if ((gpsInfo.getStatus() & (int) (Math.pow(2, 3))) != 0) {
            // Bit 3 (value 8) of status marks west longitude.
            gpsInfo.setLongitude(-gpsInfo.getLongitude());
        }
        // 将原始经纬度除1000000转成小数
        gpsInfo.setOriginalLongitude(NumberUtil.round(longitude / 1000000.0));
        gpsInfo.setOriginalLatitude(NumberUtil.round(latitude / 1000000.0));
        // Starts as GPS positioning; LBS or WiFi blocks decoded later replace it with 2 or 3.
        gpsInfo.setLocationType(ProtocolConstants.BOXED_1); //GPS定位
        gpsInfo.setAltitude(TimeUtil.readUnsignedShort(in));  // 海拔Altitude
        // Speed arrives in tenths, so raw 605 gives 60.5.
        gpsInfo.setSpeed(NumberUtil.round(TimeUtil.readUnsignedShort(in) / 10.0, 2));  //速度Speed
        gpsInfo.setDirection(TimeUtil.readUnsignedShort(in));  //方向Direction
        gpsInfo.setTime(TimeUtil.readBcdString(in, 6));  //时间 GPSTime

        // Fixed protocol type "10" for every body decoded here.
        gpsInfo.setProtocolType("10");

        Integer gpsAttachInfoID = 0x00;
        Integer sum = in.readerIndex();

        // Loops while the reader is before the body end and at least four bytes remain; an id
        // other than 0xf3 consumes only its id byte, so the next byte is read as a new id.
        while (sum < bodySize && in.readableBytes() > 3) {
            gpsAttachInfoID = TimeUtil.readUnsignedByte(in); //id
            if (gpsAttachInfoID == 0xf3) {
                setSensorInfo(in);
                //解析网络信息
            }
            // Progress is measured by the buffer's reader index, which the helper methods advance
            // as they read.
            sum = in.readerIndex();
        }
    }

    /**
     * 感应设备信息
     *
     * @param in
     */
    private void setSensorInfo(ByteBuf in) {

        // The first byte is the sub-item count; each sub-item starts with an id byte, and for ids
        // other than 8 and 9 a length byte follows, then that many bytes that are skipped.
        Integer sum = TimeUtil.readUnsignedByte(in);  //附加数目  例如：0x04
        for (int i = 0; i < sum; i++) {
            Integer id = TimeUtil.readUnsignedByte(in);  //  0x08：基站采集   0x09：WiFi数据
            switch (id) {
                case 8:  //LBS
                    //解析LBS信息
                    decodeLbsData(id, in);
                    break;
                case 9:  //Wifi
                    decodeWifiData(id, in);
                    break;
                default:
                    int len = TimeUtil.readUnsignedByte(in); //数据长度
                    if (len > 0) {
                        // Reads into a throwaway array only to move past the unknown sub-item; a
                        // zero length skips nothing.
                        in.readBytes(new byte[len]);
                    }
            }
        }
    }

    /**
     * 解析LBS信息
     *
     * @param id
     * @param in
     */
    private void decodeLbsData(int id, ByteBuf in) {

        // The list is created lazily, so several LBS sub-items in one body are all kept.
        if (gpsInfo.getLbsData() == null) {
            gpsInfo.setLbsData(new ArrayList<LbsData>());
        }
        LbsData lbsData = new LbsData();
        lbsData.setId(id);  //ID
        // The length is stored, but the fields below are read in their fixed order and not bounded
        // by it.
        int len = TimeUtil.readUnsignedByte(in); //数据长度
        lbsData.setLen(len);//数据长度
        lbsData.setVersion(TimeUtil.readUnsignedByte(in)); //数据版本
        lbsData.setFrequency(TimeUtil.readUnsignedInt(in)); //设备频率
        lbsData.setPattern(TimeUtil.readUnsignedByte(in));  //设备模式
        lbsData.setTimeCount(TimeUtil.readUnsignedByte(in));  //相隔时间
        lbsData.setStartTime(TimeUtil.readBcdString(in, 3));  //起始时间
        lbsData.setStatus(TimeUtil.readUnsignedByte(in)); //状态
        Integer count = TimeUtil.readUnsignedByte(in);  //计数 例如：0x01
        lbsData.setCount(count);

        // With a count of zero no cell list is attached and the location type is left unchanged,
        // but the LbsData is still appended.
        if (count > 0) {
            List<LBSMsg> lbsMsgs = new ArrayList<LBSMsg>();
            for (int i = 0; i < count; i++) {
                LBSMsg lbs = new LBSMsg();
                lbs.setMCC(TimeUtil.readUnsignedShort(in));
                lbs.setMNC(TimeUtil.readUnsignedShort(in));
                lbs.setLAC(TimeUtil.readUnsignedShort(in));
                lbs.setCI(TimeUtil.readUnsignedShort(in));
                lbs.setChannelNum(TimeUtil.readUnsignedShort(in));
                lbs.setStationNum(TimeUtil.readUnsignedShort(in));
                lbs.setDbm(TimeUtil.readUnsignedByte(in));
                lbs.setC1(TimeUtil.readUnsignedShort(in));
                lbs.setC2(TimeUtil.readUnsignedShort(in));
                lbs.setPower(TimeUtil.readUnsignedByte(in));
                lbs.setMinLevel(TimeUtil.readUnsignedByte(in));
                lbs.setTch(TimeUtil.readUnsignedShort(in));
                lbs.setTa(TimeUtil.readUnsignedByte(in));
                lbs.setRxqsub(TimeUtil.readUnsignedByte(in));
                lbs.setRxqfull(TimeUtil.readUnsignedByte(in));
                lbsMsgs.add(lbs);
            }
            lbsData.setLbsMsg(lbsMsgs);
            // Marks LBS positioning; a WiFi sub-item decoded later changes it to 3, and a WiFi
            // sub-item decoded earlier is overwritten with 2.
            gpsInfo.setLocationType(2); //Lbs定位
        }
        gpsInfo.getLbsData().add(lbsData);
    }

    /**
     * 解析wiFi模块数据
     *
     * @param id
     * @param in
     */
    private void decodeWifiData(int id, ByteBuf in) {

        WifisData wifisData = new WifisData();
        wifisData.setId(id);
        wifisData.setLen(TimeUtil.readUnsignedByte(in)); //数据长度
        wifisData.setParamVersion(TimeUtil.readUnsignedByte(in)); //报文版本
        // An eight-byte string argument, trimmed, also copied to gpsInfo so the terminal version
        // appears on the top-level result.
        String terminalVersion = TimeUtil.readString(in, 8).trim();  //终端编号
        wifisData.setTerminalVersion(terminalVersion);  //终端编号
        gpsInfo.setTerminalVersion(terminalVersion);

        Integer electricity = TimeUtil.readUnsignedByte(in);  //电量百分比
        // The battery percentage is copied to both gpsInfo and the WiFi record.
        gpsInfo.setBatteryElectricity(electricity);
        wifisData.setElectricity(electricity);

        wifisData.setCsq(TimeUtil.readUnsignedByte(in)); //信号质量
        Integer count = TimeUtil.readUnsignedByte(in);  //个数
        wifisData.setCount(count);

        if (count > 0) {
            List<WiFiMsg> wiFiMsgs = new ArrayList<WiFiMsg>();
            for (int i = 0; i < count; i++) {
                WiFiMsg wifi = new WiFiMsg();
                wifi.setMac(TimeUtil.readBcdString(in, 6));
                wifi.setRssi(TimeUtil.readUnsignedByte(in));
                wiFiMsgs.add(wifi);
                // Set once per entry, so the result is 3 whenever count is positive.
                gpsInfo.setLocationType(3); //Wifi定位
            }
            wifisData.setWiFiMsg(wiFiMsgs);
        }
        // Created lazily like the LBS list; a WiFi record is appended even when count is zero.
        if (gpsInfo.getWifisData() == null) {
            gpsInfo.setWifisData(new ArrayList<WifisData>());
        }
        gpsInfo.getWifisData().add(wifisData);
    }

    @Override
    public T808MsgBody getBody() {
        // Returns the shared instance, not a copy.
        return gpsInfo;
    }
}
