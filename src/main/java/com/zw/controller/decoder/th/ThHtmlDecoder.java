/*
 * The constructor peeks at the first byte with getByte, leaving the reader index at 0, and hands
 * the buffer to location or login, which read rows in wire order through analysis; getBody returns
 * the filled list. Any exception while decoding ends with one generic failure row.
 */
package com.zw.controller.decoder.th;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Turns one hex frame of this protocol into display rows: a 32-byte binary location frame tagged
 * '$', 'X', 'Y' or 'Z', or an ASCII login frame '*'...'#' of 13 comma-separated fields.
 */
public class ThHtmlDecoder extends DeCodeBodyAbstract {

    /**
     * Captions for the first 13 login fields in order; extra fields get the extension caption, and
     * fewer fail the count check.
     */
    private static final String[] LOGIN_FIELDS = {"厂商", "终端ID(IMEI)", "命令", "时间(时分秒)", "定位状态",
        "纬度", "纬度标志", "经度", "经度标志", "速度", "方向", "日期(日月年)", "车辆状态"};

    public ThHtmlDecoder(String str) {
        try {
            pojoList.clear();
            ByteBuf byteBuf = ByteBufHexUtil.hexToBuffer(str);
            char tag = (char) byteBuf.getByte(0);
            switch (tag) {
                case '$':
                case 'X':
                case 'Y':
                case 'Z':
                    location(byteBuf, tag);
                    break;
                case '*':
                    login(byteBuf);
                    break;
                default:
                    resultFail("查找不到开始标识符，此条消息作废");
                    break;
            }
            byteBuf.release();
        } catch (Exception ex) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }

    private void location(ByteBuf byteBuf, char tag) {
        // The 32 includes the tag: after it, '$' and 'X' read 5 bytes and 'Y'/'Z' read 2+2+1, and
        // the shared fields take 26, so every tag reads 32.
        if (byteBuf.readableBytes() != 32) {
            resultFail("消息长度异常；实际长度:" + byteBuf.readableBytes() + "；上传长度:32");
            return;
        }
        resultFail("消息头信息");
        analysis(byteBuf, "标识", 1, 4);
        resultFail("消息体信息");
        if (tag == '$') {
            analysis(byteBuf, "终端ID(IMEI)", 5, 2);
        } else if (tag == 'X') {
            analysis(byteBuf, "里程", 5, 2);
        } else {
            analysis(byteBuf, "短ID", 2, 1);
            analysis(byteBuf, "区域ID", 2, 1);
            analysis(byteBuf, "LBS信息", 1, 1);
        }
        analysis(byteBuf, "时间(时分秒)", 3, 2);
        analysis(byteBuf, "日期(日月年)", 3, 2);
        analysis(byteBuf, "纬度", 4, 2);
        // The byte between latitude and longitude is temperature for 'X', reserved for '$' and LBS
        // data for 'Y' and 'Z'.
        analysis(byteBuf, tag == 'X' ? "温度" : tag == '$' ? "保留" : "LBS信息", 1, 1);
        analysis(byteBuf, "经度", 4, 2);
        analysis(byteBuf, "定位状态", 1, 2);
        analysis(byteBuf, "速度/方向", 3, 2);
        analysisBinary(byteBuf, "车辆状态", 4, 1);
        analysis(byteBuf, "用户报警标志", 1, 1);
        analysis(byteBuf, "保留", 1, 1);
        analysis(byteBuf, "记录号", 1, 1);
    }

    private void login(ByteBuf byteBuf) {
        // Searches from index 0, as nothing is read yet; tail is the absolute index of the first
        // '#'.
        int tail = byteBuf.indexOf(byteBuf.readerIndex(), byteBuf.writerIndex(), (byte) '#');
        if (tail < 0) {
            resultFail("查找不到结束标识符，此条消息作废");
            return;
        }
        resultFail("消息头信息");
        analysis(byteBuf, "标识", 1, 4);
        // tail - 1 is the byte count between '*' and '#'; split with limit -1 keeps trailing empty
        // fields, so "a,," counts as three.
        String[] fields = TimeUtil.readAsciiString(byteBuf, tail - 1).split(",", -1);
        if (fields.length < LOGIN_FIELDS.length) {
            resultFail("登录字段不足；实际个数:" + fields.length + "；应有个数:" + LOGIN_FIELDS.length);
            return;
        }
        resultFail("消息体信息");
        for (int i = 0; i < fields.length; i++) {
            byte[] bytes = fields[i].getBytes(StandardCharsets.US_ASCII);
            successAnalysis(i < LOGIN_FIELDS.length ? LOGIN_FIELDS[i] : "扩展字段", fields[i],
                TimeUtil.bytesToHex(bytes, bytes.length), bytes.length);
        }
        // Reads the '#' itself, since the login text stopped just before it; any bytes after it
        // stay unread.
        analysis(byteBuf, "结束标识", 1, 4);
    }

    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
