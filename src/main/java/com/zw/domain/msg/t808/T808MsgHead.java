package com.zw.domain.msg.t808;

import lombok.Data;

/**
 * Fields are protected because DeCodeHead and T808EnCodeHead fill and read them directly.
 * packageSum and packageNO start at 0 so that callers may compare them with == 0.
 */
@Data
public class T808MsgHead {

    protected Integer msgID;

    protected int bodySize;

    protected int encrypt;

    protected int subPackage;

    protected String mobile;

    protected Integer msgSN;

    protected Integer packageSum = 0;

    protected Integer packageNO = 0;

    public T808MsgHead() {
    }

    public T808MsgHead(Integer msgID, String mobile, Integer msgSN) {
        this.msgID = msgID;
        this.mobile = mobile;
        this.msgSN = msgSN;
    }
}
