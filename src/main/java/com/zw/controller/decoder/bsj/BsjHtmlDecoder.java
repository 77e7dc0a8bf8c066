/*
 * Parses one hex-encoded frame that must start with 0x2929 and end with 0x0d into DecoderPojo rows
 * in the inherited pojoList. The constructor checks both markers, then decodes the command byte,
 * length and pseudo-IP. It then picks a body layout by command: 0x80/0x81/0x85 read fixed location
 * fields followed by length-prefixed extension items, which helper methods decode for some ids;
 * 0x8e reads a shorter location set. Any exception adds one failure row after whatever rows were
 * already added.
 */
package com.zw.controller.decoder.bsj;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class BsjHtmlDecoder extends DeCodeBodyAbstract {

    public BsjHtmlDecoder(String str) {
        try {
            pojoList.clear();
            ByteBuf byteBuf = ByteBufHexUtil.hexToBuffer(str);
            /*头验证*/
            if (0x2929 != (byteBuf.readShort() & 0xFFFF)) {
                resultFail("查找不到开始标识符，此条消息作废");
                return;
            }
            // Copies every remaining byte only to inspect the last one; with a 2-byte input the
            // array is empty and indexing it throws into the catch.
            byte[] data = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(data);
            if ((0x0d & 0xFF) != (data[data.length - 1] & 0xFF)) {
                resultFail("查找不到结束标识符，此条消息作废");
                return;
            }
            byteBuf.readerIndex(0);
            // Moves back to just after the 2-byte head, since the copy above consumed the whole
            // buffer.
            byteBuf.readerIndex(2);
            // Parses the value text of the 1-byte field as a decimal Integer, so it switches
            // against values like 0x80 = 128; non-numeric text throws into the catch.
            Integer msgId = Integer.valueOf(analysis(byteBuf, "消息编号(主信令)", 1, 1).getDataValue());
            analysis(byteBuf, "消息长度", 2, 1);
            analysis(byteBuf, "伪IP", 4, 2);
            // Adds a heading row that separates header fields from body fields.
            resultFail("消息体信息");
            switch (msgId) {
                case 0x80:// 上报定位信息
                case 0x81:
                case 0x85:
                    // Index where the check byte and the 0x0d tail begin.
                    int bodySize=byteBuf.writerIndex()-2;
                    analysis(byteBuf, "定位时间", 6, 2);
                    analysis(byteBuf, "纬度", 4, 2);
                    analysis(byteBuf, "经度", 4, 2);
                    analysis(byteBuf, "速度", 2, 1);
                    analysis(byteBuf, "方向", 2, 1);
                    analysisBinary(byteBuf, "定位/天线/电源状态 ", 1, 1);
                    analysis(byteBuf, "里程", 3, 1);
                    analysis(byteBuf, "A",1,1);
                    analysis(byteBuf, "B",1,1);
                    analysis(byteBuf, "C",1,1);
                    analysis(byteBuf, "D",1,1);
                    analysis(byteBuf, "ACC开时定时发送时间间隔",2,1);
                    analysis(byteBuf, "停车超时时间",1,1);
                    analysis(byteBuf, "超速设置门阀",1,1);
                    analysis(byteBuf, "电子围栏设置个数",1,1);
                    analysis(byteBuf, "定时发送图片的时间",1,1);
                    analysis(byteBuf, "登签ID",1,1);
                    analysis(byteBuf, "中心下发的主命令",1,1);
                    int sum=byteBuf.readerIndex();
                    // Each extension item begins with a 2-byte length that counts the 2-byte id
                    // plus its data, so data is va - 2; e.g. va = 3 with id 0xa8 leaves one data
                    // byte.
                    while (sum<bodySize &&byteBuf.readableBytes() > 3) {
                        int va = TimeUtil.readUnsignedShort(byteBuf);
                        successAnalysis("拓展消息长度", va, 2);
                        int va1 = TimeUtil.readUnsignedShort(byteBuf);
                        successAnalysis("拓展消息编号", va1, 2);
                        switch (va1) {
                            case 0x04:
                                analysis(byteBuf, "AD值", va - 2, 2);
                                break;
                            case 0x08:
                                analysis(byteBuf, "电池电压量", va - 2, 2);
                                break;
                            case 0x24:
                                analysis(byteBuf, "GSM 小区信息（单基站）", va - 2, 4);
                                break;
                            case 0x89:
                                analysisBinary(byteBuf, "扩展报警状态位", va - 2, 1);
                                break;
                            case 0xa3:
                                analysis(byteBuf, "终端主机调试信息", va - 2, 4);
                                break;
                            case 0xa5:
                                analysis(byteBuf, "终端主机型号", va - 2, 2);
                                break;
                            case 0xa8:
                                // Reads one byte regardless of va.
                                analysis(byteBuf, "电池电量百分比", 1, 1);
                                break;
                            case 0xa9:
                                setManyLBS(byteBuf);
                                break;
                            case 0xaa:
                                setA5eGsmInfo(byteBuf, va - 2);
                                break;
                            case 0xb3:
                                analysis(byteBuf, "G_Sensor状态", 1, 1);
                                analysis(byteBuf, "报警信息", 2, 1);
                                analysis(byteBuf, "状态", 2, 1);
                                break;
                            case 0xb9:
                                analysis(byteBuf, "终端 wifi 热点数据数量", 1, 1);
                                // One count byte comes first, so the hotspot data gets va - 3
                                // bytes.
                                analysis(byteBuf, "终端 wifi 热点数据", va - 3, 4);
                                break;
                            default:
                                // Unknown ids are skipped by their declared data length, so later
                                // items stay aligned.
                                byteBuf.skipBytes(va - 2);
                                break;
                        }
                        // Refreshes the position checked against bodySize, keeping the loop out of
                        // the trailing check byte and 0x0d.
                        sum=byteBuf.readerIndex();
                    }
                    break;
                case 0x8e:// 上报定位信息
                    analysis(byteBuf, "定位时间", 6, 2);
                    analysis(byteBuf, "纬度", 4, 2);
                    analysis(byteBuf, "经度", 4, 2);
                    analysis(byteBuf, "速度", 2, 1);
                    analysis(byteBuf, "方向", 2, 1);
                    analysisBinary(byteBuf, "定位/天线/电源状态 ", 1, 1);
                    break;
                default:
                    resultFail("暂未支持解析协议指令");
                    break;
            }
            byteBuf.clear();
        } catch (Exception ex) {
            // The exception is not printed; only this row records it.
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }


    /**
     * Reads 14 bytes of fixed fields (1+1+2+2+4+4), then gives the rest of the item to the
     * multi-station data, e.g. length 20 leaves 6 bytes.
     */
    private void setA5eGsmInfo(ByteBuf byteBuf, int length) {
        analysisBinary(byteBuf, "ACC状态", 1, 1);
        analysisBinary(byteBuf, "G_Sensor状态", 1, 1);
        analysisBinary(byteBuf, "ACC开回传时间", 2, 1);
        analysisBinary(byteBuf, "ACC关回传时间", 2, 1);
        analysisBinary(byteBuf, "运动模式时长", 4, 2);
        analysisBinary(byteBuf, "静止模式时长", 4, 2);
        analysisBinary(byteBuf, "多基站数据", length - 14, 4);
    }

    /**
     * Reads MCC (2 bytes), MNC (1) and a count byte, then 5 bytes per station (LAC 2, CI 2, RSSI
     * 1), each preceded by a numbered heading row. For example, a count of 2 consumes 4 + 10 = 14
     * bytes.
     */
    private void setManyLBS(ByteBuf byteBuf) {
        analysis(byteBuf, "基站-MCC", 2,1);
        analysis(byteBuf, "基站-MNC", 1,1);
          int num=   TimeUtil.readUnsignedByte(byteBuf);
        successAnalysis("基站数量", num, 1);
        for (int i = 0; i < num; i++) {
            resultFail("第[" + (i + 1) + "]条基站数据");
            analysis(byteBuf, "基站-LAC", 2,1);
            analysis(byteBuf, "基站-CI", 2,1);
            analysis(byteBuf, "基站-RSSI", 1,1);
        }
    }

    /**
     * 校验
     */
    private boolean checkMsg(ByteBuf byteBuf) {
        int checkNum = byteBuf.readByte() & 0xFF;
        while (byteBuf.readableBytes() > 2) {
            checkNum = checkNum ^ (byteBuf.readByte() & 0xFF);
        }
        int check = byteBuf.readByte() & 0xFF;
        return checkNum == check;
    }


    /* (non-Javadoc)
     * @see com.zw.controller.decoder.DeCodeBodyAbstract#getBody()
     */
    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }

}
