/*
 * Picks the body encoder for an outgoing ASO message ID, reshaping 0x8001 and 0x8900 bodies
 * through JSON into the types their encoders take. Any other ID returns null, so the base encoder
 * sends a head-only frame.
 */
package com.zw.protocol.aso.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.handle.DeviceManager;
import com.zw.protocol.aso.coder.encoder.PenetrateDownEncoder;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;

/**
 *       功能描述：ASO协议编码工厂
 */
public class AsoEncoderFactory extends AbstractAsoEncoder {
	
	public AsoEncoderFactory(Integer protocolVersions,DeviceManager deviceManager) {
		super(protocolVersions,deviceManager);
	}

	@Override
	protected T808EnCodeBody encodeBody(Object body, Integer msgID) {
		switch (msgID) {
		case 0x8001:return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(body), PlantGeAck.class));
		case 0x8900:return new PenetrateDownEncoder(JSON.parseObject(JSON.toJSONString(body)));
 		default: return null;
		}
	}
}
