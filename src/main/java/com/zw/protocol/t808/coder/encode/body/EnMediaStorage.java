/*
 * Serialises a storage request body with four one-byte-prefixed strings converted by
 * TimeUtil.toBytes with argument 2013: URL, then a two-byte port, then user name, password and
 * file path. Next comes one of two variant blocks. It ends with a shared tail: an eight-byte alarm
 * value and then four single bytes for media type, encoding, storage location and duty.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.MediaStorage;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnMediaStorage extends T808EnCodeBody {

    MediaStorage mediaStorage;

    public EnMediaStorage(MediaStorage mediaStorage) {
        this.mediaStorage = mediaStorage;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        byte[] ipurl = TimeUtil.toBytes(this.mediaStorage.getFtpUrl(), 2013);
        // Each prefix is one byte holding the converted byte count, so only the low eight bits of
        // a longer length survive.
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(this.mediaStorage.getPort());
        byte[] userName = TimeUtil.toBytes(this.mediaStorage.getUserName(), 2013);
        body.writeByte(userName.length);
        body.writeBytes(userName);
        byte[] pwd = TimeUtil.toBytes(this.mediaStorage.getPwd(), 2013);
        body.writeByte(pwd.length);
        body.writeBytes(pwd);
        byte[] filePath = TimeUtil.toBytes(this.mediaStorage.getFilePath(), 2013);
        body.writeByte(filePath.length);
        body.writeBytes(filePath);
        // A non-null type of zero or less selects the media-file block: the type byte, media id,
        // peripheral id and reserved bytes. A null or positive type selects the channel block with
        // BCD start and end times, and in that case the type itself is never written.
        if(this.mediaStorage.getType() != null && this.mediaStorage.getType() <= 0){
            body.writeByte(this.mediaStorage.getType());
            // 多媒体文件id
            body.writeInt(this.mediaStorage.getMediaId());
            body.writeInt(this.mediaStorage.getPeripheralId());
            // 预留字段
            body.writeBytes(this.mediaStorage.getKeep());
        } else {
            // 通道ID
            body.writeByte(this.mediaStorage.getChannelNumber());
            // 起始时间
            body.writeBytes(TimeUtil.toBcd(this.mediaStorage.getStartTime()));
            // 结束时间
            body.writeBytes(TimeUtil.toBcd(this.mediaStorage.getEndTime()));
        }
        // 事件种类
        body.writeLong(this.mediaStorage.getAlarm());
        // 多媒体类型
        body.writeByte(this.mediaStorage.getMediaType());
        // 编码类型
        body.writeByte(this.mediaStorage.getBitstream());
        // 存储位置
        body.writeByte(this.mediaStorage.getStorageAddress());
        body.writeByte(this.mediaStorage.getDuty());
        return body;
    }

}
