/*
 * Holds a driving-assist alarm: warning ID, alarm event, level, front vehicle speed and distance,
 * road marking fields, and a media list with a separate count.
 */
package com.zw.domain.msg.t808.body;

import java.util.List;

import lombok.Data;

@Data
public class DriveAssistInfo {

    private Long warnId;
    private Long alarmEvent;
    private Integer level;
    private Double frontVehicleSpeed;
    private Double frontVehicleDistance;
    private Integer roadMarkings;
    private Integer roadMarkingsData;
    private Integer mediaCount;
    private List<MediaInfo> mediaInfo;
}
