package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;

import lombok.Data;

/**
 * Video resource list query (0x9902). authorizeCode is kept as text, as handlers compare
 * it with the platform's authorizeCode1; the decoder sets it from the 64 raw bytes.
 */
@Data
public class RealVideoFileListReq extends MainModule {
    private Integer channelId;
    private Long startTime;
    private Long endTime;
    private Long alarm;
    private Integer avitemType;
    private Integer streamType;
    private Integer memType;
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
