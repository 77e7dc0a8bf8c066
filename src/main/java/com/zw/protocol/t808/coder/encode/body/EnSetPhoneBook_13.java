/*
 * Encodes a phone-book setting behind a header of type byte and contact count. Each contact
 * follows as a sign byte, then the mobile number and the name, each behind a one-byte length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetPhoneBook_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetPhoneBook_13 extends T808EnCodeBody {

    private SetPhoneBook_13 setPhoneBook13;

    public EnSetPhoneBook_13(SetPhoneBook_13 setPhoneBook13){
        this.setPhoneBook13 = setPhoneBook13;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(setPhoneBook13.getType());
        buf.writeByte(setPhoneBook13.getLinkmanSum());
        JSONObject linkman = null;
        byte[] mobile = null;
        byte[] linkmanBytes = null;
        JSONArray linkmanList = setPhoneBook13.getLinkmanList();
        // Runs getLinkmanSum() times, so the list must hold that many objects. A missing "sign"
        // unboxes null and throws.
        for (int i=0;i<setPhoneBook13.getLinkmanSum();i++){
            linkman = linkmanList.getJSONObject(i);
            buf.writeByte(linkman.getInteger("sign"));
            mobile = TimeUtil.toBytes(linkman.getString("mobile"),protocolVersions);
            linkmanBytes = TimeUtil.toBytes(linkman.getString("linkman"),protocolVersions);
            // The one-byte lengths cap each value at 255 bytes. An 11-byte number writes 0x0B and
            // then its 11 bytes.
            buf.writeByte(mobile.length);
            buf.writeBytes(mobile);
            buf.writeByte(linkmanBytes.length);
            buf.writeBytes(linkmanBytes);
        }

        return buf;
    }
}
