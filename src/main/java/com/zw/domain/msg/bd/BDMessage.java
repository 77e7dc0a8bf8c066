package com.zw.domain.msg.bd;

import lombok.Data;

@Data
public class BDMessage {
    private BDMsgHead msgHead;
    /**
     * Object, not BDMsgBody: the web downlink (0x00B6) is read by fastjson and must keep the
     * body's fields for BDMessageEncoder to re-read as ParameterSet.
     */
    private Object msgBody;
}
