/*
 * Reads and updates 809 platform settings through a Spring JdbcTemplate. getPlatFromAll turns
 * every zw_m_809_setting row with flag=1 into a T809PlatformParam. getPlatToVechicleAll lists the
 * SIM card numbers linked to each active setting. updatePlatformStatus writes back only the five
 * status columns of one setting, chosen by id. The status fields loaded by the first method are
 * the same ones saved by the last, so a caller can load params, change their status and save them.
 */
package com.zw.dao;

import com.zw.domain.msg.t809.T809PlatForm;
import com.zw.domain.msg.t809.T809PlatformParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class T809SettingDaoImpl implements T809SettingDao {

    /**
     * Injected by Spring; all three methods run their SQL through this one template.
     */
    @Autowired
    private JdbcTemplate mysqlJdbcTemplate;

    //获取所有809原始配置信息
    @Override
    public List<T809PlatformParam> getPlatFromAll() throws Exception {
        List<T809PlatformParam> t809PlatformParamList = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM zw_m_809_setting where flag=1");
        // Each row comes back as a column-name map. The loop copies it field by field, so the
        // result keeps the query's row order and is empty when no active setting exists.
        List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(sql.toString());
        for (Map<String, Object> map : list) {
            // String.valueOf turns a null ip into the text "null" instead of failing, as it also
            // does for id and ip_branch. The other columns use toString, so a null there throws
            // NullPointerException. A non-numeric value in a parsed column throws
            // NumberFormatException, which aborts the whole call.
            String address = String.valueOf(map.get("ip"));

            String id = String.valueOf(map.get("id"));

            T809PlatForm platform = new T809PlatForm();
            T809PlatformParam platformParam = new T809PlatformParam();
            //设置IP地址
            platformParam.setIp(address);
            //设置端口号
            platformParam.setPort(Integer.parseInt(map.get("port").toString()));
            //设置用户名
            platformParam.setUserName(map.get("user_name").toString());
            //设置密码
            platformParam.setPassword(map.get("password").toString());
            //设置下级平台接入码   接入码
            platformParam.setCenterId(Integer.parseInt(map.get("center_id").toString()));
            //设置上级平台提供的报文加密标识位    m1标识位
            platformParam.setM(Integer.parseInt(map.get("m").toString()));
            //设置上级平台提供的数据加密的密钥        加密密钥
            platformParam.setIa(Integer.parseInt(map.get("ia").toString()));
            //设置上级平台提供的通讯加密的公匙
            platformParam.setIc(Integer.parseInt(map.get("ic").toString()));
            //设置平台唯一编码
            platformParam.setPlatformId(map.get("platform_id").toString());
            //设置协议号
            platformParam.setVersionFlag(map.get("version_flag").toString());
            //设置许可证
            platformParam.setPermitId(map.get("permit_id").toString());
            //设置平台描述
            platformParam.setZoneDescription(map.get("zone_description").toString());
            platformParam.setAuthorizeCode1(map.get("authorize_code1").toString());
            platformParam.setAuthorizeCode2(map.get("authorize_code2").toString());
            platformParam.setProtocolType(Integer.valueOf(map.get("protocol_type").toString()));
            platformParam.setBranchServer(Integer.valueOf(map.get("branch_server").toString()));
            platformParam.setBranchStatus(Integer.valueOf(map.get("branch_status").toString()));
            platformParam.setMainClient(Integer.valueOf(map.get("main_client").toString()));
            platformParam.setMainStatus(Integer.valueOf(map.get("main_status").toString()));
            platformParam.setServerStatus(Integer.valueOf(map.get("server_status").toString()));
            platformParam.setIpBranch(String.valueOf(map.get("ip_branch")));
            platformParam.setId(id);

            platform.setPlatformParam(platformParam);
            t809PlatformParamList.add(platformParam);
        }
        return t809PlatformParamList;
    }

    @Override
    public List<Map<String, Object>> getPlatToVechicleAll() throws Exception {
        StringBuilder sql = new StringBuilder("");
        // Each row pairs one setting_id with one simcard_number. A setting linked to three active
        // configs yields three rows, and a setting with no active config and SIM card yields none.
        sql.append("SELECT mc.setting_id,s.simcard_number FROM zw_m_809_config mc");
        sql.append(" INNER JOIN zw_m_config c ON mc.config_id = c.id AND c.flag = 1");
        sql.append(" INNER JOIN zw_m_sim_card_info s ON s.id = c.sim_card_id AND s.flag = 1");
        // Drops links whose setting is flagged off, so only settings that getPlatFromAll would
        // also return appear here.
        sql.append(" inner join zw_m_809_setting se on se.id = mc.setting_id and se.flag=1");
        sql.append(" where mc.flag=1");
        return mysqlJdbcTemplate.queryForList(sql.toString());
    }

    @Override
    public void updatePlatformStatus(T809PlatformParam t809PlatformParam) throws Exception {
        String sql = "UPDATE zw_m_809_setting SET " +
                "branch_server = ?,branch_status = ?,main_client=? ,main_status = ?, server_status = ?" +
                " WHERE id = ?";
        // The order must match the placeholders: the five status values first, then the id for the
        // WHERE clause.
        Object[] objects = {
                t809PlatformParam.getBranchServer(),
                t809PlatformParam.getBranchStatus(),
                t809PlatformParam.getMainClient(),
                t809PlatformParam.getMainStatus(),
                t809PlatformParam.getServerStatus(),
                t809PlatformParam.getId()
        };
        // The affected-row count is discarded, so an id that matches no row changes nothing and
        // raises no error.
        mysqlJdbcTemplate.update(sql, objects);
    }
}
