/*
 * Deletes, once after injection, the keys matching *-vehiclestatus that a scan of the default
 * Redis database returns, so that vehicle status keys from an earlier run are removed.
 */
package com.zw.handle;

import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;

import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisDataManager {
    private static final Logger log = Logger.getLogger(RedisDataManager.class);

    @Autowired
    private RedisHelper redisHelper;

    @PostConstruct
    public void init() {
        Set<String> set = this.redisHelper.scanKeys("*-vehiclestatus", 100, PublicVariable.REDIS_DEFAULT_DATABASE);
        // Returns early when nothing matches, so deleteKey is never given an empty array.
        if (set == null || set.size() == 0) {
            return;
        }
        String[] keyStrs = set.toArray(new String[set.size()]);
        this.redisHelper.deleteKey(keyStrs, PublicVariable.REDIS_DEFAULT_DATABASE);
    }
}
