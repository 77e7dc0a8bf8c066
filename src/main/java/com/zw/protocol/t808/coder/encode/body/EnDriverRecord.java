/*
 * Builds a complete record frame: a six-byte header from the tag, command-word, length and
 * reserved fields, then a payload chosen by the command word, then a trailing XOR check byte.
 * getBuf calls setData before setCheckCode because the check byte must cover everything written
 * before it. This class has no base class, so no protocol version affects its conversions.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.DriverRecord;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnDriverRecord{

    private DriverRecord driverRecord;

    public EnDriverRecord(DriverRecord driverRecord) {
        this.driverRecord = driverRecord;
    }

    public  ByteBuf getBuf() {
        ByteBuf record = Unpooled.buffer();
        record.writeShort(this.driverRecord.getTag());
        record.writeByte(this.driverRecord.getCW());
        // The length field is copied from the object; nothing here compares it with the payload
        // that setData writes.
        record.writeShort(this.driverRecord.getLen());
        record.writeByte(this.driverRecord.getKeep());
        setData(record);
        setCheckCode(record);
        return record;
    }

    /**
     * Casts getData() to a JSONObject and appends fields for the listed command words. Any other
     * value, including 0x0A through 0x0F, writes nothing, which leaves just the header and the
     * check byte.
     */
    private void setData(ByteBuf record) {
        JSONObject msg = null;
        switch (this.driverRecord.getCW()) {
            case 0x82:
                msg = (JSONObject) this.driverRecord.getData();
                String vehicleID = msg.getString("vehicleID");
                String plateNumber = msg.getString("plateNumber");
                String plateType = msg.getString("plateType");
                // The widths 17, 9 and 6 are passed to toFixedBytes. Seven zero bytes surround the
                // plate type: three after the plate number and four at the end.
                record.writeBytes(TimeUtil.toFixedBytes(vehicleID, 17));
                record.writeBytes(TimeUtil.toFixedBytes(plateNumber, 9));
                record.writeByte(0);
                record.writeByte(0);
                record.writeByte(0);
                record.writeBytes(TimeUtil.toFixedBytes(plateType, 6));
                record.writeByte(0);
                record.writeByte(0);
                record.writeByte(0);
                record.writeByte(0);
                break;
            case 0x83:
                msg = (JSONObject) this.driverRecord.getData();
                String Time = msg.getString("Time");
                record.writeBytes(TimeUtil.toBcd(Time));
                break;
            case 0xC2:
                msg = (JSONObject) this.driverRecord.getData();
                String time = msg.getString("Time");
                record.writeBytes(TimeUtil.toBcd(time));
                break;
            case 0xC3:
                msg = (JSONObject) this.driverRecord.getData();
                String pTime = msg.getString("Time");
                record.writeBytes(TimeUtil.toBcd(pTime));
                // Only the low sixteen bits of the pulse value are sent, so 70000 goes out as
                // 4464.
                int pulse = msg.getInteger("pulse");
                record.writeShort((short)pulse);
                break;
            case 0xC4:
                msg = (JSONObject) this.driverRecord.getData();
                String sysTime = msg.getString("sysTime");
                String installTime = msg.getString("installTime");
                String mileage = msg.getString("mileage");
                String mileageSum = msg.getString("mileageSum");
                record.writeBytes(TimeUtil.toBcd(sysTime));
                record.writeBytes(TimeUtil.toBcd(installTime));
                record.writeBytes(TimeUtil.toBcd(mileage));
                record.writeBytes(TimeUtil.toBcd(mileageSum));
                break;
            case 0x84:
                msg = (JSONObject) this.driverRecord.getData();
                String data = msg.getString("data");
                // Writes the raw string bytes in the JVM default charset, with no length prefix.
                record.writeBytes(data.getBytes());
                break;
            case 0x08:
            case 0x09:
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            case 0x15:
                msg = (JSONObject) this.driverRecord.getData();
                String startTime = msg.getString("startTime");
                String endTime = msg.getString("endTime");
                // maxSum is written as two bytes after the two BCD times.
                int maxSum = msg.getInteger("maxSum");
                record.writeBytes(TimeUtil.toBcd(startTime));
                record.writeBytes(TimeUtil.toBcd(endTime));
                record.writeShort(maxSum);
                break;
        }
    }

    private void setCheckCode(ByteBuf record) {
        // Reading the bytes advances readerIndex, so it is reset to 0 afterwards; otherwise the
        // returned buffer would expose only the check byte. The header always gives at least six
        // bytes, so bytes[0] exists. Example: the bytes 0x55 then 0x7A give 0x2F.
        byte[] bytes = new byte[record.readableBytes()];
        record.readBytes(bytes);
        int checkCode = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            checkCode = checkCode ^ bytes[i];
        }
        record.readerIndex(0);
        record.writeByte(checkCode);
    }

}
