/*
 * Carries one work-hour sensor record as a Lombok data object with generated accessors, equals and
 * toString, holding status fields, measured values, and work, standby and halt totals.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class WorkHourSensor {
	private Integer id;
	private Integer len;
	private Integer identData;
	private Integer important;
	private Integer standbyAlarmStatus;
	private Integer workInspectionMethod;
	private Integer workingPosition;
	private Long continueTime;
	private Double checkData;
	private Double waveValue;
	private Integer workTotal;
	private Integer standbyTotal;
	private Integer haltTotal;
	private Integer unusual;
}
