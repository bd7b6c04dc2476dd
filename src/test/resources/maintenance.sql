-- A vehicle of its own for the maintenance tests (device dm10), bound like the example's vehicle;
-- the fence rows the tests add are deleted here too, so the file can be loaded again.
DELETE FROM zw_m_vehicle_info WHERE id = '11111111-1111-1111-1111-00000000a010';
DELETE FROM zw_m_device_info WHERE id = 'dm10';
DELETE FROM zw_m_sim_card_info WHERE id = 'sm10';
DELETE FROM zw_m_config WHERE id = 'cm10';
DELETE FROM zw_c_vehicle_group WHERE vehicle_id = '11111111-1111-1111-1111-00000000a010';
DELETE FROM zw_m_circle WHERE id = 'cim10';
DELETE FROM zw_m_administration WHERE id = 'adm10';
DELETE FROM zw_m_polygon_content WHERE polygon_id = 'adm10';
DELETE FROM zw_m_fence_info WHERE id IN ('fim10', 'fim11');
DELETE FROM zw_m_fence_config WHERE id IN ('fcm10', 'fcm11');
INSERT INTO zw_m_vehicle_info (id, brand, vehicle_type, plate_color, vehicle_icon, flag)
    VALUES ('11111111-1111-1111-1111-00000000a010', 'M10', 'vt1', 1, 'ico2', 1);
INSERT INTO zw_m_device_info (id, device_number, flag) VALUES ('dm10', 'DEVM10', 1);
INSERT INTO zw_m_sim_card_info (id, simcard_number, flag) VALUES ('sm10', '13800000010', 1);
INSERT INTO zw_m_config (id, vehicle_id, device_id, sim_card_id, flag)
    VALUES ('cm10', '11111111-1111-1111-1111-00000000a010', 'dm10', 'sm10', 1);
INSERT INTO zw_c_vehicle_group (vehicle_id, group_id, flag)
    VALUES ('11111111-1111-1111-1111-00000000a010', '44444444-4444-4444-4444-444444444444', 1);
