/*
 * Chooses the body decoder for each T808 message ID for the T808MsgDecoder base class, using the
 * _11 variants of the 0x0700, 0x0702 and 0x0900 decoders. It has no video cases, so 0x1003, 0x1005
 * and the 0x12xx IDs decode as DeNobodyMsg here, unlike in T808Decoder_13 and T808DecoderF3_13. It
 * passes protocol type 201301 to the decoders that take one.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.body.DeAnswer;
import com.zw.protocol.t808.coder.decode.body.DeAttrAck;
import com.zw.protocol.t808.coder.decode.body.DeAuth;
import com.zw.protocol.t808.coder.decode.body.DeBatchGpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeCANDataUpload;
import com.zw.protocol.t808.coder.decode.body.DeCameraAck;
import com.zw.protocol.t808.coder.decode.body.DeClientGeAck;
import com.zw.protocol.t808.coder.decode.body.DeCompress;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeDeviceRSAKey;
import com.zw.protocol.t808.coder.decode.body.DeDriverInfo_11;
import com.zw.protocol.t808.coder.decode.body.DeDriverRecordUpload_11;
import com.zw.protocol.t808.coder.decode.body.DeEAWB;
import com.zw.protocol.t808.coder.decode.body.DeEReport;
import com.zw.protocol.t808.coder.decode.body.DeGpsInfoAck;
import com.zw.protocol.t808.coder.decode.body.DeInfoManager;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaData;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaEvent;
import com.zw.protocol.t808.coder.decode.body.DeMultimediaSearchAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;
import com.zw.protocol.t808.coder.decode.body.DeParamAck;
import com.zw.protocol.t808.coder.decode.body.DePenetrateUp_11;
import com.zw.protocol.t808.coder.decode.body.DeRegister;
import com.zw.protocol.t808.coder.decode.body.DeRegisterAck_Transponder;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;
import com.zw.protocol.t808.coder.decode.body.DeUploadAck;
import com.zw.protocol.t808.coder.decode.body.DeVehicleControlAck;

import io.netty.buffer.ByteBuf;

public class T808Decoder_11 extends T808MsgDecoder {

	/**
	 * The port is only forwarded to the T808MsgDecoder constructor.
	 */
	public T808Decoder_11(DeviceManager deviceManager,RegisterManager registerManager, Integer port) {
		super(deviceManager,registerManager,port);
	}

	@Override
	protected DeCodeBody decodeBody(int msgID, ByteBuf in, int bodySize) {
		// A zero-length body skips the switch, so even known IDs yield DeNobodyMsg.
		if(bodySize == 0){
			return new DeNobodyMsg();
		}
		DeCodeBody body = null;
		// This is the same value as in T808DecoderF3_13; T808Decoder_13 passes 2013 to these
		// decoders instead.
		int protocolType = 201301;
		switch(msgID){
			case 0x0001:
				body = new DeDeviceGeAck(in);
				break;
			case 0x0100:
				// Only some decoders receive bodySize; the rest read the buffer without it.
				body = new DeRegister(in,bodySize);
				break;
			case 0x0102:
				body = new DeAuth(in,bodySize);
				break;
			case 0x0104:
				body = new DeParamAck(in,bodySize);
				break;
			case 0x0107:
				body = new DeAttrAck(in);
				break;
			case 0x0108:
				body = new DeUploadAck(in);
				break;
			case 0x0200:
				// The end index is the reader index plus bodySize, for example 13 + 28 = 41, which
				// bounds the body for this decoder.
				body = new DeT808GpsInfo(in,in.readerIndex()+bodySize,protocolType);
				break;
			case 0x0201:
				body = new DeGpsInfoAck(in,in.readerIndex()+bodySize,protocolType);
				break;
			case 0x0301:
				body = new DeEReport(in);
				break;
			case 0x0302:
				body = new DeAnswer(in);
				break;
			case 0x0303:
				body = new DeInfoManager(in);
				break;
			case 0x0500:
				body = new DeVehicleControlAck(in,bodySize,protocolType);
				break;
			case 0x0700:
				// 0x0700, 0x0702 and 0x0900 use the _11 decoders; apart from the video IDs, these
				// are the only cases that differ from T808DecoderF3_13.
				body = new DeDriverRecordUpload_11(in);
				break;
			case 0x0701:
				body = new DeEAWB(in,bodySize);
				break;
			case 0x0702:
				body = new DeDriverInfo_11(in);
				break;
			case 0x0704:
				body = new DeBatchGpsInfo(in, protocolType);
				break;
			case 0x0705:
				body = new DeCANDataUpload(in);
				break;
			case 0x0800:
				body = new DeMultimediaEvent(in);
				break;
			case 0x0801:
				body = new DeMultimediaData(in,bodySize,protocolType);
				break;
			case 0x0802:
				body = new DeMultimediaSearchAck(in,protocolType);
				break;
			case 0x0805:
                body =new DeCameraAck(in);
            	break;
			case 0x0900:
				body = new DePenetrateUp_11(in,bodySize);
				break;
			case 0x0901:
				body = new DeCompress(in,bodySize);
				break;
			case 0x0A00:
            	body = new DeDeviceRSAKey(in, bodySize);
            	break;
			
			case 0x8001:
				body = new DeClientGeAck(in);
				break;
			case 0x8100:
				body = new DeRegisterAck_Transponder(in,bodySize);
				break;
				
			// Any unlisted ID, video IDs included, falls back to DeNobodyMsg.
			default:
					body = new DeNobodyMsg();
					break;
		}
		return body;
	}
}
