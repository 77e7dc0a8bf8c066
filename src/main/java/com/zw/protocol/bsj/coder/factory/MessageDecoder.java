/*
 * Validates and parses one frame laid out as 0x2929 header, message ID, two-byte length, four-byte
 * SIM IP, body, XOR checksum and 0x0D trailer. decode checks the header and trailer, then the
 * checksum, then that the length field equals the bytes after it. Only after all checks pass does
 * it fill a BSJMessage and pass the body to BodyDecoderFactory. It returns null on any failure.
 * The reader index is reset between steps because each check consumes bytes.
 */
package com.zw.protocol.bsj.coder.factory;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.SimCardUtil;

import io.netty.buffer.ByteBuf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * @Description: BSJ解码
 */
public class MessageDecoder {

  private Logger log = LoggerFactory.getLogger(MessageDecoder.class);

  private BodyDecoderFactory bodyDecoder = new BodyDecoderFactory();

  protected BSJMessage decode(ByteBuf buffer) {
    BSJMessage message = null;
    try {
      // This retain is paired with the release in finally, so decode leaves the buffer's reference
      // count as it found it.
      buffer.retain();
      log.debug("BSJCheckDecoder:" + ByteBufHexUtil.toHexString(buffer));
      byte[] bytes = new byte[buffer.readableBytes()];
      buffer.readBytes(bytes);
      String txt = ByteBufHexUtil.getHexBytes(bytes);
      buffer.readerIndex(0);
      if ((buffer.readShort() & 0xffff) != 0x2929) {
        log.debug("博实结-包头不正确!:" + txt);
        buffer.readBytes(new byte[buffer.readableBytes()]);
        return null;
      } else if ((bytes[bytes.length - 1] & 0xff) != 0x0D) {
        log.debug("博实结-包尾不正确!:" + txt);
        buffer.readBytes(new byte[buffer.readableBytes()]);
        return null;
      }
      buffer.readerIndex(0);
      if (!checkMsg(buffer)) {
        log.debug("博实结-校验失败!" + txt);
        buffer.readBytes(new byte[buffer.readableBytes()]);
        return null;
      }
      buffer.readerIndex(2);
      // From here on, an exception discards this partly filled message, and null is returned.
      message = new BSJMessage();
      message.setMsgID(buffer.readByte() & 0xff);
      message.setMsgLen(buffer.readShort() & 0xffff);
      // Index 9 is the first body byte: 2 header + 1 ID + 2 length + 4 SIM IP.
      message.setSubSignallingId(bytes[9] & 0xff);
      // After the ID and length are read, the reader sits at index 5. For an 11-byte frame with an
      // empty body, the length field must therefore be 6: SIM IP, checksum and trailer.
      int len = buffer.readableBytes();
      if (message.getMsgLen() != len) {
        log.debug("博实结-长度不匹配!" + txt);
        buffer.readBytes(new byte[buffer.readableBytes()]);
        return null;
      }
      log.info("BSJ Decode：" + txt);
      // sim卡ip
      message.setSimIpAddress(buffer.getInt(buffer.readerIndex()));
      int onePlace = buffer.readByte() & 0xff;
      int twoPlace = buffer.readByte() & 0xff;
      int threePlace = buffer.readByte() & 0xff;
      int fourthPlace = buffer.readByte() & 0xff;
      String simCard = SimCardUtil.toSimNumber(onePlace, twoPlace, threePlace, fourthPlace);
      // The octets are joined with no separator, e.g. 10,1,2,3 gives "10123".
      String simip = onePlace + "" + twoPlace + "" + threePlace + "" + fourthPlace;
      message.setSimIp(simip);
      boolean socketFlag = WebSocketManager.getInstance().checkDevice(simip, null, null);
      if (socketFlag) {
        WebSocketManager.getInstance().sendMsgToSocket("BSJ-Decode: ", txt);
      }
      message.setTempSimNum(simCard);
      // The slice runs from the body start to the frame end, so it also includes the checksum and
      // trailer bytes.
      message.setMsgBody(bodyDecoder.decodeBody(buffer.slice(), message.getMsgID()));
      message.setMsgCheck(bytes[bytes.length - 2] & 0xff);
    } catch (Exception ex) {
      log.error("博实结解析数据异常数据:" + ByteBufHexUtil.toHexString(buffer));
      log.error("博实结解析数据异常:" + ex.getMessage(), ex);
      message = null;
    } finally {
      buffer.release();
    }
    return message;
  }

  /**
   * XORs every byte from index 0 up to, but not including, the last two, then compares the result
   * with the next-to-last byte. The reader must be at 0 when this is called.
   */
  private boolean checkMsg(ByteBuf buffer) {
    int b = buffer.readByte() & 0xff;
    while (buffer.readableBytes() > 2) {
      b = b ^ (buffer.readByte() & 0xff);
    }
    int check = buffer.readByte() & 0xff;
    return b == check;
  }
}
