-- indicator library ledger and the indicator statistics modules (zbtj): freeze, reduction, summary, deduction
-- one row per operation: f_crlx 1 puts indicators into the library, 2 takes them out; a region's balance of an
-- indicator type (dict zblx) is the sum of its ins less its outs, for the entity scale and the indicator scale
CREATE TABLE IF NOT EXISTS tb_zbph_zbk_operate_detail (
    f_id        varchar(64) PRIMARY KEY,
    f_zbxzqdm   varchar(32) NOT NULL,
    f_zbxzqmc   varchar(128),
    f_zblx      varchar(16) NOT NULL,
    f_crlx      varchar(2) NOT NULL,
    f_czlx      varchar(16) NOT NULL,
    f_czlxmc    varchar(64),
    f_stgm      numeric(18, 4) NOT NULL DEFAULT 0,
    f_zbgm      numeric(18, 4) NOT NULL DEFAULT 0,
    f_ywid      varchar(64),
    f_ywbh      varchar(64),
    f_date      timestamp NOT NULL,
    f_czrid     varchar(64),
    f_czr       varchar(128),
    f_sync_flag varchar(2) DEFAULT '0',
    f_bz        varchar(1024)
);
CREATE INDEX IF NOT EXISTS idx_zbk_operate_detail_xzq ON tb_zbph_zbk_operate_detail (f_zbxzqdm, f_zblx);
CREATE INDEX IF NOT EXISTS idx_zbk_operate_detail_yw ON tb_zbph_zbk_operate_detail (f_ywid);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbdj (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp,
    f_djjb varchar(16), f_djlx varchar(16), f_djnf varchar(8), f_djyy varchar(1024), f_stgm double precision,
    f_zbgm double precision, f_zbxzqdm varchar(32), f_zbxzqmc varchar(128), f_bz varchar(1024), f_state varchar(2),
    f_djsj timestamp, f_jdsj timestamp
);
CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbdj_mx (
    f_id varchar(64) PRIMARY KEY, f_djid varchar(64) NOT NULL, f_zblx varchar(16), f_stgm double precision,
    f_zbgm double precision, f_bz varchar(1024)
);
CREATE INDEX IF NOT EXISTS idx_zbtj_zbdj_mx_djid ON tb_zbph_zbtj_zbdj_mx (f_djid);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhj (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp, f_processgroup varchar(64), f_processstate varchar(16),
    f_zbxzqdm varchar(32), f_zbxzqmc varchar(128), f_zblx varchar(16), f_stgm double precision, f_zbgm double precision,
    f_hjyy varchar(1024), f_hjsj timestamp, f_bz varchar(1024)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhz (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp,
    f_zbxzqdm varchar(32), f_zbxzqmc varchar(128), f_zblx varchar(16), f_hzrq timestamp, f_rkstgm double precision,
    f_rkzbgm double precision, f_ckstgm double precision, f_ckzbgm double precision, f_stgm double precision,
    f_zbgm double precision, f_state varchar(2), f_bz varchar(1024)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbkkj_xmxx (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp,
    f_zbxzqdm varchar(32), f_zbxzqmc varchar(128), f_zblx varchar(16), f_stgm double precision, f_zbgm double precision,
    f_kjyy varchar(1024), f_kjsj timestamp, f_cxsj timestamp, f_state varchar(2), f_bz varchar(1024)
);

-- indicator types: cultivated land, paddy field, grain capacity
INSERT INTO tb_dict (f_id, f_key, f_name, f_creattime) VALUES ('dict-zblx', 'zblx', '指标类型', now())
ON CONFLICT (f_id) DO NOTHING;
INSERT INTO tb_dict_value (f_id, f_dict_id, f_value, f_name, f_pvalue, f_level, f_sort) VALUES
    ('dv-zblx-1', 'dict-zblx', '1', '耕地', NULL, 1, 1),
    ('dv-zblx-2', 'dict-zblx', '2', '水田', NULL, 1, 2),
    ('dv-zblx-3', 'dict-zblx', '3', '粮食产能', NULL, 1, 3)
ON CONFLICT (f_id) DO NOTHING;

-- reduction: the operator drafts and submits, the administrator passes (the indicators are then reduced) or refuses
INSERT INTO tb_zbph_process_rule (f_id, f_processgroup, f_state, f_name, f_view_name, f_role, f_pass_to, f_refuse_to, f_sort) VALUES
    ('ZBHJ_p0', 'ZBHJ', 'p0', '草稿', '待提交', '作业员', 'p1', NULL, 0),
    ('ZBHJ_p1', 'ZBHJ', 'p1', '待审核', '审核中', '管理员', 'p51', 'p0', 1),
    ('ZBHJ_p51', 'ZBHJ', 'p51', '已核减', NULL, NULL, NULL, NULL, 51),
    ('ZBHJ_p52', 'ZBHJ', 'p52', '已终止', NULL, NULL, NULL, NULL, 52);
