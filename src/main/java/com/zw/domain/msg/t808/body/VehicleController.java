/*
 * Vehicle-control command body with a type, sign, sensor ID, control bits and status, an IO
 * control value and a control time, all Integer.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class VehicleController implements T808MsgBody {

    private Integer type;
    private Integer sign;
    private Integer sensorId;
    private Integer controlBits;
    private Integer controlStauts;
    private Integer ioControl;
    private Integer controlTime;
}
