/*
 * Converts an object to another class through a fastjson round trip via a JSON string.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSON;

public class JsonConverter {

    public static <T> T convert(Object jsonObj, Class<T> clazz) {
        return JSON.parseObject(JSON.toJSONString(jsonObj), clazz);
    }
}
