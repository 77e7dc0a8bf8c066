/*
 * Maps outgoing message ids to body encoders for standby devices. Each body object is converted
 * through JSON into the typed class its encoder expects, so callers may pass any object whose JSON
 * fields match.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t808.F3.SetParam_13;
import com.zw.domain.msg.t808.body.InterimTrace;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnInterimTrace;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;
import com.zw.protocol.t808.coder.encode.body.F3.EnSetParam_13;

/**
 * @Description :3GStandby消息编码工厂  服务器写入数据给设备
 */

public class F3StandbyEncodeFactory extends F3StandbyEncoder {

    public F3StandbyEncodeFactory(Integer protocolVersions, DeviceManager deviceManager) {
        super(protocolVersions, deviceManager);
    }

    /**
     * @Description: 编码
     * @param msgBody
     * @param msgID
     * @return :com.zw.protocol.t808.coder.encode.T808EnCodeBody
     */
    @Override
    protected T808EnCodeBody encodeBody(Object msgBody, Integer msgID) {

        switch (msgID) {
            case 0x8001: //平台 通用应答
                return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(msgBody), PlantGeAck.class));
            case 0x8202: //临时位置跟踪控制
                return new EnInterimTrace(JSON.parseObject(JSON.toJSONString(msgBody), InterimTrace.class));
            case 0x8103:
                // Parameter settings are rebuilt as SetParam_13 before encoding.
                return new EnSetParam_13(JSON.parseObject(JSON.toJSONString(msgBody), SetParam_13.class));
            default:
                // Unknown ids return null; the base encoder then sends a frame that has a header
                // and no body.
                return null;
        }
    }
}
