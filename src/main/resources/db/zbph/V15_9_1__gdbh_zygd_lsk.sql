-- gdbh part 2 (issue 9). Occupied land: f_zylx tells the two kinds of occupied-land project apart (FL: importZYGD,
-- FN: importFNZYGD 非农建设); f_check_code is the code a passed check gives the project and each of its plots;
-- the occupied plots are in tb_project_gdbh_cbbcgd_zygd_zyfw (service zygd_zyfw)
ALTER TABLE tb_project_gdbh_cbbcgd_zygd ADD COLUMN IF NOT EXISTS f_zylx varchar(8), ADD COLUMN IF NOT EXISTS f_check_code varchar(64);
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zygd_zyfw (LIKE tb_project_gdbh_cbbcgd_jhk_xzgdfw INCLUDING ALL);
ALTER TABLE tb_project_gdbh_cbbcgd_zygd_zyfw ADD COLUMN IF NOT EXISTS f_check_code varchar(64);
CREATE INDEX IF NOT EXISTS idx_zygd_zyfw_project ON tb_project_gdbh_cbbcgd_zygd_zyfw (f_project_id);

-- the lsk (return library) projects: 项目主管部门, 立项日期 (text), 是否可立项
ALTER TABLE tb_project_gdbh_cbbcgd_lsk ADD COLUMN IF NOT EXISTS f_xmzgbm varchar(256),
    ADD COLUMN IF NOT EXISTS f_lxrq varchar(32), ADD COLUMN IF NOT EXISTS f_klx varchar(8);

INSERT INTO tb_model_objectinfo (f_id, f_table_name, f_service_name, f_title) VALUES
    ('tb_project_gdbh_cbbcgd_zygd_zyfw', 'tb_project_gdbh_cbbcgd_zygd_zyfw', 'zygd_zyfw', '占用耕地范围')
ON CONFLICT DO NOTHING;
INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT 'tb_project_gdbh_cbbcgd_zygd_zyfw:' || f_field_name, 'tb_project_gdbh_cbbcgd_zygd_zyfw', f_field_name, f_title, f_type, f_sort
FROM tb_model_fields WHERE f_table_name = 'tb_project_gdbh_cbbcgd_jhk_xzgdfw'
ON CONFLICT DO NOTHING;
INSERT INTO tb_model_fields (f_id, f_table_name, f_field_name, f_title, f_type, f_sort)
SELECT t || ':' || f.name, t, f.name, f.title, f.type, f.sort
FROM (VALUES ('tb_project_gdbh_cbbcgd_zygd', 'f_zylx', '占用类型', 'string', 23), ('tb_project_gdbh_cbbcgd_zygd', 'f_check_code', '检查码', 'string', 24),
    ('tb_project_gdbh_cbbcgd_zygd_zyfw', 'f_check_code', '检查码', 'string', 20),
    ('tb_project_gdbh_cbbcgd_lsk', 'f_xmzgbm', '项目主管部门', 'string', 20), ('tb_project_gdbh_cbbcgd_lsk', 'f_lxrq', '立项日期', 'string', 21),
    ('tb_project_gdbh_cbbcgd_lsk', 'f_klx', '是否可立项', 'string', 22)) f(t, name, title, type, sort)
ON CONFLICT DO NOTHING;

-- the return library (ProjectLskFhk): the lsk projects and the review (fhk) projects
CREATE OR REPLACE VIEW v_project_lskfhk AS
SELECT f_id AS f_proj_id, f_code, f_name, xzqmc, xzqdm, f_xmzgbm, f_lxrq, f_klx FROM tb_project_gdbh_cbbcgd_lsk
UNION ALL
SELECT f_id, f_code, f_name, xzqmc, xzqdm, NULL, NULL, NULL FROM tb_project_gdbh_cbbcgd_fhk;
