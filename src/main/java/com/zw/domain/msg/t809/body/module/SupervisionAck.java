package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * Alarm supervision answer (0x1401/0x1403). The id goes out as 4 bytes; callers set it from an
 * Integer (web) or from the Long of the decoded request.
 */
@Data
public class SupervisionAck extends MainModule {
    private Integer supervisionId;
    private Integer result;

    public void setSupervisionId(Integer supervisionId) {
        this.supervisionId = supervisionId;
    }

    @JSONField(deserialize = false)
    public void setSupervisionId(Long supervisionId) {
        this.supervisionId = supervisionId == null ? null : supervisionId.intValue();
    }
}
