package com.zw.domain.msg.t808.F3;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 设置终端参数 (0x8103): items of paramId, paramLength and paramValue.
 */
@Data
public class SetParam_13 implements T808MsgBody {
    private Integer parametersCount; // 参数总数
    private JSONArray paramItems;    // 参数项列表
}
