package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

import java.util.List;

/**
 * @Description OBD数据
 * */
@Data
public class ObdData {
    /**
     * 将会对应多个流的传感器id
     * 为唯一id
     * */
    private Integer id;
    /**
     * 数据长度
     * */
    private Integer len;
    /**
     * 流的个数
     * */
    private Integer streamSum;
    /**
     * 流的内容
     * */
    private List<StreamObd> streamList;
}
