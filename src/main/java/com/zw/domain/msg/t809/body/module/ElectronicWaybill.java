/*
 * MainModule sub-body holding a waybill length and the waybill text.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ElectronicWaybill extends MainModule {
    private Integer ewaybillLength;
    private String ewaybillInfo;
}
