/*
 * Decodes an exchange message body from a Netty buffer into an ExchangeInfo while the decoder is
 * being constructed. The constructor reads the data type and the declared length. parseBody then
 * picks a field layout by type, reads fixed-width GBK strings and counters, and turns the filled
 * request bean into a JSONObject that becomes the info's data. checkedLength guards every
 * variable-length content read against the bytes actually left in the buffer.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.module.EnterpriseHandleReq;
import com.zw.domain.msg.t809.body.module.EnterpriseOnDutyReq;
import com.zw.domain.msg.t809.body.module.ExchangeInfo;
import com.zw.domain.msg.t809.body.module.PlatFormReqMsg;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;

import io.netty.buffer.ByteBuf;

import static com.zw.protocol.util.TimeUtil.getGBKString;
import static com.zw.protocol.util.TimeUtil.readByte;
import static com.zw.protocol.util.TimeUtil.readDword;
import static com.zw.protocol.util.TimeUtil.readTime;
import static com.zw.protocol.util.TimeUtil.readWord;

/**
 * 交换协议消息解码
 */
public class ExchangeDecoder implements MsgBodyHolder {

    /**
     * Only the constructor fills this, and getMsgBody returns this same instance every time.
     */
    private ExchangeInfo exchangeInfo = new ExchangeInfo();

    // 数据体解码，解析出来的数据包类型来具体解析数据体里面的参数
    public ExchangeDecoder(ByteBuf in){
        // The type must be stored first because parseBody switches on exchangeInfo.getDataType().
        // Reads follow the wire order: 2-byte type, 4-byte length, then the type-specific fields.
        this.exchangeInfo.setDataType(readWord(in));
        this.exchangeInfo.setDataLength(readDword(in));
        this.exchangeInfo.setData(parseBody(in));
    }

    private JSONObject parseBody(ByteBuf in){
        JSONObject jsonObject;
        // Types 0x9301 and 0x9302 share one layout. Any other type returns null, so the info
        // carries no data and the rest of the body stays unread.
        switch (exchangeInfo.getDataType()){
            case 0x9301:
            case 0x9302:    // 平台请求消息
                PlatFormReqMsg infoChange = new PlatFormReqMsg();
                infoChange.setObjectType(readByte(in));
                infoChange.setObjectId(getGBKString(in,12));
                // If the length converts to a negative int, checkedLength rejects it instead of
                // reading.
                infoChange.setInfoId(readDword(in).intValue());
                infoChange.setInfoLength(readDword(in).intValue());
                infoChange.setInfoContent(getGBKString(in, checkedLength(in, infoChange.getInfoLength())));
                // Serializing the bean and parsing it back gives a generic JSONObject keyed by the
                // bean's property names.
                jsonObject = JSON.parseObject(JSONObject.toJSONString(infoChange));
                return jsonObject;
            case 0x9305:     // 企业值守请求
                EnterpriseOnDutyReq enterpriseOnDutyReq = new EnterpriseOnDutyReq();
                enterpriseOnDutyReq.setEnterprise(getGBKString(in, 55));
                enterpriseOnDutyReq.setGangman(getGBKString(in, 55));
                enterpriseOnDutyReq.setInfoId(readDword(in));
                enterpriseOnDutyReq.setInfoLength(readDword(in));
                enterpriseOnDutyReq.setInfoContent(getGBKString(in, checkedLength(in, enterpriseOnDutyReq.getInfoLength().longValue())));
                jsonObject = JSON.parseObject(JSONObject.toJSONString(enterpriseOnDutyReq));
                return jsonObject;
            // The layout is enterprise (55), gangman (55), tel (20) and email (36). Then come a
            // time kept in its toString form, a level byte, info ID, length and content.
            case 0x9306:   // 企业处理请求
                EnterpriseHandleReq enterpriseHandleReq = new EnterpriseHandleReq();
                enterpriseHandleReq.setEnterprise(getGBKString(in, 55));
                enterpriseHandleReq.setGangman(getGBKString(in, 55));
                enterpriseHandleReq.setTel(getGBKString(in, 20));
                enterpriseHandleReq.setEmail(getGBKString(in, 36));
                enterpriseHandleReq.setDeadTime(readTime(in).toString());
                enterpriseHandleReq.setLevel(readByte(in));
                enterpriseHandleReq.setInfoId(readDword(in));
                enterpriseHandleReq.setInfoLength(readDword(in));
                enterpriseHandleReq.setInfoContent(getGBKString(in, checkedLength(in, enterpriseHandleReq.getInfoLength().longValue())));
                jsonObject = JSON.parseObject(JSONObject.toJSONString(enterpriseHandleReq));
                return jsonObject;
            default:
                return null;
        }
    }

    /**
     * Returns the length as an int only when it lies between zero and the readable byte count. For
     * example, a declared length of 100 with 40 bytes readable throws IndexOutOfBoundsException
     * before any read. Because readableBytes is an int, the cast after the check cannot overflow.
     */
    private static int checkedLength(ByteBuf in, long length) {
        if (length < 0 || length > in.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes " + in.readableBytes());
        }
        return (int) length;
    }

    @Override
    public T809MsgBody getMsgBody() {
        return exchangeInfo;
    }
}
