-- Two vehicles of group 89000000-...-0000000000aa for StatementUtilsTest (re-loadable).
DELETE FROM zw_m_vehicle_info WHERE id IN ('89000000-0000-0000-0000-000000000001', '89000000-0000-0000-0000-000000000002');
DELETE FROM zw_m_device_info WHERE id IN ('d89a', 'd89b');
DELETE FROM zw_m_sim_card_info WHERE id IN ('s89a', 's89b');
DELETE FROM zw_m_config WHERE id IN ('c89a', 'c89b');
DELETE FROM zw_c_vehicle_group WHERE group_id = '89000000-0000-0000-0000-0000000000aa';
INSERT INTO zw_m_vehicle_info (id, brand, flag) VALUES
    ('89000000-0000-0000-0000-000000000001', 'T89A', 1), ('89000000-0000-0000-0000-000000000002', 'T89B', 1);
INSERT INTO zw_m_device_info (id, device_number, flag) VALUES ('d89a', 'DEV89A', 1), ('d89b', 'DEV89B', 1);
INSERT INTO zw_m_sim_card_info (id, simcard_number, flag) VALUES ('s89a', '13889000001', 1), ('s89b', '13889000002', 1);
INSERT INTO zw_m_config (id, vehicle_id, device_id, sim_card_id, flag) VALUES
    ('c89a', '89000000-0000-0000-0000-000000000001', 'd89a', 's89a', 1),
    ('c89b', '89000000-0000-0000-0000-000000000002', 'd89b', 's89b', 1);
INSERT INTO zw_c_vehicle_group (vehicle_id, group_id, flag) VALUES
    ('89000000-0000-0000-0000-000000000001', '89000000-0000-0000-0000-0000000000aa', 1),
    ('89000000-0000-0000-0000-000000000002', '89000000-0000-0000-0000-0000000000aa', 1);
