-- indicator library settings (zbkpz): a tree by f_pcode; a root is a settings type and every item below it carries its code in f_type
CREATE TABLE IF NOT EXISTS tb_zbph_zbk_config (
    f_id varchar(64) PRIMARY KEY, f_code varchar(64) NOT NULL UNIQUE, f_name varchar(256) NOT NULL, f_pcode varchar(64),
    f_type varchar(64) NOT NULL, f_value varchar(1024), f_sort integer, f_bz varchar(1024), f_gxr varchar(128), f_gxsj timestamp
);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_config_pcode ON tb_zbph_zbk_config (f_pcode);

INSERT INTO tb_zbph_zbk_config (f_id, f_code, f_name, f_pcode, f_type, f_value, f_sort, f_bz) VALUES
    ('zbkpz-zblx', 'zblx', '指标类型', NULL, 'zblx', NULL, 1, NULL),
    ('zbkpz-zblx-1', 'zblx.1', '耕地', 'zblx', 'zblx', NULL, 1, '字典 zblx 1'),
    ('zbkpz-zblx-1-dw', 'zblx.1.dw', '计量单位', 'zblx.1', 'zblx', '公顷', 1, NULL),
    ('zbkpz-zblx-1-xs', 'zblx.1.xsws', '小数位数', 'zblx.1', 'zblx', '4', 2, NULL),
    ('zbkpz-zblx-2', 'zblx.2', '水田', 'zblx', 'zblx', NULL, 2, '字典 zblx 2'),
    ('zbkpz-zblx-2-dw', 'zblx.2.dw', '计量单位', 'zblx.2', 'zblx', '公顷', 1, NULL),
    ('zbkpz-zblx-2-xs', 'zblx.2.xsws', '小数位数', 'zblx.2', 'zblx', '4', 2, NULL),
    ('zbkpz-zblx-3', 'zblx.3', '粮食产能', 'zblx', 'zblx', NULL, 3, '字典 zblx 3'),
    ('zbkpz-zblx-3-dw', 'zblx.3.dw', '计量单位', 'zblx.3', 'zblx', '公斤', 1, NULL),
    ('zbkpz-zblx-3-xs', 'zblx.3.xsws', '小数位数', 'zblx.3', 'zblx', '2', 2, NULL),
    ('zbkpz-tbrk', 'tbrk', '图斑入库', NULL, 'tbrk', NULL, 2, NULL),
    ('zbkpz-tbrk-lcz', 'tbrk.lcz', '默认流程组', 'tbrk', 'tbrk', 'FLTBRK', 1, NULL),
    ('zbkpz-yj', 'yj', '余额预警', NULL, 'yj', NULL, 3, NULL),
    ('zbkpz-yj-gd', 'yj.gd', '耕地指标余额下限（公顷）', 'yj', 'yj', '10', 1, NULL),
    ('zbkpz-yj-st', 'yj.st', '水田指标余额下限（公顷）', 'yj', 'yj', '5', 2, NULL);
