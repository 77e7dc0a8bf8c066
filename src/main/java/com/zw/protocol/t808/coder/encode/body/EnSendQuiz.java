/*
 * Encodes a question with answer choices. It writes a flag byte, then the question text behind a
 * one-byte length, then each answer as an id byte and its text behind a two-byte length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SendQuiz;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSendQuiz extends T808EnCodeBody {

    private SendQuiz sendQuiz;

    public EnSendQuiz(SendQuiz sendQuiz){
        this.sendQuiz = sendQuiz;

    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(sendQuiz.getSign());
        byte[] questionByte = TimeUtil.toBytes(sendQuiz.getQuestion(),protocolVersions);

        // writeByte keeps only the low 8 bits, so the length fits only up to 255. A 300-byte
        // question would be announced as 44.
        buf.writeByte(questionByte.length);
        buf.writeBytes(questionByte);
        JSONArray answers = sendQuiz.getAnswers();
        int size = answers.size();
        JSONObject answer = null;
        byte[] value = null;
        // Every entry of answers is written, so a null array fails at size() and an empty one ends
        // the body after the question. A missing "id" makes getInteger return null, and unboxing
        // it throws.
        for (int i=0;i<size;i++){
            answer = answers.getJSONObject(i);
            buf.writeByte(answer.getInteger("id"));
            value = TimeUtil.toBytes(answer.getString("value"),protocolVersions);
            buf.writeShort(value.length);
            buf.writeBytes(value);
        }

        return buf;
    }
}
