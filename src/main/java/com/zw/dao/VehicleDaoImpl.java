/*
 * Persists and loads monitoring data through one JdbcTemplate. Devices seen for the first time are
 * inserted into the unknown-device table and updated on later visits. Auth codes and audio/video
 * attributes are written onto SIM-card and device rows. People, vehicle and thing bindings are
 * read back as MonitorInfo lists, alongside third-party and access platform lists. Each method
 * runs one or two independent statements with no shared state except the template, and many
 * queries keep only rows whose flag is 1.
 */
package com.zw.dao;

import com.zw.domain.AccessPlatform;
import com.zw.domain.MonitorInfo;
import com.zw.domain.db.ThirdPlatForm;
import com.zw.domain.device.Device;
import com.zw.domain.msg.t808.video.VideoAttribute;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class VehicleDaoImpl implements VehicleDao {

	/**
	 * The only collaborator; every method reads or writes through it, so there is no in-memory
	 * caching between calls.
	 */
	@Autowired
	private JdbcTemplate mysqlJdbcTemplate;

	/**
	 * Chooses between update and insert by counting unknown-device rows with this unique_number: a
	 * count of 0 inserts, and any other count (for example 2) updates every matching row.
	 */
	@Override
	public void updateDeviceParam(Device device, String identification,String deviceType) {
		String sql = "SELECT COUNT(0) AS count_device FROM zw_m_unknow_device WHERE unique_number = ?";
		List<Map<String, Object>>  list = mysqlJdbcTemplate.queryForList(sql, new Object[] {  identification });
		// COUNT returns one row even on an empty table, so this branch is only a guard; when it
		// fires, nothing is written.
		if(list == null || list.isEmpty()) {
			return;
		}
		else if(Integer.parseInt(list.get(0).get("count_device").toString()) != 0) {
			// 已经记录存在  处理信息
			updateDeviceSimInfo(device, identification, deviceType);
		}
		else {
			// 第一次进  需要记录数据相关信息
			insertUnknownDevice(device, identification, deviceType);

		}
	}


	/**
	 * 保存第一次进入的未知设备信息
	 * @param device
	 * @param identification
	 */
	private void insertUnknownDevice(Device device, String identification,String deviceType) {
		// A null or empty identification writes nothing, even though updateDeviceParam has already
		// run its count query with it.
		if (StringUtils.isEmpty(identification)) {
			return;
		}
		// fake_ip starts as an empty string and flag as "1"; creation and update times are both
		// set to the time of insertion.
		String sql = "INSERT INTO zw_m_unknow_device(id,unique_number,device_id,sim_number,brand,device_type,"
				+ "fake_ip,create_data_time,update_data_time,flag) VALUES(?,?,?,?,?,?,?,?,?,?) ";
		// The monitor name is written into the brand column, and the value order must match the
		// ten placeholders in the column list above.
		Object[] objects = new Object[] {
				UUID.randomUUID().toString(), identification, device.getDeviceNumber(),
				device.getSimcardNumber(), device.getMonitorName(), deviceType, "",
				new Date(), new Date(), "1"
				};
		if(objects != null) {
			mysqlJdbcTemplate.update(sql, objects);
		}
	}

	/**
	 * 更新未知设备信息
	 * @param device
	 */
	@Override
	public void updateDeviceSimInfo(Device device, String identification,String deviceType) {
		// A blank identification returns before the update, so a blank key never matches rows.
		if (StringUtils.isEmpty(identification)) {
			return;
		}
		// device_type is left untouched here; only updateUnknownDeviceType changes it after the
		// insert. flag is set back to "1" on every update.
		String sql = "UPDATE zw_m_unknow_device SET sim_number = ?,device_id = ?,brand = ?,"
				+ "update_data_time=? ,flag = ? WHERE unique_number = ?";
		Object[] objects = new Object[] { device.getSimcardNumber(), device.getDeviceNumber(), device.getMonitorName(),
				new Date(), "1", identification
				};
		mysqlJdbcTemplate.update(sql, objects);
	}

	/**
	 * Has no blank-key guard, so the update always runs; an identification with no row simply
	 * changes nothing.
	 */
	@Override
	public void updateUnknownDeviceType(String identification, String deviceType) {
		String sql = "UPDATE zw_m_unknow_device SET device_type = ?, update_data_time = ? WHERE unique_number = ?";
		mysqlJdbcTemplate.update(sql, deviceType, new Date(), identification);
	}

	/**
	 * Takes two steps: it finds the SIM card bound to the device's active config, then writes the
	 * code onto that SIM row. No active config means nothing is written, and with several configs
	 * only the first row's SIM card is updated.
	 */
	@Override
	public void updateDeviceAuthCode(String deviceId, String authCode) {
		String selectsql = "SELECT sim_card_id from zw_m_config where flag=1 and device_id = ?";
		List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(selectsql, new Object[] { deviceId });
		if(list.size() != 0 ) {
			Object id = list.get(0).get("sim_card_id");
			// The auth code is stored on the SIM card row bound to the device (the register loads
			// read it there too).
			String sql = "update zw_m_sim_card_info set auth_code =? where flag = 1 and id =?";
			Object[] objects = new Object[] { authCode, id };
			mysqlJdbcTemplate.update(sql, objects);
		}
	}


	/**
	 * Loads people bindings, one row per active config because of GROUP BY c.id. Assignment names
	 * and ids, plus group ids, are joined with commas by GROUP_CONCAT. The inner joins drop any
	 * config whose person, device, SIM or assignment is inactive or missing, while people groups
	 * are optional.
	 */
	@Override
	public List<MonitorInfo> getMonitorInfoAll() {
		StringBuilder sql = new StringBuilder(
				"SELECT s.device_type,s.id as device_id,s.device_number,v.id,v.people_number,v.identity,");
		sql.append(" GROUP_CONCAT(DISTINCT a.NAME SEPARATOR ',') AS assignmentName, ");
		sql.append(" GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
		sql.append(" GROUP_CONCAT(DISTINCT pg.group_id SEPARATOR ',') AS groupId, ");
		sql.append(" sm.simcard_number,c.device_id deviceId  FROM zw_m_config c ");
		sql.append(" INNER JOIN zw_m_people_info v ON v.id = c.vehicle_id AND v.flag = 1 ");
		sql.append(" INNER JOIN zw_m_device_info s ON s.id = c.device_id  AND s.flag = 1 ");
		sql.append(" INNER JOIN zw_m_sim_card_info sm ON sm.id = c.sim_card_id AND sm.flag = 1 ");
		sql.append(" INNER JOIN zw_m_assignment_vehicle av ON av.vehicle_id = v.id AND av.flag = 1 ");
		sql.append(" INNER JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1 ");
		sql.append(" LEFT JOIN zw_c_people_group pg ON pg.people_id = c.vehicle_id  AND pg.flag = 1 ");
		sql.append("where c.flag = 1 GROUP BY c.id");

		List<Map<String, Object>> vehicles = mysqlJdbcTemplate.queryForList(sql.toString());
		// An empty result returns null rather than an empty list, so callers must check for null.
		if (vehicles == null || vehicles.size() == 0 || vehicles.isEmpty()) {
			return null;
		}
		List<MonitorInfo> monitorInfos = new ArrayList<MonitorInfo>();
		MonitorInfo peopleInfo = null;
		String device_number = "";
		for (Map<String, Object> map : vehicles) {
			peopleInfo = new MonitorInfo();
			// String.valueOf turns a null column into the text "null"; a person with no group
			// therefore gets groupId "null".
			device_number = String.valueOf(map.get("device_number"));
			peopleInfo.setMonitorId(String.valueOf(map.get("id")));
			// The device id is set twice; the later value from s.id replaces this one, and the
			// join s.id = c.device_id makes both equal.
			peopleInfo.setDeviceId(String.valueOf(map.get("deviceId")));
			peopleInfo.setMonitorName(String.valueOf(map.get("people_number")));
			peopleInfo.setIdentity(String.valueOf(map.get("identity")));
			peopleInfo.setSimcardNumber(String.valueOf(map.get("simcard_number")));
			peopleInfo.setDeviceNumber(device_number);
			// People are tagged with monitor type 1; vehicles use 0 and things 2 in the register
			// loaders below.
			peopleInfo.setMonitorType(1);
			peopleInfo.setDeviceType(String.valueOf(map.get("device_type")));
			peopleInfo.setDeviceId(String.valueOf(map.get("device_id")));
			peopleInfo.setAssignmentName(String.valueOf(map.get("assignmentName")));
			peopleInfo.setAssignmentId(String.valueOf(map.get("assignmentId")));
			peopleInfo.setGroupId(String.valueOf(map.get("groupId")));
			monitorInfos.add(peopleInfo);
		}
		return monitorInfos;
	}

	/**
	 * Returns the id of the first active device bound to a vehicle with this brand and plate
	 * color, or null if none match. With no ORDER BY, which match comes first is left to the
	 * database.
	 */
	public String getDeviceIdByBrandAndPlateColor(String brand, Integer color) {
		String sql = "SELECT d.id FROM zw_m_config c INNER JOIN zw_m_vehicle_info v "
				+ "ON v.id = c.vehicle_id AND v.flag = 1 INNER JOIN zw_m_device_info d "
				+ "ON d.id = c.device_id AND d.flag = 1 WHERE c.flag = 1 AND v.brand = ? "
				+ "AND v.plate_color = ?";
		List<Map<String, Object>> vehicles = mysqlJdbcTemplate.queryForList(sql, new Object[] { brand,color });
		if(vehicles != null && vehicles.size() > 0 && !vehicles.isEmpty()) {
			Map<String, Object> map = vehicles.get(0);
			return map.get("id").toString();
		}
		return null;
	}


	/**
	 * Lists third platforms with status 1 and flag 1, returning an empty list (never null) when
	 * there are none. Each column must be non-null, because toString is called on it directly.
	 */
	@Override
	public List<ThirdPlatForm> getThirdPlatformList() {
		String sql = "SELECT z.id,z.platform_ip,z.platform_port,z.description FROM zw_m_third_platform z "
				+ "WHERE z.status = 1 AND z.flag = 1";
		List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql);
		List<ThirdPlatForm> thirdPlatForms = new ArrayList<>();
		if(platList != null && !platList.isEmpty()) {
			for(Map<String, Object> map : platList) {
				ThirdPlatForm form = new ThirdPlatForm();
				form.setId(map.get("id").toString());
				form.setPlatformIp(map.get("platform_ip").toString());
				// The port is parsed from its string form, so the column's numeric JDBC type does
				// not matter.
				form.setPlatformPort(Integer.parseInt(map.get("platform_port").toString()));
				form.setDescription(map.get("description").toString());;
				thirdPlatForms.add(form);
			}
		}
		return thirdPlatForms;
	}


	/**
	 * Despite the method name, this returns SIM card numbers for configs linked to the given
	 * platform, newest link first. The SIM and config rows are not filtered by flag.
	 */
	@Override
	public List<String> getDeviceIdList(String id) {
		String sql = " SELECT d.simcard_number FROM  zw_m_config c "
				+ "INNER JOIN zw_m_third_platform_config pc "
				+ "ON c.id = pc.config_id AND pc.flag = 1 "
				+ "INNER JOIN zw_m_third_platform p ON p.id = pc.third_platform_id AND p.flag = 1 "
				+ " INNER JOIN zw_m_sim_card_info d ON d.id = c.sim_card_id "
				+ " WHERE p.id = ? ORDER BY pc.create_data_time DESC";
		List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql, new Object[] { id });
		List<String> simNumbers = new ArrayList<>();
		if(platList != null && !platList.isEmpty()) {
			for(Map<String, Object> map : platList) {
				simNumbers.add(map.get("simcard_number").toString());
			}
		}
		return simNumbers;
	}

	/**
	 * Unlike the third-platform query, this one filters only on status, not on flag; type is
	 * parsed as an int from its string form.
	 */
	@Override
	public List<AccessPlatform> getThirdReceiveList() {
		String sql = "SELECT z.id,z.platform_name,z.ip,z.type FROM zw_m_access_platform z "
				+ "WHERE z.status = 1 ";
		List<Map<String, Object>> platList = mysqlJdbcTemplate.queryForList(sql);
		List<AccessPlatform> thirdReceives = new ArrayList<>();
		if(platList != null && !platList.isEmpty()) {
			for(Map<String, Object> map : platList) {
				AccessPlatform form = new AccessPlatform();
				form.setId(map.get("id").toString());
				form.setPlatformName(map.get("platform_name").toString());
				form.setType(Integer.parseInt(map.get("type").toString()));
				form.setIp(map.get("ip").toString());
				thirdReceives.add(form);
			}
		}
		return thirdReceives;
	}

	/**
	 * Returns the device's audio code as an Integer, or -1 when the device is missing or inactive,
	 * the column is absent, or its value is null. For example, a stored audio_code of 6 yields 6.
	 */
	@Override
	public Integer getDeviceCount(String deviceId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT s.audio_code ");
		sql.append(" from zw_m_device_info s where s.flag = 1 and s.id=?");
		List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(sql.toString(), new Object[] { deviceId });
		if (list.size() == 0) {
			return -1;
		}
		if (!list.get(0).containsKey("audio_code")) {
			return -1;
		}
		if (list.get(0).get("audio_code") == null) {
			return -1;
		}
		// A value that is not a plain integer string makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(list.get(0).get("audio_code").toString());
	}


	/**
	 * Writes five audio/video fields in placeholder order and returns the JDBC update count, which
	 * is 0 when the device id matches no row with flag 1.
	 */
	@Override
	public Integer updateVideoAttribute(String deviceId, VideoAttribute attr) {
		StringBuilder sql = new StringBuilder();
		sql.append("update zw_m_device_info s set s.audio_code=?,");
		sql.append(
				" video_code=?, `audio_sampling`=?, audio_sampling_bit=?, audio_fps_len=?");
		sql.append(" where s.id=? and s.flag=1");
		Integer reslut = mysqlJdbcTemplate.update(sql.toString(), new Object[] { attr.getAudioCodeType(),attr.getVideoCodeType(),attr.getSamplingrate(),
				attr.getSamplingBit(),attr.getAudioFrameLength(), deviceId });
		return reslut;
	}

	/**
	 * Loads vehicle bindings, one row per active config. Device and SIM are required, while
	 * professionals, vehicle type, assignments, groups, icons and purpose are left-joined and may
	 * be absent. Auth code and fake IP come from the SIM row, the same row updateDeviceAuthCode
	 * writes to.
	 */
	@Override
	public List<MonitorInfo> getDeviceRegisterInfo() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT GROUP_CONCAT(DISTINCT a. NAME SEPARATOR ',') AS assignmentName,");
		sql.append("GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
		sql.append("GROUP_CONCAT(DISTINCT ag.group_id  SEPARATOR ',') AS groupId, ");
		sql.append("GROUP_CONCAT(DISTINCT i. NAME SEPARATOR ',') AS userName, ");
		sql.append("s.device_number,s.audio_code , ci.auth_code, s.device_type,  s.id AS deviceId,");
		sql.append("ci.fake_ip, v.id, v.vehicle_number, v.vehicle_owner, v.vehicle_owner_phone,");
		sql.append("v.aliases, v.vehicle_type,");
		sql.append("GROUP_CONCAT(DISTINCT pi.id SEPARATOR ',') cardNumber, ");
		sql.append("GROUP_CONCAT(  DISTINCT pi. NAME SEPARATOR ',' ) professionalName,");
		sql.append("v.chassis_number, v.engine_number, v.plate_color, ci.simcard_number ");
		sql.append("simcard_number,vt.vehicle_type as vehiclet, v.brand, v.area_attribute, ");
		sql.append("v.province, v.city, v.fuel_type, v.plate_color, v.flag, ");
		// The vehicle's own icon becomes categoryIcon, and its category's icon becomes
		// vehicleTypeIcon. The purpose code_num maps to transType and the vehicle type code_num to
		// vechicleType, and the loop reads those aliases.
		sql.append("t.categoryIcon as vehicleTypeIcon, ic.ico_name as categoryIcon,v.vehicle_purpose,pur.purpose_category,pur.code_num as transType,vt.code_num  as vechicleType FROM ");
		sql.append("zw_m_config c ");
		sql.append(" INNER JOIN zw_m_vehicle_info v ON v.id = c.vehicle_id AND v.flag = 1 AND c.flag = 1 ");
		sql.append(" INNER JOIN zw_m_device_info s ON s.id = c.device_id AND s.flag = 1 ");
		sql.append(" INNER JOIN zw_m_sim_card_info ci ON ci.id = c.sim_card_id AND ci.flag = 1 ");
		sql.append(" LEFT JOIN zw_m_config_professionals p  ON p.config_id = c.id");
		sql.append(" LEFT JOIN zw_m_professionals_info i ON i.id = p.professionals_id AND i.flag = 1");
		sql.append(" LEFT JOIN zw_m_vehicle_type  vt ON vt.id = v.vehicle_type AND vt.flag = 1 ");
		sql.append(" LEFT JOIN zw_m_assignment_vehicle av ON av.vehicle_id = v.id AND av.flag = 1 ");
		sql.append(" LEFT JOIN zw_c_vehicle_group ag ON ag.vehicle_id = v.id AND ag.flag = 1 ");
		sql.append(" LEFT JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1");
		sql.append(" LEFT JOIN zw_m_professionals_info pi ON  pi.id = p.professionals_id AND pi.flag = 1 ");
		sql.append(" LEFT JOIN zw_c_ico_config ic ON ic.id = v.vehicle_icon AND ic.flag = 1 ");
		// A derived table attaches each vehicle category's icon name, so the category icon can be
		// reached through the vehicle type's vehicle_category.
		sql.append(" LEFT JOIN ( SELECT  vc.*, ic1.ico_name categoryIcon FROM  ");
		sql.append(" zw_m_vehicle_category vc LEFT JOIN zw_c_ico_config ic1 ");
		sql.append(" ON ic1.id = vc.ico AND ic1.flag = 1 ) t ON t.id = vt.vehicle_category");
		sql.append(" left join zw_m_vehicle_purpose pur on pur.id = v.vehicle_purpose and pur.flag = 1");
		sql.append(" GROUP BY c.id");
		List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(sql.toString());
		// Like getMonitorInfoAll, this returns null rather than an empty list when there are no
		// rows.
		if (list == null ||  list.isEmpty() ) {
			return null;
		}
		List<MonitorInfo> respList = new ArrayList<MonitorInfo>();
		MonitorInfo monitorInfo = null;
		for (Map<String, Object> map : list) {
			monitorInfo = new MonitorInfo();
			monitorInfo.setAssignmentName(String.valueOf(map.get("assignmentName")));
			monitorInfo.setDeviceId(String.valueOf(map.get("deviceId")));
			monitorInfo.setDeviceNumber(String.valueOf(map.get("device_number")));
			monitorInfo.setDeviceType(String.valueOf(map.get("device_type")));
			monitorInfo.setFakeIp(String.valueOf(map.get("fake_ip")));
			monitorInfo.setFuelType(String.valueOf(map.get("fuel_type")));
			monitorInfo.setAssignmentId(String.valueOf(map.get("assignmentId")));
			monitorInfo.setGroupId(String.valueOf(map.get("groupId")));
			monitorInfo.setMonitorIcon(String.valueOf(map.get("categoryIcon")));
			monitorInfo.setSimcardNumber(String.valueOf(map.get("simcard_number")));
			monitorInfo.setProfessionalsName(String.valueOf(map.get("professionalName")));
			// For vehicles, the monitor name is taken from the brand column, not from
			// vehicle_number.
			monitorInfo.setMonitorName(String.valueOf(map.get("brand")));
			monitorInfo.setMonitorTypeIcon(String.valueOf(map.get("vehicleTypeIcon")));
			monitorInfo.setPlateColor(String.valueOf(map.get("plate_color")));
			monitorInfo.setMonitorId(String.valueOf(map.get("id")));
			monitorInfo.setAuthCode(String.valueOf(map.get("auth_code")));
			monitorInfo.setVehicleNumber(String.valueOf(map.get("vehicle_number")));
			monitorInfo.setVehicleType(String.valueOf(map.get("vehiclet")));
			monitorInfo.setTransType(String.valueOf(map.get("transType")));
			monitorInfo.setVechicleTypeCode(String.valueOf(map.get("vechicleType")));
			monitorInfo.setMonitorType(0);
			respList.add(monitorInfo);
		}
		return respList;
	}

	/**
	 * Loads thing bindings the same way as vehicles, but the config's vehicle_id column is matched
	 * against the thing table. Assignment links are reused through zw_m_assignment_vehicle, and
	 * groups are read from th.group_id, a column of the thing row itself.
	 */
	@Override
	public List<MonitorInfo> getThingRegisterInfo() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT GROUP_CONCAT(DISTINCT a. NAME SEPARATOR ',') AS assignmentName, ");
		sql.append(" GROUP_CONCAT(DISTINCT a.id SEPARATOR ',') AS assignmentId, ");
		sql.append(" GROUP_CONCAT(DISTINCT th.group_id SEPARATOR ',') AS groupId, ");
		sql.append("GROUP_CONCAT(DISTINCT i. NAME SEPARATOR ',') AS userName, ");
		sql.append(" s.device_number, ci.auth_code, s.device_type,  s.id AS deviceId, ");
		sql.append(" ci.fake_ip, th.id, th.thing_number, th.label, th.model, ");
		sql.append("  th.material, th.weight,th.spec, th.product_date,");
		sql.append("  GROUP_CONCAT(DISTINCT pi.id SEPARATOR ',') cardNumber,  ");
		sql.append("  GROUP_CONCAT(  DISTINCT pi. NAME SEPARATOR ',' ) professionalName,");
		sql.append("  ci.simcard_number simcard_number,dic.value AS thingType,th.flag");
		sql.append("  FROM  zw_m_config c  ");
		sql.append("   INNER JOIN zw_m_thing_info th ON th.id = c.vehicle_id AND th.flag = 1 AND c.flag = 1  ");
		sql.append("   INNER JOIN zw_m_device_info s ON s.id = c.device_id AND s.flag = 1  ");
		sql.append("   INNER JOIN zw_m_sim_card_info ci ON ci.id = c.sim_card_id AND ci.flag = 1  ");
		sql.append("   LEFT JOIN zw_m_config_professionals p  ON p.config_id = c.id ");
        sql.append("  LEFT JOIN zw_m_professionals_info i ON i.id = p.professionals_id AND i.flag = 1 ");
        // The thing type label is the value of the dictionary entry whose code equals th.type
        // within type THING_TYPE; with no such entry, thingType becomes "null".
        sql.append("  LEFT JOIN zw_c_dictionary dic ON dic.code = th.type AND dic.type = 'THING_TYPE' ");
        sql.append("   LEFT JOIN zw_m_assignment_vehicle av ON av.vehicle_id = th.id AND av.flag = 1  ");
        sql.append("   LEFT JOIN zw_m_assignment a ON av.assignment_id = a.id AND a.flag = 1 ");
        sql.append("   LEFT JOIN zw_m_professionals_info pi ON  pi.id = p.professionals_id AND pi.flag = 1  ");
        // Grouping by config id collapses the fan-out from the professional and assignment joins
        // into one row per binding.
        sql.append("  GROUP BY c.id ");
		List<Map<String, Object>> list = mysqlJdbcTemplate.queryForList(sql.toString());
		if (list == null ||  list.isEmpty() ) {
			return null;
		}
		List<MonitorInfo> respList = new ArrayList<MonitorInfo>();
		MonitorInfo monitorInfo = null;
		for (Map<String, Object> map : list) {
			monitorInfo = new MonitorInfo();
			monitorInfo.setAssignmentName(String.valueOf(map.get("assignmentName")));
			monitorInfo.setAssignmentId(String.valueOf(map.get("assignmentId")));
			monitorInfo.setGroupId(String.valueOf(map.get("groupId")));
			monitorInfo.setDeviceId(String.valueOf(map.get("deviceId")));
			monitorInfo.setDeviceNumber(String.valueOf(map.get("device_number")));
			monitorInfo.setDeviceType(String.valueOf(map.get("device_type")));
			monitorInfo.setFakeIp(String.valueOf(map.get("fake_ip")));
			monitorInfo.setMonitorName(String.valueOf(map.get("thing_number")));
			monitorInfo.setMonitorId(String.valueOf(map.get("id")));
			monitorInfo.setAuthCode(String.valueOf(map.get("auth_code")));
			monitorInfo.setLabel(String.valueOf(map.get("label")));
			monitorInfo.setModel(String.valueOf(map.get("model")));
			monitorInfo.setMaterial(String.valueOf(map.get("material")));
			monitorInfo.setWeight(String.valueOf(map.get("weight")));
			monitorInfo.setSpec(String.valueOf(map.get("spec")));
			monitorInfo.setProductDate(String.valueOf(map.get("product_date")));
			monitorInfo.setProfessionalsName(String.valueOf(map.get("professionalName")));
			monitorInfo.setSimcardNumber(String.valueOf(map.get("simcard_number")));
			monitorInfo.setThingType(String.valueOf(map.get("thingType")));
			// Things are tagged with monitor type 2, separating them from people (1) and vehicles
			// (0).
			monitorInfo.setMonitorType(2);
			respList.add(monitorInfo);
		}
		return respList;
	}



}
