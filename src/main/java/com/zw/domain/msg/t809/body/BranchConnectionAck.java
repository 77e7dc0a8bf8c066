/*
 * T809 answer body whose only field is an Integer result code.
 */
package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

@Data
public class BranchConnectionAck implements T809MsgBody {
    private Integer result;
}
