/*
 * Turns a position body into a KKSGPSInfo. It reads time, satellites and raw coordinates, stores
 * both scaled and converted coordinates, then reads speed, status and cell data. The status bytes
 * are split into a direction and flags, which are rebuilt as a T808Status. The short form stops
 * there. The long form also shifts the time, reads ACC, reporting mode and supplement bytes, and
 * reads an optional mileage.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.DeCoder;
import com.zw.domain.device.t808.T808Status;
import com.zw.domain.msg.kks.KKSGPSInfo;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GpsDecoder extends DeCoder {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

    public KKSGPSInfo decodeGps(ByteBuf in) throws ParseException {

        KKSGPSInfo info = new KKSGPSInfo();
        info.setTime(getTime_6(in));
        info.setSatelliteNumber(TimeUtil.readOneByte(in));
        long latitude = TimeUtil.readFourBytes(in);
        // The raw value is multiplied by 10/18. For example, raw 90,000,000 gives 50,000,000,
        // which becomes 50.0 after the division by 1,000,000 below.
        Double latitudeD = latitude / 18.0 * 10;
        long longitude = TimeUtil.readFourBytes(in);
        Double longitudeD = longitude / 18.0 * 10;
        info.setOriginalLatitude(NumberUtil.round(latitudeD / 1000000));
        info.setOriginalLongitude(NumberUtil.round(longitudeD / 1000000));

        info.setLocationType(ProtocolConstants.BOXED_1);
        // The converter gets the scaled values before that division, truncated to whole numbers.
        // Its first result is stored as latitude and its second as longitude.
        Double[] array = CoordinateConverter.convert(latitudeD.longValue(), longitudeD.longValue());
        info.setLatitude(array[0]);
        info.setLongitude(array[1]);
        info.setSpeed(TimeUtil.readOneByte(in));
        info.setStatus(TimeUtil.readTwoBytes(in).longValue());
        info.setMCC(TimeUtil.readTwoBytes(in));
        info.setMNC(TimeUtil.readOneByte(in));
        info.setLAC(TimeUtil.readTwoBytes(in));
        info.setCellID(TimeUtil.readThreeBytes(in));

        // Direction comes from bits 0 to 9 of the raw status, so it must be read before the status
        // field is overwritten below.
        info.setDirection(ByteBufHexUtil.maskBits(info.getStatus().intValue(), 0, 9).doubleValue());

		// ACC is not read yet (only the long form carries it), so the status starts with ACC 0.
		T808Status t808Status = new T808Status();
		t808Status.setLatitude(ByteBufHexUtil.testBit(info.getStatus(), 10));
		t808Status.setLongitude(ByteBufHexUtil.testBit(info.getStatus(), 11));
		t808Status.setLocation(ByteBufHexUtil.testBit(info.getStatus(), 12));
		// From here on the status field holds the T808Status encoding, not the device's raw bits.
		info.setStatus(t808Status.getStatus());

        info.setUploadTime(dateFormat.format(new Date()));

        // Two remaining bytes are only the serial number KksDecoder reads, so this is the short
        // form without ACC or mileage.
        if (in.readableBytes() == 2) {
            return info;
        }
        // Adds 28,800,000 ms (eight hours) to the device time; only the long form is shifted.
        info.setTime(dateFormat.format(new Date(dateFormat.parse(info.getTime()).getTime() + 28800000)));
        info.setACC(TimeUtil.readOneByte(in));
        t808Status.setAcc(info.getACC());
        // The status is written again so that it now carries the ACC value, which was zero above.
        info.setStatus(t808Status.getStatus());
        info.setReportingModel(TimeUtil.readOneByte(in));
        info.setSupplements(TimeUtil.readOneByte(in));
        if (in.readableBytes() == 6) {
            // The 4-byte value is divided by 1000 and kept to three decimals, so 123456 becomes
            // 123.456.
            info.setMileage(NumberUtil.roundToScale(TimeUtil.readFourBytes(in) / 1000d, 3));
        }

        return info;
    }


}
