-- acceptance (xfsbcgdys) of passed project setups (xfsbcgdlx): own figures; the setup's data and
-- plots are read through f_lxxmid
CREATE TABLE IF NOT EXISTS tb_zbph_xfsbcgdys_xmxx (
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
    f_lxxmid       varchar(64) NOT NULL REFERENCES tb_zbph_xfsbcgdlx_xmxx (f_xmid),
    f_yswh         varchar(128),
    f_yssj         timestamp,
    f_ysxzgdmj     double precision,
    f_ysxzstmj     double precision,
    f_xzlscn       double precision,
    f_bz           varchar(1024)
);
CREATE INDEX IF NOT EXISTS idx_zbph_xfsbcgdys_lxxmid ON tb_zbph_xfsbcgdys_xmxx (f_lxxmid);

-- the operator drafts and submits the acceptance, the administrator passes or refuses it
INSERT INTO tb_zbph_process_rule (f_id, f_processgroup, f_state, f_name, f_view_name, f_role, f_pass_to, f_refuse_to, f_sort) VALUES
    ('XFSBCGDYS_p0', 'XFSBCGDYS', 'p0', '草稿', '待提交', '作业员', 'p1', NULL, 0),
    ('XFSBCGDYS_p1', 'XFSBCGDYS', 'p1', '待验收审核', '验收审核中', '管理员', 'p51', 'p0', 1),
    ('XFSBCGDYS_p51', 'XFSBCGDYS', 'p51', '已验收', NULL, NULL, NULL, NULL, 51),
    ('XFSBCGDYS_p52', 'XFSBCGDYS', 'p52', '已终止', NULL, NULL, NULL, NULL, 52);

INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_zbph_xfsbcgdys_xmxx', 'tb_zbph_xfsbcgdys_xmxx', NULL, '补充耕地验收项目');

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_zbph_xfsbcgdys_xmxx.' || f, 'tb_zbph_xfsbcgdys_xmxx', f, t, ty, s FROM (VALUES
    ('f_xmid', '项目id', 'string', 1), ('f_xmbh', '验收编号', 'string', 2), ('f_xmmc', '项目名称', 'string', 3),
    ('f_xzqdm', '行政区代码', 'string', 4), ('f_xzqmc', '行政区名称', 'string', 5), ('f_lxxmid', '立项项目id', 'string', 6),
    ('f_yswh', '验收文号', 'string', 7), ('f_yssj', '验收时间', 'date', 8),
    ('f_ysxzgdmj', '验收新增耕地面积（公顷）', 'double', 9), ('f_ysxzstmj', '验收新增水田面积（公顷）', 'double', 10),
    ('f_xzlscn', '新增粮食产能（公斤）', 'double', 11), ('f_bz', '备注', 'string', 12),
    ('f_processgroup', '流程组', 'string', 13), ('f_processstate', '流程状态', 'string', 14),
    ('f_cjr', '创建人', 'string', 15), ('f_cjsj', '创建时间', 'date', 16), ('f_gxsj', '更新时间', 'date', 17)) AS v(f, t, ty, s);

INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT 'tb_zbph_xfsbcgdys_xmxx.project-list.' || f, 'tb_zbph_xfsbcgdys_xmxx', 'project-list', f, s FROM (VALUES
    ('f_xmbh', 1), ('f_xmmc', 2), ('f_xzqmc', 3), ('f_yswh', 4), ('f_yssj', 5), ('f_ysxzgdmj', 6),
    ('f_ysxzstmj', 7), ('f_processstate', 8), ('f_cjsj', 9)) AS v(f, s);
