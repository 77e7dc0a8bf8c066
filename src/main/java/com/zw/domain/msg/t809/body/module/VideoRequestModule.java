package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * What the superior platform's video requests (0x9801, 0x9902, 0x9A01, 0x9B01) share. authorizeCode
 * is kept as text, as handlers compare it with the platform's authorizeCode1; the decoders set it
 * from the 64 raw bytes.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public abstract class VideoRequestModule extends MainModule {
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
