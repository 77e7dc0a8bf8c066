/*
 * Decodes a low internal backup battery alarm reply into a LowInternalBackupBatteryElectricAlarm,
 * with two layouts chosen by protocol version. Both read a common header of version, unique ID and
 * device name from deviceUtil.stb after parse(buf), then a version-specific body that ends with
 * send time and count. toJson returns stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.LowInternalBackupBatteryElectricAlarm;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 主机内部备份电池电量低报警回复
 */
public class LowInternalBackupBatteryElectricAlarmRESP  implements GvMessageDecoder {


    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    LowInternalBackupBatteryElectricAlarm lowBatteryAlarmInfo= new LowInternalBackupBatteryElectricAlarm();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode(ByteBuf buf) {
		deviceUtil.parse(buf);

        lowBatteryAlarmInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        lowBatteryAlarmInfo.setUniqueID(deviceUtil.stb[offset++]);
        lowBatteryAlarmInfo.setDeviceName(deviceUtil.stb[offset++]);


        // Versions starting with "44" use the longer layout. Two reserved fields and battery
        // percentage sit at 4 to 6, the position at 7 to 18, a reserved field at 19 and the mask
        // at 20. Five extension fields at 21 to 25 are read regardless of the mask, then send time
        // at 26 and count at 27.
        if(lowBatteryAlarmInfo.getProtocolVersion().startsWith("44")){
            lowBatteryAlarmInfo.setReserved1(deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setReserved2(deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setBatteryVoltagePercent(deviceUtil.stb[offset++]);

            lowBatteryAlarmInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
            offset+=12;

            lowBatteryAlarmInfo.setReserved3(deviceUtil.stb[offset++]);

            lowBatteryAlarmInfo.setExtendComponentMask(deviceUtil.stb[offset++]);

            lowBatteryAlarmInfo.setCsqrssi(deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setCsqber( deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setSatellites( deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setReportCount( deviceUtil.stb[offset++]);
            lowBatteryAlarmInfo.setMaxCount( deviceUtil.stb[offset++]);

            lowBatteryAlarmInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
            lowBatteryAlarmInfo.setCountNumber(deviceUtil.stb[offset++]);
        }else {
            // Any other version has only the backup battery voltage at 4 before the position block
            // at 5 to 16, so send time is at 17 and count at 18.
            lowBatteryAlarmInfo.setBackupBatteryVCC(deviceUtil.stb[offset++]);

            lowBatteryAlarmInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
            offset+=12;

            lowBatteryAlarmInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
            lowBatteryAlarmInfo.setCountNumber(deviceUtil.stb[offset++]);
        }

		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(lowBatteryAlarmInfo);
        response.put("parm", JSONObject.parseObject(jsonString));
		return response;
	}

}
