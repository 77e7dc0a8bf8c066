package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.module.MainModule;

import lombok.Data;

/**
 * A decoded vehicle-related body from the superior; same property names as MainVehicleInfo, with
 * the typed sub-body.
 */
@Data
public class BranchVehicleInfo implements T809MsgBody {
    private String vehicleNo;
    private Integer vehicleColor;
    private Integer dataType;
    private Integer dataLength;
    private MainModule data;
}
