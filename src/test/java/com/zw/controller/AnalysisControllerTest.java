/*
 * Posts hex text to /analysis.do with a deviceType code and reads the JSON "message", a list of
 * name/value rows. This checks each decoder: types 2 and 1 with the same 808 frame, 3, 4 in binary
 * and ASCII forms, 5 and 6. Other tests cover the failure messages for an unknown type and a
 * missing value, the rows reported for altered check codes and cut frames, BSJ extension items,
 * and an 808 0x0104 frame built with T808TestDevice.frame. rows folds the list into a map keyed by
 * trimmed field name, so values are looked up by name.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.GatewayTestBase;
import com.zw.T808TestDevice;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

/** The protocol analyser page: a hex frame of each device type comes back as rows. */
public class AnalysisControllerTest extends GatewayTestBase {
    /**
     * The broken and extended variants below are made by String.replace on these texts, which
     * changes every occurrence. Each search text must therefore occur where intended, or the frame
     * goes through unchanged.
     */
    private static final String T808_POSITION = "7E 02 00 00 1C 01 39 12 34 56 78 00 01 00 00 00 00 00 00 00 02 01 D1 64 A0 "
        + "06 D0 14 60 00 32 00 3C 00 5A 24 01 15 10 30 00 DF 7E";
    private static final String KKS_LOGIN = "78 78 0D 01 01 23 45 67 89 01 23 45 00 01 C4 09 0D 0A";
    private static final String TH_LOCATION = "24 12 34 56 78 90 10 30 00 15 01 24 30 30 00 00 00 11 43 00 00 00 06 00 90 "
        + "FF FF FB FF 00 00 01";
    private static final String BSJ_POSITION = "29 29 80 00 28 0A 0B 0C 0D 24 01 15 10 30 00 30 30 00 00 11 41 80 00 00 3C 00 5A "
        + "80 00 01 00 00 00 00 00 00 1E 05 78 00 00 00 00 EC 0D";
    private static final String T809_POSITION = "5B 00 00 00 5A 02 00 00 00 01 12 00 00 00 30 39 01 00 00 00 00 00 00 00 BE A9 41 "
        + "31 32 33 34 35 00 00 00 00 00 00 00 00 00 00 00 00 00 01 12 02 00 00 00 24 00 0F 01 07 E8 0A 1E 00 06 D0 14 60 01 "
        + "D1 64 A0 00 3C 00 3C 00 00 03 E8 00 5A 02 00 32 00 00 00 03 00 00 00 00 F7 60 5D";

    @Test
    public void eachDeviceTypeComesBackAsRows() throws Exception {
        // A GET only forwards to the analyser JSP. Decoding happens through POSTs.
        mvc.perform(get("/analysis.do")).andExpect(forwardedUrl("/WEB-INF/views/analysis.jsp"));

        Map<String, String> t808 = rows("2", T808_POSITION);
        assertEquals("13912345678", t808.get("手机号"));
        assertEquals("30500000", t808.get("定位纬度"));
        assertEquals("114300000", t808.get("定位经度"));
        assertEquals("240115103000", t808.get("定位时间"));
        // Type 1 decodes the same 808 frame and gives the same latitude as type 2.
        assertEquals("30500000", rows("1", T808_POSITION).get("定位纬度"));

        Map<String, String> kks = rows("3", KKS_LOGIN);
        assertEquals("1", kks.get("协议号"));
        assertEquals("0123456789012345", kks.get("终端ID"));
        assertEquals("1", kks.get("信息序列号"));

        Map<String, String> th = rows("4", TH_LOCATION);
        assertEquals("1234567890", th.get("终端ID(IMEI)"));
        assertEquals("150124", th.get("日期(日月年)"));
        assertEquals("11430000", th.get("经度"));
        assertEquals("1", th.get("记录号"));
        // hexOf turns the text sentence into hex, so the type 4 decoder also gets the ASCII form
        // in the same hex input.
        Map<String, String> thLogin = rows("4", hexOf("*HQ,1234567890,V1,103000,A,3030.0000,N,11430.0000,E,000.00,000,150124,FFFFFBFF#"));
        assertEquals("1234567890", thLogin.get("终端ID(IMEI)"));
        assertEquals("FFFFFBFF", thLogin.get("车辆状态"));

        Map<String, String> bsj = rows("5", BSJ_POSITION);
        assertEquals("128", bsj.get("消息编号(主信令)"));
        assertEquals("60", bsj.get("速度"));
        assertEquals("120", bsj.get("超速设置门阀"));

        Map<String, String> t809 = rows("6", T809_POSITION);
        assertEquals("12345", t809.get("接入码"));
        assertEquals("京A12345", t809.get("车牌号"));
        assertEquals("4610", t809.get("子业务类型标识"));
        // Two copies are posted in one value, separated by a space. Splitting the message on the
        // field name yields one piece more than its occurrences, so 3 pieces means exactly two 接入码
        // rows.
        String twoFrames = answer(post("/analysis.do").param("deviceType", "6").param("value", T809_POSITION + " " + T809_POSITION))
            .getString("message");
        assertEquals("each of two frames gets its rows", 3, twoFrames.split("接入码").length);
    }

    @Test
    public void unknownTypeAndMissingValueGiveTheFailureMessage() throws Exception {
        // An unsupported type and a request without value both answer result false, each with its
        // own fixed message.
        JSONObject unknown = answer(post("/analysis.do").param("deviceType", "9").param("value", T808_POSITION));
        assertEquals(false, unknown.getBoolean("result"));
        assertEquals("该协议暂不支持解析", unknown.getString("message"));
        JSONObject missing = answer(post("/analysis.do").param("deviceType", "2"));
        assertEquals(false, missing.getBoolean("result"));
        assertEquals("解析异常,请检查解析数据是否正确!", missing.getString("message"));
    }

    @Test
    public void brokenFramesAreReportedAsRows() throws Exception {
        // a changed byte: the check codes (808 XOR, KKS and 809 CRC) no longer match
        assertTrue(rows("2", T808_POSITION.replace("00 5A 24", "00 5B 24")).containsKey("校验码错误;上传校验码:223;正确校验码:222"));
        // For the CRC-checked types, only the start of the first row name is compared.
        assertTrue(rows("3", KKS_LOGIN.replace("00 01 C4", "00 02 C4")).keySet().iterator().next().startsWith("校验码错误"));
        assertTrue(rows("6", T809_POSITION.replace("00 03 E8", "00 03 E9")).keySet().iterator().next().startsWith("校验码错误"));
        // a cut frame: no tail, or too short for its fields
        assertTrue(rows("3", KKS_LOGIN.substring(0, KKS_LOGIN.length() - 6)).containsKey("查找不到结束标识符，此条消息作废"));
        // Dropping the last three characters removes one byte, so the actual length is one below
        // the declared one: 31 against 32.
        assertTrue(rows("4", TH_LOCATION.substring(0, TH_LOCATION.length() - 3)).containsKey("消息长度异常；实际长度:31；上传长度:32"));
        // A sentence cut after three comma-separated fields is reported with its field count
        // against the 13 expected.
        assertTrue(rows("4", hexOf("*HQ,1234567890,V1#")).containsKey("登录字段不足；实际个数:3；应有个数:13"));
        // Sixty characters are exactly 20 bytes with their trailing spaces. A tail byte after them
        // gives a frame too short for its fields.
        assertTrue(rows("5", BSJ_POSITION.substring(0, 60) + "0D").containsKey("协议解析失败，请检查指令是否完整！"));
    }

    @Test
    public void bsjExtensionItemsAreDecoded() throws Exception {
        // the position frame with one 2-byte AD item (length 4 counts the id): 0x04 → AD值
        String frame = BSJ_POSITION.replace("00 28 0A", "00 2E 0A").replace("00 00 EC 0D", "00 00 00 04 00 04 01 02 EC 0D");
        assertEquals("0102", rows("5", frame).get("AD值"));
        // a Wi-Fi item ("1,2") and an item of an unknown id before it
        frame = BSJ_POSITION.replace("00 28 0A", "00 3C 0A")
            .replace("00 00 EC 0D", "00 00 00 04 00 77 AA BB 00 06 00 B9 01 31 2C 32 00 04 00 04 01 02 EC 0D");
        // The length word grows from 0x28 to 0x3C, by the 20 inserted bytes: items of 6, 8 and 6
        // bytes. The unknown item must be skipped by its length for the AD item after the Wi-Fi
        // item to still read 0102.
        assertEquals("0102", rows("5", frame).get("AD值"));
    }

    @Test
    public void t808ParameterAfterASensorParameterIsDecoded() throws Exception {
        // The body lists two parameters: a 12-byte sensor parameter, then one with a 4-byte value
        // 0x1E. "30" comes out only if the decoder steps over the whole sensor value.
        String frame = toHex(T808TestDevice.frame(0x0104, "13912345678", 1,
            "0001 02 0000F801 0C 014101420143014401450146 00000001 04 0000001E"));
        assertEquals("30", rows("2", frame).get("数据值"));
    }

    /** The rows of one analysis, name (trimmed) → value, in order. */
    private Map<String, String> rows(String deviceType, String hex) throws Exception {
        // putIfAbsent keeps the first row of a repeated name, so later rows with the same trimmed
        // name do not overwrite it.
        JSONObject answer = answer(post("/analysis.do").param("deviceType", deviceType).param("value", hex));
        JSONArray list = JSON.parseArray(answer.getString("message"));
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            rows.putIfAbsent(row.getString("name").trim(), row.getString("dataValue"));
        }
        return rows;
    }

    /**
     * Returns the whole JSON answer, for tests that read result or message directly.
     */
    private JSONObject answer(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    private static String hexOf(String ascii) {
        // Turns ASCII text into hex so it can be posted like the binary frames.
        return toHex(ascii.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }
}
