-- gdbh part 1: the indicators a project brings (f_area 新增耕地, f_st_area 新增水田, f_ls_cn 新增粮食产能) on the
-- plan, review and occupied-land (zygd) projects (they enter the indicator library's ledger of V14_1); the
-- pre-check (yjk) and the field-check (outcheck gty) tables
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zygd (LIKE tb_project_gdbh_cbbcgd_jhk INCLUDING ALL);
DO $$
DECLARE t text;
BEGIN
    FOREACH t IN ARRAY ARRAY['jhk','fhk','zygd'] LOOP
        EXECUTE format('ALTER TABLE tb_project_gdbh_cbbcgd_%s ADD COLUMN IF NOT EXISTS f_st_area numeric,
            ADD COLUMN IF NOT EXISTS f_ls_cn numeric', t);
    END LOOP;
END $$;
-- f_lock: 1 when lockAllZYGD has locked the occupied-land project
ALTER TABLE tb_project_gdbh_cbbcgd_zygd ADD COLUMN IF NOT EXISTS f_lock integer DEFAULT 0;

INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_project_gdbh_cbbcgd_zygd', 'tb_project_gdbh_cbbcgd_zygd', 'zygd', '占用耕地项目')
ON CONFLICT DO NOTHING;

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_project_gdbh_cbbcgd_zygd:' || f_field_name, 'tb_project_gdbh_cbbcgd_zygd', f_field_name, f_title, f_type, f_sort
FROM tb_model_fields WHERE f_table_name = 'tb_project_gdbh_cbbcgd_jhk'
ON CONFLICT DO NOTHING;
INSERT INTO tb_model_group (f_id, f_table_name, f_group_code, f_field_name, f_sort)
SELECT 'tb_project_gdbh_cbbcgd_zygd:project-list:' || f_field_name, 'tb_project_gdbh_cbbcgd_zygd', f_group_code, f_field_name, f_sort
FROM tb_model_group WHERE f_table_name = 'tb_project_gdbh_cbbcgd_jhk'
ON CONFLICT DO NOTHING;

INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT t || ':' || f.name, t, f.name, f.title, f.type, f.sort
FROM unnest(ARRAY['tb_project_gdbh_cbbcgd_jhk','tb_project_gdbh_cbbcgd_fhk','tb_project_gdbh_cbbcgd_zygd']) t,
    (VALUES ('f_st_area', '新增水田面积', 'double', 20), ('f_ls_cn', '新增粮食产能', 'double', 21)) f(name, title, type, sort)
ON CONFLICT DO NOTHING;
INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort) VALUES
    ('tb_project_gdbh_cbbcgd_zygd:f_lock', 'tb_project_gdbh_cbbcgd_zygd', 'f_lock', '锁定', 'int', 22)
ON CONFLICT DO NOTHING;

-- pre-check (预检) records, shared by gdbh /yjk and zbph xfsbcgdyj; status and rule status are the check results
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_yjk (
    f_id varchar(64) PRIMARY KEY, f_yjbh varchar(64) UNIQUE, f_name varchar(256), f_xzqdm varchar(32),
    f_xzqmc varchar(128), f_area numeric, f_wkt text, f_status integer DEFAULT 0, f_rule_status integer DEFAULT 0,
    f_sort integer, f_remark varchar(1024), f_user_id varchar(64), f_create_time timestamp, f_update_time timestamp);

-- field-check (外业核查) tasks for the survey app: one row per new-land plot of a project, f_state 0 waiting
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_outcheck_gty (
    f_id varchar(64) PRIMARY KEY, f_bsm varchar(64), f_xmjd varchar(32), f_project_id varchar(64),
    f_create_time timestamp, f_state integer DEFAULT 0, f_ys_xmbh varchar(64), f_dikuai_no varchar(64),
    f_remark varchar(1024), f_import_id varchar(64), f_update_time timestamp, f_dk_id varchar(64), f_source varchar(32));

-- monitoring warnings (监测预警): per region, and the projects that raised them
CREATE TABLE IF NOT EXISTS tb_stxf_jcyj (
    f_id varchar(64) PRIMARY KEY, f_xzqdm varchar(32), f_xzqmc varchar(128), f_jdyj integer, f_jfyj integer, f_zbyj integer);
CREATE TABLE IF NOT EXISTS tb_stxf_jcyj_xm (
    f_id varchar(64) PRIMARY KEY, f_name varchar(256), f_xmlx varchar(64), f_xzqdm varchar(32), f_shi varchar(64),
    f_xian varchar(64), f_jsdw varchar(256), f_ztz numeric, f_ljzc numeric, f_yjsm varchar(1024), f_yjsj timestamp,
    f_state integer DEFAULT 0);

INSERT INTO tb_stxf_jcyj (f_id, f_xzqdm, f_xzqmc, f_jdyj, f_jfyj, f_zbyj) VALUES
    ('jcyj-420102', '420102', '江岸区', 1, 0, 2), ('jcyj-420111', '420111', '洪山区', 0, 1, 0),
    ('jcyj-420281', '420281', '大冶市', 2, 1, 1)
ON CONFLICT DO NOTHING;
INSERT INTO tb_stxf_jcyj_xm (f_id, f_name, f_xmlx, f_xzqdm, f_shi, f_xian, f_jsdw, f_ztz, f_ljzc, f_yjsm, f_yjsj, f_state) VALUES
    ('jcyjxm-1', '江岸区土地整治项目', '土地整治', '420102', '武汉市', '江岸区', '江岸区自然资源局', 500, 80, '进度滞后', '2024-03-01 09:00:00', 0),
    ('jcyjxm-2', '江岸区高标准农田项目', '高标准农田', '420102', '武汉市', '江岸区', '江岸区农业农村局', 300, 20, '指标未入库', '2024-04-02 10:00:00', 1),
    ('jcyjxm-3', '洪山区垦造耕地项目', '垦造耕地', '420111', '武汉市', '洪山区', '洪山区自然资源局', 200, 190, '经费支出超进度', '2024-05-03 11:00:00', 0),
    ('jcyjxm-4', '大冶市旱改水项目', '旱改水', '420281', '黄石市', '大冶市', '大冶市自然资源局', 800, 100, '进度滞后', '2024-06-04 12:00:00', 0)
ON CONFLICT DO NOTHING;
