package com.zw.domain.msg.t809;

import com.zw.domain.msg.t809.body.module.ReGpsInfo;
import com.zw.domain.msg.t809.body.module.T809GpsInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Positions held while a main link is down, in batches of at most 5 (one 0x1203 each).
 */
@Data
public class ReUpGpsInfo {
    private static final int BATCH_SIZE = 5;

    private String vehicleNo;
    private Integer vehicleColor;
    private Integer dataType;
    private List<ReGpsInfo> gpsInfoList = new ArrayList<>();

    /**
     * Appends the position to the last batch, or to a new one when that batch is full.
     */
    public void addGpsInfo(T809GpsInfo gpsInfo) {
        ReGpsInfo batch = gpsInfoList.isEmpty() ? null : gpsInfoList.get(gpsInfoList.size() - 1);
        if (batch == null || batch.getGpsList().size() >= BATCH_SIZE) {
            batch = new ReGpsInfo();
            batch.setGpsList(new ArrayList<>());
            gpsInfoList.add(batch);
        }
        batch.getGpsList().add(gpsInfo.getGps());
        batch.setGnssCnt(batch.getGpsList().size());
    }
}
