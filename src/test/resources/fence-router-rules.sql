-- Vehicles of the FenceRouterBolt rule tests (ids f1000000-...-00000000000N, device frbN), each bound
-- like the seed vehicle; re-loadable. Around (117.05, 30.00): a 1000 m circle, a rectangle and a square
-- polygon of 0.02 degrees, and a 100 m wide east-west line; vehicle 1 has all four (no time window),
-- vehicle 2 the circle six times (windows set by FenceRulesTest), vehicle 3 the circle once.
-- Vehicle 7 has inputs 3, 4 and 35 of its first IO board (0x91) wired to a door switch; vehicle 8 has
-- input 5 wired with a signal type that names no state; vehicle 10 an administrative area (square
-- around 118.50, 31.50; window set by FenceRulesTest).
DELETE FROM zw_m_vehicle_info WHERE id LIKE 'f1000000-%';
DELETE FROM zw_m_device_info WHERE id LIKE 'frb%';
DELETE FROM zw_m_sim_card_info WHERE id LIKE 'frb%';
DELETE FROM zw_m_config WHERE id LIKE 'frb%';
DELETE FROM zw_c_vehicle_group WHERE vehicle_id LIKE 'f1000000-%';
DELETE FROM zw_m_circle WHERE id = 'frbci';
DELETE FROM zw_m_rectangle WHERE id = 'frbre';
DELETE FROM zw_m_polygon WHERE id = 'frbpg';
DELETE FROM zw_m_polygon_content WHERE polygon_id IN ('frbpg', 'frbad');
DELETE FROM zw_m_administration WHERE id = 'frbad';
DELETE FROM zw_m_line WHERE id = 'frbli';
DELETE FROM zw_m_line_content WHERE line_id = 'frbli';
DELETE FROM zw_m_fence_info WHERE id LIKE 'frb%';
DELETE FROM zw_m_fence_config WHERE id LIKE 'frb%';
DELETE FROM zw_m_switch_type WHERE id = 'frbst';
DELETE FROM zw_m_io_vehicle_config WHERE vehicle_id LIKE 'f1000000-%';

INSERT INTO zw_m_vehicle_info (id, brand, plate_color) VALUES
    ('f1000000-0000-0000-0000-000000000001', 'FRB-1', 1), ('f1000000-0000-0000-0000-000000000002', 'FRB-2', 1),
    ('f1000000-0000-0000-0000-000000000003', 'FRB-3', 1), ('f1000000-0000-0000-0000-000000000004', 'FRB-4', 1),
    ('f1000000-0000-0000-0000-000000000005', 'FRB-5', 1), ('f1000000-0000-0000-0000-000000000006', 'FRB-6', 1),
    ('f1000000-0000-0000-0000-000000000007', 'FRB-7', 1), ('f1000000-0000-0000-0000-000000000008', 'FRB-8', 1),
    ('f1000000-0000-0000-0000-000000000009', 'FRB-9', 1), ('f1000000-0000-0000-0000-000000000010', 'FRB-10', 1);
INSERT INTO zw_m_device_info (id, device_number) VALUES
    ('frb1', 'FRB001'), ('frb2', 'FRB002'), ('frb3', 'FRB003'), ('frb4', 'FRB004'), ('frb5', 'FRB005'),
    ('frb6', 'FRB006'), ('frb7', 'FRB007'), ('frb8', 'FRB008'), ('frb9', 'FRB009'), ('frb10', 'FRB010');
INSERT INTO zw_m_sim_card_info (id, simcard_number) VALUES
    ('frbs1', '13900000001'), ('frbs2', '13900000002'), ('frbs3', '13900000003'), ('frbs4', '13900000004'),
    ('frbs5', '13900000005'), ('frbs6', '13900000006'), ('frbs7', '13900000007'), ('frbs8', '13900000008'),
    ('frbs9', '13900000009'), ('frbs10', '13900000010');
INSERT INTO zw_m_config (id, vehicle_id, device_id, sim_card_id) VALUES
    ('frbc1', 'f1000000-0000-0000-0000-000000000001', 'frb1', 'frbs1'),
    ('frbc2', 'f1000000-0000-0000-0000-000000000002', 'frb2', 'frbs2'),
    ('frbc3', 'f1000000-0000-0000-0000-000000000003', 'frb3', 'frbs3'),
    ('frbc4', 'f1000000-0000-0000-0000-000000000004', 'frb4', 'frbs4'),
    ('frbc5', 'f1000000-0000-0000-0000-000000000005', 'frb5', 'frbs5'),
    ('frbc6', 'f1000000-0000-0000-0000-000000000006', 'frb6', 'frbs6'),
    ('frbc7', 'f1000000-0000-0000-0000-000000000007', 'frb7', 'frbs7'),
    ('frbc8', 'f1000000-0000-0000-0000-000000000008', 'frb8', 'frbs8'),
    ('frbc9', 'f1000000-0000-0000-0000-000000000009', 'frb9', 'frbs9'),
    ('frbc10', 'f1000000-0000-0000-0000-000000000010', 'frb10', 'frbs10');
INSERT INTO zw_c_vehicle_group (vehicle_id, group_id)
    SELECT id, '44444444-4444-4444-4444-444444444444' FROM zw_m_vehicle_info WHERE id LIKE 'f1000000-%';

INSERT INTO zw_m_circle (id, longitude, latitude, radius, name, type) VALUES ('frbci', 117.05, 30.00, 1000, 'frb circle', 'plain');
INSERT INTO zw_m_rectangle (id, name, type, left_longitude, left_latitude, right_longitude, right_latitude)
    VALUES ('frbre', 'frb rectangle', 'plain', 117.04, 30.01, 117.06, 29.99);
INSERT INTO zw_m_polygon (id, name, type) VALUES ('frbpg', 'frb polygon', 'plain');
INSERT INTO zw_m_polygon_content (polygon_id, region_count, sort_order, longitude, latitude) VALUES
    ('frbpg', 0, 1, 117.04, 29.99), ('frbpg', 0, 2, 117.06, 29.99), ('frbpg', 0, 3, 117.06, 30.01), ('frbpg', 0, 4, 117.04, 30.01),
    ('frbad', 0, 1, 118.49, 31.49), ('frbad', 0, 2, 118.51, 31.49), ('frbad', 0, 3, 118.51, 31.51), ('frbad', 0, 4, 118.49, 31.51);
INSERT INTO zw_m_administration (id, name) VALUES ('frbad', 'frb area');
INSERT INTO zw_m_line (id, name, type, width) VALUES ('frbli', 'frb line', 'plain', 100);
INSERT INTO zw_m_line_content (line_id, sort_order, longitude, latitude) VALUES ('frbli', 1, 117.00, 30.00), ('frbli', 2, 117.10, 30.00);
INSERT INTO zw_m_fence_info (id, type, shape) VALUES
    ('frbfc', 'zw_m_circle', 'frbci'), ('frbfr', 'zw_m_rectangle', 'frbre'), ('frbfp', 'zw_m_polygon', 'frbpg'),
    ('frbfl', 'zw_m_line', 'frbli'), ('frbfa', 'zw_m_administration', 'frbad');
INSERT INTO zw_m_fence_config (id, fence_id, vehicle_id, speed, alarm_in_platform, alarm_out_platform, alarm_source) VALUES
    ('frb-circle', 'frbfc', 'f1000000-0000-0000-0000-000000000001', 200, 1, 1, 1),
    ('frb-rectangle', 'frbfr', 'f1000000-0000-0000-0000-000000000001', 200, 1, 1, 1),
    ('frb-polygon', 'frbfp', 'f1000000-0000-0000-0000-000000000001', 200, 1, 1, 1),
    ('frb-line', 'frbfl', 'f1000000-0000-0000-0000-000000000001', 200, 1, 1, 1),
    ('frb-w1', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-w2', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-w3', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-w4', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-w5', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-w6', 'frbfc', 'f1000000-0000-0000-0000-000000000002', 200, 1, 1, 1),
    ('frb-push', 'frbfc', 'f1000000-0000-0000-0000-000000000003', 200, 1, 1, 1),
    ('frb-admin', 'frbfa', 'f1000000-0000-0000-0000-000000000010', 200, 1, 1, 1);

INSERT INTO zw_m_switch_type (id, name, state_one, state_two, identify) VALUES ('frbst', 'door', 'open', 'closed', 'door');
INSERT INTO zw_m_io_vehicle_config (vehicle_id, function_id, io_site, io_type, high_signal_type, low_signal_type) VALUES
    ('f1000000-0000-0000-0000-000000000007', 'frbst', 3, 2, 1, 2), ('f1000000-0000-0000-0000-000000000007', 'frbst', 4, 2, 1, 2),
    ('f1000000-0000-0000-0000-000000000007', 'frbst', 35, 2, 1, 2), 
    ('f1000000-0000-0000-0000-000000000008', 'frbst', 5, 2, 3, 3);
