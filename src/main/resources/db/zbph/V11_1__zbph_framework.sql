-- indicator balance (zbph): serial numbers, process rules and log, project setup (xfsbcgdlx)
CREATE TABLE IF NOT EXISTS tb_zbph_lsh (
    f_type  varchar(64) NOT NULL,
    f_key   varchar(64) NOT NULL,
    f_value integer NOT NULL,
    PRIMARY KEY (f_type, f_key)
);

-- one row per state of a process group: the role that may pass, refuse or stop there and where
-- pass and refuse lead; revert takes a project back from f_pass_to to f_state (by f_role)
CREATE TABLE IF NOT EXISTS tb_zbph_process_rule (
    f_id           varchar(64) PRIMARY KEY,
    f_processgroup varchar(64) NOT NULL,
    f_state        varchar(16) NOT NULL,
    f_name         varchar(64) NOT NULL,
    f_view_name    varchar(64),
    f_role         varchar(128),
    f_pass_to      varchar(16),
    f_refuse_to    varchar(16),
    f_sort         integer NOT NULL,
    UNIQUE (f_processgroup, f_state)
);

CREATE TABLE IF NOT EXISTS tb_zbph_process_log (
    f_id              varchar(64) PRIMARY KEY,
    f_xmid            varchar(64) NOT NULL,
    f_processgroup    varchar(64),
    f_oper            varchar(16),
    f_from_state      varchar(16),
    f_to_state        varchar(16),
    f_user_id         varchar(64),
    f_user_name       varchar(128),
    f_comment         varchar(1024),
    f_check_file_name varchar(256),
    f_check_file_path varchar(512),
    f_tag             varchar(128),
    f_is_check        varchar(8),
    f_time            timestamp
);
CREATE INDEX IF NOT EXISTS idx_zbph_process_log_xmid ON tb_zbph_process_log (f_xmid);

CREATE TABLE IF NOT EXISTS tb_zbph_xfsbcgdlx_xmxx (
    f_xmid         varchar(64) PRIMARY KEY,
    f_xmbh         varchar(64) UNIQUE,
    f_xmmc         varchar(256),
    f_xzqdm        varchar(32),
    f_xzqmc        varchar(128),
    f_cjrid        varchar(64),
    f_cjr          varchar(128),
    f_cjsj         timestamp,
    f_gxsj         timestamp,
    f_processgroup varchar(64),
    f_processstate varchar(16),
    f_xmlx         varchar(64),
    f_jsgm         double precision,
    f_xzgdmj       double precision,
    f_xzstmj       double precision,
    f_tzje         double precision,
    f_lxpfwh       varchar(128),
    f_lxsj         timestamp,
    f_bz           varchar(1024),
    f_shape        geometry
);

CREATE TABLE IF NOT EXISTS tb_zbph_xfsbcgdlx_dk (
    f_id    varchar(64) PRIMARY KEY,
    f_xmid  varchar(64) NOT NULL,
    f_dkbh  varchar(64),
    f_dkmc  varchar(256),
    f_dkmj  double precision,
    f_dlbm  varchar(16),
    f_shape geometry
);
CREATE INDEX IF NOT EXISTS idx_zbph_xfsbcgdlx_dk_xmid ON tb_zbph_xfsbcgdlx_dk (f_xmid);

-- project setup: the operator drafts and submits, the administrator passes or refuses
INSERT INTO tb_zbph_process_rule (f_id, f_processgroup, f_state, f_name, f_view_name, f_role, f_pass_to, f_refuse_to, f_sort) VALUES
    ('XFSBCGDLX_p0', 'XFSBCGDLX', 'p0', '草稿', '待提交', '作业员', 'p1', NULL, 0),
    ('XFSBCGDLX_p1', 'XFSBCGDLX', 'p1', '待审核', '审核中', '管理员', 'p51', 'p0', 1),
    ('XFSBCGDLX_p51', 'XFSBCGDLX', 'p51', '已通过', NULL, NULL, NULL, NULL, 51),
    ('XFSBCGDLX_p52', 'XFSBCGDLX', 'p52', '已终止', NULL, NULL, NULL, NULL, 52);
