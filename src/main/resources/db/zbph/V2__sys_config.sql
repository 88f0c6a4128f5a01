-- system settings and the system logo
CREATE TABLE IF NOT EXISTS tb_sys_config (
    f_id    varchar(64) PRIMARY KEY,
    f_key   varchar(128) NOT NULL UNIQUE,
    f_value text,
    f_name  varchar(256),
    f_type  integer
);

CREATE TABLE IF NOT EXISTS tb_sys_logo (
    f_id        varchar(64) PRIMARY KEY,
    f_system_id varchar(64),
    f_title     varchar(256),
    f_logo      text
);

INSERT INTO tb_sys_config (f_id, f_key, f_value, f_name, f_type) VALUES
    ('1', 'oauth.UISURL', 'http://127.0.0.1:8092/uis', 'UIS server address', 1),
    ('2', 'region-version', '2024', 'region data version', 2),
    ('3', 'system.title', '耕地指标管理系统', 'system title', 2)
ON CONFLICT (f_key) DO NOTHING;

INSERT INTO tb_sys_logo (f_id, f_system_id, f_title, f_logo) VALUES
    ('1', '1', '耕地指标管理系统', '/resource/logo.png')
ON CONFLICT (f_id) DO NOTHING;
