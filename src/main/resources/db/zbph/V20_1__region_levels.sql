-- region levels as RegionAction reads them: 1 country, 2 province, 3 city, 4 county; the country is the
-- root of the tree (f_pcode '-1') and the provinces hang under it
UPDATE tb_region SET f_level = f_level + 1;
UPDATE tb_region SET f_pcode = '100000' WHERE f_pcode = '-1';
INSERT INTO tb_region (f_id, f_code, f_name, f_pcode, f_level, f_catalog_id, f_shape) VALUES
    ('r-100000', '100000', '中华人民共和国', '-1', 1, 2024, ST_GeomFromText('POLYGON((73.0 18.0,135.0 18.0,135.0 54.0,73.0 54.0,73.0 18.0))',4490))
ON CONFLICT (f_id) DO NOTHING;
