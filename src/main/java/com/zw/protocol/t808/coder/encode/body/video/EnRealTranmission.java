/*
 * Encodes a live-stream request: the server address as a length-prefixed byte string, the TCP and
 * UDP ports as 2-byte values, then channel, type and stream type as single bytes.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.RealTranmission;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRealTranmission extends T808EnCodeBody{
    private RealTranmission realTranmission;
    public EnRealTranmission(RealTranmission realTranmission){
        this.realTranmission=realTranmission;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body=Unpooled.buffer();
        byte[] ipurl= TimeUtil.stringToBytes(realTranmission.getServerIp(),2013);
        // The prefix is the length of the converted array, not of the string; an address that
        // converts to 13 bytes takes 14 bytes with its prefix.
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(realTranmission.getTcpPort());
        body.writeShort(realTranmission.getUdpPort());
        body.writeByte(realTranmission.getChannelNum());
        body.writeByte(realTranmission.getType());
        body.writeByte(realTranmission.getStreamType());
        return body;
    }

    public static void main(String[] args) {
        System.out.println(128);
    }
}
