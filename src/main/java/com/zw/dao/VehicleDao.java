/*
 * Declares the device and monitored-object data operations. It covers updates of device
 * parameters, SIM info, authentication codes and unknown-device types, plus bulk lookups of
 * monitor, registration and third-platform data.
 */
package com.zw.dao;

import com.zw.domain.AccessPlatform;
import com.zw.domain.MonitorInfo;
import com.zw.domain.db.ThirdPlatForm;
import com.zw.domain.device.Device;
import com.zw.domain.msg.t808.video.VideoAttribute;

import java.util.List;

public interface VehicleDao {


    /**
     * 根据终端ID更新附件参数
     *
     * @param device
     * @param parameterName
     * @param parameterValue
     */
    void updateDeviceParam(Device device, String parameterName, String parameterValue);

    /**
     * 根据DeviceId更新SIM卡信息
     *
     * @param device
     * @param simNum
     * @param attachProtocolType
     */
    void updateDeviceSimInfo(Device device, String simNum, String attachProtocolType);

    /**
     * 根据Device ID更新鉴权信息
     *
     * @param deviceId 终端ID
     * @param authCode 鉴权码
     */
    void updateDeviceAuthCode(String deviceId, String authCode);

    /**
     * 更新未知设备记录的终端类型（已绑定的标识以另一种终端类型上线时）
     */
    void updateUnknownDeviceType(String identification, String deviceType);


    /**
     * 获取所有的监控对象信息
     *
     * @return 所有的监控对象信息
     */
    List<MonitorInfo> getMonitorInfoAll();

    List<ThirdPlatForm> getThirdPlatformList();

    /**
     * msg is the only input; nothing in this declaration fixes how it filters the returned ids.
     */
    List<String> getDeviceIdList(String msg);

    List<AccessPlatform> getThirdReceiveList();

    List<MonitorInfo> getDeviceRegisterInfo();


    List<MonitorInfo> getThingRegisterInfo();

    /**
     * Returns Integer rather than int, so callers that unbox the count should allow for null.
     */
    Integer getDeviceCount(String param);

    /**
     * Also returns a boxed Integer, so unboxing the result needs the same null care.
     */
    Integer updateVideoAttribute(String deviceId, VideoAttribute videoAttribute);
}
