-- model metadata: the registered tables (with their service name), their fields and field groups
CREATE TABLE IF NOT EXISTS tb_model_objectinfo (
    f_id           varchar(64) PRIMARY KEY,
    f_table_name   varchar(128) NOT NULL UNIQUE,
    f_service_name varchar(128) UNIQUE,
    f_title        varchar(256)
);

-- f_type: string, int, double, date, geometry
CREATE TABLE IF NOT EXISTS tb_model_fields (
    f_id         varchar(64) PRIMARY KEY,
    f_table_name varchar(128) NOT NULL,
    f_field_name varchar(128) NOT NULL,
    f_title      varchar(256),
    f_type       varchar(32) DEFAULT 'string',
    f_sort       integer,
    UNIQUE (f_table_name, f_field_name)
);

-- a field's membership of a group (e.g. project-list), in the group's order
CREATE TABLE IF NOT EXISTS tb_model_group (
    f_id         varchar(64) PRIMARY KEY,
    f_table_name varchar(128) NOT NULL,
    f_group_code varchar(128) NOT NULL,
    f_field_name varchar(128) NOT NULL,
    f_sort       integer,
    UNIQUE (f_table_name, f_group_code, f_field_name)
);
