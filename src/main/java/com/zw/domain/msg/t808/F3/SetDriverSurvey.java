/*
 * Holds the driver-survey parameter body through Lombok-generated accessors. It keeps the alarm,
 * photo and video settings inherited from SetDrive. After them come groups for phone calls,
 * smoking, closed eyes, yawning, posture and identity checks, each with video time, photo count
 * and photo interval. Because @Data does not call the superclass here, the generated equals,
 * hashCode and toString cover only the fields declared in this class.
 */
package com.zw.domain.msg.t808.F3;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 疲劳驾驶参数 (0xF3E2; 查询应答 0xF0E2)
 */
@Data
public class SetDriverSurvey extends SetDrive implements T808MsgBody {
    private Integer pickUpTime;           // 接打电话判断时间, WORD
    private Integer pickUpSpeed;
    private Integer pickUpVideoTime;
    private Integer pickUpCameraNum;
    private Integer pickUpCameraTime;

    private Integer smokingTime;          // 抽烟判断时间, WORD
    private Integer smokingSpeed;
    private Integer smokingVideoTime;
    private Integer smokingCameraNum;
    private Integer smokingCameraTime;

    private Integer closeEyesSpeed;
    private Integer closeEyesVideoTime;
    private Integer closeEyesCameraNum;
    private Integer closeEyesCameraTime;

    private Integer yawnSpeed;
    private Integer yawnVideoTime;
    private Integer yawnCameraNum;
    private Integer yawnCameraTime;

    private Integer postureSpeed;         // 不目视前方
    private Integer postureVideoTime;
    private Integer postureCameraNum;
    private Integer postureCameraTime;

    /**
     * Unlike the five groups above, the identity and suspicious-identity groups have no speed
     * field.
     */
    private Integer identTime;            // 身份识别间隔, 分钟
    private Integer identVideoTime;
    private Integer identCameraNum;
    private Integer identCameraTime;
    private Integer checkIdentVideoTime;  // 身份可疑
    private Integer checkIdentCameraNum;
    private Integer checkIdentCameraTime;

    private byte[] reserve;               // 保留
}
