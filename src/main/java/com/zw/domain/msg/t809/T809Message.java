package com.zw.domain.msg.t809;

import lombok.Data;

/**
 * One T809 frame. The body is an Object: decoders put a T809MsgBody there, while JSON from the web
 * platform or ZMQ leaves a JSONObject; encoders convert it through JSON.
 */
@Data
public class T809Message {
    private T809MsgHead msgHead;
    private Object msgBody;
}
