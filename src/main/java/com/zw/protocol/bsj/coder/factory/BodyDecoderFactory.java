package com.zw.protocol.bsj.coder.factory;

import com.zw.protocol.bsj.coder.decoder.BsjGpsDecoder;

import io.netty.buffer.ByteBuf;

public class BodyDecoderFactory {

  /**
   * 0x80, 0x81, 0x85 and 0xD6 get full GPS parsing, 0x8e gets basic GPS parsing. Any other ID
   * yields a null body.
   */
  public Object decodeBody(ByteBuf buffer, Integer msgID) throws Exception {
    Object target = null;
    switch (msgID) {
      case 0x80:
      case 0x85:
      case 0x81:
      case 0xD6:
        target = new BsjGpsDecoder().parseGpsInfo(buffer);
        break;
      case 0x8e:
        target = new BsjGpsDecoder().parseBasicGpsInfo(buffer);
        break;
    }
    return target;
  }
}
