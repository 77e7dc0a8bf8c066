/*
 * Holds one device's alarm flags, each an Integer defaulting to 0, plus an id and a device id;
 * getAlarm folds the flags into one unsigned 32-bit value held in a long. Lombok's @Data generates
 * the accessors, equals, hashCode and toString.
 */
package com.zw.domain.device.t808;

import java.io.Serializable;

import lombok.Data;

@Data
public class T808Alarm implements Serializable {
    private String id;
    private String deviceId;
    /**
     * Each flag should be 0 or 1: a larger value carries into the next flag's bit in getAlarm, and
     * a null makes getAlarm throw on unboxing.
     */
    private Integer emergency = 0;
    private Integer speeding = 0;
    private Integer fatigue = 0;
    private Integer danger = 0;
    private Integer GNSSError = 0;
    private Integer GNSSCut = 0;
    private Integer GNSSShort = 0;
    private Integer underVoltage = 0;
    private Integer NC = 0;
    private Integer LCDError = 0;
    private Integer TTSError = 0;
    private Integer cameraError = 0;
    private Integer ICError = 0;
    private Integer speedingHerald = 0;
    private Integer fatigueHerald = 0;
    private Integer driveOvertime = 0;
    private Integer stopOvertime = 0;
    private Integer area = 0;
    private Integer line = 0;
    private Integer lineDriveTimeError = 0;
    private Integer lineDeviate = 0;
    private Integer VSSError = 0;
    private Integer oilError = 0;
    private Integer stolen = 0;
    private Integer illegalIgnition = 0;
    private Integer illegalMove = 0;
    private Integer impactHerald = 0;
    private Integer turnoverHerald = 0;
    private Integer illegalOpenDoor = 0;

    // Packs the alarm flags into the 32-bit alarm word, one bit per flag
    public Long getAlarm(){
        // All terms but the last add as int, and bits 15 to 17 stay zero. The last term is shifted
        // as an int, which gives a negative number when set, so the long mask widens it to
        // 0x80000000 and keeps the result non-negative. Example: emergency and illegalOpenDoor set
        // gives 0x80000001, which is 2147483649.
        long alarm = this.emergency
                + (this.speeding << 1)
                + (this.fatigue << 2)
                + (this.danger << 3)
                + (this.GNSSError << 4)
                + (this.GNSSCut << 5)
                + (this.GNSSShort << 6)
                + (this.underVoltage << 7)
                + (this.NC << 8)
                + (this.LCDError << 9)
                + (this.TTSError << 10)
                + (this.cameraError << 11)
                + (this.ICError << 12)
                + (this.speedingHerald << 13)
                + (this.fatigueHerald << 14)
                + (this.driveOvertime << 18)
                + (this.stopOvertime << 19)
                + (this.area << 20)
                + (this.line << 21)
                + (this.lineDriveTimeError << 22)
                + (this.lineDeviate << 23)
                + (this.VSSError << 24)
                + (this.oilError << 25)
                + (this.stolen << 26)
                + (this.illegalIgnition << 27)
                + (this.illegalMove << 28)
                + (this.impactHerald << 29)
                + (this.turnoverHerald << 30)
                + (this.illegalOpenDoor << 31 & 0x00000000ffffffffL);
        return alarm;
    }
}
