package com.zw.domain.msg.t808.body;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * One cell of an LBS fix: the fields of the BSJ cell record plus those of the F3 0x08 item.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LBSMsg extends com.zw.domain.msg.bsj.LBSMsg {

    private Integer dbm;
    private Integer tch;
    private Integer ta;
    private Integer rxqsub;
    private Integer rxqfull;
}
