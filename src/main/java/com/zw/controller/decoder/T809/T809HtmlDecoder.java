/*
 * Turns a hex string into display rows (DecoderPojo) for frames delimited by head and tail tags,
 * added to the pojoList inherited from DeCodeBodyAbstract. The constructor repeats while enough
 * bytes remain. For each frame it finds the tags, takes the unescaped bytes between them and
 * checks the check code. It then decodes the header, plate, colour and a body chosen by the
 * sub-business type. Each failure adds one row through resultFail and stops the whole decode.
 * getBody hands the accumulated list to the caller.
 */
package com.zw.controller.decoder.T809;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.t809.coder.decode.FrameCodec;
import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class T809HtmlDecoder extends DeCodeBodyAbstract {

    /**
     * 协议头标记位
     */
    private int headTagIndex = 0;
    /**
     * 协议尾标记位
     */
    private int tailTagIndex = 0;
    /**
     * 信令类型
     */
    private Integer msgId;
    /**
     * 消息体长度
     */
    private Integer bodySize;

    /**
     * Clears the shared list first, so rows from an earlier decode on this object never mix with
     * this one; the flag argument is not read.
     */
    public T809HtmlDecoder(String str, String flag) {
        try {
            pojoList.clear();
            ByteBuf byteBuf = ByteBufHexUtil.hexToBuffer(str);
            // Repeats frame by frame, stopping once fewer than 26 readable bytes remain in the
            // converted buffer.
            while (byteBuf.readableBytes() >= 26) {
                /** 查找协议头尾标识位 */
                headTagIndex = FrameCodec.findHeadTag(byteBuf);
                tailTagIndex = FrameCodec.findTailTag(byteBuf);

                /** 校验是否包含协议头尾 */
                if (headTagIndex < 0) {// 查找不到开始标识符
                    resultFail("查找不到开始标识符，此条消息作废");
                    return;
                }
                // A tail index equal to the head index is rejected like a missing tail, since the
                // frame would then have no body.
                if (tailTagIndex == -1 || tailTagIndex == headTagIndex) {// 查找不到结束标识符
                    resultFail("查找不到结束标识符，此条消息作废");
                    return;
                }
                // The unescaped copy is read from the head tag to the tail tag of this frame.
                byteBuf.readerIndex(headTagIndex);
                // The length passed is the distance between the tags, e.g. head at 0 and tail at
                // 40 gives 40 bytes.
                ByteBuf unEscapedBuf = FrameCodec.readUnescapedTail(byteBuf, tailTagIndex - headTagIndex);
                boolean result = FrameCodec.verifyCheckCode(unEscapedBuf);
                // Rewinds after the check-code pass so DeCodeHead starts on the head tag byte,
                // which it skips first.
                unEscapedBuf.readerIndex(0);
                /** 校验码校验 */
                if (!result) {
                    // Index 0 holds the uploaded code and index 1 the computed one, as the row
                    // text shows; the & 0xFF prints them as 0 to 255.
                    int[] checkByteArr = FrameCodec.readCheckCodes(unEscapedBuf);
                    resultFail("校验码错误;上传校验码:" + (checkByteArr[0] & 0xFF) + ";正确校验码:"
                            + (checkByteArr[1] & 0xFF));
                    return;
                }
                if (!DeCodeHead(unEscapedBuf)) {
                    return;
                }
                // The plate takes 21 bytes and the colour 1 byte, both read right after the
                // 23-byte header.
                analysis(unEscapedBuf, "车牌号", 21, 3);
                successAnalysis(" 车辆颜色", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "VEHICLE_COLOR");
                DeCodeBody(unEscapedBuf);
                // Resets the unescaped copy's indices once the frame has been turned into rows.
                unEscapedBuf.clear();
            }
        } catch (Exception ex) {
            // Like resultFail, an exception here adds a row. Rows added before it stay in the
            // list.
            ex.printStackTrace();
            resultFail("消息解析异常，此条消息作废");
        }
    }


    /**
     * 解析报文头
     */
    private boolean DeCodeHead(ByteBuf unEscapedBuf) {
        try {
            // resultFail here adds a section heading row, not an error; it always precedes the
            // header fields.
            resultFail("消息头信息");
            unEscapedBuf.readByte(); //头标识
            successAnalysis("数据长度", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "MSG_LENGTH");
            successAnalysis("报文序列号", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "MSG_SN");
            successAnalysis(" 业务数据类型", TimeUtil.readUnsignedShort(unEscapedBuf).intValue(), 2, "MSG_ID");
            successAnalysis(" 接入码", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "MSG_GNSSCENTERID");
            successAnalysis(" 版本标识", TimeUtil.readUnsigned3Bytes(unEscapedBuf).intValue(), 3, "VERSION_FLAG");
            successAnalysis(" 加密位", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "ENCRYT_FLAG");
            successAnalysis(" 密钥", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "ENCRYPT_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            resultFail("消息头解析异常，此条消息作废");
            return false;
        }
        return true;
    }

    /**
     * 解析报文体
     */
    private boolean DeCodeBody(ByteBuf unEscapedBuf) {
        int dataType = TimeUtil.readUnsignedShort(unEscapedBuf);
        successAnalysis("子业务类型标识", dataType, 2, "DATA_TYPE");
        successAnalysis("后续长度", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "DATA_LENGTH");
        switch (dataType) {
            case 0x1201:
                return deCode1201(unEscapedBuf);
            case 0x1202:
                return deCode1202(unEscapedBuf);
            case 0x1402:
            case 0x9402:
            case 0x9403:
                return deCode9403(unEscapedBuf, dataType);
            default:
                resultFail("暂未支持解析协议指令");
                return false;
        }
    }

    /**
     * 解析报警信息
     */
    private boolean deCode9403(ByteBuf unEscapedBuf, int dataType) {
        try {
            successAnalysis("报警来源", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "WARN_SRC");
            successAnalysis("报警类型", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "WARN_TYPE");
            long time = TimeUtil.readLongTime(unEscapedBuf);
            // The time is shown as its decimal value, with getLongHex supplying the hex column.
            successAnalysis("报警时间", String.valueOf(time), getLongHex(time), 8, "WARN_TIME");
            if (0x1402 == dataType) {
                successAnalysis("信息ID", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "INFO_ID");
            }
            int warnLength = TimeUtil.readUnsignedInt(unEscapedBuf).intValue();
            successAnalysis("报警信息长度", warnLength, 4, "WARN_LENGTH");
            analysis(unEscapedBuf, "报警描述", warnLength, 3);
        } catch (Exception e) {
            e.printStackTrace();
            resultFail("消息体解析异常，此条消息作废");
            return false;
        }
        return true;
    }

    /**
     * 终端上传车辆注册消息
     * @param unEscapedBuf
     * @return
     */
    private boolean deCode1201(ByteBuf unEscapedBuf) {
        try {
            analysis(unEscapedBuf, "平台编码", 11, 4);
            analysis(unEscapedBuf, "终端编码", 11, 2);
            analysis(unEscapedBuf, "终端型号", 8, 2);
            analysis(unEscapedBuf, "终端编号", 7, 2);
            analysis(unEscapedBuf, "SIM卡号", 12, 3);
        } catch (Exception e) {
            e.printStackTrace();
            resultFail("消息体解析异常，此条消息作废");
            return false;
        }
        return true;
    }

    /**
     * 终端上传车辆位置信息消息
     */
    private boolean deCode1202(ByteBuf unEscapedBuf) {
        try {
            successAnalysis("加密标识", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "ENCRYPT");
            // The date and time parts pass an empty key, unlike the other fields.
            successAnalysis("日 ", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "");
            successAnalysis("月 ", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "");
            successAnalysis("年 ", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "");
            successAnalysis("时 ", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "");
            successAnalysis("分 ", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "");
            successAnalysis("秒 ", TimeUtil.readUnsignedByte(unEscapedBuf), 1, "");
            analysis(unEscapedBuf, "经度 ", 4, 1);
            analysis(unEscapedBuf, "纬度 ", 4, 1);
            successAnalysis(" 速度", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "VEC1");
            successAnalysis(" 行驶记录速度", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "VEC2");
            successAnalysis(" 里程", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "VEC3");
            successAnalysis(" 方向", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "DIRECTION");
            successAnalysis(" 海拔高度", TimeUtil.readUnsignedShort(unEscapedBuf), 2, "ALTITUDE");
            successAnalysis(" 车辆状态", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "STATE");
            successAnalysis(" 报警状态", TimeUtil.readUnsignedInt(unEscapedBuf).intValue(), 4, "ALARM");
        } catch (Exception e) {
            e.printStackTrace();
            resultFail("消息体解析异常，此条消息作废");
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.zw.controller.decoder.DeCodeBodyAbstract#getBody()
     */
    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }

    @Override
    protected void resultFail(String failMsg) {
        pojo = new DecoderPojo();
        pojo.setName(failMsg);
        pojo.setColspan(0);
        pojoList.add(pojo);
    }

}
