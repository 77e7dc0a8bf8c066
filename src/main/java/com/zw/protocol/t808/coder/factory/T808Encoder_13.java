/*
 * Picks and builds the body encoder for each outgoing T808 message id, as the encodeBody hook of
 * T808MsgEncoder. For each supported id, the untyped body is written to JSON with fastjson and
 * read back as the matching domain class. That typed object is then wrapped in the matching En*
 * encoder. Some encoders serve several ids: the four area-delete ids all use EnDeleteArea, and
 * 0x9302 through 0x9306 all use EnCloudControl. Any id without a case yields null.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t808.F3.PenetrateDown_13;
import com.zw.domain.msg.t808.F3.SetParam_13;
import com.zw.domain.msg.t808.F3.T9028MediaStorage;
import com.zw.domain.msg.t808.body.AlarmAck;
import com.zw.domain.msg.t808.body.CallBack;
import com.zw.domain.msg.t808.body.DeleteArea;
import com.zw.domain.msg.t808.body.DeviceController;
import com.zw.domain.msg.t808.body.DeviceUpload;
import com.zw.domain.msg.t808.body.InfoMsg_13;
import com.zw.domain.msg.t808.body.InterimTrace;
import com.zw.domain.msg.t808.body.MediaStorage;
import com.zw.domain.msg.t808.body.MultimediaAck_13;
import com.zw.domain.msg.t808.body.MultimediaSearch;
import com.zw.domain.msg.t808.body.MultimediaUpload;
import com.zw.domain.msg.t808.body.OneMultimediaUp;
import com.zw.domain.msg.t808.body.Photograph;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.domain.msg.t808.body.PlatformRSAKey;
import com.zw.domain.msg.t808.body.QueryParams;
import com.zw.domain.msg.t808.body.RecordCommand;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.domain.msg.t808.body.ReissueSubpackage;
import com.zw.domain.msg.t808.body.SendQuiz;
import com.zw.domain.msg.t808.body.SendTxt;
import com.zw.domain.msg.t808.body.SetCircularArea_13;
import com.zw.domain.msg.t808.body.SetEvent_13;
import com.zw.domain.msg.t808.body.SetInfoMenu_13;
import com.zw.domain.msg.t808.body.SetLine_13;
import com.zw.domain.msg.t808.body.SetPhoneBook_13;
import com.zw.domain.msg.t808.body.SetPolygonArea_13;
import com.zw.domain.msg.t808.body.SetRectangleArea_13;
import com.zw.domain.msg.t808.body.TravelRecordCM;
import com.zw.domain.msg.t808.body.VehicleController;
import com.zw.domain.msg.t808.body.VideoCapture;
import com.zw.domain.msg.t808.video.CloudControl;
import com.zw.domain.msg.t808.video.CloudRotateControl;
import com.zw.domain.msg.t808.video.FileUploadControl;
import com.zw.domain.msg.t808.video.RealTranmission;
import com.zw.domain.msg.t808.video.RealTranmissionControl;
import com.zw.domain.msg.t808.video.RemotePlayback;
import com.zw.domain.msg.t808.video.RemotePlaybackControl;
import com.zw.domain.msg.t808.video.VideoResources;
import com.zw.domain.msg.t808.video.VideoResourcesMonth;
import com.zw.domain.msg.t808.video.VideoStateNotice;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnAlarmAck;
import com.zw.protocol.t808.coder.encode.body.EnCallBack;
import com.zw.protocol.t808.coder.encode.body.EnDeleteArea;
import com.zw.protocol.t808.coder.encode.body.EnDeviceController;
import com.zw.protocol.t808.coder.encode.body.EnDeviceUpload;
import com.zw.protocol.t808.coder.encode.body.EnInfoMsg_13;
import com.zw.protocol.t808.coder.encode.body.EnInterimTrace;
import com.zw.protocol.t808.coder.encode.body.EnMediaStorage;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaAck_13;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaSearch;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaUpload;
import com.zw.protocol.t808.coder.encode.body.EnNoBodyMsg;
import com.zw.protocol.t808.coder.encode.body.EnOneMultimediaUp;
import com.zw.protocol.t808.coder.encode.body.EnPhotograph;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;
import com.zw.protocol.t808.coder.encode.body.EnPlatformRSAKey;
import com.zw.protocol.t808.coder.encode.body.EnQueryParams;
import com.zw.protocol.t808.coder.encode.body.EnRecordCommand;
import com.zw.protocol.t808.coder.encode.body.EnRegisterAck;
import com.zw.protocol.t808.coder.encode.body.EnReissueSubpackage;
import com.zw.protocol.t808.coder.encode.body.EnSendQuiz;
import com.zw.protocol.t808.coder.encode.body.EnSendTxt;
import com.zw.protocol.t808.coder.encode.body.EnSetCircularArea_13;
import com.zw.protocol.t808.coder.encode.body.EnSetEvent_13;
import com.zw.protocol.t808.coder.encode.body.EnSetInfoMenu_13;
import com.zw.protocol.t808.coder.encode.body.EnSetLine_13;
import com.zw.protocol.t808.coder.encode.body.EnSetPhoneBook_13;
import com.zw.protocol.t808.coder.encode.body.EnSetPolygonArea_13;
import com.zw.protocol.t808.coder.encode.body.EnSetRectangleArea_13;
import com.zw.protocol.t808.coder.encode.body.EnT9208MediaStorage;
import com.zw.protocol.t808.coder.encode.body.EnTravelRecord;
import com.zw.protocol.t808.coder.encode.body.EnTravelRecordCM;
import com.zw.protocol.t808.coder.encode.body.EnVehicleController;
import com.zw.protocol.t808.coder.encode.body.EnVideoCapture;
import com.zw.protocol.t808.coder.encode.body.F3.EnPenetrateDown_13;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam_13;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudControl;
import com.zw.protocol.t808.coder.encode.body.video.EnCloudRotateControl;
import com.zw.protocol.t808.coder.encode.body.video.EnFileUploadControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmission;
import com.zw.protocol.t808.coder.encode.body.video.EnRealTranmissionControl;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlayback;
import com.zw.protocol.t808.coder.encode.body.video.EnRemotePlaybackControl;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoResources;
import com.zw.protocol.t808.coder.encode.body.video.EnVideoStateNotice;
import com.zw.protocol.t808.coder.encode.body.video.EnvideoResourcesMonth;

/**
 * Only encodeBody is overridden here. Where a _13 body or encoder class exists, it is used, such
 * as SetParam_13 with EnSetParam_13; everything else is inherited from T808MsgEncoder.
 */
public class T808Encoder_13 extends T808MsgEncoder{

	/**
	 * Keeps no state of its own; both arguments go straight to the base constructor.
	 */
	public T808Encoder_13(Integer protocolVersions,DeviceManager deviceManager) {
		super(protocolVersions,deviceManager);
	}

	/**
	 * Builds a new encoder on every call, so no encoder object is shared between messages. msgId
	 * is an Integer that the switch unboxes, so a null id throws NullPointerException before any
	 * case is tried. The JSON round trip accepts anything fastjson can serialize, for example a
	 * Map or an object of another class with the same property names. Properties the target class
	 * does not have are dropped.
	 */
	@Override
	protected T808EnCodeBody encodeBody(Object msgBody,Integer msgId) {
		// Example: msgId 0x8103 serializes msgBody, parses it as SetParam_13 and returns an
		// EnSetParam_13 wrapping that new object.
		switch (msgId) {
	        // parseObject builds a fresh PlantGeAck from the JSON text, so the encoder holds its
	        // own object and not the caller's msgBody.
	        case 0x8001 : return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(msgBody),PlantGeAck.class));
	        case 0x8003 : return new EnReissueSubpackage(JSON.parseObject(JSON.toJSONString(msgBody),ReissueSubpackage.class));
	        case 0x8100 : return new EnRegisterAck(JSON.parseObject(JSON.toJSONString(msgBody),RegisterAck.class));
	        case 0x8103 : return new EnSetParam_13(JSON.parseObject(JSON.toJSONString(msgBody),SetParam_13.class));
	        case 0x8105 : return new EnDeviceController(JSON.parseObject(JSON.toJSONString(msgBody),DeviceController.class));
	        case 0x8106 : return new EnQueryParams(JSON.parseObject(JSON.toJSONString(msgBody),QueryParams.class));
	        case 0x8108 : return new EnDeviceUpload(JSON.parseObject(JSON.toJSONString(msgBody),DeviceUpload.class));
	        // 0x8201 carries no body, so msgBody is not read at all and EnNoBodyMsg is returned
	        // whatever it holds.
	        case 0x8201 : return new EnNoBodyMsg();
	        case 0x8202 : return new EnInterimTrace(JSON.parseObject(JSON.toJSONString(msgBody),InterimTrace.class));
	        case 0x8203 : return new EnAlarmAck(JSON.parseObject(JSON.toJSONString(msgBody),AlarmAck.class));
	        case 0x8300 : return new EnSendTxt(JSON.parseObject(JSON.toJSONString(msgBody),SendTxt.class));
	        case 0x8301 : return new EnSetEvent_13(JSON.parseObject(JSON.toJSONString(msgBody),SetEvent_13.class));
	        case 0x8302 : return new EnSendQuiz(JSON.parseObject(JSON.toJSONString(msgBody),SendQuiz.class));
	        case 0x8303 : return new EnSetInfoMenu_13(JSON.parseObject(JSON.toJSONString(msgBody),SetInfoMenu_13.class));
	        case 0x8304 : return new EnInfoMsg_13(JSON.parseObject(JSON.toJSONString(msgBody),InfoMsg_13.class));
	        case 0x8400 : return new EnCallBack(JSON.parseObject(JSON.toJSONString(msgBody),CallBack.class));
	        case 0x8401 : return new EnSetPhoneBook_13(JSON.parseObject(JSON.toJSONString(msgBody),SetPhoneBook_13.class));
	        case 0x8500 : return new EnVehicleController(JSON.parseObject(JSON.toJSONString(msgBody),VehicleController.class));
	        case 0x8600 : return new EnSetCircularArea_13(JSON.parseObject(JSON.toJSONString(msgBody),SetCircularArea_13.class));
	        // 0x8601, 0x8603, 0x8605 and 0x8607 each follow the set id one lower (circular,
	        // rectangle, polygon, line) and all parse into DeleteArea for EnDeleteArea. The id
	        // itself is not passed to the encoder, so the encoder cannot tell the four apart.
	        case 0x8601 : return new EnDeleteArea(JSON.parseObject(JSON.toJSONString(msgBody),DeleteArea.class));
	        case 0x8602 : return new EnSetRectangleArea_13(JSON.parseObject(JSON.toJSONString(msgBody),SetRectangleArea_13.class));
	        case 0x8603 : return new EnDeleteArea(JSON.parseObject(JSON.toJSONString(msgBody),DeleteArea.class));
	        case 0x8604 : return new EnSetPolygonArea_13(JSON.parseObject(JSON.toJSONString(msgBody),SetPolygonArea_13.class));
	        case 0x8605 : return new EnDeleteArea(JSON.parseObject(JSON.toJSONString(msgBody),DeleteArea.class));
	        case 0x8606 : return new EnSetLine_13(JSON.parseObject(JSON.toJSONString(msgBody),SetLine_13.class));
	        case 0x8607 : return new EnDeleteArea(JSON.parseObject(JSON.toJSONString(msgBody),DeleteArea.class));
	        // The only case with an extra argument: the inherited protocolVersion field is handed
	        // to EnTravelRecordCM along with the parsed body.
	        case 0x8700 : return new EnTravelRecordCM(JSON.parseObject(JSON.toJSONString(msgBody), TravelRecordCM.class),protocolVersion);
	        // Parses into the same TravelRecordCM class as 0x8700, but wraps it in EnTravelRecord
	        // and passes no protocolVersion.
	        case 0x8701 : return new EnTravelRecord(JSON.parseObject(JSON.toJSONString(msgBody), TravelRecordCM.class));
	        case 0x8800 : return new EnMultimediaAck_13(JSON.parseObject(JSON.toJSONString(msgBody), MultimediaAck_13.class));
	        case 0x8801 : return new EnPhotograph(JSON.parseObject(JSON.toJSONString(msgBody), Photograph.class));
	        case 0x8802 : return new EnMultimediaSearch(JSON.parseObject(JSON.toJSONString(msgBody), MultimediaSearch.class));
	        case 0x8803 : return new EnMultimediaUpload(JSON.parseObject(JSON.toJSONString(msgBody), MultimediaUpload.class));
	        case 0x8804 : return new EnRecordCommand(JSON.parseObject(JSON.toJSONString(msgBody), RecordCommand.class));
	        case 0x8805 : return new EnOneMultimediaUp(JSON.parseObject(JSON.toJSONString(msgBody), OneMultimediaUp.class));
	        case 0x8900 : return new EnPenetrateDown_13(JSON.parseObject(JSON.toJSONString(msgBody), PenetrateDown_13.class));
	        case 0x8A00 : return new EnPlatformRSAKey(JSON.parseObject(JSON.toJSONString(msgBody), PlatformRSAKey.class));
	        case 0x8B30 : return new EnVideoCapture(JSON.parseObject(JSON.toJSONString(msgBody), VideoCapture.class));
	        case 0x9101 : return new EnRealTranmission(JSON.parseObject(JSON.toJSONString(msgBody), RealTranmission.class));
	        case 0x9102 : return new EnRealTranmissionControl(JSON.parseObject(JSON.toJSONString(msgBody), RealTranmissionControl.class));
	        case 0x9105 : return new EnVideoStateNotice(JSON.parseObject(JSON.toJSONString(msgBody), VideoStateNotice.class));
	        case 0x9201 : return new EnRemotePlayback(JSON.parseObject(JSON.toJSONString(msgBody), RemotePlayback.class));
	        case 0x9202 : return new EnRemotePlaybackControl(JSON.parseObject(JSON.toJSONString(msgBody), RemotePlaybackControl.class));
	        case 0x9205 : return new EnVideoResources(JSON.parseObject(JSON.toJSONString(msgBody), VideoResources.class));
	        case 0x9206 : return new EnMediaStorage(JSON.parseObject(JSON.toJSONString(msgBody), MediaStorage.class));
	        case 0x9207 : return new EnFileUploadControl(JSON.parseObject(JSON.toJSONString(msgBody), FileUploadControl.class));
	        // Id 0x9208 pairs the T9028MediaStorage body with the EnT9208MediaStorage encoder.
	        case 0x9208 : return new EnT9208MediaStorage(JSON.parseObject(JSON.toJSONString(msgBody), T9028MediaStorage.class));
	        // 0x920f is the same value as 0x920F, because hex digit case does not matter in Java
	        // literals.
	        case 0x920f  : return new EnvideoResourcesMonth(JSON.parseObject(JSON.toJSONString(msgBody), VideoResourcesMonth.class));
	        case 0x9301 : return new EnCloudRotateControl(JSON.parseObject(JSON.toJSONString(msgBody), CloudRotateControl.class));
	        // 0x9302 to 0x9306 fall through to one return, so all five build EnCloudControl from a
	        // CloudControl body, without the id. 0x9301 stays separate with EnCloudRotateControl.
	        case 0x9302 :
	        case 0x9303 :
	        case 0x9304 :
	        case 0x9305 :
	        case 0x9306 :return new EnCloudControl(JSON.parseObject(JSON.toJSONString(msgBody), CloudControl.class));
	        // Any id not listed returns null instead of throwing. This includes 0x0100 and 0x0102,
	        // which only T808ForwardedEncoder handles.
	        default:
	        	return null;
	    }
	}
	
}
