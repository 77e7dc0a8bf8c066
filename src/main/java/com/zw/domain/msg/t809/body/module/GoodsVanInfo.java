/*
 * VehicleInfo subtype adding ten String fields for goods transport, among them traction,
 * trailerVin, cargoName and cargoTonnage, all with Lombok accessors.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class GoodsVanInfo extends VehicleInfo {
    private String traction;
    private String trailerVin;
    private String guardsInfo;
    private String approvedTonnage;
    private String dgType;
    private String cargoName;
    private String cargoTonnage;
    private String transportOrigin;
    private String transportDes;
    private String tssl;
}
