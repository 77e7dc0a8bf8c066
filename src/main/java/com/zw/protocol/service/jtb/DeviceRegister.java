/*
 * Carries a terminal registration message as one flat object. It extends the header class, which
 * extends the body-property class, so one instance holds the property fields, the header fields
 * and the registration body fields declared here. Every field is a boxed type, so null marks a
 * value not yet set. SampleMessages fills one instance, and MsgHeadRepository serves it by message
 * ID.
 */
package com.zw.protocol.service.jtb;

import java.io.Serializable;

public class DeviceRegister extends MsgHeadJTB implements Serializable {
    private static final long serialVersionUID = 8229495859827108838L;

    private Integer provinceId;

    private Integer cityId;

    /**
     * The manufacturer, type and device IDs are Long because the sample values parsed into them
     * have more than eight hex digits, up to fourteen for the device ID.
     */
    private Long manufacturerId;

    private Long deviceType;

    private Long deviceId;

    private Integer plateColor;

    /**
     * The plate is held as text; the sample stores it as raw hex characters rather than parsed
     * bytes.
     */
    private String plateLicense;

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Long getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Long manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public Long getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Long deviceType) {
        this.deviceType = deviceType;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public String getPlateLicense() {
        return plateLicense;
    }

    public void setPlateLicense(String plateLicense) {
        this.plateLicense = plateLicense;
    }

    @Override
    public String toString() {
        // Only the fields declared here are printed; inherited header and property values are left
        // out.
        return "DeviceRegister [provinceId=" + getProvinceId() + ", cityId="
                + getCityId() + ", manufacturerId=" + getManufacturerId()
                + ", deviceType=" + getDeviceType() + ", deviceId="
                + getDeviceId() + ", plateColor=" + getPlateColor()
                + ", plateLicense=" + getPlateLicense() + "]";
    }

}
