-- Tables of 002 (vfee). MySQL SQL, run on MariaDB at start (spring.sql.init).
CREATE TABLE IF NOT EXISTS vc_coupon (
    id varchar(64) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `price` decimal(12,2) DEFAULT NULL,
    `is_stack` int DEFAULT NULL,
    `suit_park` text DEFAULT NULL,
    `reduce_range` varchar(255) DEFAULT NULL,
    `reduce_type` varchar(255) DEFAULT NULL,
    `reduce_val` decimal(12,2) DEFAULT NULL,
    `is_allow_sell` int DEFAULT NULL,
    `expire_day` int DEFAULT NULL,
    `park_name` varchar(255) DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `vehicle_type_name` varchar(255) DEFAULT NULL,
    `is_allow_sell_user` int DEFAULT NULL,
    `is_wbsh_sell` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_coupon_activity (
    id varchar(64) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `start_time` varchar(255) DEFAULT NULL,
    `end_time` varchar(255) DEFAULT NULL,
    `count` int DEFAULT NULL,
    `count_remain` int DEFAULT 0,
    `count_receded` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_coupon_draw (
    id varchar(64) NOT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `num` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_coupon_plan (
    id varchar(64) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `weeks` varchar(255) DEFAULT NULL,
    `discount_type` varchar(255) DEFAULT NULL,
    `discount_val` decimal(12,2) DEFAULT NULL,
    `vehicle_type` varchar(255) DEFAULT NULL,
    `vehicle_type_name` varchar(255) DEFAULT NULL,
    `coupon_count` varchar(255) DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `park_ids` text DEFAULT NULL,
    `park_names` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_coupon_publish (
    id varchar(64) NOT NULL,
    `plan_id` varchar(255) DEFAULT NULL,
    `plan_name` varchar(255) DEFAULT NULL,
    `car_no` varchar(255) DEFAULT NULL,
    `vehicle_type` varchar(255) DEFAULT NULL,
    `vehicle_type_name` varchar(255) DEFAULT NULL,
    `coupon_content` text DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `park_ids` text DEFAULT NULL,
    `park_names` text DEFAULT NULL,
    `total` int DEFAULT NULL,
    `remain` int DEFAULT NULL,
    `expire_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_coupon_visitor (
    id varchar(64) NOT NULL,
    `car_no` varchar(255) DEFAULT NULL,
    `phone` varchar(255) DEFAULT NULL,
    `real_name` varchar(255) DEFAULT NULL,
    `department_id` varchar(255) DEFAULT NULL,
    `coupon_ids` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `examine_remark` text DEFAULT NULL,
    `reason` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_department (
    id varchar(64) NOT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `phone` varchar(255) DEFAULT NULL,
    `user_type` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_department_order (
    id varchar(64) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `coupon_content` text DEFAULT NULL,
    `coupon_park` text DEFAULT NULL,
    `coupon_park_ids` text DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `source` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `pay_type` varchar(255) DEFAULT NULL,
    `pay_status` varchar(255) DEFAULT NULL,
    `count` int DEFAULT NULL,
    `count_remain` int DEFAULT NULL,
    `pay_money` decimal(12,2) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_gm_coupon (
    id varchar(64) NOT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `num` int DEFAULT NULL,
    `operate_user_no` varchar(255) DEFAULT NULL,
    `operate_user_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `status` int DEFAULT NULL,
    `sp_user_no` varchar(255) DEFAULT NULL,
    `sp_user_name` varchar(255) DEFAULT NULL,
    `zk` int DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `price` decimal(12,2) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vc_plate_coupon (
    id varchar(64) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `source` varchar(255) DEFAULT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `coupon_content` text DEFAULT NULL,
    `coupon_park` text DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `expired_time` datetime DEFAULT NULL,
    `used_time` datetime DEFAULT NULL,
    `used_park` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `update_remark` varchar(255) DEFAULT NULL,
    `old_plate_no` varchar(255) DEFAULT NULL,
    `update_plate_no` varchar(255) DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `cancel_name` varchar(255) DEFAULT NULL,
    `cancel_remark` varchar(255) DEFAULT NULL,
    `coupon_vehicle_type_name` varchar(255) DEFAULT NULL,
    `source_id` varchar(255) DEFAULT NULL,
    `coupon_park_name` varchar(255) DEFAULT NULL,
    `coupon_vehicle_type_id` varchar(255) DEFAULT NULL,
    `operate_user_id` varchar(255) DEFAULT NULL,
    `operate_user_name` varchar(255) DEFAULT NULL,
    `start_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_billing (
    id varchar(64) NOT NULL,
    `order_id` varchar(255) DEFAULT NULL,
    `pdf_url` varchar(255) DEFAULT NULL,
    `mail` varchar(255) DEFAULT NULL,
    `content` text DEFAULT NULL,
    `name` varchar(255) DEFAULT NULL,
    `rise_type` varchar(255) DEFAULT NULL,
    `tax_number` varchar(255) DEFAULT NULL,
    `amount` varchar(255) DEFAULT NULL,
    `billing_type` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `way` varchar(255) DEFAULT NULL,
    `state` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_buy_record (
    id varchar(64) NOT NULL,
    `coupon_id` varchar(255) DEFAULT NULL,
    `coupon_name` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `department_id` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `status` varchar(255) DEFAULT 'waitJudge',
    `order_no` varchar(255) DEFAULT NULL,
    `order_json` text DEFAULT NULL,
    `approval` varchar(255) DEFAULT NULL,
    `approval_user_id` varchar(255) DEFAULT NULL,
    `approval_user_name` varchar(255) DEFAULT NULL,
    `num` int DEFAULT NULL,
    `approval_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_comm_remark (
    id varchar(64) NOT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_device_gate (
    id varchar(64) NOT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `entrance_id` varchar(255) DEFAULT NULL,
    `name` varchar(255) DEFAULT NULL,
    `account` varchar(255) DEFAULT NULL,
    `passwd` varchar(255) DEFAULT NULL,
    `port` varchar(255) DEFAULT NULL,
    `channel_type` varchar(255) DEFAULT NULL,
    `open_control` varchar(255) DEFAULT NULL,
    `ip` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_park (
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

CREATE TABLE IF NOT EXISTS vf_park_charge (
    id varchar(64) NOT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `vehicle_tag_id` varchar(255) DEFAULT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `rule_json` text DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `free_minutes` int DEFAULT NULL,
    `free_minutes_type` varchar(255) DEFAULT NULL,
    `leave_minutes` int DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `max_price` decimal(12,2) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_park_entrance (
    id varchar(64) NOT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `name` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_park_free (
    id varchar(64) NOT NULL,
    `start_time` datetime DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `free_reason` varchar(255) DEFAULT NULL,
    `park_ids` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_park_inout (
    id varchar(64) NOT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `exceed_count` int DEFAULT NULL,
    `rule_type` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_user_park (
    id varchar(64) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `park_name` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vf_vehicle_czk (
    id varchar(64) NOT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `vehicle_type_name` varchar(255) DEFAULT NULL,
    `name` varchar(255) DEFAULT NULL,
    `phone` varchar(255) DEFAULT NULL,
    `no` varchar(255) DEFAULT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `refund_remark` varchar(255) DEFAULT NULL,
    `total_amount` decimal(12,2) DEFAULT NULL,
    `is_refund` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_monthly_menu (
    id varchar(64) NOT NULL,
    `park_ids` text DEFAULT NULL,
    `name` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `period_time` varchar(255) DEFAULT NULL,
    `max_limit` int DEFAULT NULL,
    `price` decimal(12,2) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `rule_json` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_monthly_record (
    id varchar(64) NOT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `vehicle_id` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `monthly_menu_id` varchar(255) DEFAULT NULL,
    `monthly_menu_name` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `files` text DEFAULT NULL,
    `drive_license_url` varchar(255) DEFAULT NULL,
    `car_license_url` varchar(255) DEFAULT NULL,
    `examine_remark` text DEFAULT NULL,
    `operate_id` varchar(255) DEFAULT NULL,
    `operate_name` varchar(255) DEFAULT NULL,
    `void_remark` varchar(255) DEFAULT NULL,
    `void_id` varchar(255) DEFAULT NULL,
    `void_name` varchar(255) DEFAULT NULL,
    `month` int DEFAULT NULL,
    `remain_month` int DEFAULT NULL,
    `price` decimal(12,2) DEFAULT NULL,
    `start_time` datetime DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `car_expired_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_order (
    id varchar(64) NOT NULL,
    `subject` text DEFAULT NULL,
    `details` text DEFAULT NULL,
    `source` varchar(255) DEFAULT NULL,
    `source_id` varchar(255) DEFAULT NULL,
    `pay_type` varchar(255) DEFAULT NULL,
    `out_trade_no` varchar(255) DEFAULT NULL,
    `third_order_no` varchar(255) DEFAULT NULL,
    `status` int DEFAULT NULL,
    `months` int DEFAULT NULL,
    `total_amount` float DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_refund (
    id varchar(64) NOT NULL,
    `trade_no` varchar(255) DEFAULT NULL,
    `out_trade_no` varchar(255) DEFAULT NULL,
    `total_amount` decimal(12,2) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_sentry_action (
    id varchar(64) NOT NULL,
    `record_id` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `action` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_sentry_record (
    id varchar(64) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_avatar` varchar(255) DEFAULT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `entrance_id` varchar(255) DEFAULT NULL,
    `money_real` decimal(12,2) DEFAULT NULL,
    `money_should` decimal(12,2) DEFAULT NULL,
    `logout_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_vehicle_charge (
    id varchar(64) NOT NULL,
    `car_no` varchar(255) DEFAULT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_phone` varchar(255) DEFAULT NULL,
    `in_id` varchar(255) DEFAULT NULL,
    `out_id` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `del_reason` varchar(255) DEFAULT NULL,
    `change_reason` varchar(255) DEFAULT NULL,
    `oprator` varchar(255) DEFAULT NULL,
    `start_time` datetime DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `minutes` int DEFAULT NULL,
    `money` decimal(12,2) DEFAULT NULL,
    `money_pay` decimal(12,2) DEFAULT NULL,
    `money_reduce` decimal(12,2) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vp_vehicle_inout (
    id varchar(64) NOT NULL,
    `car_no` varchar(255) DEFAULT NULL,
    `car_pic` varchar(255) DEFAULT NULL,
    `snap_pic` varchar(255) DEFAULT NULL,
    `park_id` varchar(255) DEFAULT NULL,
    `gate_id` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `inout_dire` varchar(255) DEFAULT NULL,
    `inout_result` varchar(255) DEFAULT NULL,
    `inout_remark` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_phone` varchar(255) DEFAULT NULL,
    `oprator` varchar(255) DEFAULT NULL,
    `cancel_time` datetime DEFAULT NULL,
    `park_entrance_id` varchar(255) DEFAULT NULL,
    `car_color` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tables of other systems that 002 reads (same columns as the owning part).
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_vehicle DEFAULT CHARSET utf8mb4;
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

CREATE TABLE IF NOT EXISTS velvavia_zaxy_vehicle.vehicle_type (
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

CREATE TABLE IF NOT EXISTS velvavia_zaxy_vehicle.vehicle_operation (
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
CREATE TABLE IF NOT EXISTS velvavia_zaxy_vehicle.vehicle_tag (
    id          VARCHAR(64) NOT NULL PRIMARY KEY,
    name        VARCHAR(128),
    remark      VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted  INT NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

-- settings the part reads (empty until set): SMTP password of the invoice mail, coupon managers' user nos
INSERT IGNORE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('vfee_mail', 'vfee_mail', '', 0);
INSERT IGNORE INTO core_config_system (id, config_key, config_val, is_deleted) VALUES ('vfee_yhj_user', 'vfee_yhj_user', '', 0);
