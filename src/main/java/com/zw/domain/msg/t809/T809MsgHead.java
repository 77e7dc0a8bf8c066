package com.zw.domain.msg.t809;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;

/**
 * T809 frame head. Heads built for sending set only ID and centre, so the sequence number,
 * encryption flag and key and the version start with usable values.
 */
@Data
public class T809MsgHead {
    private static final AtomicInteger SN = new AtomicInteger();

    private Integer msgLength;
    private Integer msgSN = SN.incrementAndGet();
    private Integer msgID;
    private Integer msgGNSSCenterId;
    private byte[] versionFlag = {1, 0, 0};
    private Integer encryptFlag = 0;
    private Long encryptKey = 0L;
    private Integer protocolType;
    /**
     * The superior platform's IP, used with msgGNSSCenterId to find the platform.
     */
    private String serverIp;
    /**
     * SIM number of the device, set by T809 JSON that arrives over ZMQ.
     */
    private String identification;
}
