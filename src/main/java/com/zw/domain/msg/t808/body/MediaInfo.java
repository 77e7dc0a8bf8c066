/*
 * Describes one media file: SIM number, alarm identifier, time, multiType, serial number and a
 * reserve field.
 */
package com.zw.domain.msg.t808.body;

import lombok.Data;

@Data
public class MediaInfo {

    private String simcardNumber;
    private Integer alarmIdent;
    private String time;
    private Integer multiType;
    private Integer serialNumber;
    private Integer reserve;
}
