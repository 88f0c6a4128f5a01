-- supplementary cultivated land patches put into the indicator library (xfstbrk), imported from a file as a task
CREATE TABLE IF NOT EXISTS tb_zbph_tbrk_detail (
    f_xmid varchar(64) PRIMARY KEY, f_xmbh varchar(64) UNIQUE, f_xmmc varchar(256), f_xzqdm varchar(32), f_xzqmc varchar(128),
    f_cjrid varchar(64), f_cjr varchar(128), f_cjsj timestamp, f_gxsj timestamp, f_processgroup varchar(64), f_processstate varchar(16),
    f_tbbh varchar(64) NOT NULL, f_ssxmbh varchar(64), f_dlbm varchar(16), f_gdmj double precision, f_stmj double precision,
    f_lscn double precision, f_task_id varchar(64), f_rksj timestamp, f_bz varchar(1024), f_shape geometry
);
CREATE INDEX IF NOT EXISTS idx_zbph_tbrk_detail_tbbh ON tb_zbph_tbrk_detail (f_tbbh);
CREATE INDEX IF NOT EXISTS idx_zbph_tbrk_detail_xzq ON tb_zbph_tbrk_detail (f_processgroup, f_xzqdm);

-- patch entry: the operator submits the imported drafts, the administrator passes them into the library or refuses
INSERT INTO tb_zbph_process_rule (f_id, f_processgroup, f_state, f_name, f_view_name, f_role, f_pass_to, f_refuse_to, f_sort) VALUES
    ('FLTBRK_p0', 'FLTBRK', 'p0', '待提交', '待提交', '作业员', 'p1', NULL, 0),
    ('FLTBRK_p1', 'FLTBRK', 'p1', '待审核', '审核中', '管理员', 'p51', 'p0', 1),
    ('FLTBRK_p51', 'FLTBRK', 'p51', '已入库', NULL, NULL, NULL, NULL, 51),
    ('FLTBRK_p52', 'FLTBRK', 'p52', '已终止', NULL, NULL, NULL, NULL, 52);

-- model metadata: fields and the ledger group project-list (f_list = its position)
INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_zbph_tbrk_detail', 'tb_zbph_tbrk_detail', NULL, '补充耕地图斑入库');
CREATE TEMP TABLE v15_fields (f varchar, title varchar, ty varchar, s int, list int);
INSERT INTO v15_fields VALUES
    ('f_xmid', '图斑id', 'string', 1, NULL), ('f_xmbh', '编号', 'string', 2, 1), ('f_tbbh', '图斑编号', 'string', 3, 2),
    ('f_xmmc', '项目名称', 'string', 4, 3), ('f_ssxmbh', '所属项目编号', 'string', 5, NULL), ('f_xzqdm', '行政区代码', 'string', 6, NULL),
    ('f_xzqmc', '行政区名称', 'string', 7, 4), ('f_dlbm', '地类编码', 'string', 8, NULL), ('f_gdmj', '新增耕地面积（公顷）', 'double', 9, 5),
    ('f_stmj', '新增水田面积（公顷）', 'double', 10, 6), ('f_lscn', '新增粮食产能（公斤）', 'double', 11, 7),
    ('f_processgroup', '流程组', 'string', 12, NULL), ('f_processstate', '流程状态', 'string', 13, 8), ('f_rksj', '入库时间', 'date', 14, 9),
    ('f_task_id', '导入任务', 'string', 15, NULL), ('f_bz', '备注', 'string', 16, NULL), ('f_cjr', '创建人', 'string', 17, NULL),
    ('f_cjsj', '创建时间', 'date', 18, 10), ('f_gxsj', '更新时间', 'date', 19, NULL), ('f_shape', '图形', 'geometry', 20, NULL);
INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_zbph_tbrk_detail.' || f, 'tb_zbph_tbrk_detail', f, title, ty, s FROM v15_fields;
INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT 'tb_zbph_tbrk_detail.project-list.' || f, 'tb_zbph_tbrk_detail', 'project-list', f, list FROM v15_fields WHERE list IS NOT NULL;
DROP TABLE v15_fields;
