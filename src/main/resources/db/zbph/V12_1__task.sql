-- tasks sent to the analysis service (/zbph/task): waiting -> running -> done | failed
CREATE TABLE IF NOT EXISTS tb_zbph_task (
    f_id           varchar(64) PRIMARY KEY,
    f_name         varchar(256),
    f_type         varchar(64),
    f_service_name varchar(64),
    f_params       text,
    f_file_name    varchar(256),
    f_file_path    varchar(512),
    f_state        varchar(16) NOT NULL,
    f_swap_id      varchar(64),
    f_result       text,
    f_result_path  varchar(512),
    f_message      varchar(2048),
    f_user_id      varchar(64),
    f_user_name    varchar(128),
    f_create_time  timestamp,
    f_start_time   timestamp,
    f_end_time     timestamp
);
CREATE INDEX IF NOT EXISTS idx_zbph_task_state ON tb_zbph_task (f_state);

-- the latest verification of a project (pid) by an analysis service (type): its task, the task's
-- state (0 waiting, 1 running, 2 done, 3 failed) and the rule check (1 passed, 2 not passed)
CREATE TABLE IF NOT EXISTS tb_verify_task (
    id          varchar(64) PRIMARY KEY,
    pid         varchar(64) NOT NULL,
    type        varchar(64),
    task_id     varchar(64),
    status      integer,
    rule_status integer
);
CREATE INDEX IF NOT EXISTS idx_verify_task_pid ON tb_verify_task (pid);
CREATE INDEX IF NOT EXISTS idx_verify_task_task_id ON tb_verify_task (task_id);
