-- Registry tables that the gateway's DAO SQL reads and writes (ids are UUID strings, flag 1 = active).
CREATE TABLE IF NOT EXISTS zw_m_config (id VARCHAR(64) PRIMARY KEY, vehicle_id VARCHAR(64), device_id VARCHAR(64), sim_card_id VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_sim_card_info (id VARCHAR(64) PRIMARY KEY, simcard_number VARCHAR(32), fake_ip VARCHAR(32), auth_code VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_device_info (id VARCHAR(64) PRIMARY KEY, device_number VARCHAR(64), device_type VARCHAR(16), auth_code VARCHAR(64),
  audio_code INT, video_code INT, audio_sampling INT, audio_sampling_bit INT, audio_fps_len INT, flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_info (id VARCHAR(64) PRIMARY KEY, brand VARCHAR(64), plate_color INT, vehicle_number VARCHAR(64), vehicle_owner VARCHAR(64),
  vehicle_owner_phone VARCHAR(32), aliases VARCHAR(64), vehicle_type VARCHAR(64), chassis_number VARCHAR(64), engine_number VARCHAR(64), area_attribute VARCHAR(64),
  province VARCHAR(64), city VARCHAR(64), fuel_type VARCHAR(64), vehicle_icon VARCHAR(64), vehicle_purpose VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_people_info (id VARCHAR(64) PRIMARY KEY, people_number VARCHAR(64), identity VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_thing_info (id VARCHAR(64) PRIMARY KEY, thing_number VARCHAR(64), label VARCHAR(64), model VARCHAR(64), material VARCHAR(64),
  weight VARCHAR(32), spec VARCHAR(64), product_date VARCHAR(32), type VARCHAR(32), group_id VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_assignment (id VARCHAR(64) PRIMARY KEY, name VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_assignment_vehicle (id VARCHAR(64), vehicle_id VARCHAR(64), assignment_id VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_c_vehicle_group (vehicle_id VARCHAR(64), group_id VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_c_people_group (people_id VARCHAR(64), group_id VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_config_professionals (config_id VARCHAR(64), professionals_id VARCHAR(64));
CREATE TABLE IF NOT EXISTS zw_m_professionals_info (id VARCHAR(64) PRIMARY KEY, name VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_type (id VARCHAR(64) PRIMARY KEY, vehicle_type VARCHAR(64), code_num VARCHAR(32), vehicle_category VARCHAR(64), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_category (id VARCHAR(64) PRIMARY KEY, ico VARCHAR(64));
CREATE TABLE IF NOT EXISTS zw_c_ico_config (id VARCHAR(64) PRIMARY KEY, ico_name VARCHAR(128), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_purpose (id VARCHAR(64) PRIMARY KEY, purpose_category VARCHAR(64), code_num VARCHAR(32), flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_c_dictionary (code VARCHAR(64), value VARCHAR(128), type VARCHAR(64));
CREATE TABLE IF NOT EXISTS zw_m_unknow_device (id VARCHAR(64) PRIMARY KEY, unique_number VARCHAR(64), device_id VARCHAR(64), sim_number VARCHAR(32), brand VARCHAR(64),
  device_type VARCHAR(16), fake_ip VARCHAR(32), create_data_time DATETIME, update_data_time DATETIME, flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_third_platform (id VARCHAR(64) PRIMARY KEY, platform_ip VARCHAR(64), platform_port INT, description VARCHAR(255), status INT DEFAULT 1, flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_third_platform_config (config_id VARCHAR(64), third_platform_id VARCHAR(64), create_data_time DATETIME, flag INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_access_platform (id VARCHAR(64) PRIMARY KEY, platform_name VARCHAR(64), ip VARCHAR(64), type INT, status INT DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_809_setting (id VARCHAR(64) PRIMARY KEY, ip VARCHAR(64), port INT NOT NULL, user_name VARCHAR(64) NOT NULL, password VARCHAR(64) NOT NULL,
  center_id INT NOT NULL, m INT NOT NULL, ia INT NOT NULL, ic INT NOT NULL, platform_id VARCHAR(64) NOT NULL, version_flag VARCHAR(16) NOT NULL, permit_id VARCHAR(64) NOT NULL,
  zone_description VARCHAR(64) NOT NULL, authorize_code1 VARCHAR(64) NOT NULL, authorize_code2 VARCHAR(64) NOT NULL, protocol_type INT NOT NULL,
  branch_server INT NOT NULL DEFAULT 0, branch_status INT NOT NULL DEFAULT 0, main_client INT NOT NULL DEFAULT 0, main_status INT NOT NULL DEFAULT 0,
  server_status INT NOT NULL DEFAULT 0, ip_branch VARCHAR(255), flag INT NOT NULL DEFAULT 1);
CREATE TABLE IF NOT EXISTS zw_m_809_config (setting_id VARCHAR(64), config_id VARCHAR(64), flag INT DEFAULT 1);
