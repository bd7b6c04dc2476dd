-- Example data for the zw_storm database (schema: src/main/resources/schema.sql).
-- One vehicle, 京A12345 (11111111-1111-1111-1111-111111111111), with its device d1 (DEV001), SIM card
-- s1 (13800000001), group 44444444-4444-4444-4444-444444444444 and assignments a1/a2; a person and a
-- thing on devices d2/d3; six fences bound to the vehicle through zw_m_fence_config (speed limit 80,
-- entry and exit alarms on); alarm types, an alarm parameter and an IO function.
-- The circle fence fi2 (500 m around 116.40,39.90) is the one examples/messages.json drives into.
-- Re-loadable: it first deletes the rows it inserts.
--   mariadb -h 127.0.0.1 -u storm -pstorm zw_storm < examples/seed.sql

DELETE FROM zw_m_vehicle_category WHERE id = 'cat1';
DELETE FROM zw_m_vehicle_type WHERE id = 'vt1';
DELETE FROM zw_c_ico_config WHERE id IN ('ico1', 'ico2');
DELETE FROM zw_m_vehicle_info WHERE id = '11111111-1111-1111-1111-111111111111';
DELETE FROM zw_m_people_info WHERE id = '22222222-2222-2222-2222-222222222222';
DELETE FROM zw_m_thing_info WHERE id = '33333333-3333-3333-3333-333333333333';
DELETE FROM zw_m_device_info WHERE id IN ('d1', 'd2', 'd3');
DELETE FROM zw_m_sim_card_info WHERE id IN ('s1', 's2', 's3');
DELETE FROM zw_m_config WHERE id IN ('c1', 'c2', 'c3');
DELETE FROM zw_c_vehicle_group WHERE vehicle_id = '11111111-1111-1111-1111-111111111111';
DELETE FROM zw_c_people_group WHERE people_id = '22222222-2222-2222-2222-222222222222';
DELETE FROM zw_m_assignment WHERE id IN ('a1', 'a2');
DELETE FROM zw_m_assignment_vehicle WHERE vehicle_id IN ('11111111-1111-1111-1111-111111111111',
    '22222222-2222-2222-2222-222222222222', '33333333-3333-3333-3333-333333333333');
DELETE FROM zw_m_professionals_info WHERE id IN ('pr1', 'pr2');
DELETE FROM zw_m_config_professionals WHERE config_id = 'c1';
DELETE FROM zw_m_polygon WHERE id = 'pg1';
DELETE FROM zw_m_administration WHERE id = 'ad1';
DELETE FROM zw_m_polygon_content WHERE polygon_id IN ('pg1', 'ad1');
DELETE FROM zw_m_circle WHERE id = 'ci1';
DELETE FROM zw_m_rectangle WHERE id = 're1';
DELETE FROM zw_m_line WHERE id = 'li1';
DELETE FROM zw_m_travel_line WHERE id = 'tl1';
DELETE FROM zw_m_line_content WHERE line_id IN ('li1', 'tl1');
DELETE FROM zw_m_line_spot WHERE id = 'sp1';
DELETE FROM zw_m_line_segment WHERE id = 'seg1';
DELETE FROM zw_m_line_segment_content WHERE line_segment_id = 'seg1';
DELETE FROM zw_m_fence_info WHERE id IN ('fi1', 'fi2', 'fi3', 'fi4', 'fi5', 'fi6');
DELETE FROM zw_m_fence_config WHERE id IN ('fc1', 'fc2', 'fc3', 'fc4', 'fc5', 'fc6');
DELETE FROM zw_m_alarm_type WHERE id IN ('at1', 'at2', 'at3', 'at4', 'at5');
DELETE FROM zw_m_alarm_parameter WHERE id = 'ap1';
DELETE FROM zw_m_alarm_parameter_setting WHERE alarm_parameter_id = 'ap1';
DELETE FROM zw_m_switch_type WHERE id = 'st1';
DELETE FROM zw_m_io_vehicle_config WHERE vehicle_id = '11111111-1111-1111-1111-111111111111';

-- vehicle, person, thing and what binds them to devices, SIM cards, groups and assignments
INSERT INTO zw_m_vehicle_category (id, vehicle_category, ico, flag) VALUES ('cat1', '客车', 'ico1', 1);
INSERT INTO zw_m_vehicle_type (id, vehicle_type, vehicle_category, flag) VALUES ('vt1', '大型客车', 'cat1', 1);
INSERT INTO zw_c_ico_config (id, ico_name, flag) VALUES ('ico1', 'bus.png', 1), ('ico2', 'car.png', 1);
INSERT INTO zw_m_vehicle_info (id, brand, vehicle_type, plate_color, vehicle_icon, flag)
    VALUES ('11111111-1111-1111-1111-111111111111', '京A12345', 'vt1', 1, 'ico2', 1);
INSERT INTO zw_m_people_info (id, people_number, flag) VALUES ('22222222-2222-2222-2222-222222222222', 'P001', 1);
INSERT INTO zw_m_thing_info (id, name, thing_number, group_id, flag)
    VALUES ('33333333-3333-3333-3333-333333333333', 'box', 'T001', '44444444-4444-4444-4444-444444444444', 1);
INSERT INTO zw_m_device_info (id, device_number, flag) VALUES ('d1', 'DEV001', 1), ('d2', 'DEV002', 1), ('d3', 'DEV003', 1);
INSERT INTO zw_m_sim_card_info (id, simcard_number, flag)
    VALUES ('s1', '13800000001', 1), ('s2', '13800000002', 1), ('s3', '13800000003', 1);
INSERT INTO zw_m_config (id, vehicle_id, device_id, sim_card_id, flag) VALUES
    ('c1', '11111111-1111-1111-1111-111111111111', 'd1', 's1', 1),
    ('c2', '22222222-2222-2222-2222-222222222222', 'd2', 's2', 1),
    ('c3', '33333333-3333-3333-3333-333333333333', 'd3', 's3', 1);
INSERT INTO zw_c_vehicle_group (vehicle_id, group_id, flag)
    VALUES ('11111111-1111-1111-1111-111111111111', '44444444-4444-4444-4444-444444444444', 1);
INSERT INTO zw_c_people_group (people_id, group_id, flag)
    VALUES ('22222222-2222-2222-2222-222222222222', '44444444-4444-4444-4444-444444444444', 1);
INSERT INTO zw_m_assignment (id, name, flag) VALUES ('a1', 'A1', 1), ('a2', 'A2', 1);
INSERT INTO zw_m_assignment_vehicle (vehicle_id, assignment_id, flag) VALUES
    ('11111111-1111-1111-1111-111111111111', 'a1', 1), ('11111111-1111-1111-1111-111111111111', 'a2', 1),
    ('22222222-2222-2222-2222-222222222222', 'a1', 1), ('33333333-3333-3333-3333-333333333333', 'a1', 1);
INSERT INTO zw_m_professionals_info (id, name, flag) VALUES ('pr1', '张三', 1), ('pr2', '李四', 1);
INSERT INTO zw_m_config_professionals (config_id, professionals_id, flag) VALUES ('c1', 'pr1', 1), ('c1', 'pr2', 1);

-- fence shapes
-- circle: 500 m around Tiananmen (116.40, 39.90)
INSERT INTO zw_m_circle (id, longitude, latitude, radius, name, type, description, flag)
    VALUES ('ci1', 116.40, 39.90, 500, '天安门', '普通', 'circle fence', 1);
-- rectangle: north-west corner (116.30, 40.00), south-east corner (116.35, 39.95)
INSERT INTO zw_m_rectangle (id, name, type, left_longitude, left_latitude, right_longitude, right_latitude, description, flag)
    VALUES ('re1', '海淀', '普通', 116.30, 40.00, 116.35, 39.95, 'rectangle fence', 1);
-- polygon: a triangle south-west of Beijing
INSERT INTO zw_m_polygon (id, name, type, description, flag) VALUES ('pg1', '三角区', '普通', 'polygon fence', 1);
-- administrative area with two regions (region_count 0 and 1), each a triangle
INSERT INTO zw_m_administration (id, name, flag) VALUES ('ad1', '行政区', 1);
INSERT INTO zw_m_polygon_content (polygon_id, region_count, sort_order, longitude, latitude, flag) VALUES
    ('pg1', 0, 1, 116.1, 39.1, 1), ('pg1', 0, 2, 116.2, 39.1, 1), ('pg1', 0, 3, 116.2, 39.2, 1),
    ('ad1', 0, 1, 116.6, 39.6, 1), ('ad1', 0, 2, 116.7, 39.6, 1), ('ad1', 0, 3, 116.7, 39.7, 1),
    ('ad1', 1, 1, 116.8, 39.8, 1), ('ad1', 1, 2, 116.9, 39.8, 1), ('ad1', 1, 3, 116.9, 39.9, 1);
-- line (20 m wide) with one speed segment and one key point; a travel line
INSERT INTO zw_m_line (id, name, type, description, width, flag) VALUES ('li1', '线路', '普通', 'line fence', 20, 1);
INSERT INTO zw_m_travel_line (id, name, line_type, description, start_longitude, start_latitude, end_longitude, end_latitude, line_offset, flag)
    VALUES ('tl1', '导航路线', '普通', 'travel line', 116.0, 39.0, 117.0, 40.0, 30, 1);
INSERT INTO zw_m_line_content (line_id, sort_order, longitude, latitude, flag) VALUES
    ('li1', 1, 116.0, 39.0, 1), ('li1', 2, 116.5, 39.5, 1), ('tl1', 1, 116.0, 39.0, 1), ('tl1', 2, 117.0, 40.0, 1);
INSERT INTO zw_m_line_spot (id, line_id, name, longitude, latitude, arrive_time, leave_time, description, flag)
    VALUES ('sp1', 'li1', '站点', 116.0, 39.0, '2020-01-01 08:00:00', '2030-01-01 18:00:00', 'key point', 1);
INSERT INTO zw_m_line_segment (id, line_id, `offset`, maximum_speed, overlength_threshold, shortage_threshold, overspeed_time, flag)
    VALUES ('seg1', 'li1', 20, 60.0, 100, 10, 30, 1);
INSERT INTO zw_m_line_segment_content (line_segment_id, sort_order, longitude, latitude, flag)
    VALUES ('seg1', 1, 116.0, 39.0, 1), ('seg1', 2, 116.5, 39.5, 1);

-- fences bound to the vehicle: speed limit 80, entry and exit alarms on, alarm_source 1 (platform);
-- the polygon alarms only from 2020-01-01 to 2030-12-31 between 08:00 and 18:00
INSERT INTO zw_m_fence_info (id, type, shape, flag) VALUES
    ('fi1', 'zw_m_polygon', 'pg1', 1), ('fi2', 'zw_m_circle', 'ci1', 1), ('fi3', 'zw_m_rectangle', 're1', 1),
    ('fi4', 'zw_m_line', 'li1', 1), ('fi5', 'zw_m_administration', 'ad1', 1), ('fi6', 'zw_m_travel_line', 'tl1', 1);
INSERT INTO zw_m_fence_config (id, fence_id, vehicle_id, speed, alarm_start_time, alarm_end_time, alarm_start_date,
    alarm_end_date, alarm_in_platform, alarm_out_platform, alarm_source, flag) VALUES
    ('fc1', 'fi1', '11111111-1111-1111-1111-111111111111', 80, '2020-01-01 00:00:00', '2030-12-31 00:00:00',
        '1970-01-01 08:00:00', '1970-01-01 18:00:00', 1, 1, 1, 1),
    ('fc2', 'fi2', '11111111-1111-1111-1111-111111111111', 80, NULL, NULL, NULL, NULL, 1, 1, 1, 1),
    ('fc3', 'fi3', '11111111-1111-1111-1111-111111111111', 80, NULL, NULL, NULL, NULL, 1, 1, 1, 1),
    ('fc4', 'fi4', '11111111-1111-1111-1111-111111111111', 80, NULL, NULL, NULL, NULL, 1, 1, 1, 1),
    ('fc5', 'fi5', '11111111-1111-1111-1111-111111111111', 80, NULL, NULL, NULL, NULL, 1, 1, 1, 1),
    ('fc6', 'fi6', '11111111-1111-1111-1111-111111111111', 80, NULL, NULL, NULL, NULL, 1, 1, 1, 1);

-- alarm types (pos = alarm code), the vehicle's mileage-sensor speed limit (code 67: 60 km/h)
INSERT INTO zw_m_alarm_type (id, name, pos, flag) VALUES
    ('at1', '超速报警', '67', 1), ('at2', '进区域报警', '7211', 1), ('at3', '出区域报警', '7212', 1),
    ('at4', '超速报警(平台)', '76', 1), ('at5', '长时间下线(平台)', '82', 1);
INSERT INTO zw_m_alarm_parameter (id, alarm_type_id, flag) VALUES ('ap1', 'at1', 1);
INSERT INTO zw_m_alarm_parameter_setting (alarm_parameter_id, vehicle_id, parameter_value, flag)
    VALUES ('ap1', '11111111-1111-1111-1111-111111111111', '60', 1);

-- IO: input 0 of the vehicle's device is the door switch
INSERT INTO zw_m_switch_type (id, name, state_one, state_two, identify, flag) VALUES ('st1', '车门', '开', '关', 'door', 1);
INSERT INTO zw_m_io_vehicle_config (vehicle_id, function_id, io_site, io_type, high_signal_type, low_signal_type, flag)
    VALUES ('11111111-1111-1111-1111-111111111111', 'st1', 0, 1, 1, 2, 1);
