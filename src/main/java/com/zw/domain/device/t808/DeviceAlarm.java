package com.zw.domain.device.t808;

/**
 * The alarm flags of a T808 device: the existing T808Alarm under the name T808Device uses.
 */
@SuppressWarnings("serial")
public class DeviceAlarm extends T808Alarm {
}
