/*
 * Encodes a phone-book setting: a type byte, a contact count and a package-count byte. Each
 * contact then follows as a sign byte, the mobile number behind a one-byte length, and the name
 * behind a one-byte length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetPhoneBook_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetPhoneBook_11 extends T808EnCodeBody {

    /**
     * Held by reference; getBuf reads the contact list each time it runs.
     */
    private SetPhoneBook_11 setPhoneBook11;

    public EnSetPhoneBook_11(SetPhoneBook_11 setPhoneBook11){
        this.setPhoneBook11 = setPhoneBook11;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(setPhoneBook11.getType());
        buf.writeByte(setPhoneBook11.getLinkmanSum());
        buf.writeByte(setPhoneBook11.getPackageSum());
        JSONObject linkman = null;
        byte[] mobile = null;
        byte[] linkmanBytes = null;
       JSONArray linkmanList = setPhoneBook11.getLinkmanList();
        // Loops getLinkmanSum() times, so the list needs at least
        // getLinkmanSum() entries.
        for (int i=0;i<setPhoneBook11.getLinkmanSum();i++){
            linkman = linkmanList.getJSONObject(i);
            buf.writeByte(linkman.getInteger("sign"));
            // The name is converted before the mobile number, but the number is written first.
            // Swapping the write order would change the wire layout.
            linkmanBytes = TimeUtil.toBytes(linkman.getString("linkman"),protocolVersions);
            mobile = TimeUtil.toBytes(linkman.getString("mobile"),protocolVersions);
            // Each length is one byte, so a value longer than 255 bytes is announced with only its
            // low 8 bits.
            buf.writeByte(mobile.length);
            buf.writeBytes(mobile);
            buf.writeByte(linkmanBytes.length);
            buf.writeBytes(linkmanBytes);
        }

        return buf;
    }
}
