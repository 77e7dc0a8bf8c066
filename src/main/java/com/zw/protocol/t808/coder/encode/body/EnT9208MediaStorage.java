/*
 * Serializes a media storage request into a message body. The FTP URL, user name, password and
 * file path are each written as a one-byte length followed by their bytes, with the port between
 * the URL and the user name. Then comes a one-byte media count, followed by one fixed-layout
 * record per media entry.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.F3.T9028MediaStorage;
import com.zw.domain.msg.t808.body.MediaInfo;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.StringUtil;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnT9208MediaStorage extends T808EnCodeBody {

    T9028MediaStorage mediaStorage;

    public EnT9208MediaStorage(T9028MediaStorage mediaStorage) {
        this.mediaStorage = mediaStorage;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();

        byte[] ipurl = TimeUtil.toBytes(mediaStorage.getFtpUrl(), 2013);
        // The length prefix is a single byte, so only the low 8 bits of a longer array's length
        // are kept.
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);


        body.writeShort(mediaStorage.getPort());

        byte[] userName = TimeUtil.toBytes(mediaStorage.getUserName(), 2013);
        body.writeByte(userName.length);
        body.writeBytes(userName);

        byte[] pwd = TimeUtil.toBytes(mediaStorage.getPwd(), 2013);
        body.writeByte(pwd.length);
        body.writeBytes(pwd);

        byte[] filePath = TimeUtil.toBytes(mediaStorage.getFilePath(), 2013);
        body.writeByte(filePath.length);
        body.writeBytes(filePath);

        // The count byte comes from getMediaCount(), while the loop below writes every element of
        // getMedias().
        body.writeByte(mediaStorage.getMediaCount());

        String mobile = "";

        if (mediaStorage.getMediaCount() > 0) {
            for (MediaInfo mi : mediaStorage.getMedias()) {
                // normalize the SIM card number to 12 digits before BCD encoding
                mobile = mi.getSimcardNumber();
                if (mobile.length() == 13) {
                    // A 13-character number keeps its last 10 characters behind a leading 1,
                    // giving 11 characters, which the padding step then brings to 12.
                    mobile = "1" + mobile.substring(3);
                }
                if (mobile.length() > 12) {
                    // Anything longer than 12 characters keeps only its first 12.
                    mobile = mobile.substring(0, 12);
                }
                if (mobile.length() < 12) {
                    // Shorter numbers are padded on the left by StringUtil.padLeft up to 12
                    // characters.
                    mobile = StringUtil.padLeft(mobile, 12);
                }

                body.writeBytes(TimeUtil.toBcd(mobile));

                body.writeShort(mi.getAlarmIdent());

                // The media time string is BCD-encoded as given, with no length normalization.
                body.writeBytes(TimeUtil.toBcd(mi.getTime()));

                body.writeByte(mi.getMultiType());

                body.writeByte(mi.getSerialNumber());

                body.writeByte(mi.getReserve());
            }
        }
        return body;
    }

}
