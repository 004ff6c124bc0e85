-- Tables of 001_zaxy (incident service). Ids are snowflake strings; soft delete through is_deleted.

-- 事件 (alias ir)
CREATE TABLE IF NOT EXISTS incident_record (
    id VARCHAR(64) NOT NULL,
    status VARCHAR(32) DEFAULT 'wait',
    flow_id VARCHAR(64),
    type_id VARCHAR(64),
    type INT DEFAULT 0,
    level INT DEFAULT 1,
    title VARCHAR(1000),
    ext TEXT,
    photograph TEXT,
    publisher_id VARCHAR(64),
    publisher_name VARCHAR(100),
    service_id VARCHAR(64),
    department_name VARCHAR(255),
    campus_name VARCHAR(255),
    sex VARCHAR(8),
    role_name VARCHAR(100),
    grade VARCHAR(64),
    grade_level VARCHAR(64),
    major_name VARCHAR(255),
    class_name VARCHAR(255),
    user_name VARCHAR(100),
    user_phone VARCHAR(32),
    address VARCHAR(500),
    handle_name VARCHAR(100),
    handle_id VARCHAR(64),
    handle_picture TEXT,
    spend_hour INT,
    gd_user_id VARCHAR(64),
    gd_user_name VARCHAR(100),
    xq_name VARCHAR(100),
    xq_no VARCHAR(64),
    seriousness_level VARCHAR(100),
    seriousness_id VARCHAR(64),
    seriousness_remark VARCHAR(1000),
    remark VARCHAR(1000),
    materials TEXT,
    is_open VARCHAR(8),
    user_no VARCHAR(64),
    is_camera VARCHAR(8),
    plate_no VARCHAR(32),
    device TEXT,
    vehicle TEXT,
    index_code VARCHAR(128),
    region_name VARCHAR(255),
    users TEXT,
    type_level_name VARCHAR(100),
    disposal_time VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_ir_type (type_id),
    KEY idx_ir_create (create_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 事件类型 (alias irt); root_id is the ancestor chain a-b
CREATE TABLE IF NOT EXISTS incident_record_type (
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

-- 事件审核阶段 (alias irj)
CREATE TABLE IF NOT EXISTS incident_record_judge (
    id VARCHAR(64) NOT NULL,
    record_id VARCHAR(64),
    judge_id VARCHAR(64),
    status VARCHAR(32),
    preplan_id VARCHAR(64),
    materials TEXT,
    user_id VARCHAR(64),
    user_name VARCHAR(100),
    judge_remark VARCHAR(2000),
    judge_result VARCHAR(1000),
    judge_time DATETIME,
    end_day INT,
    disposal_time VARCHAR(64),
    distribute_user VARCHAR(100),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_irj_record (record_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 审核阶段处理人 (alias irju)
CREATE TABLE IF NOT EXISTS incident_record_judge_user (
    id VARCHAR(64) NOT NULL,
    record_judge_id VARCHAR(64),
    record_id VARCHAR(64),
    user_id VARCHAR(64),
    user_name VARCHAR(100),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_irju_judge (record_judge_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 事件归档
CREATE TABLE IF NOT EXISTS incident_record_filing (
    id VARCHAR(64) NOT NULL,
    record_id VARCHAR(64),
    file_path VARCHAR(500),
    report TEXT,
    info TEXT,
    instructions TEXT,
    title VARCHAR(1000),
    seriousness VARCHAR(100),
    date DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 用户岗位 (alias irtu)
CREATE TABLE IF NOT EXISTS incident_record_type_user (
    id VARCHAR(64) NOT NULL,
    type_id VARCHAR(64),
    user_id VARCHAR(64),
    root_id VARCHAR(500),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 回调
CREATE TABLE IF NOT EXISTS incident_record_callback (
    id VARCHAR(64) NOT NULL,
    record_id VARCHAR(64),
    callback_path VARCHAR(500),
    source_id VARCHAR(64),
    json TEXT,
    is_true INT DEFAULT 0,
    info TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_irc_source (source_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 处置流程 (alias iif); type 1 = 预案
CREATE TABLE IF NOT EXISTS incident_flow (
    id VARCHAR(64) NOT NULL,
    no VARCHAR(64),
    name VARCHAR(100),
    remark VARCHAR(500),
    group_id VARCHAR(64),
    flow_id VARCHAR(1000),
    type INT,
    is_system INT DEFAULT 0,
    limit_day INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 流程走向 (alias ifj)
CREATE TABLE IF NOT EXISTS incident_flow_judge (
    id VARCHAR(64) NOT NULL,
    flow_id VARCHAR(64),
    judge_id VARCHAR(64),
    user_id VARCHAR(2000),
    type INT,
    level INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 审核组 (alias ij)
CREATE TABLE IF NOT EXISTS incident_judge (
    id VARCHAR(64) NOT NULL,
    name VARCHAR(100),
    group_id VARCHAR(64),
    is_system INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 审核组成员 (alias iju)
CREATE TABLE IF NOT EXISTS incident_judge_user (
    id VARCHAR(64) NOT NULL,
    judge_id VARCHAR(64),
    user_id VARCHAR(64),
    user_name VARCHAR(100),
    remark VARCHAR(500),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 审核组分级 (alias ijl)
CREATE TABLE IF NOT EXISTS incident_judge_level (
    id VARCHAR(64) NOT NULL,
    parent_judge_id VARCHAR(64),
    judge_id VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 严重性等级
CREATE TABLE IF NOT EXISTS incident_seriousness (
    id VARCHAR(64) NOT NULL,
    name VARCHAR(100),
    level INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 严重性备注
CREATE TABLE IF NOT EXISTS incident_seriousness_remark (
    id VARCHAR(64) NOT NULL,
    level_id VARCHAR(64),
    group_id VARCHAR(64),
    remark VARCHAR(1000),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 归档类型
CREATE TABLE IF NOT EXISTS incident_filing_type (
    id VARCHAR(64) NOT NULL,
    name VARCHAR(100),
    parent VARCHAR(64),
    root_id VARCHAR(64),
    level INT,
    is_system INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 阈值配置
CREATE TABLE IF NOT EXISTS incident_threshold_config (
    id VARCHAR(64) NOT NULL,
    name VARCHAR(100),
    service VARCHAR(64),
    service_id VARCHAR(64),
    qy_name VARCHAR(255),
    type_name VARCHAR(255),
    type_ids VARCHAR(1000),
    department_name VARCHAR(1000),
    major_name VARCHAR(255),
    class_name VARCHAR(255),
    sex INT,
    grade_level VARCHAR(64),
    seriousness_level VARCHAR(100),
    source INT,
    count INT,
    start_time VARCHAR(64),
    end_time VARCHAR(64),
    year INT,
    month INT,
    day INT,
    zx_type_id VARCHAR(64),
    zx_type_name VARCHAR(100),
    bjqd VARCHAR(100),
    is_la VARCHAR(32),
    address VARCHAR(500),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 二级预警 (alias ia)
CREATE TABLE IF NOT EXISTS incident_alert (
    id VARCHAR(64) NOT NULL,
    type_id VARCHAR(64),
    type_name VARCHAR(100),
    name VARCHAR(255),
    `condition` VARCHAR(16),
    count INT,
    max INT,
    flow_id VARCHAR(64),
    is_tc INT DEFAULT 0,
    state INT DEFAULT 0,
    alert_remark VARCHAR(1000),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 收藏的统计图形
CREATE TABLE IF NOT EXISTS incident_image (
    id VARCHAR(64) NOT NULL,
    user_no VARCHAR(64),
    user_name VARCHAR(100),
    col VARCHAR(100),
    title VARCHAR(255),
    start_time VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 部门负责人
CREATE TABLE IF NOT EXISTS incident_organ_leader (
    id VARCHAR(64) NOT NULL,
    user_id VARCHAR(64),
    user_name VARCHAR(100),
    organ_no VARCHAR(64),
    type_id VARCHAR(1000),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 校园安全周报
CREATE TABLE IF NOT EXISTS incident_week_report (
    id VARCHAR(64) NOT NULL,
    week VARCHAR(16),
    year VARCHAR(16),
    start_time DATETIME,
    end_time DATETIME,
    create_id VARCHAR(64),
    create_name VARCHAR(100),
    path VARCHAR(500),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 类型预警数
CREATE TABLE IF NOT EXISTS incident_type_yj_num (
    id VARCHAR(64) NOT NULL,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    is_deleted INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- Read from 003 (organ): persons by name and phone, their photo. Same columns as 003's og_user.
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_organ DEFAULT CHARSET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.og_user (
    id varchar(32) NOT NULL,
    no varchar(64) DEFAULT NULL COMMENT '学工号',
    name varchar(128) DEFAULT NULL COMMENT '姓名',
    sex int DEFAULT 2 COMMENT '性别 1 男 0 女 2 未知',
    phone varchar(32) DEFAULT NULL,
    idcard varchar(32) DEFAULT NULL,
    avatar varchar(512) DEFAULT NULL,
    role_id varchar(64) DEFAULT NULL,
    password varchar(256) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_user_no (no),
    KEY idx_og_user_role (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户表';

-- Read from 005 (jxs): cameras related to a device. Same columns as 005's table.
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_jxs DEFAULT CHARSET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_jxs.zjsu_together_relevancy_device (
    id          VARCHAR(64) NOT NULL,
    index_code VARCHAR(64),
    relevancy_index_code VARCHAR(64),
    relevancy_index_code_name VARCHAR(255),
    lnglat VARCHAR(128),
    type VARCHAR(8),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
