/*
 * Holds the message-body property values as separate fields: body length, encryption mode,
 * subpackage flag and a reserved value. It is the root of the header and registration message
 * classes, which inherit these fields. Nothing here checks their ranges.
 */
package com.zw.protocol.service.jtb;

import java.io.Serializable;

public class MsgProperty implements Serializable {
    // 消息体属性
    private static final long serialVersionUID = -2374754681128961111L;
    // 消息体长度
    private Integer msgLength;
    // 数据加密方式
    private Integer dataEncrypt;
    // 是否分包
    private Integer subpackage;
    // 保留
    private Integer retention;

    public Integer getMsgLength() {
        return msgLength;
    }

    /**
     * SampleMessages sets this from its sample frame, and the other property fields stay null
     * there.
     */
    public void setMsgLength(Integer msgLength) {
        this.msgLength = msgLength;
    }

    public Integer getDataEncrypt() {
        return dataEncrypt;
    }

    public void setDataEncrypt(Integer dataEncrypt) {
        this.dataEncrypt = dataEncrypt;
    }

    public Integer getSubpackage() {
        return subpackage;
    }

    public void setSubpackage(Integer subpackage) {
        this.subpackage = subpackage;
    }

    public Integer getRetention() {
        return retention;
    }

    public void setRetention(Integer retention) {
        this.retention = retention;
    }

    @Override
    public String toString() {
        return "MsgProperty [msgLength=" + getMsgLength() + ", dataEncrypt="
                + getDataEncrypt() + ", subpackage=" + getSubpackage()
                + ", retention=" + getRetention() + "]";
    }

}
