package com.zw.domain.msg.t808.body.F3;

import com.zw.domain.msg.t808.body.LBSMsg;
import lombok.Data;

import java.util.List;

/**
 * LBS定位数据 (附加信息 0x08)
 */
@Data
public class LbsData {
    private Integer id;          // 附加信息ID
    private Integer len;         // 数据长度
    private Integer version;     // 数据版本
    private Long frequency;      // 上报频率
    private Integer pattern;     // 定位模式
    private Integer timeCount;   // 定点时间个数
    private String startTime;    // 定点时间/上报起始时间, BCD
    private Integer status;      // 定位状态
    private Integer count;       // 基站组数
    private List<LBSMsg> lbsMsg; // 基站数据
}
