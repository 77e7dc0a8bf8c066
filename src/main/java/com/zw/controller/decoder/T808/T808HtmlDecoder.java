/*
 * Turns a hex string of one framed message into labelled entries in the inherited pojoList for
 * display. The constructor checks the start and end flags and the checksum, then calls DeCodeHead,
 * which fills the msgId and bodySize fields that the constructor then switches on. Each known
 * message ID is decoded inline or handed to a body decoder whose entries are appended in order.
 * Any exception while reading ends decoding with one failure entry, and earlier entries are kept.
 */
package com.zw.controller.decoder.T808;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.t808.coder.decode.T808Decoder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

import java.util.List;

/**
 * 808解码处理
 */
public class T808HtmlDecoder extends DeCodeBodyAbstract {
    /**
     * Set by DeCodeHead from the header and read by the constructor's dispatch, so it is only
     * meaningful after DeCodeHead has run.
     */
    private Integer msgId;
    /**
     * Holds the body length from the header's low 10 bits; some branches overwrite it with an
     * absolute end reader index.
     */
    private Integer bodySize;

    public T808HtmlDecoder(String codeStr, String oemKey) {
        Integer sumindex;
        byte[] sum;
        int index = 0;
        try {
            // Cleared so each decode starts with an empty result list.
            pojoList.clear();
            ByteBuf buffer = ByteBufHexUtil.hexToBuffer(codeStr);
            int hidx = T808Decoder.findHeadTag(buffer);
            sumindex = T808Decoder.findTailTag(buffer);
            if (hidx < 0) {
                resultFail("查找不到开始标识符，此条消息作废");
                return;
            }
            // A tail index equal to the head index means only one flag byte was found, so there is
            // no separate end flag.
            if (sumindex == -1 || sumindex == hidx) {
                resultFail("查找不到结束标识符，此条消息作废");
                return;
            }
            // The reader index is reset to 0 before the checksum check so it covers the frame from
            // the first byte, and again afterwards so header decoding also starts at byte 0.
            buffer.readerIndex(0);
            Boolean zk = T808Decoder.verifyCheckCode(buffer);
            buffer.readerIndex(0);
            if (!zk) {
                sum = T808Decoder.computeCheckBytes(buffer);
                // Masking with 0xff shows each checksum byte as 0–255 rather than a signed value,
                // e.g. byte -2 prints as 254.
                resultFail("校验码错误;上传校验码:" + (sum[0] & 0xff) + ";正确校验码:" + (sum[1] & 0xff));
                return;
            }
            // When DeCodeHead returns false it has already added its own failure entry, so the
            // constructor only stops.
            if (!DeCodeHead(buffer)) {
                return;
            }
            // Adds the body section label through resultFail before any body field entries.
            resultFail("消息体信息");

            switch (msgId) {
                case 0x0100:// 注册
                    pojoList.addAll(new DeT808_0100Register(buffer, bodySize).getBody());
                    break;
                case 0x0001:// 通用应答
                    analysis(buffer, "应答流水号", 2, 1);
                    analysis(buffer, "应答ID", 2, 1);
                    index = TimeUtil.readUnsignedByte(buffer);
                    switch (index) {
                        case 0:
                            successAnalysis("应答结果", index, 1, "成功/确认");
                            break;
                        case 1:
                            successAnalysis("应答结果", index, 1, "失败");
                            break;
                        case 2:
                            successAnalysis("应答结果", index, 1, "消息有误");
                            break;
                        case 3:
                            successAnalysis("应答结果", index, 1, "不支持");
                            break;
                        default:
                            successAnalysis("应答结果", index, 1, "未知");
                            break;
                    }

                    break;
                case 0x0200:// 实时位置
                    // Turns the length into the absolute reader index where the body ends: with a
                    // 13-byte header (flag, ID, attribute, 6-byte number, serial) and a 28-byte
                    // body this gives 41.
                    bodySize = buffer.readerIndex() + bodySize;
                    pojoList.addAll(new DeT808_0200Gps(buffer, bodySize, Integer.valueOf(oemKey)).getBody());
                    break;
                case 0x0201:// 位置信息应答
                    // The end index is computed before the 2-byte reply serial is read, so it
                    // still marks the end of the whole body.
                    bodySize = buffer.readerIndex() + bodySize;
                    analysis(buffer, "应答流水号", 2, 1);
                    pojoList.addAll(new DeT808_0200Gps(buffer, bodySize, Integer.valueOf(oemKey)).getBody());
                    break;
                case 0x0104:// 查询终端参数应答
                    pojoList.addAll(new DeT808_0104Param(buffer).getBody());
                    break;
                case 0x0102:// 鉴权
                    analysis(buffer, "鉴权码", bodySize, 3);
                    break;
                case 0x0704:// 批量位置上传
                    Integer itemCount = TimeUtil.readUnsignedWord(buffer);
                    successAnalysis("数据项个数", itemCount, 2, "批量位置条数");
                    index = TimeUtil.readUnsignedByte(buffer);
                    // Any type other than 0 is labelled as a blind-area report.
                    successAnalysis("位置数据类型", index, 1, (index == 0 ? "正常位置批量汇报" : "盲区补报"));
                    // Each item is a length word followed by that many bytes of location data.
                    for (int i = 0; i < itemCount; i++) {
                        resultFail("第" + (i + 1) + "条位置信息");
                        byte[] bytes;
                        Integer leng = TimeUtil.readUnsignedWord(buffer);
                        successAnalysis("位置汇报数据体长度", String.valueOf(leng), getWordHex(leng), 2);
                        if (buffer.readableBytes() < leng) {
                            resultFail("指令信息长度有误。");
                            // Stops only the item loop; the remaining items are skipped, and
                            // decoding ends at buffer.clear().
                            break;
                        }
                        bytes = new byte[leng];
                        buffer.readBytes(bytes);
                        // Each item is copied into its own buffer starting at index 0, so its
                        // length also serves as its end index; the buffer is released once its
                        // entries are collected.
                        ByteBuf tamp = PooledByteBufAllocator.DEFAULT.buffer();
                        tamp.writeBytes(bytes);
                        pojoList.addAll(new DeT808_0200Gps(tamp, leng, Integer.valueOf(oemKey)).getBody());
                        tamp.release();
                    }
                    break;
                case 0x0801:// 终端上传多媒体数据
                    analysis(buffer, "多媒体ID", 4, 1);
                    index = TimeUtil.readUnsignedByte(buffer);
                    switch (index) {
                        case 0:
                            successAnalysis("多媒体类型", index, 1, "图像");
                            break;
                        case 1:
                            successAnalysis("多媒体类型", index, 1, "音频");
                            break;
                        case 2:
                            successAnalysis("多媒体类型", index, 1, "视频");
                            break;
                        default:
                            successAnalysis("多媒体类型", index, 1, "未知");
                            break;
                    }
                    index = TimeUtil.readUnsignedByte(buffer);
                    switch (index) {
                        case 0:
                            successAnalysis("多媒体格式编码", index, 1, "JPEG");
                            break;
                        case 1:
                            successAnalysis("多媒体格式编码", index, 1, "TIF");
                            break;
                        case 2:
                            successAnalysis("多媒体格式编码", index, 1, "MP3");
                            break;
                        case 3:
                            successAnalysis("多媒体格式编码", index, 1, "WAV");
                            break;
                        case 4:
                            successAnalysis("多媒体格式编码", index, 1, "WMV");
                            break;
                        default:
                            successAnalysis("多媒体格式编码", index, 1, "未知");
                            break;
                    }
                    index = TimeUtil.readUnsignedByte(buffer);
                    switch (index) {
                        case 0:
                            successAnalysis("事件项编码", index, 1, "平台下发指令");
                            break;
                        case 1:
                            successAnalysis("事件项编码", index, 1, "定时动作");
                            break;
                        case 2:
                            successAnalysis("事件项编码", index, 1, "抢劫报警触发");
                            break;
                        case 3:
                            successAnalysis("事件项编码", index, 1, "碰撞侧翻报警触发");
                            break;
                        default:
                            successAnalysis("事件项编码", index, 1, "未知");
                            break;
                    }
                    analysis(buffer, "通道ID", 1, 1);
                    resultFail("位置消息");
                    pojoList.addAll(new DeT808_0200Gps(buffer, 28, Integer.valueOf(oemKey)).getBody());
                    // The 36 bytes already consumed (4+1+1+1+1 plus 28 for the location) are
                    // subtracted, and the remaining media bytes are read and discarded.
                    byte[] data = new byte[bodySize - 36];
                    buffer.readBytes(data);
                    break;
                default:
                    resultFail("暂未支持解析协议指令");
                    break;
            }
            buffer.clear();
        } catch (Exception e) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }

    /**
     * 消息头
     */
    private boolean DeCodeHead(ByteBuf in) {
        // Adds the header section label before the header field entries.
        resultFail("消息头信息");


        //消息ID word(16)
        in.readByte();
        msgId = TimeUtil.readUnsignedWord(in);
        // Unknown IDs get no label here; the constructor's switch later reports them as
        // unsupported.
        switch (msgId) {
            case 0x0100:// 注册
                successAnalysis("消息编号", msgId, 2, "注册指令");
                break;
            case 0x0001:// 通用应答
                successAnalysis("消息编号", msgId, 2, "通用应答");
                break;
            case 0x0200:// 实时位置
                successAnalysis("消息编号", msgId, 2, "实时位置");
                break;
            case 0x0201:// 位置信息应答
                successAnalysis("消息编号", msgId, 2, "位置信息查询应答");
                break;
            case 0x0102:// 鉴权
                successAnalysis("消息编号", msgId, 2, "鉴权指令");
                break;
            case 0x0104:// 查询终端参数应答
                successAnalysis("消息编号", msgId, 2, "查询终端参数应答");
                break;
            case 0x0704:// 批量位置上传
                successAnalysis("消息编号", msgId, 2, "批量位置上传");
                break;
            case 0x0801:// 终端上传多媒体数据
                successAnalysis("消息编号", msgId, 2, "多媒体上传指令");
                break;
            default:
                break;
        }
        DecoderPojo dp;


        dp = analysis(in, "消息属性", 2, 1);
        // The attribute's decoded value is parsed back to an integer so its bits can be split
        // below.
        Integer headLen = Integer.valueOf(dp.getDataValue());
        String headLenBin = Integer.toBinaryString(headLen);
        boolean head_six = false;
        bodySize = headLen;

        // A binary string longer than 10 digits means the value is at least 1024, so bits above
        // the length field are set. Otherwise the whole value is the length. Example: 9221 gives
        // length 9221 & 1023 = 5, encryption (9221 & 7168) >> 10 = 1, and bit 13 set, so the
        // message is split into packets.
        if (headLenBin.length() > 10) {
            // 0-9位为长度
            bodySize = headLen & 1023;
            // 消息体加密方式 (0001 1100 0000 0000)
            int dataEncryption = (headLen & 7168) >> 10;
            successAnalysis("数据加密方式", dataEncryption + "", "", 0);
            //消息体是否需要分包
            head_six = (headLen & 8192) == 0 ? false : true;
        }

        //终端号码 BCD(6)
        String mobile = TimeUtil.readBcd(in, 6);
        // Converting the BCD digits to a Long drops leading zeros, e.g. "012345678901" becomes
        // 12345678901. Digits that do not form a number throw, which the constructor catches.
        Long lon = Long.valueOf(mobile);
        successAnalysis("手机号", lon + "", getHexByDataValue(mobile, false, 6), 6);
        //消息流水号word(16)
        dp = analysis(in, "终端流水号", 2, 1);
        // 消息包封装项
        if (head_six) {
            // Present only when the split-packet bit is set, adding 4 bytes to the header.
            dp = analysis(in, "当前封包总数", 2, 1);
            dp = analysis(in, "当前封包编号", 2, 1);
        }
        // The last two readable bytes are the checksum and the end flag, so 20 readable bytes
        // leave an 18-byte body.
        int msgbodyLen = in.readableBytes() - 2;
        if (bodySize != msgbodyLen) {
            resultFail("消息长度异常；实际长度:" + msgbodyLen + "；上传长度:" + bodySize);
            // Stops the constructor before the body is decoded; the header entries read so far
            // stay in pojoList.
            return false;
        }
        return true;
    }

    @Override
    public List<DecoderPojo> getBody() {
        return this.pojoList;
    }
}
