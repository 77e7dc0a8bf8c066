/*
 * Encodes the SIM IP as a four-byte body. toBytes parses simIp as a decimal integer and writes it
 * big-endian; a non-numeric string makes parseInt throw NumberFormatException.
 */
package com.zw.protocol.bsj.coder.encoder;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.util.AbstractBsjMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

// SIM卡IP消息
public class SimIpEncoder extends AbstractBsjMessage {

  public SimIpEncoder(BSJMessage msg) {
    super(msg);
  }

  @Override
  public byte[] toBytes() {
    ByteBuf buff = Unpooled.buffer();
    buff.writeInt(Integer.parseInt(simIp)); //0～3
    byte[] array = new byte[buff.readableBytes()];
    buff.readBytes(array);
    return array;
  }
}
