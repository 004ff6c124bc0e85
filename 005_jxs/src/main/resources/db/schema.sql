-- 005 jxs: door, fire and camera devices (MySQL, utf8mb4)

-- 门禁资源点
CREATE TABLE IF NOT EXISTS zjsu_mode_acs_device (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    index_code VARCHAR(64),
    resource_type VARCHAR(64),
    parent_index_code VARCHAR(64),
    dev_type_code VARCHAR(64),
    dev_type_desc VARCHAR(128),
    region_name VARCHAR(255),
    region_path_name VARCHAR(512),
    state INT,
    lnglat VARCHAR(128),
    is_visual INT,
    ip_address VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 门禁设备报警
CREATE TABLE IF NOT EXISTS zjsu_mode_acs_device_alert (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    index_code VARCHAR(64),
    remark VARCHAR(512),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 门禁出入记录
CREATE TABLE IF NOT EXISTS zjsu_acs_device_record (
    id          VARCHAR(64) NOT NULL,
    event_time VARCHAR(64),
    person_name VARCHAR(128),
    card_no VARCHAR(64),
    in_and_out_type VARCHAR(8),
    dev_name VARCHAR(255),
    door_name VARCHAR(255),
    door_index_code VARCHAR(64),
    type VARCHAR(8),
    status INT DEFAULT 0,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_event_time (event_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 访客
CREATE TABLE IF NOT EXISTS zjsu_acs_visit (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(128),
    index_code VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 设备事件记录
CREATE TABLE IF NOT EXISTS zjsu_hik_event_record (
    id          VARCHAR(64) NOT NULL,
    event_id VARCHAR(64),
    src_index VARCHAR(64),
    src_type VARCHAR(64),
    src_name VARCHAR(255),
    event_type VARCHAR(32),
    status VARCHAR(32),
    timeout VARCHAR(32),
    happen_time VARCHAR(64),
    src_parent_index VARCHAR(64),
    data TEXT,
    type VARCHAR(64),
    device_name VARCHAR(255),
    device_address VARCHAR(512),
    event_status INT,
    user_name VARCHAR(128),
    event_type_name VARCHAR(255),
    ip VARCHAR(64),
    pics_url VARCHAR(1024),
    is_open INT,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_src_index (src_index),
    KEY idx_happen_time (happen_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 事件类型 (id = 编码)
CREATE TABLE IF NOT EXISTS zjsu_hik_event_type (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 入侵报警设备
CREATE TABLE IF NOT EXISTS zjsu_hik_ias_device (
    id          VARCHAR(64) NOT NULL,
    region_index_code VARCHAR(64),
    sort INT,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 紧急报警事件
CREATE TABLE IF NOT EXISTS zjsu_emergency_alarm_record (
    id          VARCHAR(64) NOT NULL,
    src_name VARCHAR(255),
    region_name VARCHAR(255),
    src_type VARCHAR(64),
    event_type VARCHAR(64),
    status VARCHAR(8),
    end_time VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 人脸抓拍事件
CREATE TABLE IF NOT EXISTS zjsu_event_face_capture (
    id          VARCHAR(64) NOT NULL,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 人员轨迹
CREATE TABLE IF NOT EXISTS zjsu_gj_record (
    id          VARCHAR(64) NOT NULL,
    user_name VARCHAR(128),
    event_time VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_user_name (user_name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 消防设备
CREATE TABLE IF NOT EXISTS zjsu_firefighting_device (
    id          VARCHAR(64) NOT NULL,
    region_path VARCHAR(512),
    device_type VARCHAR(128),
    region_index_code VARCHAR(64),
    firepro_device_communication VARCHAR(128),
    region_path_name VARCHAR(512),
    ip VARCHAR(64),
    index_code VARCHAR(64),
    description VARCHAR(512),
    device_code VARCHAR(128),
    manufacturer VARCHAR(128),
    port VARCHAR(16),
    name VARCHAR(255),
    resource_type VARCHAR(64),
    dev_serial_um VARCHAR(128),
    lnglat VARCHAR(128),
    is_visual INT,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 消防设备事件
CREATE TABLE IF NOT EXISTS zjsu_firefighting_event_record (
    id          VARCHAR(64) NOT NULL,
    src_name VARCHAR(255),
    src_type VARCHAR(64),
    event_type VARCHAR(64),
    happen_time VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 监控点
CREATE TABLE IF NOT EXISTS zjsu_mode_camera (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    index_code VARCHAR(64),
    region_index_code VARCHAR(64),
    camera_type INT,
    state INT,
    type VARCHAR(64),
    lnglat VARCHAR(128),
    is_visual INT,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_index_code (index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 区域
CREATE TABLE IF NOT EXISTS zjsu_mode_campus_region (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    index_code VARCHAR(64),
    parent_index_code VARCHAR(64),
    level INT,
    is_custom INT,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_parent_index_code (parent_index_code)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 卡口
CREATE TABLE IF NOT EXISTS zjsu_mode_monitoring (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    region_index_code VARCHAR(64),
    index_code VARCHAR(64),
    region_path VARCHAR(512),
    region_path_name VARCHAR(512),
    parent_index_code VARCHAR(64),
    lnglat VARCHAR(128),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 全部过车记录
CREATE TABLE IF NOT EXISTS zjsu_mode_monitoring_all_record (
    id          VARCHAR(64) NOT NULL,
    cross_time DATETIME,
    event_id VARCHAR(64),
    plate_no VARCHAR(32),
    monitoring_name VARCHAR(255),
    speed INT,
    monitoring_id VARCHAR(64),
    plate_type VARCHAR(32),
    vehicle_type VARCHAR(32),
    plate_pic_uri VARCHAR(1024),
    car_pic_uri VARCHAR(1024),
    asw_syscode VARCHAR(64),
    uuid VARCHAR(64),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_cross_time (cross_time)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 违章过车记录
CREATE TABLE IF NOT EXISTS zjsu_mode_monitoring_record (
    id          VARCHAR(64) NOT NULL,
    cross_time DATETIME,
    plate_no VARCHAR(32),
    illegal_type INT,
    speed_type INT,
    monitoring_name VARCHAR(255),
    point_interval_name VARCHAR(255),
    plate_pic_uri VARCHAR(1024),
    speed INT,
    campus_id VARCHAR(64),
    monitoring_id VARCHAR(64),
    asw_syscode VARCHAR(64),
    car_pic_uri VARCHAR(1024),
    yt_plate_pic_uri VARCHAR(1024),
    yt_car_pic_uri VARCHAR(1024),
    `status` INT DEFAULT 0,
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_cross_time (cross_time),
    KEY idx_plate_no (plate_no)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 设备合集
CREATE TABLE IF NOT EXISTS zjsu_together_device (
    id          VARCHAR(64) NOT NULL,
    name VARCHAR(255),
    index_code VARCHAR(64),
    lnglat VARCHAR(128),
    type VARCHAR(8),
    create_time DATETIME    NULL,
    update_time DATETIME    NULL,
    is_deleted  INT         NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- 设备关联
CREATE TABLE IF NOT EXISTS zjsu_together_relevancy_device (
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

-- tables of the vehicle system (008) that the violation records join, with 008's columns
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_vehicle DEFAULT CHARACTER SET utf8mb4;
CREATE TABLE IF NOT EXISTS velvavia_zaxy_vehicle.vehicle_user (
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

CREATE TABLE IF NOT EXISTS velvavia_zaxy_vehicle.vehicle_temporary (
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
