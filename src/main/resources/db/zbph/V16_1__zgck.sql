-- out of the library (zgck): construction projects taking indicators out, with the supplementary plots they
-- come from; passing (p51) writes the ledger (C01) and numbers the confirmation sheet, unhooking gives them back (R02)
CREATE TABLE IF NOT EXISTS tb_zbph_zgck_xmxx (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp, f_processgroup varchar(64), f_processstate varchar(16),
    f_cklx varchar(8), f_bcgdxxqrdh varchar(64), f_gdmj double precision, f_stmj double precision, f_lscn double precision,
    f_cksj timestamp, f_pzjg varchar(256), f_pzsj timestamp, f_hysj timestamp, f_sfjg varchar(2) DEFAULT '0',
    f_jgsm varchar(1024), f_jgsj timestamp, f_bz varchar(1024)
);
CREATE TABLE IF NOT EXISTS tb_zbph_zgck_bcgd_dk (
    f_id varchar(64) PRIMARY KEY, f_xmid varchar(64) NOT NULL, f_zbid varchar(64), f_dkbh varchar(64), f_dkmc varchar(256),
    f_xzqdm varchar(32), f_xzqmc varchar(128), f_dlbm varchar(16), f_gdmj double precision, f_stmj double precision,
    f_lscn double precision, f_shape geometry
);
CREATE INDEX IF NOT EXISTS idx_zbph_zgck_bcgd_dk_xmid ON tb_zbph_zgck_bcgd_dk (f_xmid);
CREATE INDEX IF NOT EXISTS idx_zbph_zgck_bcgd_dk_zbid ON tb_zbph_zgck_bcgd_dk (f_zbid);
CREATE INDEX IF NOT EXISTS idx_zbph_zgck_bcgd_dk_shape ON tb_zbph_zgck_bcgd_dk USING gist (f_shape);

-- the operator drafts and submits, the administrator passes (the indicators are then taken out) or refuses
INSERT INTO tb_zbph_process_rule (f_id, f_processgroup, f_state, f_name, f_view_name, f_role, f_pass_to, f_refuse_to, f_sort) VALUES
    ('FNCK_p0', 'FNCK', 'p0', '草稿', '待提交', '作业员', 'p1', NULL, 0),
    ('FNCK_p1', 'FNCK', 'p1', '待审核', '审核中', '管理员', 'p51', 'p0', 1),
    ('FNCK_p51', 'FNCK', 'p51', '已出库', NULL, NULL, NULL, NULL, 51),
    ('FNCK_p52', 'FNCK', 'p52', '已终止', NULL, NULL, NULL, NULL, 52);

INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_zbph_zgck_xmxx', 'tb_zbph_zgck_xmxx', NULL, '指标出库项目');

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_zbph_zgck_xmxx.' || f, 'tb_zbph_zgck_xmxx', f, t, ty, s FROM (VALUES
    ('f_xmid', '项目id', 'string', 1), ('f_xmbh', '项目编号', 'string', 2), ('f_xmmc', '项目名称', 'string', 3),
    ('f_xzqdm', '行政区代码', 'string', 4), ('f_xzqmc', '行政区名称', 'string', 5), ('f_cklx', '出库类型', 'string', 6),
    ('f_bcgdxxqrdh', '确认单编号', 'string', 7), ('f_gdmj', '耕地面积（公顷）', 'double', 8), ('f_stmj', '水田面积（公顷）', 'double', 9),
    ('f_lscn', '粮食产能（公斤）', 'double', 10), ('f_cksj', '出库时间', 'date', 11), ('f_pzjg', '批准机关', 'string', 12),
    ('f_pzsj', '批准时间', 'date', 13), ('f_hysj', '核验时间', 'date', 14), ('f_sfjg', '已解除挂钩', 'string', 15),
    ('f_jgsm', '解挂说明', 'string', 16), ('f_jgsj', '解挂时间', 'date', 17), ('f_bz', '备注', 'string', 18),
    ('f_processgroup', '流程组', 'string', 19), ('f_processstate', '流程状态', 'string', 20),
    ('f_cjr', '创建人', 'string', 21), ('f_cjsj', '创建时间', 'date', 22), ('f_gxsj', '更新时间', 'date', 23)) AS v(f, t, ty, s);

INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT 'tb_zbph_zgck_xmxx.project-list.' || f, 'tb_zbph_zgck_xmxx', 'project-list', f, s FROM (VALUES
    ('f_xmbh', 1), ('f_xmmc', 2), ('f_xzqmc', 3), ('f_cklx', 4), ('f_gdmj', 5), ('f_stmj', 6), ('f_lscn', 7),
    ('f_bcgdxxqrdh', 8), ('f_processstate', 9), ('f_cksj', 10)) AS v(f, s);
