CREATE TABLE IF NOT EXISTS zaxy_alarm_record (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    name varchar(64) DEFAULT NULL,
    no varchar(64) DEFAULT NULL,
    phone varchar(32) DEFAULT NULL,
    avatar varchar(512) DEFAULT NULL,
    sex varchar(8) DEFAULT NULL COMMENT '0 女 1 男 2 未知',
    role_name varchar(64) DEFAULT NULL,
    campus_name varchar(128) DEFAULT NULL,
    department_name varchar(128) DEFAULT NULL,
    class_name varchar(128) DEFAULT NULL,
    grade varchar(32) DEFAULT NULL,
    grade_level varchar(32) DEFAULT NULL,
    topic0 varchar(128) DEFAULT NULL COMMENT '报警主题',
    topic varchar(128) DEFAULT NULL COMMENT '二级主题',
    content text,
    address varchar(512) DEFAULT NULL,
    lnglat varchar(64) DEFAULT NULL,
    source varchar(32) DEFAULT NULL,
    manner varchar(32) DEFAULT NULL,
    land_line varchar(32) DEFAULT NULL,
    is_blacklist int NOT NULL DEFAULT 0,
    status varchar(32) DEFAULT NULL,
    status_name varchar(32) DEFAULT NULL,
    commit_time datetime DEFAULT NULL,
    police_time varchar(32) DEFAULT NULL,
    result text,
    mistake_reason varchar(512) DEFAULT NULL,
    listen int NOT NULL DEFAULT 0,
    recording varchar(512) DEFAULT NULL,
    recording_id varchar(64) DEFAULT NULL,
    recording_content text,
    appraise varchar(32) DEFAULT NULL,
    appraise_level varchar(32) DEFAULT NULL,
    appraise_content varchar(1024) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_zaxy_alarm_record_phone (phone),
    KEY idx_zaxy_alarm_record_recording (recording_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='报警记录信息表';

CREATE TABLE IF NOT EXISTS zaxy_alarm_blacklist (
    id varchar(32) NOT NULL,
    name varchar(64) DEFAULT NULL,
    no varchar(64) DEFAULT NULL,
    phone varchar(32) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='黑名单情况表';

CREATE TABLE IF NOT EXISTS zaxy_alarm_callback (
    id varchar(32) NOT NULL,
    source_id varchar(32) DEFAULT NULL,
    flow_id varchar(32) DEFAULT NULL,
    status varchar(32) DEFAULT NULL,
    date varchar(32) DEFAULT NULL,
    judge_name varchar(128) DEFAULT NULL,
    judge_user_name varchar(128) DEFAULT NULL,
    judge_remark varchar(1024) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_zaxy_alarm_callback_source (source_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='回访情况表';

CREATE TABLE IF NOT EXISTS zaxy_statistics_record (
    id varchar(32) NOT NULL,
    source varchar(255) DEFAULT NULL,
    content varchar(1024) DEFAULT NULL,
    period varchar(64) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='逐笔报表信息表';

CREATE TABLE IF NOT EXISTS zaxy_user_role (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    name varchar(64) DEFAULT NULL,
    phone varchar(32) DEFAULT NULL,
    avatar varchar(512) DEFAULT NULL,
    sex int DEFAULT NULL,
    campus_no varchar(32) DEFAULT NULL,
    campus_name varchar(128) DEFAULT NULL,
    role varchar(32) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户角色信息表';

CREATE TABLE IF NOT EXISTS zaxy_warning_rule (
    id varchar(32) NOT NULL,
    name varchar(128) DEFAULT NULL,
    col text,
    type varchar(16) DEFAULT NULL COMMENT 'month、year 或周期天数',
    value int DEFAULT NULL,
    start_time datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='预警规则信息表';

-- read by countDepartment: the students of a department (owned by 003 organ)
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_organ DEFAULT CHARSET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.og_user_student (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    user_no varchar(64) DEFAULT NULL,
    grade varchar(32) DEFAULT NULL,
    campus_no varchar(32) DEFAULT NULL,
    campus_name varchar(128) DEFAULT NULL,
    department_no varchar(32) DEFAULT NULL,
    department_name varchar(128) DEFAULT NULL,
    major_no varchar(32) DEFAULT NULL,
    major_name varchar(128) DEFAULT NULL,
    class_no varchar(32) DEFAULT NULL,
    class_name varchar(128) DEFAULT NULL,
    educational_system varchar(32) DEFAULT NULL,
    is_freeze int NOT NULL DEFAULT 0,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_user_student_user (user_id),
    KEY idx_og_user_student_no (user_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='学生信息表';

-- read by recordTypeList: the incident types, whose no is sent to 001 as typeNo (owned by 001 incident)
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_incident DEFAULT CHARSET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_incident.incident_record_type (
    id VARCHAR(64) NOT NULL,
    no VARCHAR(64),
    name VARCHAR(100),
    remark VARCHAR(500),
    role_id VARCHAR(64),
    flow_id VARCHAR(64),
    parent_id VARCHAR(64),
    root_id VARCHAR(500),
    json TEXT,
    type VARCHAR(8),
    is_system INT DEFAULT 0,
    is_use INT DEFAULT 0,
    year_count INT,
    month_count INT,
    day_count INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
