/*
 * Holds one fuel level reading with fuel and ambient temperatures, added and leaked volumes, fill
 * percentage and height; Lombok @Data generates its accessors.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class OilMass {
    private Integer id;     //燃料油量信息状态
    private Integer len;
    private Integer important;
    private Integer ADHeight;
    private Double oilTem;   //油温,℃
    private Double envTem;   //环境温度,℃
    private Double add;      //加油量,升
    private Double del;      //漏油量
    private Double oilMass;  //燃料油量,升
    private Double percentage;//燃料百分比,%
    private Double oilHeight;//油高度
    private Integer unusual;
}
