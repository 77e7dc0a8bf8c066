package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;

import lombok.Data;

/**
 * Remote playback request (0x9A01). authorizeCode is kept as text, as handlers compare
 * it with the platform's authorizeCode1; the decoder sets it from the 64 raw bytes.
 */
@Data
public class PlayBackMsgStartUp extends MainModule {
    private Integer channelId;
    private Integer avitemType;
    private Integer streamType;
    private Integer memType;
    private Long playBackStartTine;
    private Long playBackEndTine;
    private String authorizeCode;
    private VehicleGps gnssData;

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    /**
     * GBK text of the field, without the NUL padding.
     */
    @JSONField(deserialize = false)
    public void setAuthorizeCode(byte[] authorizeCode) {
        this.authorizeCode = authorizeCode == null ? null : new String(authorizeCode, Charset.forName("GBK")).trim();
    }
}
