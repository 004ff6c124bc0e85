-- 008 vehicle (database velvavia_zaxy_vehicle; 002 and 005 read vehicle_user, vehicle_temporary,
-- vehicle_tag_rx and vehicle_operation too).

CREATE TABLE IF NOT EXISTS vehicle_user (
    id                          VARCHAR(64) NOT NULL,
    user_id                     VARCHAR(64),
    name                        VARCHAR(128),
    phone                       VARCHAR(32),
    idcard                      VARCHAR(64),
    no                          VARCHAR(64),
    role_id                     VARCHAR(64),
    role_name                   VARCHAR(128),
    department_no               VARCHAR(64),
    department_name             VARCHAR(255),
    driver_name                 VARCHAR(128),
    driver_phone                VARCHAR(32),
    driver_idcard               VARCHAR(64),
    car_no                      VARCHAR(32),
    car_number_type             VARCHAR(32),
    car_number_type_operator    VARCHAR(128),
    car_number_type_operator_id VARCHAR(64),
    expire_time                 DATETIME,
    succeed_time                DATETIME,
    area                        VARCHAR(512),
    area_name                   VARCHAR(512),
    attachment                  TEXT,
    signature                   VARCHAR(1024),
    change_car_no_remark        VARCHAR(512),
    examine_remark              VARCHAR(512),
    cancel_operator_id          VARCHAR(64),
    cancel_operator_name        VARCHAR(128),
    cancel_remark               VARCHAR(512),
    status                      VARCHAR(32),
    type                        VARCHAR(32),
    sort                        INT,
    vehicle_type_id             VARCHAR(64),
    vehicle_type_name           VARCHAR(128),
    vehicle_type_operator_id    VARCHAR(64),
    vehicle_type_operator       VARCHAR(128),
    create_time                 DATETIME,
    update_time                 DATETIME,
    is_deleted                  INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_car_no (car_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
-- the registration form's own columns (also when another part created the table first)
ALTER TABLE vehicle_user
    ADD COLUMN IF NOT EXISTS campus_no VARCHAR(64),
    ADD COLUMN IF NOT EXISTS form_body TEXT,
    ADD COLUMN IF NOT EXISTS owner_idcard VARCHAR(64),
    ADD COLUMN IF NOT EXISTS owner_relation VARCHAR(64),
    ADD COLUMN IF NOT EXISTS brand VARCHAR(128),
    ADD COLUMN IF NOT EXISTS annual_inspection DATETIME,
    ADD COLUMN IF NOT EXISTS model_color VARCHAR(128),
    ADD COLUMN IF NOT EXISTS driver_relation VARCHAR(64),
    ADD COLUMN IF NOT EXISTS reg_campus VARCHAR(128),
    ADD COLUMN IF NOT EXISTS apply_start_time DATETIME,
    ADD COLUMN IF NOT EXISTS apply_end_time DATETIME;

CREATE TABLE IF NOT EXISTS vehicle_temporary (
    id                VARCHAR(64) NOT NULL,
    car_no            VARCHAR(32),
    name              VARCHAR(128),
    phone             VARCHAR(32),
    vehicle_type_id   VARCHAR(64),
    vehicle_type_name VARCHAR(128),
    area_ids          VARCHAR(1024),
    start_time        DATETIME,
    end_time          DATETIME,
    valid_time        DATETIME,
    source            VARCHAR(64),
    remark            VARCHAR(512),
    create_time       DATETIME,
    update_time       DATETIME,
    is_deleted        INT NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_car_no (car_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
ALTER TABLE vehicle_temporary ADD COLUMN IF NOT EXISTS car_number_type VARCHAR(32);

CREATE TABLE IF NOT EXISTS vehicle_change (
    id             VARCHAR(64) NOT NULL PRIMARY KEY,
    vehicle_id     VARCHAR(64),
    car_no         VARCHAR(32),
    new_car_no     VARCHAR(32),
    type           VARCHAR(32),
    change_type    VARCHAR(32),
    status         VARCHAR(32),
    use_status     INT,
    start_time     DATETIME,
    expire_time    DATETIME,
    form_body      TEXT,
    file           VARCHAR(1024),
    reason         VARCHAR(512),
    examine_remark VARCHAR(512),
    create_time    DATETIME,
    update_time    DATETIME,
    is_deleted     INT NOT NULL DEFAULT 0,
    KEY idx_vehicle_id (vehicle_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_tag (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(128),
    remark      VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;
-- the tags the code names by id
INSERT IGNORE INTO vehicle_tag (id, name, create_time, update_time, is_deleted) VALUES
    ('vehicle_tag_hmd', '黑名单', NOW(), NOW(), 0),
    ('vehicle_tag_temporary', '固转临', NOW(), NOW(), 0),
    ('vehicle_tag_expired', '已到期', NOW(), NOW(), 0),
    ('vehicle_tag_jgl', '教工路认定', NOW(), NOW(), 0);

CREATE TABLE IF NOT EXISTS vehicle_tag_rx (
    id                  VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id             VARCHAR(64),
    vehicle_id          VARCHAR(64),
    car_no              VARCHAR(32),
    tag_id              VARCHAR(64),
    reason              VARCHAR(512),
    operation_user_id   VARCHAR(64),
    operation_user_name VARCHAR(128),
    end_time            DATETIME,
    status              INT NOT NULL DEFAULT 0,
    area_ids            VARCHAR(1024),
    del_time            DATETIME,
    del_reason          VARCHAR(512),
    del_user_id         VARCHAR(64),
    del_user_name       VARCHAR(128),
    create_time         DATETIME,
    update_time         DATETIME,
    is_deleted          INT NOT NULL DEFAULT 0,
    KEY idx_vehicle_id (vehicle_id),
    KEY idx_car_no (car_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_type (
    id           VARCHAR(64) NOT NULL PRIMARY KEY,
    name         VARCHAR(128),
    parent_id    VARCHAR(64),
    sort         INT,
    campus_no    VARCHAR(64),
    is_temporary INT DEFAULT 0,
    remark       VARCHAR(512),
    create_time  DATETIME,
    update_time  DATETIME,
    is_deleted   INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_limit (
    id              VARCHAR(64) NOT NULL PRIMARY KEY,
    vehicle_type_id VARCHAR(64),
    role_id         VARCHAR(64),
    `limit`         INT,
    create_time     DATETIME,
    update_time     DATETIME,
    is_deleted      INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_rule_term (
    id              VARCHAR(64) NOT NULL PRIMARY KEY,
    name            VARCHAR(128),
    start_time      DATETIME,
    end_time        DATETIME,
    score           INT,
    blacklist_score INT,
    learning_score  INT,
    create_time     DATETIME,
    update_time     DATETIME,
    is_deleted      INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_rule_item (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(128),
    score       INT,
    is_traffic  INT DEFAULT 0,
    remark      VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_user_score (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id     VARCHAR(64),
    term_id     VARCHAR(64),
    score       INT,
    count       INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0,
    KEY idx_user_term (user_id, term_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_user_record (
    id                VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id           VARCHAR(64),
    name              VARCHAR(128),
    vehicle_id        VARCHAR(64),
    score             INT,
    last_score        INT,
    current_score     INT,
    content           VARCHAR(1024),
    imgs              TEXT,
    other_images      TEXT,
    address           VARCHAR(512),
    lnglat            VARCHAR(128),
    report_user_name  VARCHAR(128),
    report_user_phone VARCHAR(32),
    report_user_id    VARCHAR(64),
    `source`          VARCHAR(32),
    source_id         VARCHAR(64),
    break_time        DATETIME,
    study_time        VARCHAR(32),
    remark            VARCHAR(512),
    term_id           VARCHAR(64),
    item_id           VARCHAR(64),
    re_images         TEXT,
    re_content        VARCHAR(1024),
    re_status         VARCHAR(32),
    examine_remark    VARCHAR(512),
    title             VARCHAR(128),
    create_time       DATETIME,
    update_time       DATETIME,
    is_deleted        INT NOT NULL DEFAULT 0,
    KEY idx_user_id (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_user_message (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id     VARCHAR(64),
    title       VARCHAR(255),
    content     VARCHAR(1024),
    source      VARCHAR(64),
    source_id   VARCHAR(64),
    is_read     INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_jgl (
    id              VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id         VARCHAR(64),
    name            VARCHAR(128),
    no              VARCHAR(64),
    car_no          VARCHAR(32),
    department_no   VARCHAR(64),
    department_name VARCHAR(255),
    remark          VARCHAR(512),
    create_time     DATETIME,
    update_time     DATETIME,
    is_deleted      INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_flow (
    id            VARCHAR(64) NOT NULL PRIMARY KEY,
    name          VARCHAR(128),
    role_id       VARCHAR(64),
    child_type_id VARCHAR(64),
    create_time   DATETIME,
    update_time   DATETIME,
    is_deleted    INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_form (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    flow_id     VARCHAR(64),
    name        VARCHAR(128),
    type        VARCHAR(64),
    value       TEXT,
    required    INT DEFAULT 0,
    sort        INT,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_inquiries (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    title       VARCHAR(255),
    remark      TEXT,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_move_car (
    id               VARCHAR(64) NOT NULL PRIMARY KEY,
    car_no           VARCHAR(32),
    is_temporary     INT,
    user_id          VARCHAR(64),
    user_name        VARCHAR(128),
    user_no          VARCHAR(64),
    user_phone       VARCHAR(32),
    break_time       DATETIME,
    address          VARCHAR(512),
    lnglat           VARCHAR(128),
    report_user_id   VARCHAR(64),
    report_user_name VARCHAR(128),
    create_time      DATETIME,
    update_time      DATETIME,
    is_deleted       INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_whitelist (
    id                  VARCHAR(64) NOT NULL PRIMARY KEY,
    car_no              VARCHAR(32),
    area_ids            VARCHAR(1024),
    status              INT NOT NULL DEFAULT 0,
    remark              VARCHAR(512),
    operation_user_id   VARCHAR(64),
    operation_user_name VARCHAR(128),
    create_time         DATETIME,
    update_time         DATETIME,
    is_deleted          INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_operation (
    id               VARCHAR(64) NOT NULL PRIMARY KEY,
    car_no           VARCHAR(32),
    vehicle_type     VARCHAR(128),
    new_vehicle_type VARCHAR(128),
    user_name        VARCHAR(128),
    user_id          VARCHAR(64),
    user_no          VARCHAR(64),
    user_organ       VARCHAR(255),
    operation_time   DATETIME,
    operation_type   VARCHAR(64),
    operation_user   VARCHAR(128),
    operation_money  DECIMAL(12, 2),
    before_start_time DATETIME,
    before_end_time  DATETIME,
    before_money     DECIMAL(12, 2),
    after_start_time DATETIME,
    after_end_time   DATETIME,
    new_user_name    VARCHAR(128),
    new_user_id      VARCHAR(64),
    new_user_no      VARCHAR(64),
    new_user_organ   VARCHAR(255),
    other_operation  VARCHAR(512),
    new_car_no       VARCHAR(32),
    driver_name      VARCHAR(128),
    new_driver_name  VARCHAR(128),
    create_time      DATETIME,
    update_time      DATETIME,
    is_deleted       INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS vehicle_user_wx (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS fc_ja_often_white (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- how many vehicles a teacher / a student may hold (the vehicle import reads them; editable enums)
INSERT IGNORE INTO core_config_enum (id, type, name, ext, sort, create_time, update_time, is_deleted) VALUES
    ('teacher_vehicle_num_max', 'teacher_vehicle_num_max', '教师每人最多登记车辆数', '2', 0, NOW(), NOW(), 0),
    ('student_vehicle_num_max', 'student_vehicle_num_max', '学生每人最多登记车辆数', '1', 0, NOW(), NOW(), 0);

-- organ schema (003): departments and colleges for the staff-road import and the statistics
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_organ DEFAULT CHARACTER SET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.og_organ (
    id varchar(32) NOT NULL,
    no varchar(64) DEFAULT NULL,
    name varchar(128) DEFAULT NULL,
    parent_no varchar(64) NOT NULL DEFAULT '',
    level int DEFAULT NULL COMMENT '1 学院 2 专业 3 班级',
    type int DEFAULT 2,
    is_used int NOT NULL DEFAULT 1,
    sort double DEFAULT 0,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_organ_parent (parent_no),
    KEY idx_og_organ_no (no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='机构表';

-- vfee schema (002): the parks whose ids the whitelist, blacklist and temporary vehicles hold
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_vfee DEFAULT CHARACTER SET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_vfee.vf_park (
    id varchar(64) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `lnglat` text DEFAULT NULL,
    `district` varchar(255) DEFAULT NULL,
    `address` varchar(255) DEFAULT NULL,
    `count` int DEFAULT NULL,
    `count_remain` int DEFAULT NULL,
    `is_public` int DEFAULT 0,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
