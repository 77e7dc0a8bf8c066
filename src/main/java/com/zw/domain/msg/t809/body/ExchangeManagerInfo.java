package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

/**
 * One vehicle whose position exchange is replayed after the main link comes back. Nothing sets
 * endTime, so it starts at 0.
 */
@Data
public class ExchangeManagerInfo implements T809MsgBody {
    private MainVehicleInfo info;
    private Long endTime = 0L;
}
