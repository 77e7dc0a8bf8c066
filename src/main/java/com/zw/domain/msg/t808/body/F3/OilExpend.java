/*
 * Holds one instantaneous fuel consumption reading; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * 瞬时油耗
 */
@Data
public class OilExpend {
    private Integer id;          //瞬时油耗信息状态
    private Integer len;
    private Integer unusual;          //瞬时油耗信息状态
    private Double allExpend;    //累计油耗升/百公里
    private Double oilTem;       //燃料温度
    private Double momentExpend; //瞬时油耗s
    private Double deltaTime;
}
