/*
 * Decodes a pass-through photo data message into a PhotoData. It reads camera and frame details,
 * the photo data as one field, five reserved fields, then send time and count, by running index
 * from deviceUtil.stb after parse(buf). toJson returns stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.PhotoData;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 照片数据透传
 */
public class PhotoDataRESP  implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    PhotoData photoInfo= new PhotoData();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    int	offset=1;


    @Override
	public boolean decode(ByteBuf buf) {
		deviceUtil.parse(buf);

        photoInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        photoInfo.setUniqueID(deviceUtil.stb[offset++]);
        photoInfo.setDeviceName(deviceUtil.stb[offset++]);

        photoInfo.setCameraID(deviceUtil.stb[offset++]);
        photoInfo.setReserved1(deviceUtil.stb[offset++]);
        // The photo time is stored as read. Only the send time at index 16 goes through
        // TimeUtil.parseTime.
        photoInfo.setPhotoTime(deviceUtil.stb[offset++]);
        photoInfo.setTotalFrames(deviceUtil.stb[offset++]);
        photoInfo.setCurrentFrameIndex(deviceUtil.stb[offset++]);
        photoInfo.setPhotoDataLength(deviceUtil.stb[offset++]);

        // The data takes only the field at index 10, whatever the length field says, so the
        // reserved fields follow at 11 to 15.
        photoInfo.setPhotoData(deviceUtil.stb[offset++]);

        photoInfo.setReserved2(deviceUtil.stb[offset++]);
        photoInfo.setReserved3(deviceUtil.stb[offset++]);
        photoInfo.setReserved4(deviceUtil.stb[offset++]);
        photoInfo.setReserved5(deviceUtil.stb[offset++]);
        photoInfo.setReserved6(deviceUtil.stb[offset++]);

        photoInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        photoInfo.setCountNumber( deviceUtil.stb[offset++]);


		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(photoInfo);
          response.put("parm", JSONObject.parseObject(jsonString));
		return response;
	}

}
