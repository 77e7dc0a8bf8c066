/*
 * Decodes one fixed-layout location record into a ThLocation by reading fields from the buffer
 * strictly in wire order. The record holds a leading int and a 5-byte BCD IMEI, then the GPS time,
 * then two coordinates separated by an int, converted through CoordinateConverter. After them come
 * a BCD status byte, a 3-byte BCD speed and direction field, a status word and three ints. Both
 * the converted and the original coordinates are stored, and the upload time is the decode time.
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

public class ThBasicLocationDecoder extends DeCoder {

    /**
     * Every read advances buf, so moving or removing a read shifts all later fields; a short
     * buffer makes ByteBuf throw.
     */
    public ThLocation parseLocation(ByteBuf buf) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        ThLocation thLocation = new ThLocation();
        int keep = TimeUtil.readInt(buf);
        String imei = TimeUtil.readBcdString(buf, 5);

        String gpsTime = ThParseUtil.parseGpsTime(buf);
        double latitudeD = ThParseUtil.parseLongitude(buf);
        int keep1 = TimeUtil.readInt(buf);
        double longitudeD = ThParseUtil.parseLatitude(buf);
        // The first-read coordinate is passed first; result index 0 is stored as latitude and
        // index 1 as longitude.
        double[] resultLocation = CoordinateConverter.convertCoordinates(latitudeD, longitudeD);
        String llstatusStr = TimeUtil.readBcdString(buf, 1);
        // The parsed status is not stored, but non-decimal BCD digits still throw
        // NumberFormatException and abort the decode.
        Integer llstatus = Integer.parseInt(llstatusStr);
        // The six BCD digits hold speed then direction: "123045" gives 123 × 1.852 = 227.796,
        // rounded to 227.8, and direction 45.
        String speedS = TimeUtil.readBcdString(buf, 3);
        String speedT = speedS.substring(0, 3);
        Double speed = NumberUtil.round(Double.valueOf(Double.parseDouble(speedT) * 1.852), 2);
        String direction = speedS.substring(speedS.length() - 3);
        Long vehicleStatus = TimeUtil.readUnsignedInt(buf);
        long vehicleAlarm = 0;
        String userAlarmFlagS = TimeUtil.readInt(buf).toString();
        String keep2 = TimeUtil.readInt(buf).toString();
        String record = TimeUtil.readInt(buf).toString();
        thLocation.setDirection(Integer.parseInt(direction));
        thLocation.setTime(gpsTime);
        thLocation.setLatitude(NumberUtil.round(Double.valueOf(resultLocation[0])));
        thLocation.setLongitude(NumberUtil.round(Double.valueOf(resultLocation[1])));
        thLocation.setOriginalLongitude(NumberUtil.round(Double.valueOf(longitudeD)));
        thLocation.setOriginalLatitude(NumberUtil.round(Double.valueOf(latitudeD)));
        thLocation.setImei(imei);
        thLocation.setLocationType(ProtocolConstants.BOXED_1);
        thLocation.setRecord(record);
        // A new SimpleDateFormat is made on each call, and the upload time is the server clock at
        // decode time, not the GPS time.
        thLocation.setUploadTime(sdf.format(new Date()));
        thLocation.setSpeed(NumberUtil.round(speed, 2));
        thLocation.setVehicleStatus(vehicleStatus);
        thLocation.setUserAlarmFlagS(userAlarmFlagS);
        thLocation.setKeep(keep2);
        thLocation.setKeep1(keep1);

        return thLocation;

    }

}
