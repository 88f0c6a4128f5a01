-- 附件与附件下载记录（BaseFile、BaseFileDownload）
create table if not exists tb_base_file (
    id varchar(64) primary key,
    file_name varchar(500),
    file_format varchar(50),
    file_size bigint,
    create_path varchar(1000),
    relation_id varchar(64),
    relation_type varchar(50),
    upload_time timestamp,
    uploader_id varchar(64),
    uploader varchar(200)
);
create index if not exists idx_base_file_relation on tb_base_file (relation_id, relation_type);

create table if not exists tb_base_file_download (
    id varchar(64) primary key,
    file_id varchar(64),
    user_id varchar(64),
    download_time timestamp
);
create index if not exists idx_base_file_download_file on tb_base_file_download (file_id);
