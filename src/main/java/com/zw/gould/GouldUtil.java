/*
 * Turns a tracker's cell-tower and WiFi readings into latitude and longitude by posting them as a
 * UTF-8 form to a configured HTTP geolocation endpoint. The device-level LBS_WifiToPosition copies
 * the first cell group and the first WiFi group of a T808GpsInfo into LBSInfo and WifiInfo lists,
 * then picks the cell-only path or the cell-plus-WiFi path. WifiToPosition is a separate WiFi-only
 * entry point. Each path fills an LBSInterfaceRequest, flattens it into name-value pairs, sends it
 * through HttpConnection, and reads a "longitude,latitude" string from result.location. The
 * injected key and url are read by every path, while each call builds its own connection and
 * request objects.
 */
package com.zw.gould;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.db.LBSInterfaceRequest;
import com.zw.domain.db.WifiInfo;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.util.ProtocolConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GouldUtil {

    private static final Logger log = Logger.getLogger(GouldUtil.class);

    /**
     * Spring injects these from the gould.map.key and gould.map.url properties. key is sent as the
     * key form parameter, and url is the endpoint that every position call posts to.
     */
    @Value("${gould.map.key}")
    private String key;
    @Value("${gould.map.url}")
    private String url;

    /**
     * The cell list must not be empty, because getLBSInterfaceRequest reads element 0. The result
     * is a new JSONObject that holds only latitude and longitude.
     */
    public JSONObject LBSToPosition(String imei, List<LBSInfo> lbsInfos) {

        HttpConnection connection = new HttpConnection(url);

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(getLBSParams(getLBSInterfaceRequest(imei, lbsInfos)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
        // The raw response body is logged before parsing, so the service's exact reply can be seen
        // when a lookup returns no location.
        String resp = connection.request(entity);
        log.info("LBS基站经纬度：" + resp);

        JSONObject lbsJson = JSONObject.parseObject(resp);
        JSONObject result = lbsJson.getJSONObject("result");
        String location = result == null ? null : result.getString("location");
        JSONObject baseInfo = new JSONObject();
        // location is ordered longitude then latitude. For "116.48,39.99" the code stores latitude
        // 39.99 and longitude 116.48, so swapping the two indices would swap the axes.
        if (location != null && StringUtils.isNotEmpty(location)) {
            Double latitude = Double.valueOf(location.split(",")[1]);
            Double longitude = Double.valueOf(location.split(",")[0]);
            baseInfo.put("latitude", latitude);
            baseInfo.put("longitude", longitude);
        } else {
            // When result or result.location is missing, both axes are set to 0 rather than left
            // out, so callers always find both keys.
            baseInfo.put("latitude", 0);
            baseInfo.put("longitude", 0);
        }
        return baseInfo;
    }

    /**
     * Uses the same send-and-parse steps as LBSToPosition, but the request also carries WiFi MACs.
     * getLBS_WifiInterfaceRequest returns null for an empty WiFi list, and the only caller in this
     * class reaches this method only after finding at least one WiFi entry.
     */
    public JSONObject LBS_WifiToPosition(String imei, List<LBSInfo> lbsInfos, List<WifiInfo> wifiInfos) {
        HttpConnection connection = new HttpConnection(url);

        UrlEncodedFormEntity entity = null;
        try {

            entity = new UrlEncodedFormEntity(getLBSParams(getLBS_WifiInterfaceRequest(imei, lbsInfos, wifiInfos)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
        String resp = connection.request(entity);
        log.info("LBS+Wifi基站经纬度：" + resp);

        JSONObject lbsJson = JSONObject.parseObject(resp);
        JSONObject result = lbsJson.getJSONObject("result");
        String location = result == null ? null : result.getString("location");
        JSONObject baseInfo = new JSONObject();
        if (location != null && StringUtils.isNotEmpty(location)) {
            Double latitude = Double.valueOf(location.split(",")[1]);
            Double longitude = Double.valueOf(location.split(",")[0]);
            baseInfo.put("latitude", latitude);
            baseInfo.put("longitude", longitude);
        } else {
            baseInfo.put("latitude", 0);
            baseInfo.put("longitude", 0);
        }
        return baseInfo;
    }

    /**
     * Returns null unless the WiFi list is non-empty. The first cell becomes "bts" and the remaining
     * cells become "nearbts".
     */
    private LBSInterfaceRequest getLBS_WifiInterfaceRequest(String imei, List<LBSInfo> lbsInfos, List<WifiInfo> wifiInfos) {
        LBSInterfaceRequest request = new LBSInterfaceRequest();

        // This check runs before any field is read or joined, so the WiFi-joining code below
        // always has at least one entry.
        if (wifiInfos == null || wifiInfos.size() == 0)
            return null;
        LBSInfo info = (lbsInfos == null || lbsInfos.isEmpty()) ? null : lbsInfos.get(0);
        List<LBSInfo> nearbyLBSList;

        request.setKey(key);
        request.setImei(imei);
        String wifiInfo = "";
        String vicinityInfo = "";

        //基站信息
        if (lbsInfos != null && !lbsInfos.isEmpty()) {
            // accessWay is 0 when cell data is present and 1 when it is not. isCdma is set only in
            // this cell branch.
            request.setAccessWay(0);
            request.setIsCdma(0);
            nearbyLBSList = new ArrayList<>();
            // With two or more cells, the neighbours are cells 1 to n-1, so cells A, B, C give bts
            // A and nearbts "B|C". With exactly one cell, the loop starts at 0, so that cell is
            // sent as both bts and nearbts.
            int index = 1;
            if (lbsInfos.size() == 1)
                index = 0;
            for (int i = index; i < lbsInfos.size(); i++) {
                LBSInfo lm = lbsInfos.get(i);
                nearbyLBSList.add(lm);
            }
            request.setAccessInfo(info.toString());
            if (!nearbyLBSList.isEmpty()) {
                for (LBSInfo i : nearbyLBSList) {
                    vicinityInfo += i.toString() + "|";
                }
                // Removes the trailing pipe left by the loop. The non-empty check above means the
                // string always has at least one character here.
                vicinityInfo = vicinityInfo.substring(0, vicinityInfo.length() - 1);
            }
        } else {
            request.setAccessWay(1);
        }

        //WiFi信息
        if (wifiInfos != null && !wifiInfos.isEmpty()) {
            for (WifiInfo i : wifiInfos) {
                // Each entry is the MAC, a comma, a minus sign and the RSSI, so MAC m with RSSI 60
                // becomes "m,-60". Entries are joined by pipes, and the last pipe is cut on the
                // next line; the early return for an empty list guarantees there is one to cut.
                wifiInfo += i.getMac() + ",-" + i.getRssi() + "|";
            }
        }
        wifiInfo = wifiInfo.substring(0, wifiInfo.length() - 1);
        vicinityInfo = vicinityInfo.substring(0, vicinityInfo.length());
        request.setWifiMacInfo(wifiInfo);
        request.setVicinityInfo(vicinityInfo);
        return request;
    }

    /**
     * This WiFi-only lookup needs a non-empty list, because getWifiInterfaceRequest cuts the last
     * character of the joined string. Latitude and longitude are parsed the same way as in
     * LBSToPosition, with 0 for both when no location comes back.
     */
    public JSONObject WifiToPosition(String imei, List<WifiInfo> wifiInfos) {
        HttpConnection connection = new HttpConnection(url);

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(getWIfiParams(getWifiInterfaceRequest(imei, wifiInfos)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage());
        }
        String resp = connection.request(entity);
        log.info("WIFI基站经纬度：" + resp);

        JSONObject lbsJson = JSONObject.parseObject(resp);
        JSONObject result = lbsJson.getJSONObject("result");
        String location = result == null ? null : result.getString("location");
        JSONObject baseInfo = new JSONObject();
        if (location != null && StringUtils.isNotEmpty(location)) {
            String[] lats = location.split(",");
            Double latitude = Double.valueOf(lats[1]);
            Double longitude = Double.valueOf(lats[0]);
            baseInfo.put("latitude", latitude);
            baseInfo.put("longitude", longitude);
        } else {
            baseInfo.put("latitude", 0);
            baseInfo.put("longitude", 0);
        }
        return baseInfo;
    }

    /**
     * macs is added only when WiFi data was set, so a cell-only request leaves it out. network and
     * output come from the request's wirelessType and formatType, which no code in this class
     * assigns.
     */
    private List<NameValuePair> getLBSParams(LBSInterfaceRequest request) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("accesstype", String.valueOf(request.getAccessWay())));
        params.add(new BasicNameValuePair("imei", request.getImei()));

        if (request.getWifiMacInfo() != null && !"".equals(request.getWifiMacInfo())) {
            params.add(new BasicNameValuePair("macs", request.getWifiMacInfo()));
        }
        params.add(new BasicNameValuePair("cdma", request.getIsCdma() + ""));
        params.add(new BasicNameValuePair("network", request.getWirelessType()));
        params.add(new BasicNameValuePair("bts", request.getAccessInfo()));
        params.add(new BasicNameValuePair("nearbts", request.getVicinityInfo()));
        params.add(new BasicNameValuePair("output", request.getFormatType()));
        return params;
    }

    /**
     * Unlike getLBSParams, this always sends macs and never sends cdma. bts and nearbts are read
     * from fields that getWifiInterfaceRequest does not set.
     */
    private List<NameValuePair> getWIfiParams(LBSInterfaceRequest request) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("accesstype", String.valueOf(request.getAccessWay())));
        params.add(new BasicNameValuePair("imei", request.getImei()));
        params.add(new BasicNameValuePair("macs", request.getWifiMacInfo()));
        params.add(new BasicNameValuePair("network", request.getWirelessType()));
        params.add(new BasicNameValuePair("bts", request.getAccessInfo()));
        params.add(new BasicNameValuePair("nearbts", request.getVicinityInfo()));
        params.add(new BasicNameValuePair("output", request.getFormatType()));
        return params;
    }

    /**
     * Marks the request as WiFi-only (accessWay 1) and stores the joined "mac,-rssi" list in
     * wifiMacInfo, not in vicinityInfo. An empty list would make substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    private LBSInterfaceRequest getWifiInterfaceRequest(String imei, List<WifiInfo> wifiInfos) {
        LBSInterfaceRequest request = new LBSInterfaceRequest();
        request.setKey(key);
        request.setAccessWay(1);
        request.setImei(imei);
        String vicinityInfo = "";
        for (WifiInfo i : wifiInfos) {
            vicinityInfo += i.getMac() + ",-" + i.getRssi() + "|";
        }
        vicinityInfo = vicinityInfo.substring(0, vicinityInfo.length() - 1);
        request.setWifiMacInfo(vicinityInfo);
        return request;

    }

    private LBSInterfaceRequest getLBSInterfaceRequest(String imei, List<LBSInfo> lbsInfos) {
        // The first cell is used as bts. An empty list throws IndexOutOfBoundsException here,
        // before any request is built.
        LBSInfo info = lbsInfos.get(0);
        List<LBSInfo> nearbyLBSList;
        nearbyLBSList = new ArrayList<>();
        int index = 1;
        if (lbsInfos.size() == 1)
            index = 0;
        for (int i = index; i < lbsInfos.size(); i++) {
            LBSInfo lm = lbsInfos.get(i);
            nearbyLBSList.add(lm);
        }
        LBSInterfaceRequest request = new LBSInterfaceRequest();
        request.setKey(key);
        request.setAccessWay(0);
        request.setImei(imei);
        request.setIsCdma(0);
        request.setAccessInfo(info.toString());
        String vicinityInfo = "";
        if (!nearbyLBSList.isEmpty()) {
            for (LBSInfo i : nearbyLBSList) {
                vicinityInfo += i.toString() + "|";
            }
            vicinityInfo = vicinityInfo.substring(0, vicinityInfo.length() - 1);
        }
        request.setVicinityInfo(vicinityInfo);
        return request;
    }


    /**
     * Reads only the first LBS data entry and the first WiFi data entry of gpsInfo. It returns the
     * lookup result with locationType set to BOXED_2 for cell-only data, or BOXED_3 when WiFi is
     * present.
     */
    public JSONObject LBS_WifiToPosition(T808Device device, T808GpsInfo gpsInfo) {
        List<WifiInfo> wifiInfos = new ArrayList<>();
        List<LBSInfo> lbsInfos = new ArrayList<>();

        //信号强度
        int signal = 0;
        // flag stays true only when the fix arrived without a signal strength. In that case, the
        // strongest cell or WiFi RSSI found below is written back into gpsInfo, which changes the
        // caller's object.
        boolean flag = true;
        if (null != gpsInfo.getSignalStrength()) {
            signal = gpsInfo.getSignalStrength().intValue();
            flag = false;
        }

        if (null != gpsInfo.getLbsData() && !gpsInfo.getLbsData().isEmpty() && null != gpsInfo.getLbsData().get(0).getLbsMsg()) {
            List<LBSMsg> list = gpsInfo.getLbsData().get(0).getLbsMsg();
            if (list != null && list.size() != 0) {
                LBSMsg lm = list.get(0);
                LBSInfo nearby = new LBSInfo();
                nearby.setCountryCode(lm.getMCC());
                nearby.setMnc(lm.getMNC());
                nearby.setAreaCode(lm.getLAC());
                nearby.setCellId(lm.getCI());
                if (null != lm.getRSSI()) nearby.setSignalStrength(lm.getRSSI());
                // The first cell compares with <=, so a strength equal to the starting 0 is still
                // written back; later cells and WiFi need a strictly higher value. For cell RSSIs
                // 0, 20 and 15, the stored strength ends at 20.
                if (flag && signal <= nearby.getSignalStrength().intValue()) {
                    signal = nearby.getSignalStrength().intValue();
                    gpsInfo.setSignalStrength(nearby.getSignalStrength());
                }
                lbsInfos.add(nearby);
                // The first cell was already added above. With only one cell, the loop starts at 0
                // and adds that cell again, so lbsInfos holds two copies of it.
                int index = 1;
                if (list.size() == 1)
                    index = 0;
                for (int i = index; i < list.size(); i++) {
                    lm = list.get(i);
                    nearby = new LBSInfo();
                    nearby.setCountryCode(lm.getMCC());
                    nearby.setMnc(lm.getMNC());
                    nearby.setAreaCode(lm.getLAC());
                    nearby.setCellId(lm.getCI());
                    if (null != lm.getRSSI()) nearby.setSignalStrength(lm.getRSSI());
                    if (flag && signal < nearby.getSignalStrength().intValue()) {
                        signal = nearby.getSignalStrength().intValue();
                        gpsInfo.setSignalStrength(nearby.getSignalStrength());
                    }
                    lbsInfos.add(nearby);
                }
            }
        }
        if (gpsInfo.getWifisData() != null && !gpsInfo.getWifisData().isEmpty() && null != gpsInfo.getWifisData().get(0).getWiFiMsg()) {
            List<WiFiMsg> list = gpsInfo.getWifisData().get(0).getWiFiMsg();
            for (WiFiMsg wiFiMsg : list) {
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setMac(wiFiMsg.getMac());
                wifiInfo.setRssi(wiFiMsg.getRssi());
                // A WiFi RSSI joins the strongest-signal check only when it is not null, but an
                // entry with a null RSSI is still copied into wifiInfos.
                if (flag && null != wiFiMsg.getRssi() && signal < wiFiMsg.getRssi().intValue()) {
                    signal = wiFiMsg.getRssi().intValue();
                    gpsInfo.setSignalStrength(wiFiMsg.getRssi());
                }
                wifiInfos.add(wifiInfo);
            }
        }

        JSONObject position = null;
        // Without WiFi, the code takes the cell-only lookup, because getLBS_WifiInterfaceRequest
        // returns null for an empty WiFi list.
        if (wifiInfos.size() == 0) {
            position = LBSToPosition(device.getDeviceNumber(), lbsInfos);
            position.put("locationType", ProtocolConstants.BOXED_2);
        } else {
            position = LBS_WifiToPosition(device.getDeviceNumber(), lbsInfos, wifiInfos);
            position.put("locationType", ProtocolConstants.BOXED_3);
        }
        return position;
    }
}
