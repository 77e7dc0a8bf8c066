/*
 * Builds a BDGpsInfo from a GPS location message already split into at least fourteen string
 * fields. The constructor copies fields in a fixed positional order, rewrites the time into
 * yyyy-MM-dd HH:mm:ss, and finally replaces latitude and longitude with the output of
 * CoordinateConverter. getBody returns that single populated object.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.protocol.service.bd.BdMessageDecoder;
import com.zw.protocol.util.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * BD证券卫士GPS定位解析类
 */
public class BdGpsDecoder implements BdMessageDecoder {

    BDGpsInfo gpsInfo = new BDGpsInfo();

    /**
     * Layout: 0 user code, 1 protocol type, 2 time, 3 battery voltage, 4 signal strength, 5
     * location type, 6 satellite count, 7–8 longitude hemisphere and value, 9–10 latitude
     * hemisphere and value, 11 altitude, 12 bearing, 13 speed.
     */
    public BdGpsDecoder(String[] msg, int flag) {
        gpsInfo.setUserCode(msg[0]); //卫士编号
        String protocolType = msg[1];
        gpsInfo.setProtocolType(protocolType);//协议类型
        String vtime = msg[2];//北斗生成时间或者gps生成时间
        gpsInfo.setVtime(vtime);
        gpsInfo.setBatteryVoltage(msg[3]);// TODO: 待完善 电压如何体现低电量 #电池电压
        gpsInfo.setSignalStrength(msg[4]); //信号强度
        gpsInfo.setLocationType(msg[5]);// #定位类型 0:gps, 1:北斗
        try {
            // Location type "1" shifts the time forward eight hours via formatTimeEight; any other
            // value only reformats the compact time.
            if ("1".equals(gpsInfo.getLocationType())) { //0:gps,1:北斗
                gpsInfo.setVtime(formatTimeEight(vtime));
            } else {
                //yyyyMMddHHmmss
                SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                gpsInfo.setVtime(sd1.format(sd.parse(vtime)));
            }
        } catch (Exception e) {
            // On a parse failure the stack trace is printed and vtime keeps the raw string from
            // msg[2].
            e.printStackTrace();
        }

        gpsInfo.setSatellitesNumber(msg[6]);//#可见卫星数量

        gpsInfo.setLongitudeHemisphere(msg[7]); //#东经西经 E:东经
        gpsInfo.setLongitude(msg[8]);//#经度

        gpsInfo.setLatitudeHemisphere(msg[9]);//#北纬南纬 N：北纬
        gpsInfo.setLatitude(msg[10]);//#纬度

        gpsInfo.setAltitude(msg[11]);//#海拔 m
        gpsInfo.setBearing(msg[12]);//#航向
        gpsInfo.setSpeed(msg[13]);//#速度 公里/小时
        gpsInfo.setFlag(flag);
        //转换坐标
        double[] resultLocation = CoordinateConverter.convertLocation(Double.parseDouble(gpsInfo.getLatitude()), Double.parseDouble(gpsInfo.getLongitude()));
        gpsInfo.setLatitude(String.valueOf(resultLocation[0])); //纬度
        gpsInfo.setLongitude(String.valueOf(resultLocation[1]));//经度
    }

    @Override
    public BDMsgBody getBody() {
        return gpsInfo;
    }

    public String formatTimeEight(String time) throws Exception {
        Date d = null;
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //yyyyMMddHHmmss
        SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // A string longer than 14 characters is taken as the dashed format, anything else as the
        // compact 14-digit one.
        if (time.length() > 14) {
            d = sd.parse(time);
        } else {
            d = sd1.parse(time);
        }
        // 28800000 ms is eight hours, so a parsed 23:30:00 comes out as 07:30:00 on the following
        // day.
        long rightTime = d.getTime() + 28800000L;
        String newtime = sd.format(rightTime);

        return newtime;
    }

}
