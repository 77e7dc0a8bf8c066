/*
 * T809 body carrying a data type, a platform ID and two authorization code strings.
 */
package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

@Data
public class AgingPwdUpData implements T809MsgBody {
    private Integer dataType;
    private String platformId;
    private String authorizeCode1;
    private String authorizeCode2;
}
