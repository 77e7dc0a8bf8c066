package com.zw.domain.msg.t808.body;

/**
 * One access point of a Wi-Fi fix; the fields are those of the BSJ record.
 */
public class WiFiMsg extends com.zw.domain.msg.bsj.WiFiMsg {
}
