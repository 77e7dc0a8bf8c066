/*
 * Holds a message's frame header: the start and end flags, message ID, terminal mobile number,
 * serial number and check code. It sits on top of the body-property fields inherited from
 * MsgProperty. It is plain data with no validation; subclasses such as DeviceRegister add body
 * fields, and MsgHeadRepository matches instances by message ID.
 */
package com.zw.protocol.service.jtb;

import java.io.Serializable;

public class MsgHeadJTB extends MsgProperty implements Serializable {
    private static final long serialVersionUID = -5135016249611390900L;

    //标识位
    private Integer headPos;

    // 消息ID
    private Integer msgId;

    // 终端手机号
    private Long mobile;

    // 消息流水号
    private Integer swiftNumber;

    // 检验码
    private Integer checkCode;

    //标识位
    private Integer tailPos;

    public Integer getHeadPos() {
        return headPos;
    }

    public void setHeadPos(Integer headPos) {
        this.headPos = headPos;
    }

    /**
     * MsgHeadRepository compares this value by its decimal string, so an ID set from hex 0100 is
     * found with the string 256.
     */
    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    /**
     * Stored as a number, so any leading zeros of the phone number are not kept.
     */
    public Long getMobile() {
        return mobile;
    }

    public void setMobile(Long mobile) {
        this.mobile = mobile;
    }

    public Integer getSwiftNumber() {
        return swiftNumber;
    }

    public void setSwiftNumber(Integer swiftNumber) {
        this.swiftNumber = swiftNumber;
    }

    public Integer getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(Integer checkCode) {
        this.checkCode = checkCode;
    }

    public Integer getTailPos() {
        return tailPos;
    }

    public void setTailPos(Integer tailPos) {
        this.tailPos = tailPos;
    }

    @Override
    public String toString() {
        // Prints only this class's own fields; the inherited body-property values are not
        // included.
        return "MsgHeadJTB [headPos=" + getHeadPos()  + ", msgId=" + getMsgId() + ", mobile=" + getMobile() + ", swiftNumber="
                + getSwiftNumber()  + ",  checkCode=" + getCheckCode()
                + ", tailPos=" + getTailPos()  + "]";
    }

}
