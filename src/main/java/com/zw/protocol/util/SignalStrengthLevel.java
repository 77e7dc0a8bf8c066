/*
 * Maps a signal strength reading to a level from 1 to 5, or -1 when the input is null or out of
 * range.
 */
package com.zw.protocol.util;

/**
 * 信号强度转等级
 */
public class SignalStrengthLevel {
    /**
     * 信号强度转等级
     * @param dbm 信号强度
     * @return 等级1~5，为空或不在范围内时为-1
     */
    public static Integer toSignalLevel(Integer dbm){
        int level = -1;
        if(null == dbm){
            return level;
        }
        // Higher input gives a smaller signal value and a higher level: dbm -10 gives 133 (level
        // 1), 10 gives 93 (level 2), 31 gives 51 (level 5), 37 gives 39 (-1).
        int signal = 113 - dbm * 2;
        if(signal >= 133){
            level = 1;
        }else if(signal >= 90 && signal < 133){
            level = 2;
        }else if(signal>=80 && signal<90){
            level = 3;
        }else if(signal>=60 && signal<80){
            level = 4;
        }else if(signal>=40 && signal<60){
            level = 5;
        }
        return level;
    }
}
