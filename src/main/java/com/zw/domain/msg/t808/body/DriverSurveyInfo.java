/*
 * Holds a driver-state alarm: warning ID, alarm event, level, fatigue level and a media list with
 * a separate count.
 */
package com.zw.domain.msg.t808.body;

import java.util.List;

import lombok.Data;

@Data
public class DriverSurveyInfo {

    private Long warnId;
    private Long alarmEvent;
    private Integer level;
    private Integer fatigueLevel;
    private Integer mediaCount;
    private List<MediaInfo> mediaInfo;
}
