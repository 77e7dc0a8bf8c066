package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 客流数据上传 (0x1005)
 */
@Data
public class PassengerFlow implements T808MsgBody {
    private String startTime;      // 起始时间, BCD
    private String endTime;        // 结束时间, BCD
    private Integer onTheTrain;    // 上车人数
    private Integer getOffTheCar;  // 下车人数
}
