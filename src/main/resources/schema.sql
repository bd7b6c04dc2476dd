-- MariaDB schema of the zw_storm database: the tables and columns that the SQL in
-- dao/impl/DataMaintenanceDaoImpl.java and PositionInfoDaoImpl.java use. Ids are UUID strings; flag = 1 means active.
-- stubs/services.sh (mysql) loads it when it creates the database.
-- The GROUP BY queries need ONLY_FULL_GROUP_BY off (MariaDB's default sql_mode).

CREATE TABLE IF NOT EXISTS zw_m_config (
  id           VARCHAR(64) NOT NULL PRIMARY KEY,
  vehicle_id   VARCHAR(64) NOT NULL,
  device_id    VARCHAR(64) NOT NULL,
  sim_card_id  VARCHAR(64),
  flag         TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_vehicle_info (
  id           VARCHAR(64) NOT NULL PRIMARY KEY,
  brand        VARCHAR(64),
  vehicle_type VARCHAR(64),
  plate_color  INT,
  vehicle_icon VARCHAR(64),
  flag         TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_device_info (
  id            VARCHAR(64) NOT NULL PRIMARY KEY,
  device_number VARCHAR(64),
  flag          TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_c_vehicle_group (
  vehicle_id VARCHAR(64) NOT NULL,
  group_id   VARCHAR(64) NOT NULL,
  flag       TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_vehicle_type (
  id               VARCHAR(64) NOT NULL PRIMARY KEY,
  vehicle_type     VARCHAR(64),
  vehicle_category VARCHAR(64),
  flag             TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_vehicle_category (
  id               VARCHAR(64) NOT NULL PRIMARY KEY,
  vehicle_category VARCHAR(64),
  ico              VARCHAR(64),
  flag             TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_c_ico_config (
  id       VARCHAR(64) NOT NULL PRIMARY KEY,
  ico_name VARCHAR(128),
  flag     TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_assignment_vehicle (
  vehicle_id    VARCHAR(64) NOT NULL,
  assignment_id VARCHAR(64) NOT NULL,
  flag          TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_assignment (
  id   VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  flag TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_sim_card_info (
  id             VARCHAR(64) NOT NULL PRIMARY KEY,
  simcard_number VARCHAR(32),
  flag           TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_config_professionals (
  config_id        VARCHAR(64) NOT NULL,
  professionals_id VARCHAR(64) NOT NULL,
  flag             TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_professionals_info (
  id   VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(64),
  flag TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_people_info (
  id            VARCHAR(64) NOT NULL PRIMARY KEY,
  people_number VARCHAR(64),
  flag          TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_c_people_group (
  people_id VARCHAR(64) NOT NULL,
  group_id  VARCHAR(64) NOT NULL,
  flag      TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_thing_info (
  id           VARCHAR(64) NOT NULL PRIMARY KEY,
  name         VARCHAR(64),
  thing_number VARCHAR(64),
  group_id     VARCHAR(64),
  category     VARCHAR(64),
  type         VARCHAR(64),
  label        VARCHAR(64),
  model        VARCHAR(64),
  material     VARCHAR(64),
  weight       INT,
  spec         VARCHAR(64),
  manufacture  VARCHAR(64),
  dealer       VARCHAR(64),
  place        VARCHAR(64),
  product_date DATE,
  thing_photo  VARCHAR(255),
  remark       VARCHAR(255),
  thing_icon   VARCHAR(64),
  flag         TINYINT NOT NULL DEFAULT 1
);

-- Fences. type names the shape table: zw_m_polygon, zw_m_circle, zw_m_rectangle, zw_m_line,
-- zw_m_administration or zw_m_travel_line; shape is the id of the row in it.
CREATE TABLE IF NOT EXISTS zw_m_fence_info (
  id    VARCHAR(64) NOT NULL PRIMARY KEY,
  type  VARCHAR(32) NOT NULL,
  shape VARCHAR(64) NOT NULL,
  flag  TINYINT NOT NULL DEFAULT 1
);

-- alarm_start_time/alarm_end_time: date range; alarm_start_date/alarm_end_date: time of day.
-- Read with getString() they come back as 'yyyy-MM-dd HH:mm:ss.0'.
CREATE TABLE IF NOT EXISTS zw_m_fence_config (
  id                 VARCHAR(64) NOT NULL PRIMARY KEY,
  fence_id           VARCHAR(64) NOT NULL,
  vehicle_id         VARCHAR(64) NOT NULL,
  speed              DOUBLE,
  alarm_start_time   DATETIME,
  alarm_end_time     DATETIME,
  alarm_start_date   DATETIME,
  alarm_end_date     DATETIME,
  alarm_in_platform  INT,
  alarm_out_platform INT,
  alarm_source       INT NOT NULL DEFAULT 1,
  flag               TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_polygon (
  id          VARCHAR(64) NOT NULL PRIMARY KEY,
  name        VARCHAR(64),
  type        VARCHAR(64),
  description VARCHAR(255),
  flag        TINYINT NOT NULL DEFAULT 1
);

-- Vertices of polygons and of administrative areas (polygon_id is either id).
CREATE TABLE IF NOT EXISTS zw_m_polygon_content (
  polygon_id   VARCHAR(64) NOT NULL,
  region_count INT NOT NULL DEFAULT 0,
  sort_order   INT NOT NULL,
  longitude    DOUBLE NOT NULL,
  latitude     DOUBLE NOT NULL,
  flag         TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_administration (
  id   VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(64),
  flag TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_circle (
  id          VARCHAR(64) NOT NULL PRIMARY KEY,
  longitude   DOUBLE NOT NULL,
  latitude    DOUBLE NOT NULL,
  radius      DOUBLE NOT NULL,
  name        VARCHAR(64),
  type        VARCHAR(64),
  description VARCHAR(255),
  flag        TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_rectangle (
  id              VARCHAR(64) NOT NULL PRIMARY KEY,
  name            VARCHAR(64),
  type            VARCHAR(64),
  left_longitude  DOUBLE NOT NULL,
  left_latitude   DOUBLE NOT NULL,
  right_longitude DOUBLE NOT NULL,
  right_latitude  DOUBLE NOT NULL,
  description     VARCHAR(255),
  flag            TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_line (
  id          VARCHAR(64) NOT NULL PRIMARY KEY,
  name        VARCHAR(64),
  type        VARCHAR(64),
  description VARCHAR(255),
  width       INT,
  flag        TINYINT NOT NULL DEFAULT 1
);

-- Points of zw_m_line and of zw_m_travel_line (line_id is either id).
CREATE TABLE IF NOT EXISTS zw_m_line_content (
  line_id    VARCHAR(64) NOT NULL,
  sort_order INT NOT NULL,
  longitude  DOUBLE NOT NULL,
  latitude   DOUBLE NOT NULL,
  flag       TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_line_spot (
  id          VARCHAR(64) NOT NULL PRIMARY KEY,
  line_id     VARCHAR(64) NOT NULL,
  name        VARCHAR(64),
  longitude   DOUBLE NOT NULL,
  latitude    DOUBLE NOT NULL,
  arrive_time DATETIME,
  leave_time  DATETIME,
  description VARCHAR(255),
  flag        TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_line_segment (
  id                   VARCHAR(64) NOT NULL PRIMARY KEY,
  line_id              VARCHAR(64) NOT NULL,
  `offset`             INT,
  maximum_speed        DOUBLE,
  overlength_threshold INT,
  shortage_threshold   INT,
  overspeed_time       INT,
  flag                 TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_line_segment_content (
  line_segment_id VARCHAR(64) NOT NULL,
  sort_order      INT NOT NULL,
  longitude       DOUBLE NOT NULL,
  latitude        DOUBLE NOT NULL,
  flag            TINYINT NOT NULL DEFAULT 1
);

-- start_*/end_* map to primitive double fields of LineQuery, so they may not be NULL.
CREATE TABLE IF NOT EXISTS zw_m_travel_line (
  id              VARCHAR(64) NOT NULL PRIMARY KEY,
  name            VARCHAR(64),
  line_type       VARCHAR(64),
  description     VARCHAR(255),
  start_longitude DOUBLE NOT NULL DEFAULT 0,
  start_latitude  DOUBLE NOT NULL DEFAULT 0,
  end_longitude   DOUBLE NOT NULL DEFAULT 0,
  end_latitude    DOUBLE NOT NULL DEFAULT 0,
  line_offset     INT,
  flag            TINYINT NOT NULL DEFAULT 1
);

-- Alarm types and settings, IO functions.
CREATE TABLE IF NOT EXISTS zw_m_alarm_type (
  id   VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(64),
  pos  VARCHAR(16) NOT NULL,
  flag TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_alarm_parameter (
  id            VARCHAR(64) NOT NULL PRIMARY KEY,
  alarm_type_id VARCHAR(64) NOT NULL,
  flag          TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_alarm_parameter_setting (
  alarm_parameter_id VARCHAR(64) NOT NULL,
  vehicle_id         VARCHAR(64) NOT NULL,
  parameter_value    VARCHAR(255),
  flag               TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_switch_type (
  id        VARCHAR(64) NOT NULL PRIMARY KEY,
  name      VARCHAR(64),
  state_one VARCHAR(64),
  state_two VARCHAR(64),
  identify  VARCHAR(64),
  flag      TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS zw_m_io_vehicle_config (
  vehicle_id       VARCHAR(64) NOT NULL,
  function_id      VARCHAR(64) NOT NULL,
  io_site          INT NOT NULL,
  io_type          INT NOT NULL,
  high_signal_type INT,
  low_signal_type  INT,
  flag             TINYINT NOT NULL DEFAULT 1
);

-- Tables of PositionInfoDaoImpl (MariaDB / MySQL). Ids are UUID strings; times as the code
-- passes them: alarm times in milliseconds, position times (vtime) and month_date in seconds.
CREATE TABLE IF NOT EXISTS alarm_handle (
  vehicle_id           VARCHAR(64) NOT NULL,
  alarm_start_time     BIGINT NOT NULL,
  alarm_type           INT NOT NULL,
  id                   VARCHAR(64),
  plate_number         VARCHAR(64),
  assignment_name      VARCHAR(255),
  professionals_name   VARCHAR(255),
  description          VARCHAR(255),
  push_type            INT,
  alarm_source         INT,
  alarm_end_time       BIGINT,
  alarm_start_location VARCHAR(64),
  alarm_end_location   VARCHAR(64),
  speed                VARCHAR(64),
  angle                VARCHAR(64),
  positional_id        VARCHAR(64),
  person_id            VARCHAR(64),
  person_name          VARCHAR(64),
  handle_time          BIGINT,
  status               INT,
  handle_type          VARCHAR(64),
  height               VARCHAR(64),
  recorder_speed       VARCHAR(64),
  fence_type           VARCHAR(64),
  fence_name           VARCHAR(255),
  monitor_type         INT,
  protocol_type        INT,
  swift_number         VARCHAR(64),
  cal_standard         INT,
  speed_type           INT,
  severity             DOUBLE,
  speed_limit          DOUBLE,
  speed_time           BIGINT,
  max_speed            DOUBLE,
  group_id             VARCHAR(64),
  PRIMARY KEY (vehicle_id, alarm_start_time, alarm_type)
);
CREATE TABLE IF NOT EXISTS positional (
  id                         VARCHAR(64),
  vehicle_id                 VARCHAR(64) NOT NULL,
  vehicle_type               VARCHAR(64),
  device_number              VARCHAR(64),
  plate_number               VARCHAR(64),
  assignment_name            VARCHAR(255),
  sim_card                   VARCHAR(64),
  latitude                   VARCHAR(64),
  longtitude                 VARCHAR(64),
  angle                      VARCHAR(64),
  vtime                      BIGINT NOT NULL,
  alarm                      VARCHAR(64),
  height                     VARCHAR(64),
  speed                      VARCHAR(64),
  status                     VARCHAR(64),
  air_comp_status            INT,
  swift_number               VARCHAR(64),
  obd_obj                    TEXT,
  gps_mile                   VARCHAR(64),
  recorder_speed             VARCHAR(64),
  air_condition_status       VARCHAR(64),
  signal_state               BIGINT,
  signal_strength            INT,
  satellite_number           VARCHAR(64),
  mileage_speed              DOUBLE,
  mileage_total              DOUBLE,
  uploadtime                 VARCHAR(64),
  battery_electricity        INT,
  battery_voltage            INT,
  terminal_version           VARCHAR(64),
  location_type              INT,
  original_latitude          VARCHAR(64),
  original_longitude         VARCHAR(64),
  io_one                     INT,
  io_two                     INT,
  io_three                   INT,
  io_four                    INT,
  io_obj_one                 TEXT,
  io_obj_two                 TEXT,
  load_obj_one               TEXT,
  load_obj_two               TEXT,
  winch_status               INT,
  winch_orientation          INT,
  winch_speed                INT,
  winch_time                 INT,
  winch_counter              INT,
  winch_rotate_time          INT,
  temp_value_one             INT,
  temp_time_one              INT,
  temp_high_low_one          INT,
  temp_value_two             INT,
  temp_time_two              INT,
  temp_high_low_two          INT,
  temp_value_three           INT,
  temp_time_three            INT,
  temp_high_low_three        INT,
  temp_value_four            INT,
  temp_time_four             INT,
  temp_high_low_four         INT,
  temp_value_five            INT,
  temp_time_five             INT,
  temp_high_low_five         INT,
  wetness_value_one          INT,
  wetness_time_one           INT,
  wetness_high_low_one       INT,
  wetness_value_two          INT,
  wetness_time_two           INT,
  wetness_high_low_two       INT,
  wetness_value_three        INT,
  wetness_time_three         INT,
  wetness_high_low_three     INT,
  wetness_value_four         INT,
  wetness_time_four          INT,
  wetness_high_low_four      INT,
  ad_height_one              VARCHAR(64),
  fuel_tem_one               VARCHAR(64),
  environment_tem_one        VARCHAR(64),
  fuel_amount_one            VARCHAR(64),
  fuel_spill_one             VARCHAR(64),
  oil_tank_one               VARCHAR(64),
  oil_height_one             VARCHAR(64),
  ad_height_two              VARCHAR(64),
  fuel_tem_two               VARCHAR(64),
  environment_tem_two        VARCHAR(64),
  fuel_amount_two            VARCHAR(64),
  fuel_spill_two             VARCHAR(64),
  oil_tank_two               VARCHAR(64),
  oil_height_two             VARCHAR(64),
  total_oilwear_one          VARCHAR(64),
  oiltank_temperature_one    VARCHAR(64),
  transient_oilwear_one      VARCHAR(64),
  total_time_one             VARCHAR(64),
  total_oilwear_two          VARCHAR(64),
  oiltank_temperature_two    VARCHAR(64),
  transient_oilwear_two      VARCHAR(64),
  total_time_two             VARCHAR(64),
  work_inspection_method_one INT,
  working_position_one       INT,
  continue_time_one          BIGINT,
  check_data_one             INT,
  fluctuate_value_one        INT,
  work_inspection_method_two INT,
  working_position_two       INT,
  continue_time_two          BIGINT,
  check_data_two             INT,
  fluctuate_value_two        INT,
  driver_status              INT,
  driver_level               INT,
  driver_media_info          VARCHAR(255),
  driver_media_total         INT,
  driver_reserve_value       VARCHAR(255),
  driver_type                INT,
  road_markings              INT,
  road_markings_data         VARCHAR(255),
  abnormity_status           INT,
  abnormity_level            INT,
  abnormity_fatigue_time     INT,
  abnormity_media_info       VARCHAR(255),
  abnormity_media_total      INT,
  abnormity_type             INT,
  PRIMARY KEY (vehicle_id, vtime)
);
CREATE TABLE IF NOT EXISTS positional_bd (
  people_id         VARCHAR(64),
  altitude          VARCHAR(64),
  battery_voltage   VARCHAR(64),
  bearing           VARCHAR(64),
  group_name        VARCHAR(255),
  imei              VARCHAR(64),
  latitude          VARCHAR(64),
  longitude         VARCHAR(64),
  location_type     VARCHAR(64),
  monitor_object    VARCHAR(64),
  protocol_type     VARCHAR(64),
  satellites_number VARCHAR(64),
  signal_strength   VARCHAR(64),
  sim_card          VARCHAR(64),
  speed             VARCHAR(64),
  user_code         VARCHAR(64),
  vtime             BIGINT
);
CREATE TABLE IF NOT EXISTS work_hour (
  vehicle_id VARCHAR(64),
  team       VARCHAR(255),
  brand      VARCHAR(64),
  latitude   VARCHAR(64),
  longtitude VARCHAR(64),
  rate       VARCHAR(64),
  duration   VARCHAR(64),
  status     VARCHAR(64),
  vtime      BIGINT
);
CREATE TABLE IF NOT EXISTS group_online_month (
  group_id   VARCHAR(64) NOT NULL,
  month_date BIGINT NOT NULL,
  day1       VARCHAR(16),
  day2       VARCHAR(16),
  day3       VARCHAR(16),
  day4       VARCHAR(16),
  day5       VARCHAR(16),
  day6       VARCHAR(16),
  day7       VARCHAR(16),
  day8       VARCHAR(16),
  day9       VARCHAR(16),
  day10      VARCHAR(16),
  day11      VARCHAR(16),
  day12      VARCHAR(16),
  day13      VARCHAR(16),
  day14      VARCHAR(16),
  day15      VARCHAR(16),
  day16      VARCHAR(16),
  day17      VARCHAR(16),
  day18      VARCHAR(16),
  day19      VARCHAR(16),
  day20      VARCHAR(16),
  day21      VARCHAR(16),
  day22      VARCHAR(16),
  day23      VARCHAR(16),
  day24      VARCHAR(16),
  day25      VARCHAR(16),
  day26      VARCHAR(16),
  day27      VARCHAR(16),
  day28      VARCHAR(16),
  day29      VARCHAR(16),
  day30      VARCHAR(16),
  day31      VARCHAR(16),
  PRIMARY KEY (group_id, month_date)
);
CREATE TABLE IF NOT EXISTS vehicle_online_month (
  vehicle_id VARCHAR(64) NOT NULL,
  group_id   VARCHAR(64) NOT NULL,
  month_date BIGINT NOT NULL,
  day1       INT,
  day2       INT,
  day3       INT,
  day4       INT,
  day5       INT,
  day6       INT,
  day7       INT,
  day8       INT,
  day9       INT,
  day10      INT,
  day11      INT,
  day12      INT,
  day13      INT,
  day14      INT,
  day15      INT,
  day16      INT,
  day17      INT,
  day18      INT,
  day19      INT,
  day20      INT,
  day21      INT,
  day22      INT,
  day23      INT,
  day24      INT,
  day25      INT,
  day26      INT,
  day27      INT,
  day28      INT,
  day29      INT,
  day30      INT,
  day31      INT,
  PRIMARY KEY (vehicle_id, group_id, month_date)
);
CREATE TABLE IF NOT EXISTS vehicle_mile_month (
  vehicle_id VARCHAR(64) NOT NULL,
  group_id   VARCHAR(64) NOT NULL,
  month_date BIGINT NOT NULL,
  day1       DOUBLE,
  day2       DOUBLE,
  day3       DOUBLE,
  day4       DOUBLE,
  day5       DOUBLE,
  day6       DOUBLE,
  day7       DOUBLE,
  day8       DOUBLE,
  day9       DOUBLE,
  day10      DOUBLE,
  day11      DOUBLE,
  day12      DOUBLE,
  day13      DOUBLE,
  day14      DOUBLE,
  day15      DOUBLE,
  day16      DOUBLE,
  day17      DOUBLE,
  day18      DOUBLE,
  day19      DOUBLE,
  day20      DOUBLE,
  day21      DOUBLE,
  day22      DOUBLE,
  day23      DOUBLE,
  day24      DOUBLE,
  day25      DOUBLE,
  day26      DOUBLE,
  day27      DOUBLE,
  day28      DOUBLE,
  day29      DOUBLE,
  day30      DOUBLE,
  day31      DOUBLE,
  PRIMARY KEY (vehicle_id, group_id, month_date)
);
