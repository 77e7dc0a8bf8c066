/*
 * Collects process-wide constants and mutable static state. This covers the keyword that
 * RedisCacheUtil appends to monitor ids to form status cache keys, and the Redis database indexes
 * passed with each read or write. It also holds plain HashMap, HashSet and Long fields that any
 * class can reassign or modify directly. Every member is static, so all users in the JVM share the
 * same instances.
 */
package com.zw.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicVariable {

    static Logger logger = LoggerFactory.getLogger(PublicVariable.class);

    //车辆状态缓存key关键词
    public static final String VEHICLE_STATUS_KEYWORDS = "vehiclestatus";

    //Redis存储默认库
    public static final int REDIS_DEFAULT_DATABASE = 0;

    //Redis存储备用库
    public static final int REDIS_STANDBY_DATABASE = 5;

    //Redis车辆静态信息跟第一次定位信息库
    public static final int REDIS_SEVEN_DATABASE = 7;

    //redis订阅信息分区模式
    public static final int REDIS_SUBSCRIBE_PARTITION = 13;

    public static final int REDIS_TWELVE_DATABASE = 12;

    //存储文件下载服务信息
    public static HashMap<String, Integer> DWON_FILE_LIST = new HashMap<>();

    //文件服务主题
    public static Set<String> DWON_FILE_MSG = new HashSet<>();

    //数据处理总数
    public static Long receiveNum = 0L;
}
