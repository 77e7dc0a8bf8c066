package com.zw.domain.msg.t808.F3;

/**
 * 湿度传感器参数 (0xF326 - 0xF329): the temperature layout, its bounds sent without offset.
 */
public class HumidityParam extends EratureParam {
}
