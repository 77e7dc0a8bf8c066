/*
 * Builds a BDGpsInfo from a one-key rescue message holding at least seven fields: user code,
 * protocol type, message text, then longitude and latitude, each with its hemisphere. The message
 * carries no time of its own, so vtime is stamped with the local server clock when the object is
 * constructed. Coordinates are replaced with CoordinateConverter output, and getBody returns the
 * populated object.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.protocol.service.bd.BdMessageDecoder;
import com.zw.protocol.util.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * BD证券卫士一键救援解析类
 */
public class BdReportDecoder implements BdMessageDecoder {
    BDGpsInfo gpsInfo = new BDGpsInfo();
    public BdReportDecoder(String[] msg, int flag){
        gpsInfo.setUserCode(msg[0]); //卫士编号
        gpsInfo.setProtocolType(msg[1]);//协议类型
        gpsInfo.setMessage(msg[2]);//卫士发送的信息

        gpsInfo.setLongitudeHemisphere(msg[3]); //#东经西经 E:东经
        gpsInfo.setLongitude(msg[4]);//#经度

        gpsInfo.setLatitudeHemisphere(msg[5]);//#北纬南纬 N：北纬
        gpsInfo.setLatitude(msg[6]);//#纬度
        gpsInfo.setFlag(flag);

        //报警信息的时间，直接使用当前时间
        SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time reflects when decoding ran, not when the device sent the alert.
        gpsInfo.setVtime(sd1.format(new Date()));

        //转换坐标
        double[] resultLocation = CoordinateConverter.convertLocation(Double.parseDouble(gpsInfo.getLatitude()), Double.parseDouble(gpsInfo.getLongitude()));
        gpsInfo.setLatitude(String.valueOf(resultLocation[0])); //纬度
        gpsInfo.setLongitude(String.valueOf(resultLocation[1]));//经度
    }
    @Override
    public BDMsgBody getBody() {
        return gpsInfo;
    }
}
