package com.zw.domain.device.other;

import com.zw.domain.device.Device;

public class ProtocolDevice extends Device {

    /**
     * 假设IP(KKS虚拟网络在GPRS上的IP)
     */
    private String fakeIp;

    /**
     * KKS识别码
     */
    private Integer kksIdentification;

    /**
     * 时区
     */
    private Integer timeZone;

    /**
     * 消息序号
     */
    private Integer msgSN = 1;

    /**
     * 通讯协议
     */
    private Integer agreement;

    /**
     * Increments before returning, so the first call yields 2. After 32767 the counter wraps to 1,
     * so 0 is never handed out.
     */
    public synchronized int getMsgSn() {
        if (msgSN == Short.MAX_VALUE) {
            msgSN = 1;
        } else {
            msgSN++;
        }
        return msgSN;
    }

    /**
     * The argument must be a non-null ProtocolDevice, or the cast or lookup throws. The first
     * identifier set (not null or empty) on this object decides the result: device number, then SIM
     * card number, then fake IP. It returns false when none is set.
     */
    @Override
    public boolean equals(Device d) {
        ProtocolDevice device = (ProtocolDevice) d;
        if (deviceNumber != null && !deviceNumber.isEmpty()) {
            return deviceNumber.equals(device.getDeviceNumber());
        }
        if (simcardNumber != null && !simcardNumber.isEmpty()) {
            return simcardNumber.equals(device.getSimcardNumber());
        }
        if (fakeIp != null) {
            return fakeIp.equals(device.getFakeIp());
        }
        return false;
    }

    public String getFakeIp() {
        return fakeIp;
    }

    public Integer getKksIdentification() {
        return kksIdentification;
    }

    public Integer getTimeZone() {
        return timeZone;
    }

    public Integer getAgreement() {
        return agreement;
    }

    public void setFakeIp(String fakeIp) {
        this.fakeIp = fakeIp;
    }

    public void setKksIdentification(Integer kksIdentification) {
        this.kksIdentification = kksIdentification;
    }

    public void setTimeZone(Integer timeZone) {
        this.timeZone = timeZone;
    }

    public void setAgreement(Integer agreement) {
        this.agreement = agreement;
    }

    public void setMsgSN(Integer msgSN) {
        this.msgSN = msgSN;
    }

    @Override
    public String toString() {
        return "ProtocolDevice(" +
                "fakeIp=" + getFakeIp() +
                ", kksIdentification=" + getKksIdentification() +
                ", timeZone=" + getTimeZone() +
                ", agreement=" + getAgreement() +
                ", msgSN=" + msgSN +
                ")";
    }
}
