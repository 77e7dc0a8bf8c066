/*
 * Turns terminal data from a Netty ByteBuf into usable values. The instance method decodes a whole
 * frame as UTF-8 text and splits it on '#' and ',' into public fields. The static helpers read BCD
 * fields from the buffer's current reader position. Each helper consumes its bytes, so calling
 * them in sequence walks through consecutive fields.
 */
package com.zw.protocol.th.coder.util;

import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ThParseUtil {

    /**
     * Text before the first '#', or the whole text when there is no '#'.
     */
    public String spl;

    /**
     * Comma-separated fields of spl.
     */
    public String[] stb;

    /**
     * All '#'-separated segments; the first is the valid data.
     */
    public String[] sp;

    public void parse(ByteBuf byteBuf) {
        String content1 = null;
        byte[] content = new byte[byteBuf.readableBytes()];
        // Consumes every readable byte; the reader index is moved back to 0 at the end, not to
        // where it started.
        byteBuf.readBytes(content);
        try {
            content1 = new String(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sp = content1.split("#");
        spl = sp[0];// 第一部分是有效数据
        stb = spl.split(",");
        byteBuf.readerIndex(0);
    }

    /**
     * 解析GPS时间
     */
    public static String parseGpsTime(ByteBuf byteBuf) {
        // Reads three BCD bytes for the time, then three for the date, and swaps the outer digit
        // pairs. Example: date "150624" becomes times "240615", which the yyMMdd pattern reads as
        // year 24, month 06, day 15.
        String time = TimeUtil.readBcdString(byteBuf, 3);
        String date = TimeUtil.readBcdString(byteBuf, 3);
        String ye = date.substring(0, 2);
        String mo = date.substring(2, 4);
        String da = date.substring(4, 6);
        String times = da + mo + ye;

        String gps_time = times + time;
        // 时间加8小时
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        try {
            Date temp_date = sdf.parse(gps_time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(temp_date);
            // 4.进行时间的计算
            cal.add(Calendar.HOUR_OF_DAY, +8);
            // 5.获取计算后的时间，转换成自定义的格式
            gps_time = sdf.format(cal.getTime());
        } catch (ParseException e) {
        }
        return gps_time;
    }

    /**
     * 解析纬度
     */
    public static Double parseLatitude(ByteBuf byteBuf) {
        String latitude = TimeUtil.readBcdString(byteBuf, 4);
        // Eight BCD digits: the first three are degrees and the last five are minutes with two
        // integer digits. Example: "11330500" gives 113 + 0.30500/60*100 = 113.508333.
        Integer degree = Integer.parseInt(latitude.substring(0, 3));
        Double minute = Double.parseDouble("0." + latitude.substring(3, latitude.length())) / 60 * 100;
        return degree + minute;
    }

    /**
     * 解析经度
     */
    public static Double parseLongitude(ByteBuf byteBuf) {
        String longitude = TimeUtil.readBcdString(byteBuf, 4);

        // Here the first two digits are degrees and the last six are minutes. Example: "22543210"
        // gives 22 + 0.543210/60*100 ≈ 22.905350.
        Integer degree = Integer.parseInt(longitude.substring(0, 2));
        Double minute = Double.parseDouble("0." + longitude.substring(2, longitude.length())) / 60 * 100;
        return degree + minute;
    }

}
