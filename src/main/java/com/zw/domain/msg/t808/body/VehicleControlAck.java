/*
 * Vehicle-control answer holding the acknowledged serial number plus a full T808GpsInfo position.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class VehicleControlAck implements T808MsgBody {

    private Integer msgSNAck;
    private T808GpsInfo gpsInfo;
}
