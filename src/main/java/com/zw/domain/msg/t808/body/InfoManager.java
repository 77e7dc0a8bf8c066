/*
 * Carries an info type and a flag, both as integers.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class InfoManager implements T808MsgBody {

    private Integer infoType;
    private Integer flag;
}
