/*
 * Decodes a short location record into a ThLocation, reading the buffer strictly in wire order.
 * Before the GPS time come an int, two shorts and another int, all read only to advance. The
 * coordinates, status byte, speed and direction field and trailing ints then follow the same order
 * as the other location decoders. Speed is rounded only when it is stored, and the upload time is
 * the decode time.
 */
package com.zw.protocol.th.coder.decoder;

import com.zw.common.DeCoder;
import com.zw.domain.msg.th.body.ThLocation;
import com.zw.protocol.th.coder.util.ThParseUtil;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThSimpleLocationDecoder extends DeCoder {

    public ThLocation parseLocation(ByteBuf buf) {

        ThLocation thLocation = new ThLocation();
        int keep = TimeUtil.readInt(buf);
        int shortId = TimeUtil.readShort(buf);
        int areaId = TimeUtil.readShort(buf);
        int lbsn1 = TimeUtil.readInt(buf);

        String gpsTime = ThParseUtil.parseGpsTime(buf);
        Double latitudeD = ThParseUtil.parseLongitude(buf);
        int lbsn = TimeUtil.readInt(buf);
        Double longitude = ThParseUtil.parseLatitude(buf);
        double[] resultLocation = CoordinateConverter.convertCoordinates(latitudeD, longitude);
        String llstatusStr = TimeUtil.readBcdString(buf, 1);
        Integer llstatus = Integer.parseInt(llstatusStr);
        String speedS = TimeUtil.readBcdString(buf, 3);
        String speedT = speedS.substring(0,3);
        Double speed = Double.parseDouble(speedT) * 1.852;
        String direction = speedS.substring(speedS.length() - 3);
        Long vehicleStatus = TimeUtil.readUnsignedInt(buf);
        long vehicleAlarm = 0;
        String userAlarmFlagS = TimeUtil.readInt(buf).toString();
        String keep1 = TimeUtil.readInt(buf).toString();
        String record = TimeUtil.readInt(buf).toString();
        // Formats the server clock at decode time, not the GPS time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        thLocation.setDirection(Integer.parseInt(direction));
        thLocation.setTime(gpsTime);
        thLocation.setLatitude(NumberUtil.round(Double.valueOf(resultLocation[0])));
        thLocation.setLongitude(NumberUtil.round(Double.valueOf(resultLocation[1])));
        thLocation.setOriginalLatitude(NumberUtil.round(Double.valueOf(latitudeD)));
        thLocation.setOriginalLongitude(NumberUtil.round(Double.valueOf(longitude)));
        thLocation.setRecord(record);
        thLocation.setUploadTime(sdf.format(new Date()));
        thLocation.setSpeed(NumberUtil.round(Double.valueOf(speed), 2));
        thLocation.setLocationType(ProtocolConstants.BOXED_1);
        thLocation.setVehicleStatus(vehicleStatus);
        thLocation.setUserAlarmFlagS(userAlarmFlagS);
        // The int read after the alarm flag is stored as keep, and the last int read is stored as
        // the record.
        thLocation.setKeep(keep1);
        return thLocation;

    }
}
