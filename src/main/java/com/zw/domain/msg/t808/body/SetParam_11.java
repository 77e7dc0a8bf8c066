/*
 * Parameter-setting body holding a package total, a parameter count and the parameter items as a
 * fastjson JSONArray.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetParam_11 implements T808MsgBody {

    private Integer packageSum;
    private Integer parametersCount;
    private JSONArray paramItems;
}
