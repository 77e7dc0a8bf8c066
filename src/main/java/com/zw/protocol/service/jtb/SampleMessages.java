/*
 * Builds a hard-coded terminal registration message to use as seed data. Each numeric field is
 * parsed from a hexadecimal string, so the values read like the bytes of a frame.
 */
package com.zw.protocol.service.jtb;

public class SampleMessages {

    public static DeviceRegister createDeviceRegister() {

        DeviceRegister deviceRegister = new DeviceRegister();
        // The start and end flags are both 0x7E, the same delimiter that T808Decoder writes around
        // each frame.
        deviceRegister.setHeadPos(Integer.parseInt("7E",16));
        deviceRegister.setMsgId(Integer.parseInt("0100",16));
        deviceRegister.setMsgLength(Integer.parseInt("002D",16));
        // Twelve hex digits exceed the int range, so mobile and the longer IDs below go through
        // Long.parseLong.
        deviceRegister.setMobile(Long.parseLong("014914187325",16));
        deviceRegister.setSwiftNumber(Integer.parseInt("0E47",16));
        deviceRegister.setProvinceId(Integer.parseInt("0000",16));
        deviceRegister.setCityId(Integer.parseInt("0000",16));
        deviceRegister.setManufacturerId(Long.parseLong("4E614E0000",16));
        deviceRegister.setDeviceType(Long.parseLong("44354D",16));
        deviceRegister.setDeviceId(Long.parseLong("53303030303032",16));
        deviceRegister.setPlateColor(Integer.parseInt("02",16));
        // Kept as hex characters, not parsed to a number.
        deviceRegister.setPlateLicense("BCBD414533383058");
        deviceRegister.setCheckCode(Integer.parseInt("1F",16));
        deviceRegister.setTailPos(Integer.parseInt("7E",16));
        return deviceRegister;
    }

    public static void main(String[] agrs){
        String source = "44354D0000000000000000000000000000000000";
        String p = null;
        byte[] b = source.getBytes();
        for(int i = 0;i<b.length;i++){
            char result = (char) b[i];
            p += result;
        }
    }

}
