-- users, roles, menus, bookmarks and the operation log of the local sign-in
CREATE TABLE IF NOT EXISTS tb_sys_user (
    f_id       varchar(64) PRIMARY KEY,
    f_username varchar(128) NOT NULL UNIQUE,
    f_password varchar(256),
    f_alisname varchar(128),
    f_xzqdm    varchar(32)
);

CREATE TABLE IF NOT EXISTS tb_sys_role (
    f_id       varchar(64) PRIMARY KEY,
    f_rolename varchar(128) NOT NULL,
    f_remark   varchar(256)
);

CREATE TABLE IF NOT EXISTS tb_sys_user_role (
    f_user_id varchar(64) NOT NULL,
    f_role_id varchar(64) NOT NULL,
    PRIMARY KEY (f_user_id, f_role_id)
);

CREATE TABLE IF NOT EXISTS tb_sys_menu (
    f_id        varchar(64) PRIMARY KEY,
    f_name      varchar(128),
    f_url       varchar(256),
    f_icon      varchar(128),
    f_parent_id varchar(64),
    f_level     integer,
    f_sort      integer,
    f_system_id varchar(32),
    f_valid     integer DEFAULT 1
);

CREATE TABLE IF NOT EXISTS tb_sys_role_menu (
    f_role_id varchar(64) NOT NULL,
    f_menu_id varchar(64) NOT NULL,
    PRIMARY KEY (f_role_id, f_menu_id)
);

CREATE TABLE IF NOT EXISTS tb_sys_user_bookmark (
    f_id          varchar(64) PRIMARY KEY,
    f_user_id     varchar(64),
    f_name        varchar(256),
    f_content     text,
    f_create_time timestamp
);

CREATE TABLE IF NOT EXISTS tb_sys_oplog (
    f_id        varchar(64) PRIMARY KEY,
    f_name      varchar(128),
    f_detail    varchar(512),
    f_op_type   varchar(32),
    f_system_id varchar(32),
    f_user_id   varchar(64),
    f_username  varchar(128),
    f_op_time   timestamp
);

INSERT INTO tb_sys_role (f_id, f_rolename, f_remark) VALUES
    ('r1', '管理员', 'administrator'),
    ('r2', '作业员', 'operator');

INSERT INTO tb_sys_user (f_id, f_username, f_password, f_alisname, f_xzqdm) VALUES
    ('u1', 'admin', 'admin123', '管理员', '420000'),
    ('u2', 'operator', 'operator123', '作业员', '420100');

INSERT INTO tb_sys_user_role (f_user_id, f_role_id) VALUES ('u1', 'r1'), ('u2', 'r2');

INSERT INTO tb_sys_menu (f_id, f_name, f_url, f_icon, f_parent_id, f_level, f_sort, f_system_id, f_valid) VALUES
    ('m1', '耕地保护', '/gdbh', 'icon-gdbh', NULL, 1, 1, '1', 1),
    ('m11', '计划项目', '/gdbh/jhk', NULL, 'm1', 2, 1, '1', 1),
    ('m12', '复核项目', '/gdbh/fhk', NULL, 'm1', 2, 2, '1', 1),
    ('m2', '指标平衡', '/zbph', 'icon-zbph', NULL, 1, 2, '1', 1),
    ('m21', '立项', '/zbph/xfsbcgdlx', NULL, 'm2', 2, 1, '1', 1),
    ('m3', '系统管理', '/system', 'icon-system', NULL, 1, 3, '1', 1),
    ('m31', '系统参数', '/system/config', NULL, 'm3', 2, 1, '1', 1),
    ('m32', '停用菜单', '/system/old', NULL, 'm3', 2, 2, '1', 0);

-- the administrator sees every menu, the operator the business menus
INSERT INTO tb_sys_role_menu (f_role_id, f_menu_id)
    SELECT 'r1', f_id FROM tb_sys_menu;
INSERT INTO tb_sys_role_menu (f_role_id, f_menu_id) VALUES
    ('r2', 'm1'), ('r2', 'm11'), ('r2', 'm12'), ('r2', 'm2'), ('r2', 'm21');
