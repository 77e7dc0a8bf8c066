/*
 * Builds a BDGpsInfo from a raw GPS location packet split into at least fourteen fields, with the
 * same positional layout as the regular GPS message. The time is first stored raw, then rewritten
 * into yyyy-MM-dd HH:mm:ss, plus eight hours when the location type is "1". The remaining fields
 * are copied, and the coordinates are finally replaced by CoordinateConverter output; getBody
 * returns the one populated object.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.protocol.service.bd.BdMessageDecoder;
import com.zw.protocol.util.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * BD证券卫士GPS原始定位信息包解析类
 */
public class BdGpsRawDecoder implements BdMessageDecoder {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    BDGpsInfo gpsInfo = new BDGpsInfo();

    public BdGpsRawDecoder(String[] message, int flag) {
        this.gpsInfo.setUserCode(message[0]); //卫士编号
        String protocolType = message[1];
        this.gpsInfo.setProtocolType(protocolType);//协议类型
        // Raw time is stored first so it survives if the reformatting below throws.
        this.gpsInfo.setVtime(message[2]);//GPS生成时间
        String vtime = message[2];
        // The location type has to be read before the time is reformatted, because it selects
        // which conversion applies.
        this.gpsInfo.setLocationType(message[5]);// #定位类型 0:GPS, 1:北斗

        try {
            if ("1".equals(gpsInfo.getLocationType())) { //0:gps,1:北斗
                this.gpsInfo.setVtime(formatTimeEight(vtime));
            } else {
                //yyyyMMddHHmmss
                SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                gpsInfo.setVtime(sd1.format(sd.parse(vtime)));
            }
        } catch (Exception e) {
            // Only the time step is guarded; the exception is printed and vtime stays as
            // message[2].
            e.printStackTrace();
        }

        this.gpsInfo.setBatteryVoltage(message[3]);// #电池电压 TODO: 待完善 电压如何体现低电量
        this.gpsInfo.setSignalStrength(message[4]);//卫星信号强度


        this.gpsInfo.setSatellitesNumber(message[6]);//#可见卫星数量

        this.gpsInfo.setLongitudeHemisphere(message[7]); //#东经西经 E:东经
        this.gpsInfo.setLongitude(message[8]);//#经度

        this.gpsInfo.setLatitudeHemisphere(message[9]);//#北纬南纬 N：北纬
        this.gpsInfo.setLatitude(message[10]);//#纬度

        this.gpsInfo.setAltitude(message[11]);//#海拔 m
        this.gpsInfo.setBearing(message[12]);//#航向
        this.gpsInfo.setSpeed(message[13]);//#速度 公里/小时
        this.gpsInfo.setFlag(flag);

        //转换坐标
        double[] resultLocation = CoordinateConverter.convertLocation(Double.parseDouble(gpsInfo.getLatitude()), Double.parseDouble(gpsInfo.getLongitude()));
        this.gpsInfo.setLatitude(String.valueOf(resultLocation[0])); //纬度
        this.gpsInfo.setLongitude(String.valueOf(resultLocation[1]));//经度

    }

    public String formatTimeEight(String time) throws Exception {
        Date d = null;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // Anything longer than 14 characters is parsed as yyyy-MM-dd HH:mm:ss, otherwise as
        // yyyyMMddHHmmss; a non-matching string throws ParseException to the caller.
        if (time.length() > 14) {
            d = sd.parse(time);
        } else {
            d = sd1.parse(time);
        }
        // Adds eight hours in milliseconds, e.g. a compact time ending 180000 becomes 02:00:00 the
        // next day in dashed form.
        long rightTime = d.getTime() + 28800000L;
        return sd.format(rightTime);
    }

    @Override
    public BDMsgBody getBody() {
        return gpsInfo;
    }
}
