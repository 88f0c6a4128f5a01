-- model metadata of the project setup table: its fields and the ledger group project-list
INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_zbph_xfsbcgdlx_xmxx', 'tb_zbph_xfsbcgdlx_xmxx', NULL, '补充耕地立项项目');

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_zbph_xfsbcgdlx_xmxx.' || f, 'tb_zbph_xfsbcgdlx_xmxx', f, t, ty, s FROM (VALUES
    ('f_xmid', '项目id', 'string', 1), ('f_xmbh', '项目编号', 'string', 2), ('f_xmmc', '项目名称', 'string', 3),
    ('f_xzqdm', '行政区代码', 'string', 4), ('f_xzqmc', '行政区名称', 'string', 5), ('f_xmlx', '项目类型', 'string', 6),
    ('f_jsgm', '建设规模（公顷）', 'double', 7), ('f_xzgdmj', '新增耕地面积（公顷）', 'double', 8),
    ('f_xzstmj', '新增水田面积（公顷）', 'double', 9), ('f_tzje', '投资（万元）', 'double', 10),
    ('f_lxpfwh', '立项批复文号', 'string', 11), ('f_lxsj', '立项时间', 'date', 12), ('f_bz', '备注', 'string', 13),
    ('f_processgroup', '流程组', 'string', 14), ('f_processstate', '流程状态', 'string', 15),
    ('f_cjr', '创建人', 'string', 16), ('f_cjsj', '创建时间', 'date', 17), ('f_gxsj', '更新时间', 'date', 18),
    ('f_shape', '项目范围', 'geometry', 19)) AS v(f, t, ty, s);

INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT 'tb_zbph_xfsbcgdlx_xmxx.project-list.' || f, 'tb_zbph_xfsbcgdlx_xmxx', 'project-list', f, s FROM (VALUES
    ('f_xmbh', 1), ('f_xmmc', 2), ('f_xzqmc', 3), ('f_xmlx', 4), ('f_jsgm', 5), ('f_xzgdmj', 6),
    ('f_lxpfwh', 7), ('f_processstate', 8), ('f_cjsj', 9)) AS v(f, s);
