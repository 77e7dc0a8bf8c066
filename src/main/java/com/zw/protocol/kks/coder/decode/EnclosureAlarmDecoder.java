/*
 * Decodes an alarm body into either a single or a multiple enclosure alarm, chosen by how many
 * bytes remain. Both layouts read time, satellite count, position, speed, status, cell fields and
 * device state in the same order. The multiple layout adds a one-byte enclosure ID after the
 * language. A trailing 4-byte mileage is read only when exactly six bytes remain, which leaves the
 * last two bytes for the caller.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.DeCoder;
import com.zw.domain.msg.kks.MultipleEnclosureAlarm;
import com.zw.domain.msg.kks.SingleEnclosureAlarm;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class EnclosureAlarmDecoder extends DeCoder {

    public Object decodeAlarm(ByteBuf in) {
        // Lengths count from the time field to the end of the buffer. After the time, the multiple
        // layout reads 27 bytes of fields, so with a six-byte time and a two-byte serial it spans
        // 35 bytes, or 39 with mileage. The single layout spans 34 or 38, and any other length
        // also goes to the single decoder.
        if (in.readableBytes() == 39 || in.readableBytes() == 35) {
            return decodeMultipleAlarm(in);
        }
        return decodeSingleAlarm(in);
    }

    private SingleEnclosureAlarm decodeSingleAlarm(ByteBuf in) {
        SingleEnclosureAlarm info = new SingleEnclosureAlarm();
        info.setTime(getTime_6(in));
        info.setSatelliteNumber(TimeUtil.readOneByte(in));
        info.setLatitude(TimeUtil.readFourBytes(in));
        info.setLongitude(TimeUtil.readFourBytes(in));
        info.setSpeed(TimeUtil.readOneByte(in));
        info.setStatus(TimeUtil.readTwoBytes(in));
        info.setLBSLen(TimeUtil.readOneByte(in));
        info.setMCC(TimeUtil.readTwoBytes(in));
        info.setMNC(TimeUtil.readOneByte(in));
        info.setLAC(TimeUtil.readTwoBytes(in));
        info.setCellID(TimeUtil.readThreeBytes(in));
        info.setDevice(TimeUtil.readOneByte(in));
        info.setVoltage(TimeUtil.readOneByte(in));
        info.setGSMSignal(TimeUtil.readOneByte(in));
        info.setLanguage(TimeUtil.readTwoBytes(in));
        // Six is 4 bytes of mileage plus the 2-byte serial number that KksDecoder reads
        // afterwards.
        if (in.readableBytes() == 6) {
            info.setMileage(TimeUtil.readFourBytes(in));
        }
        return info;
    }

    private MultipleEnclosureAlarm decodeMultipleAlarm(ByteBuf in) {
        MultipleEnclosureAlarm info = new MultipleEnclosureAlarm();
        info.setTime(getTime_6(in));
        info.setSatelliteNumber(TimeUtil.readOneByte(in));
        info.setLatitude(TimeUtil.readFourBytes(in));
        info.setLongitude(TimeUtil.readFourBytes(in));
        info.setSpeed(TimeUtil.readOneByte(in));
        info.setStatus(TimeUtil.readTwoBytes(in));
        info.setLBSLen(TimeUtil.readOneByte(in));
        info.setMCC(TimeUtil.readTwoBytes(in));
        info.setMNC(TimeUtil.readOneByte(in));
        info.setLAC(TimeUtil.readTwoBytes(in));
        info.setCellID(TimeUtil.readThreeBytes(in));
        info.setDevice(TimeUtil.readOneByte(in));
        info.setVoltage(TimeUtil.readOneByte(in));
        info.setGSMSignal(TimeUtil.readOneByte(in));
        info.setLanguage(TimeUtil.readTwoBytes(in));
        // This is the only field the multiple layout adds, and it comes after the language so the
        // shared fields keep the same offsets.
        info.setEnclosureID(TimeUtil.readOneByte(in));
        if (in.readableBytes() == 6) {
            info.setMileage(TimeUtil.readFourBytes(in));
        }
        return info;
    }

}
