-- dictionaries and their values (values may nest: f_pvalue names the parent value, f_level its depth)
CREATE TABLE IF NOT EXISTS tb_dict (
    f_id        varchar(64) PRIMARY KEY,
    f_key       varchar(128) NOT NULL UNIQUE,
    f_name      varchar(256),
    f_creattime timestamp
);

CREATE TABLE IF NOT EXISTS tb_dict_value (
    f_id      varchar(64) PRIMARY KEY,
    f_dict_id varchar(64) NOT NULL,
    f_value   varchar(128) NOT NULL,
    f_name    varchar(256),
    f_pvalue  varchar(128),
    f_level   integer DEFAULT 1,
    f_sort   integer
);
CREATE INDEX IF NOT EXISTS idx_dict_value_dict ON tb_dict_value (f_dict_id);

INSERT INTO tb_dict (f_id, f_key, f_name, f_creattime) VALUES
    ('dict-dlbm', 'dlbm', '地类编码', now()),
    ('dict-xmlx', 'xmlx', '项目类型', now())
ON CONFLICT (f_id) DO NOTHING;

INSERT INTO tb_dict_value (f_id, f_dict_id, f_value, f_name, f_pvalue, f_level, f_sort) VALUES
    ('dv-01', 'dict-dlbm', '01', '耕地', NULL, 1, 1),
    ('dv-0101', 'dict-dlbm', '0101', '水田', '01', 2, 2),
    ('dv-0102', 'dict-dlbm', '0102', '水浇地', '01', 2, 3),
    ('dv-0103', 'dict-dlbm', '0103', '旱地', '01', 2, 4),
    ('dv-xm-kf', 'dict-xmlx', 'KF', '开发', NULL, 1, 1),
    ('dv-xm-fk', 'dict-xmlx', 'FK', '复垦', NULL, 1, 2),
    ('dv-xm-zl', 'dict-xmlx', 'ZL', '整理', NULL, 1, 3)
ON CONFLICT (f_id) DO NOTHING;
