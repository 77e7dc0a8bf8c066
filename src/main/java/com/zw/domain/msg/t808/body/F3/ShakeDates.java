package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

import java.util.List;

/**
 * 振动数据 (附加信息 0x5F): 每 12 字节一条记录
 */
@Data
public class ShakeDates {
    private Integer id;
    private Integer len;
    private List<ShakeDate> shakeDate;
}
