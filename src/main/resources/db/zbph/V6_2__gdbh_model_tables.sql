-- the plan (jhk), review (fhk) and lsk project tables of supplementary cultivated land, with their
-- project-range (xmfw) and new-land-range (xzgdfw) plot tables, registered in the model metadata
DO $$
DECLARE t text;
BEGIN
    FOREACH t IN ARRAY ARRAY['jhk','fhk','lsk','jhk_xmfw','jhk_xzgdfw','fhk_xmfw','fhk_xzgdfw','lsk_xmfw','lsk_xzgdfw'] LOOP
        EXECUTE format('CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_%s (
            f_id varchar(64) PRIMARY KEY, f_project_id varchar(64), f_code varchar(64), f_name varchar(256),
            xzqdm varchar(32), xzqmc varchar(128), f_area numeric, f_state integer, f_process_id varchar(64),
            f_pid varchar(64), f_user_id varchar(64), f_check_state varchar(32), f_check_result integer,
            f_check_time timestamp, f_check_remark varchar(1024), f_check_user_name varchar(128),
            f_newattach integer, f_create_time timestamp, f_shape geometry(Geometry, 4490))', t);
    END LOOP;
END $$;

INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title)
SELECT 'tb_project_gdbh_cbbcgd_' || s, 'tb_project_gdbh_cbbcgd_' || s, s, title FROM (VALUES
    ('jhk', '计划库项目'), ('fhk', '复核库项目'), ('lsk', '历史库项目'),
    ('jhk_xmfw', '计划库项目范围'), ('jhk_xzgdfw', '计划库新增耕地范围'),
    ('fhk_xmfw', '复核库项目范围'), ('fhk_xzgdfw', '复核库新增耕地范围'),
    ('lsk_xmfw', '历史库项目范围'), ('lsk_xzgdfw', '历史库新增耕地范围')) v(s, title)
ON CONFLICT DO NOTHING;

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT o.f_table_name || ':' || f.name, o.f_table_name, f.name, f.title, f.type, f.sort
FROM tb_model_objectinfo o, (VALUES
    ('f_id', '主键', 'string', 1), ('f_project_id', '项目ID', 'string', 2), ('f_code', '项目编号', 'string', 3),
    ('f_name', '项目名称', 'string', 4), ('xzqdm', '行政区代码', 'string', 5), ('xzqmc', '行政区名称', 'string', 6),
    ('f_area', '面积', 'double', 7), ('f_state', '状态', 'int', 8), ('f_process_id', '流程ID', 'string', 9),
    ('f_pid', '原记录ID', 'string', 10), ('f_user_id', '创建人', 'string', 11), ('f_check_state', '审核节点', 'string', 12),
    ('f_check_result', '审核结果', 'int', 13), ('f_check_time', '审核时间', 'date', 14), ('f_check_remark', '审核意见', 'string', 15),
    ('f_check_user_name', '审核人', 'string', 16), ('f_newattach', '新附件', 'int', 17), ('f_create_time', '创建时间', 'date', 18),
    ('f_shape', '图形', 'geometry', 19)) f(name, title, type, sort)
WHERE o.f_table_name LIKE 'tb_project_gdbh_cbbcgd_%'
ON CONFLICT DO NOTHING;

INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT o.f_table_name || ':project-list:' || g.name, o.f_table_name, 'project-list', g.name, g.sort
FROM tb_model_objectinfo o, (VALUES
    ('f_code', 1), ('f_name', 2), ('xzqmc', 3), ('f_area', 4), ('f_check_state', 5), ('f_create_time', 6)) g(name, sort)
WHERE o.f_table_name LIKE 'tb_project_gdbh_cbbcgd_%'
ON CONFLICT DO NOTHING;

-- the handling records of projects in the indicator-input (zbtr) process
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbtr_xm_record (
    f_id          varchar(64) PRIMARY KEY,
    f_project_id  varchar(64),
    f_process_id  varchar(64),
    f_user_id     varchar(64),
    f_remark      varchar(1024),
    f_create_time timestamp
);
