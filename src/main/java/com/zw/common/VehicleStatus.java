/*
 * Defines the integer status codes stored in ClientVehicleInfo.vehicleStatus and two expiry
 * periods in different units. MONITOR_INVALID_TIME is 7200 seconds and is queued as the status
 * key's expiry, while UPDATE_MONITOR_INVALID_TIME is 1,800,000 milliseconds and is compared
 * against currentTimeMillis differences.
 */
package com.zw.common;

public class VehicleStatus {

    //在线
    public static final int ONLINE = 4;
    //报警
    public static final int ALARM = 5;
    //离线
    public static final int OFFLINE = 3;
    //未定位
    public static final int NOT_LOCATE = 2;
    //休眠
    public static final int SLEEP = 7;
    //深度休眠
    public static final int DEEP_SLEEP = 8;
    //超速报警
    public static final int OVER_SPEED = 9;
    //在线行驶
    public static final int ONLINE_RUN = 10;
    //心跳
    public static final int HEART = 11;

    //监控对象状态失效时间，2小时
    public static final int MONITOR_INVALID_TIME = 2 * 60 * 60;

    //监控对象状态最后更新后失效时间，30分钟
    public static final int UPDATE_MONITOR_INVALID_TIME = 30 * 60 * 1000;


}
