/*
 * Decodes a mileage location record into a ThLocation, reading the buffer strictly in wire order.
 * It follows the same layout as the basic location record, except that the 5-byte BCD field is
 * mileage and the int between the coordinates is a temperature. Mileage and temperature are scaled
 * before storing, and the coordinates, speed and direction are handled as in the basic decoder.
 * The upload time is taken from the server clock at decode time.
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

public class ThMileageLocationDecoder extends DeCoder {

    public ThLocation parseLocation(ByteBuf buf) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        ThLocation thLocation = new ThLocation();
        int keep = TimeUtil.readInt(buf);
        // Ten BCD digits are parsed as a long; non-digit content throws NumberFormatException.
        long mileage = Long.valueOf(TimeUtil.readBcdString(buf, 5));
        // For example, 1000 gives 1000 × 0.51444 / 1000 = 0.51444, which is stored rounded to
        // 0.51.
        Double mileage1 = mileage * 0.51444 / 1000.0;
        String gpsTime = ThParseUtil.parseGpsTime(buf);
        double latitudeD = ThParseUtil.parseLongitude(buf);
        int temperatureI = TimeUtil.readInt(buf);
        // Dividing by 2.0 keeps the half: a raw 51 gives 25.5.
        Double temperature = temperatureI / 2.0;
        double longitudeD = ThParseUtil.parseLatitude(buf);
        double[] resultLocation = CoordinateConverter.convertCoordinates(latitudeD, longitudeD);
        String llstatusStr = TimeUtil.readBcdString(buf, 1);
        Integer llstatus = Integer.parseInt(llstatusStr);
        String speedS = TimeUtil.readBcdString(buf, 3);
        // "060180" gives speed 60 × 1.852 = 111.12 and direction 180.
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
        thLocation.setMileage(NumberUtil.round(Double.valueOf(mileage1), 2));
        thLocation.setLocationType(ProtocolConstants.BOXED_1);
        thLocation.setRecord(record);
        thLocation.setUploadTime(sdf.format(new Date()));
        thLocation.setSpeed(NumberUtil.round(speed, 2));
        thLocation.setTemperature(temperature);
        thLocation.setVehicleStatus(vehicleStatus);
        thLocation.setUserAlarmFlagS(userAlarmFlagS);
        // Only the int read after the alarm flag is stored as keep; unlike the basic decoder, no
        // keep1 is set.
        thLocation.setKeep(keep2);
        return thLocation;

    }
}
