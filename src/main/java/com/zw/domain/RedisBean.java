package com.zw.domain;

import lombok.Data;

/**
 * One queued Redis write: a SET when value is given, an EXPIRE when seconds is given, otherwise a
 * DEL of the key.
 */
@Data
public class RedisBean {
    private String key;
    private String value;
    private Integer seconds;
    private int db;

    public RedisBean(String key, String value, int db) {
        this.key = key;
        this.value = value;
        this.db = db;
    }

    public RedisBean(String key, int seconds, int db) {
        this.key = key;
        this.seconds = seconds;
        this.db = db;
    }

    public RedisBean(String key, int db) {
        this.key = key;
        this.db = db;
    }
}
