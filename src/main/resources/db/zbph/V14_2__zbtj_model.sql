-- model metadata of the ledger and the zbtj tables: fields, and the ledger group project-list (f_list = its position)
INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_zbph_zbk_operate_detail', 'tb_zbph_zbk_operate_detail', NULL, '指标库台账'),
    ('tb_zbph_zbtj_zbdj', 'tb_zbph_zbtj_zbdj', NULL, '指标冻结'),
    ('tb_zbph_zbtj_zbhj', 'tb_zbph_zbtj_zbhj', NULL, '指标核减'),
    ('tb_zbph_zbtj_zbhz', 'tb_zbph_zbtj_zbhz', NULL, '指标汇总'),
    ('tb_zbph_zbkkj_xmxx', 'tb_zbph_zbkkj_xmxx', NULL, '指标扣减');

CREATE TEMP TABLE v14_fields (t varchar, f varchar, title varchar, ty varchar, s int, list int);
INSERT INTO v14_fields
SELECT t, f, title, ty, s, list FROM unnest(ARRAY['tb_zbph_zbtj_zbdj', 'tb_zbph_zbtj_zbhj', 'tb_zbph_zbtj_zbhz', 'tb_zbph_zbkkj_xmxx']) t,
    (VALUES ('f_xmid', '项目id', 'string', 1, NULL), ('f_xmbh', '编号', 'string', 2, 1), ('f_xmmc', '名称', 'string', 3, 2),
        ('f_xzqdm', '行政区代码', 'string', 4, NULL), ('f_xzqmc', '行政区名称', 'string', 5, NULL),
        ('f_zbxzqdm', '指标所在行政区代码', 'string', 6, NULL), ('f_zbxzqmc', '指标所在行政区', 'string', 7, 3),
        ('f_stgm', '实体规模', 'double', 8, 5), ('f_zbgm', '指标规模', 'double', 9, 6), ('f_bz', '备注', 'string', 30, NULL),
        ('f_cjr', '创建人', 'string', 31, NULL), ('f_cjsj', '创建时间', 'date', 32, 20), ('f_gxsj', '更新时间', 'date', 33, NULL)) AS v(f, title, ty, s, list);
INSERT INTO v14_fields VALUES
    ('tb_zbph_zbtj_zbdj', 'f_djjb', '冻结级别', 'string', 10, NULL), ('tb_zbph_zbtj_zbdj', 'f_djlx', '冻结类型', 'string', 11, 7),
    ('tb_zbph_zbtj_zbdj', 'f_djnf', '冻结年份', 'string', 12, 8), ('tb_zbph_zbtj_zbdj', 'f_djyy', '冻结原因', 'string', 13, 9),
    ('tb_zbph_zbtj_zbdj', 'f_state', '状态', 'string', 14, 10), ('tb_zbph_zbtj_zbdj', 'f_djsj', '冻结时间', 'date', 15, NULL),
    ('tb_zbph_zbtj_zbdj', 'f_jdsj', '解冻时间', 'date', 16, NULL),
    ('tb_zbph_zbtj_zbhj', 'f_zblx', '指标类型', 'string', 10, 4), ('tb_zbph_zbtj_zbhj', 'f_hjyy', '核减原因', 'string', 11, 7),
    ('tb_zbph_zbtj_zbhj', 'f_hjsj', '核减时间', 'date', 12, NULL), ('tb_zbph_zbtj_zbhj', 'f_processgroup', '流程组', 'string', 13, NULL),
    ('tb_zbph_zbtj_zbhj', 'f_processstate', '流程状态', 'string', 14, 10),
    ('tb_zbph_zbtj_zbhz', 'f_zblx', '指标类型', 'string', 10, 4), ('tb_zbph_zbtj_zbhz', 'f_hzrq', '汇总日期', 'date', 11, 7),
    ('tb_zbph_zbtj_zbhz', 'f_rkstgm', '入库实体规模', 'double', 12, NULL), ('tb_zbph_zbtj_zbhz', 'f_rkzbgm', '入库指标规模', 'double', 13, NULL),
    ('tb_zbph_zbtj_zbhz', 'f_ckstgm', '出库实体规模', 'double', 14, NULL), ('tb_zbph_zbtj_zbhz', 'f_ckzbgm', '出库指标规模', 'double', 15, NULL),
    ('tb_zbph_zbtj_zbhz', 'f_state', '状态', 'string', 16, 10),
    ('tb_zbph_zbkkj_xmxx', 'f_zblx', '指标类型', 'string', 10, 4), ('tb_zbph_zbkkj_xmxx', 'f_kjyy', '扣减原因', 'string', 11, 7),
    ('tb_zbph_zbkkj_xmxx', 'f_kjsj', '扣减时间', 'date', 12, 8), ('tb_zbph_zbkkj_xmxx', 'f_cxsj', '撤销时间', 'date', 13, NULL),
    ('tb_zbph_zbkkj_xmxx', 'f_state', '状态', 'string', 14, 10),
    ('tb_zbph_zbk_operate_detail', 'f_id', 'id', 'string', 1, NULL), ('tb_zbph_zbk_operate_detail', 'f_zbxzqdm', '行政区代码', 'string', 2, NULL),
    ('tb_zbph_zbk_operate_detail', 'f_zbxzqmc', '行政区', 'string', 3, 1), ('tb_zbph_zbk_operate_detail', 'f_zblx', '指标类型', 'string', 4, 2),
    ('tb_zbph_zbk_operate_detail', 'f_crlx', '出入类型', 'string', 5, NULL), ('tb_zbph_zbk_operate_detail', 'f_czlx', '操作类型', 'string', 6, NULL),
    ('tb_zbph_zbk_operate_detail', 'f_czlxmc', '操作', 'string', 7, 3), ('tb_zbph_zbk_operate_detail', 'f_stgm', '实体规模', 'double', 8, 4),
    ('tb_zbph_zbk_operate_detail', 'f_zbgm', '指标规模', 'double', 9, 5), ('tb_zbph_zbk_operate_detail', 'f_ywid', '业务id', 'string', 10, NULL),
    ('tb_zbph_zbk_operate_detail', 'f_ywbh', '业务编号', 'string', 11, 6), ('tb_zbph_zbk_operate_detail', 'f_date', '操作时间', 'date', 12, 7),
    ('tb_zbph_zbk_operate_detail', 'f_czr', '操作人', 'string', 13, 8), ('tb_zbph_zbk_operate_detail', 'f_sync_flag', '已报部', 'string', 14, NULL),
    ('tb_zbph_zbk_operate_detail', 'f_bz', '备注', 'string', 15, NULL);
INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT t || '.' || f, t, f, title, ty, s FROM v14_fields;
INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT t || '.project-list.' || f, t, 'project-list', f, list FROM v14_fields WHERE list IS NOT NULL;
DROP TABLE v14_fields;
