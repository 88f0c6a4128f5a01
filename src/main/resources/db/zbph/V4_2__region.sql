-- administrative regions: level 1 province, 2 city, 3 county; f_pcode is the parent code ('-1' above a
-- province); f_catalog_id is the region data version (sys config key region-version names the current one)
CREATE TABLE IF NOT EXISTS tb_region (
    f_id         varchar(64) PRIMARY KEY,
    f_code       varchar(32) NOT NULL,
    f_name       varchar(128) NOT NULL,
    f_pcode      varchar(32),
    f_level      integer NOT NULL,
    f_catalog_id integer NOT NULL,
    f_shape      geometry(Geometry, 4490)
);
CREATE INDEX IF NOT EXISTS idx_region_code ON tb_region (f_catalog_id, f_code);
CREATE INDEX IF NOT EXISTS idx_region_shape ON tb_region USING gist (f_shape);

INSERT INTO tb_region (f_id, f_code, f_name, f_pcode, f_level, f_catalog_id, f_shape) VALUES
    ('r-420000', '420000', '湖北省', '-1', 1, 2024, ST_GeomFromText('POLYGON((113.0 29.5,116.0 29.5,116.0 31.5,113.0 31.5,113.0 29.5))',4490)),
    ('r-420100', '420100', '武汉市', '420000', 2, 2024, ST_GeomFromText('POLYGON((113.7 30.0,114.7 30.0,114.7 31.0,113.7 31.0,113.7 30.0))',4490)),
    ('r-420102', '420102', '江岸区', '420100', 3, 2024, ST_GeomFromText('POLYGON((114.2 30.55,114.4 30.55,114.4 30.7,114.2 30.7,114.2 30.55))',4490)),
    ('r-420106', '420106', '武昌区', '420100', 3, 2024, ST_GeomFromText('POLYGON((114.2 30.45,114.4 30.45,114.4 30.55,114.2 30.55,114.2 30.45))',4490)),
    ('r-420111', '420111', '洪山区', '420100', 3, 2024, ST_GeomFromText('POLYGON((114.4 30.4,114.6 30.4,114.6 30.6,114.4 30.6,114.4 30.4))',4490)),
    ('r-420200', '420200', '黄石市', '420000', 2, 2024, ST_GeomFromText('POLYGON((114.8 29.6,115.5 29.6,115.5 30.3,114.8 30.3,114.8 29.6))',4490)),
    ('r-420202', '420202', '黄石港区', '420200', 3, 2024, ST_GeomFromText('POLYGON((115.0 30.15,115.15 30.15,115.15 30.3,115.0 30.3,115.0 30.15))',4490)),
    ('r-420281', '420281', '大冶市', '420200', 3, 2024, ST_GeomFromText('POLYGON((114.8 29.8,115.2 29.8,115.2 30.1,114.8 30.1,114.8 29.8))',4490))
ON CONFLICT (f_id) DO NOTHING;
