/*
 * Parses one text frame from a Netty buffer into public fields that callers read afterwards. parse
 * checks the trailing CRC and splits the payload by frame type, parseSub splits on '$', and
 * isString tests the last comma segment. Each method reads all readable bytes as UTF-8 and then
 * sets readerIndex back to 0, so the same buffer can be read again; fields from an earlier call
 * stay until they are overwritten.
 */
package com.zw.protocol.bd.coder.util;

import com.zw.handle.WebSocketManager;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpsBdDeviceUtil  {
    private static final Logger LOG = LoggerFactory.getLogger(GpsBdDeviceUtil.class);
    public String value;
    public String[] dollarParts; // $分割的车标信息
    public String firstPart;
    public String[] commaParts;
    public String payload;  //数据有效载荷, 去掉首尾的中括号
    public String[] semicolonParts; // 分号分割 补传状态信息
    /**
     * Starts as 14 nulls and is replaced only by the comma branch of parse.
     */
    public String[] fields = new String[14]; // 逗号分割信息的载体
    public String[] listParts; // list 开头信息的分号分割结果
    public String code; // 数据内容
    public String crcText; // 校验码
    /**
     * 0 when the trailing CRC text matched, 1 otherwise.
     */
    public int crcFlag;

    public void parse(ByteBuf in) {
        String content = null;
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        try {
            content = new String(bytes, "utf-8");
            LOG.info("北斗:" + content);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The last four characters are the hex CRC, e.g. "[S6,1]1A2B" gives code "[S6,1]" and
        // crcText "1A2B"; content shorter than four characters throws
        // StringIndexOutOfBoundsException.
        code = content.substring(0, content.length() - 4);
        crcText = content.substring(content.length() - 4, content.length());
        int CRCNow = CrcUtil.calculate(code.getBytes());
        // Zero-padded upper-case hex, e.g. 0x0A2B becomes "0A2B", so it can match the received
        // text exactly.
        String CRCNowStr = String.format("%04x", CRCNow).toUpperCase();// 生成的新的十六进制的校验码
        if (crcText.equals(CRCNowStr)) {// 生成的十六进制字符串大写一下和crc核对
            this.crcFlag = 0;
        } else {
            LOG.debug("北斗-校验码不一致:" + content + ";正确校验码:" + CRCNowStr);
            this.crcFlag = 1;
        }

        payload = content.substring(0, content.length() - 4);
        // Drops the first and last characters, e.g. "[S6,1]" becomes "S6,1".
        payload = payload.substring(1, payload.length() - 1);
        // The type is read from the raw content just after its first character: "T5" and "list"
        // frames split on ';', and every other frame splits on ','.
        if ("T5".equals(content.substring(1, 3))) {
            semicolonParts = payload.split(";");
        } else if ("list".equals(content.substring(1, 5))) {
            listParts = payload.split(";");
        } else {
            // Limit -1 keeps trailing empty fields, so "a,,b," yields four elements.
            fields = payload.split(",", -1);
        }

        // 推送原始数据

        if (WebSocketManager.getInstance().checkDevice(fields[0], null, null)) {

            // Runs only when WebSocketManager accepts fields[0]; for T5 and list frames, fields
            // still holds whatever it held before.
            WebSocketManager.getInstance().sendMsgToSocket("T808Decode: ", content);

        }

        // 把读取指针还原到读取数据前
        in.readerIndex(0);

    }

    public void parseSub(ByteBuf in) {
        String content = null;
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        try {
            content = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 使用$分割  判断发来的车标信息个数
        dollarParts = content.split("\\$");
        // Text before the first '$', or the whole text if there is none.
        firstPart = dollarParts[0];
        // 把读取指针还原到读取数据前
        in.readerIndex(0);

    }

    public Boolean isString(ByteBuf in) {
        String content = null;
        byte[] bytes = new byte[in.readableBytes()];
        in.readBytes(bytes);
        try {
            content = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 使用逗号分割  根据最后一段判断是不是车标信息
        commaParts = content.split(",");
        int i = commaParts.length;
        // Takes the fifth character of the last comma segment; a segment shorter than five
        // characters throws.
        String cheak = commaParts[i - 1].substring(4, 5);
        if ("$".equals(cheak)) {
            // 把读取指针还原到读取数据前
            in.readerIndex(0);
            return true;
        } else {
            // 把读取指针还原到读取数据前
            in.readerIndex(0);
            return false;
        }
    }
}
