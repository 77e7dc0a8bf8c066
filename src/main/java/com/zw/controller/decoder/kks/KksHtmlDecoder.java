/*
 * The constructor decodes one frame into rows that getBody returns, stopping at the first failed
 * check: start mark, minimum size and stop mark, CRC, the length field, then the bytes left after
 * the body. Fields are read in wire order through analysis, and the length checks rely on each
 * call advancing the reader index, so reordering calls shifts every later field. The protocol
 * number picks the body layout, with gps reading the position block that location and alarm frames
 * share. Any exception raised while decoding ends with one generic failure row.
 */
package com.zw.controller.decoder.kks;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.Checksum;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * Turns one hex frame of this protocol into display rows. The frame starts with 0x7878 (1-byte
 * length) or 0x7979 (2-byte length) and ends with 0x0d0a; the CRC covers length field to serial.
 */
public class KksHtmlDecoder extends DeCodeBodyAbstract {

    public KksHtmlDecoder(String str, String deviceType) {
        try {
            pojoList.clear();
            ByteBuf byteBuf = ByteBufHexUtil.hexToBuffer(str);
            // The first two bytes also set the width of the length field read below: 0x7878 one
            // byte, 0x7979 two bytes.
            int start = byteBuf.getUnsignedShort(0);
            if (start != 0x7878 && start != 0x7979) {
                resultFail("查找不到开始标识符，此条消息作废");
                return;
            }
            int end = byteBuf.writerIndex();
            // Ten bytes is the least that holds start, length, protocol number, serial, CRC and
            // stop (2+1+1+2+2+2), so shorter input stops here before the CRC read.
            if (end < 10 || byteBuf.getUnsignedShort(end - 2) != 0x0D0A) {
                resultFail("查找不到结束标识符，此条消息作废");
                return;
            }
            // Covers indexes 2 to end-5; for an 18-byte frame that is 12 bytes, with the CRC at
            // 14-15 and the stop at 16-17.
            byte[] checkBytes = new byte[end - 6];
            byteBuf.getBytes(2, checkBytes);
            int uploadCrc = byteBuf.getUnsignedShort(end - 4);
            int crc = Checksum.compute(checkBytes);
            if (crc != uploadCrc) {
                resultFail("校验码错误;上传校验码:" + uploadCrc + ";正确校验码:" + crc);
                return;
            }
            // Given a section caption here, not an error text; the same is done before the body
            // and before each cell entry.
            resultFail("消息头信息");
            analysis(byteBuf, "起始位", 2, 2);
            // Worked example: an 18-byte 0x7878 login frame has 15 bytes left after start and
            // length, so the field must be 13 (protocol 1, ID 8, serial 2, CRC 2).
            int len = Integer.parseInt(analysis(byteBuf, "包长度", start == 0x7878 ? 1 : 2, 1).getDataValue());
            // The length counts protocol number, body, serial and CRC: all but the 2-byte stop.
            if (len != byteBuf.readableBytes() - 2) {
                resultFail("消息长度异常；实际长度:" + (byteBuf.readableBytes() - 2) + "；上传长度:" + len);
                return;
            }
            int msgId = Integer.parseInt(analysis(byteBuf, "协议号", 1, 1).getDataValue());
            resultFail("消息体信息");
            // Serial, CRC and stop take the last 6 bytes.
            int bodySize = byteBuf.readableBytes() - 6;
            switch (msgId) {
                case 0x01:// 登录
                    analysis(byteBuf, "终端ID", 8, 2);
                    // The terminal ID takes 8 body bytes; a body of 12 or more also carries the
                    // 2-byte type code and the 2-byte time zone/language.
                    if (bodySize >= 12) {
                        analysis(byteBuf, "类型识别码", 2, 2);
                        analysisBinary(byteBuf, "时区语言", 2, 1);
                    }
                    break;
                case 0x12:// 定位
                case 0x22:
                    gps(byteBuf, false);
                    // gps reads 26 bytes here; a 29-byte body adds the three flag bytes, a 33-byte
                    // body also the 4-byte mileage, and other sizes leave bytes that fail the
                    // check after the switch.
                    if (byteBuf.readableBytes() - 6 >= 3) {
                        analysis(byteBuf, "ACC", 1, 1);
                        analysis(byteBuf, "数据上报模式", 1, 1);
                        analysis(byteBuf, "GPS实时补传", 1, 1);
                    }
                    if (byteBuf.readableBytes() - 6 == 4) {
                        analysis(byteBuf, "里程统计", 4, 1);
                    }
                    break;
                case 0x13:// 心跳
                    analysisBinary(byteBuf, "终端信息", 1, 1);
                    analysis(byteBuf, "电压等级", 1, 1);
                    analysis(byteBuf, "GSM信号强度", 1, 1);
                    analysis(byteBuf, "语言/扩展", 2, 1);
                    break;
                case 0x26:// 报警
                case 0x27:
                    // With the LBS length byte gps reads 27 bytes and the fields below bring it to
                    // 32; 33 adds the enclosure number, 36 the mileage, 37 both.
                    gps(byteBuf, true);
                    analysisBinary(byteBuf, "终端信息", 1, 1);
                    analysis(byteBuf, "电压等级", 1, 1);
                    analysis(byteBuf, "GSM信号强度", 1, 1);
                    analysis(byteBuf, "报警/语言", 2, 1);
                    // As the alarm decoder: 33 or 37 body bytes carry the enclosure number.
                    if (bodySize == 33 || bodySize == 37) {
                        analysis(byteBuf, "围栏编号", 1, 1);
                    }
                    if (byteBuf.readableBytes() - 6 == 4) {
                        analysis(byteBuf, "里程统计", 4, 1);
                    }
                    break;
                case 0x28:// LBS多基站
                    analysis(byteBuf, "日期时间", 6, 2);
                    analysis(byteBuf, "MCC", 2, 1);
                    analysis(byteBuf, "MNC", 1, 1);
                    // Seven cell entries of 6 bytes each, so the whole body is 9 + 42 + 3 = 54
                    // bytes.
                    for (int i = 0; i < 7; i++) {
                        resultFail("第[" + (i + 1) + "]条基站数据");
                        analysis(byteBuf, "LAC", 2, 1);
                        analysis(byteBuf, "CI", 3, 1);
                        analysis(byteBuf, "RSSI", 1, 1);
                    }
                    analysis(byteBuf, "时间提前量", 1, 1);
                    analysis(byteBuf, "语言", 2, 1);
                    break;
                default:
                    resultFail("暂未支持解析协议指令");
                    // The unknown body is skipped so that the trailer check and the trailer fields
                    // still line up.
                    byteBuf.skipBytes(bodySize);
                    break;
            }
            // Exactly serial, CRC and stop must remain; a body parser that read into the trailer
            // makes the reported remainder negative.
            if (byteBuf.readableBytes() != 6) {
                resultFail("消息长度异常；剩余长度:" + (byteBuf.readableBytes() - 6));
                return;
            }
            analysis(byteBuf, "信息序列号", 2, 1);
            analysis(byteBuf, "错误校验", 2, 2);
            analysis(byteBuf, "停止位", 2, 2);
            byteBuf.release();
        } catch (Exception ex) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }

    /**
     * Reads 26 bytes, or 27 when lbsLength adds the one-byte LBS length before MCC.
     */
    private void gps(ByteBuf byteBuf, boolean lbsLength) {
        analysis(byteBuf, "日期时间", 6, 2);
        analysis(byteBuf, "GPS信息长度/卫星数", 1, 1);
        analysis(byteBuf, "纬度", 4, 1);
        analysis(byteBuf, "经度", 4, 1);
        analysis(byteBuf, "速度", 1, 1);
        analysisBinary(byteBuf, "航向/状态", 2, 1);
        if (lbsLength) {
            analysis(byteBuf, "LBS长度", 1, 1);
        }
        analysis(byteBuf, "MCC", 2, 1);
        analysis(byteBuf, "MNC", 1, 1);
        analysis(byteBuf, "LAC", 2, 1);
        analysis(byteBuf, "Cell ID", 3, 1);
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
