package com.zw.domain.msg.bsj;

import lombok.Data;

/**
 * One BSJ frame. msgID, simIp and msgCheck are protected because the encoders read and set them
 * directly.
 */
@Data
public class BSJMessage {
    protected Integer msgID;
    private Integer msgLen;
    private Integer subSignallingId;
    protected Integer msgCheck;
    protected String simIp;
    /** The four SIM IP bytes as read, which the encoders write back; simIp joins them as decimals. */
    private Integer simIpAddress;
    private String tempSimNum;
    private Object msgBody;
}
