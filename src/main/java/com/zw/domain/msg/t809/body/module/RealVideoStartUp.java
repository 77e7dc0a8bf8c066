package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;

import lombok.Data;

/**
 * Real-time video request (0x9801). authorizeCode is kept as text, as handlers compare
 * it with the platform's authorizeCode1; the decoder sets it from the 64 raw bytes.
 */
@Data
public class RealVideoStartUp extends MainModule {
    private Integer channelId;
    private Integer avitemType;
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
