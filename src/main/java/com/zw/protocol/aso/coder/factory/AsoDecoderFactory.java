/*
 * Picks the body decoder for an ASO message ID. General acknowledgements, location reports and
 * upstream pass-through each get their own decoder, and any other ID gets a DeNobodyMsg.
 */
package com.zw.protocol.aso.coder.factory;

import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.aso.coder.decoder.GpsInfoDecoder;
import com.zw.protocol.aso.coder.decoder.PenetrateUpDecoder;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;

import io.netty.buffer.ByteBuf;

/**
 *       功能描述：ASO协议解码工厂
 */
public class AsoDecoderFactory extends AbstractAsoDecoder {
	
	public AsoDecoderFactory(DeviceManager deviceManager,RegisterManager registerManager) {
		super(deviceManager,registerManager);
	}

	@Override
	protected DeCodeBody createBody(int msgID, ByteBuf in,int bodySize) {
		DeCodeBody body = null;
		switch (msgID) {
		case 0x0001: body = new DeDeviceGeAck(in); break;
		// The end index is absolute: with the reader at 13 and a 40-byte body, GpsInfoDecoder
		// skips extensions if its index has passed 53.
		case 0x0200: body = new GpsInfoDecoder(in,in.readerIndex()+bodySize); break;
		case 0x0900: body = new PenetrateUpDecoder(in); break;
		
		default: body = new DeNobodyMsg();break;
		}
		return body;
	}
}
