/*
 * Carries a polygon geofence reply keyed by geoID and serialNumber.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class PolygonGeoFence {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String geoID;
    private String serialNumber;
    private String sendTime;
    private String countNumber;
}
