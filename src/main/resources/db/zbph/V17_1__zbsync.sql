-- sync with the ministry's index service (部级指标库): each request and its answer, our copy of the ministry's
-- indicators (f_lx zbk library, lszb historical, jzzb carried over; f_rkzt 1 once entered into the ledger) and the
-- land classes the library's indicators were made from (前地类)
CREATE TABLE IF NOT EXISTS tb_zbph_bjjkqqjl (
    f_id   varchar(64) PRIMARY KEY,
    f_jkdz varchar(256) NOT NULL,
    f_qqcs text,
    f_xynr text,
    f_zt   varchar(2) NOT NULL,
    f_xx   varchar(2048),
    f_qqsj timestamp NOT NULL,
    f_hs   bigint
);
CREATE INDEX IF NOT EXISTS idx_bjjkqqjl_qqsj ON tb_zbph_bjjkqqjl (f_qqsj);

CREATE TABLE IF NOT EXISTS tb_zbph_bjzbk (
    f_id    varchar(128) PRIMARY KEY,
    f_lx    varchar(8) NOT NULL,
    f_zbbh  varchar(64) NOT NULL,
    f_xzqdm varchar(32) NOT NULL,
    f_xzqmc varchar(128),
    f_zbnd  varchar(8),
    f_zblx  varchar(16) NOT NULL,
    f_stgm  numeric(18, 4) NOT NULL DEFAULT 0,
    f_zbgm  numeric(18, 4) NOT NULL DEFAULT 0,
    f_xmbh  varchar(64),
    f_xmmc  varchar(256),
    f_tbsj  timestamp NOT NULL,
    f_rkzt  varchar(2) NOT NULL DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbk_qdl (
    f_id   varchar(64) PRIMARY KEY DEFAULT gen_random_uuid()::text,
    f_zbbh varchar(64) NOT NULL,
    f_dlbm varchar(16),
    f_dlmc varchar(64),
    f_mj   numeric(18, 4)
);
CREATE INDEX IF NOT EXISTS idx_zbk_qdl_zbbh ON tb_zbph_zbk_qdl (f_zbbh);
