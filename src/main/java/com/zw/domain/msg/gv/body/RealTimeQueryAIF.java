/*
 * Carries the network settings a device reports, with primary and backup APN entries, SIM, signal,
 * cell, IP and DNS values, all unparsed.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryAIF {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    /**
     * Capital-led names keep their case in Lombok accessors, for example getAPN, getAPNUserName,
     * getIPaddr, getCSQRSSI.
     */
    private String APN;
    private String APNUserName;
    private String APNPassword;
    private String backupAPN;
    private String backupAPNUserName;
    private String backupAPNPassword;
    private String ICCID;
    private String CSQRSSI;
    private String CSQBER;
    private String cellID;
    private String IPaddr;
    private String mainDNS;
    private String backupDNS;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String sendTime;
    private String countNumber;
}
