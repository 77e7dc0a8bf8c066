/*
 * Declares the reads of 809 platform settings and their vehicle links, and the write-back of a
 * platform's status columns.
 */
package com.zw.dao;

import com.zw.domain.msg.t809.T809PlatformParam;

import java.util.List;
import java.util.Map;

public interface T809SettingDao {
    /**
     * 查询809信息
     */
    List<T809PlatformParam> getPlatFromAll() throws Exception;

    /**
     * 查询平台与车辆映射信息
     */
    List<Map<String, Object>> getPlatToVechicleAll() throws Exception;


    void updatePlatformStatus(T809PlatformParam t809PlatformParam) throws Exception;

}
