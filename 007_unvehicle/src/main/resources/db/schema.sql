-- Tables of 007 (non-motor vehicles), database velvavia_zaxy_unvehicle.
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_organ;
CREATE DATABASE IF NOT EXISTS velvavia_zaxy_data;

-- CoreUserUnique
CREATE TABLE IF NOT EXISTS core_user_unique (
    id varchar(32) NOT NULL,
    `app_id` varchar(255) DEFAULT NULL,
    `unique_id` varchar(255) DEFAULT NULL,
    `platform` varchar(255) DEFAULT NULL,
    `info` text DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VehicleTag
CREATE TABLE IF NOT EXISTS vehicle_tag (
    id varchar(32) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VehicleTagRx
CREATE TABLE IF NOT EXISTS vehicle_tag_rx (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `vehicle_id` varchar(255) DEFAULT NULL,
    `car_no` varchar(255) DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `operation_user_id` varchar(255) DEFAULT NULL,
    `operation_user_name` varchar(255) DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `status` int DEFAULT NULL,
    `remote_status` int DEFAULT NULL,
    `tag_id` varchar(255) DEFAULT NULL,
    `term_id` varchar(255) DEFAULT NULL,
    `term_name` varchar(255) DEFAULT NULL,
    `area_ids` varchar(255) DEFAULT NULL,
    `del_reason` text DEFAULT NULL,
    `del_time` datetime DEFAULT NULL,
    `del_user_id` varchar(255) DEFAULT NULL,
    `del_user_name` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SchoolUserUnvehicleDeducted
CREATE TABLE IF NOT EXISTS velvavia_zaxy_data.school_user_unvehicle_deducted (
    id varchar(32) NOT NULL,
    `xycph` varchar(255) DEFAULT NULL,
    `kfry` varchar(255) DEFAULT NULL,
    `kfqy` varchar(255) DEFAULT NULL,
    `xm` varchar(255) DEFAULT NULL,
    `kfrq` varchar(255) DEFAULT NULL,
    `wgmx` varchar(255) DEFAULT NULL,
    `wgkf` varchar(255) DEFAULT NULL,
    `wgqk` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmChargingConfig
CREATE TABLE IF NOT EXISTS vm_charging_config (
    id varchar(32) NOT NULL,
    `prompt_type` varchar(255) DEFAULT NULL,
    `score_min` int DEFAULT NULL,
    `score_max` int DEFAULT NULL,
    `verify_result` varchar(255) DEFAULT NULL,
    `prompt_title` varchar(255) DEFAULT NULL,
    `prompt_content` text DEFAULT NULL,
    `show_charge_btn` int DEFAULT NULL,
    `is_enabled` int DEFAULT NULL,
    `is_default` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmChargingQrCode
CREATE TABLE IF NOT EXISTS vm_charging_qr_code (
    id varchar(32) NOT NULL,
    `device_no` varchar(255) DEFAULT NULL,
    `location` varchar(255) DEFAULT NULL,
    `charging_url` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmChargingVerifyLog
CREATE TABLE IF NOT EXISTS vm_charging_verify_log (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `verify_result` varchar(255) DEFAULT NULL,
    `prompt_type` varchar(255) DEFAULT NULL,
    `qr_code_id` varchar(255) DEFAULT NULL,
    `verify_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmLottery
CREATE TABLE IF NOT EXISTS vm_lottery (
    id varchar(32) NOT NULL,
    `title` varchar(255) DEFAULT NULL,
    `type` varchar(255) DEFAULT NULL,
    `start_time` datetime DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `result_time` datetime DEFAULT NULL,
    `limit` int DEFAULT NULL,
    `extra` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmLotteryBatchStatus
CREATE TABLE IF NOT EXISTS vm_lottery_batch_status (
    id varchar(32) NOT NULL,
    `batch` int DEFAULT NULL,
    `lottery_id` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmModeHelp
CREATE TABLE IF NOT EXISTS vm_mode_help (
    id varchar(32) NOT NULL,
    `title` varchar(255) DEFAULT NULL,
    `secondary` varchar(255) DEFAULT NULL,
    `content` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmModeTerm
CREATE TABLE IF NOT EXISTS vm_mode_term (
    id varchar(32) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `start_time` datetime DEFAULT NULL,
    `end_time` datetime DEFAULT NULL,
    `score` int DEFAULT NULL,
    `study_reduce_max` int DEFAULT NULL,
    `duty_score` int DEFAULT NULL,
    `max_add_score` int DEFAULT NULL,
    `auto_repeat` int DEFAULT NULL,
    `card_color` varchar(255) DEFAULT NULL,
    `card_prefix` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmReservationPoint
CREATE TABLE IF NOT EXISTS vm_reservation_point (
    id varchar(32) NOT NULL,
    `address` varchar(255) DEFAULT NULL,
    `region` varchar(255) DEFAULT NULL,
    `point_type` int DEFAULT NULL,
    `time_json` text DEFAULT NULL,
    `fraction` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmReservationRecord
CREATE TABLE IF NOT EXISTS vm_reservation_record (
    id varchar(32) NOT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `score` int DEFAULT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `point_id` varchar(255) DEFAULT NULL,
    `region` varchar(255) DEFAULT NULL,
    `point_name` varchar(255) DEFAULT NULL,
    `point_date` varchar(255) DEFAULT NULL,
    `point_time` varchar(255) DEFAULT NULL,
    `time` varchar(255) DEFAULT NULL,
    `lnglat` varchar(255) DEFAULT NULL,
    `address` varchar(255) DEFAULT NULL,
    `imges` text DEFAULT NULL,
    `state` int DEFAULT NULL,
    `next_time` varchar(255) DEFAULT NULL,
    `next_lnglat` varchar(255) DEFAULT NULL,
    `next_address` varchar(255) DEFAULT NULL,
    `next_imges` text DEFAULT NULL,
    `plate_type` int DEFAULT NULL,
    `day` varchar(255) DEFAULT NULL,
    `refuse_remark` text DEFAULT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `phone` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmReservationTime
CREATE TABLE IF NOT EXISTS vm_reservation_time (
    id varchar(32) NOT NULL,
    `point_id` varchar(255) DEFAULT NULL,
    `address` varchar(255) DEFAULT NULL,
    `count` int DEFAULT NULL,
    `left_count` int DEFAULT NULL,
    `date` varchar(255) DEFAULT NULL,
    `time` varchar(255) DEFAULT NULL,
    `day` varchar(255) DEFAULT NULL,
    `region` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmScoreRecord
CREATE TABLE IF NOT EXISTS vm_score_record (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `vehicle_id` varchar(255) DEFAULT NULL,
    `source` varchar(255) DEFAULT NULL,
    `source_id` varchar(255) DEFAULT NULL,
    `title` varchar(255) DEFAULT NULL,
    `content` text DEFAULT NULL,
    `score` int DEFAULT NULL,
    `term_id` varchar(255) DEFAULT NULL,
    `break_time` datetime DEFAULT NULL,
    `study_time` varchar(255) DEFAULT NULL,
    `report_user_id` varchar(255) DEFAULT NULL,
    `report_user` varchar(255) DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `imgs` text DEFAULT NULL,
    `other_images` text DEFAULT NULL,
    `address` varchar(255) DEFAULT NULL,
    `re_status` varchar(255) DEFAULT NULL,
    `re_content` text DEFAULT NULL,
    `re_images` text DEFAULT NULL,
    `examine_remark` text DEFAULT NULL,
    `audit_status` varchar(255) DEFAULT NULL,
    `audit_remark` text DEFAULT NULL,
    `audit_user_id` varchar(255) DEFAULT NULL,
    `audit_user_name` varchar(255) DEFAULT NULL,
    `audit_time` datetime DEFAULT NULL,
    `record_type` int DEFAULT 0,
    `data_id` varchar(255) DEFAULT NULL,
    `user_xm` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmScoreRule
CREATE TABLE IF NOT EXISTS vm_score_rule (
    id varchar(32) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `score` int DEFAULT NULL,
    `is_traffic` int DEFAULT NULL,
    `audit_required` int DEFAULT NULL,
    `remind` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmScoreStudy
CREATE TABLE IF NOT EXISTS vm_score_study (
    id varchar(32) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `type` int DEFAULT NULL,
    `score` int DEFAULT NULL,
    `video` varchar(255) DEFAULT NULL,
    `content` text DEFAULT NULL,
    `read` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUnlimitedUser
CREATE TABLE IF NOT EXISTS vm_unlimited_user (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `user_role_id` varchar(255) DEFAULT NULL,
    `user_role_name` varchar(255) DEFAULT NULL,
    `user_phone` varchar(255) DEFAULT NULL,
    `user_department_no` varchar(255) DEFAULT NULL,
    `user_department_name` varchar(255) DEFAULT NULL,
    `granted_reason` text DEFAULT NULL,
    `granted_time` datetime DEFAULT NULL,
    `granted_user_id` varchar(255) DEFAULT NULL,
    `granted_user_name` varchar(255) DEFAULT NULL,
    `deleted_reason` text DEFAULT NULL,
    `deleted_time` datetime DEFAULT NULL,
    `deleted_user_id` varchar(255) DEFAULT NULL,
    `deleted_user_name` varchar(255) DEFAULT NULL,
    `attachment` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUpgradeApplication
CREATE TABLE IF NOT EXISTS vm_upgrade_application (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_phone` varchar(255) DEFAULT NULL,
    `idcard` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `user_role_id` varchar(255) DEFAULT NULL,
    `user_role_name` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `major_name` varchar(255) DEFAULT NULL,
    `class_name` varchar(255) DEFAULT NULL,
    `campus_name` varchar(255) DEFAULT NULL,
    `source_vehicle_id` varchar(255) DEFAULT NULL,
    `source_vehicle_type_id` varchar(255) DEFAULT NULL,
    `source_vehicle_type` varchar(255) DEFAULT NULL,
    `source_plate_no` varchar(255) DEFAULT NULL,
    `source_card_id` varchar(255) DEFAULT NULL,
    `source_card_no` varchar(255) DEFAULT NULL,
    `source_card_type` varchar(255) DEFAULT NULL,
    `source_expire_time` datetime DEFAULT NULL,
    `next_vehicle_id` varchar(255) DEFAULT NULL,
    `next_card_id` varchar(255) DEFAULT NULL,
    `next_card_no` varchar(255) DEFAULT NULL,
    `next_grade` varchar(255) DEFAULT NULL,
    `next_user_no` varchar(255) DEFAULT NULL,
    `next_department_no` varchar(255) DEFAULT NULL,
    `next_department_name` varchar(255) DEFAULT NULL,
    `next_major_no` varchar(255) DEFAULT NULL,
    `next_major_name` varchar(255) DEFAULT NULL,
    `next_class_no` varchar(255) DEFAULT NULL,
    `next_class_name` varchar(255) DEFAULT NULL,
    `next_campus_no` varchar(255) DEFAULT NULL,
    `next_campus_name` varchar(255) DEFAULT NULL,
    `next_educational_system` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `attachment` varchar(255) DEFAULT NULL,
    `audit_status` varchar(255) DEFAULT NULL,
    `audit_user_id` varchar(255) DEFAULT NULL,
    `audit_user_name` varchar(255) DEFAULT NULL,
    `audit_time` datetime DEFAULT NULL,
    `audit_remark` text DEFAULT NULL,
    `last_sync_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUserLottery
CREATE TABLE IF NOT EXISTS vm_user_lottery (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `lottery_id` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `vehicle_id` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUserLotteryStatus
CREATE TABLE IF NOT EXISTS vm_user_lottery_status (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUserMessage
CREATE TABLE IF NOT EXISTS vm_user_message (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `title` varchar(255) DEFAULT NULL,
    `content` text DEFAULT NULL,
    `source` varchar(255) DEFAULT NULL,
    `source_id` varchar(255) DEFAULT NULL,
    `is_read` int DEFAULT NULL,
    `reporter_id` varchar(255) DEFAULT NULL,
    `break_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUserScore
CREATE TABLE IF NOT EXISTS vm_user_score (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `term_id` varchar(255) DEFAULT NULL,
    `score` int DEFAULT NULL,
    `before_score` int DEFAULT NULL,
    `rescore_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmUserVehicle
CREATE TABLE IF NOT EXISTS vm_user_vehicle (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `vehicle_imgs` text DEFAULT NULL,
    `xsz_imgs` text DEFAULT NULL,
    `owner_name` varchar(255) DEFAULT NULL,
    `owner_phone` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `make_up_remark` text DEFAULT NULL,
    `judge_remark` text DEFAULT NULL,
    `judge_user_id` varchar(255) DEFAULT NULL,
    `judge_user_name` varchar(255) DEFAULT NULL,
    `judge_time` datetime DEFAULT NULL,
    `vehicle_card_id` varchar(255) DEFAULT NULL,
    `idcard` varchar(255) DEFAULT NULL,
    `idcard_fg` varchar(255) DEFAULT NULL,
    `idcard_bg` varchar(255) DEFAULT NULL,
    `files` text DEFAULT NULL,
    `is_owners` int DEFAULT NULL,
    `not_owners_remark` text DEFAULT NULL,
    `no_xsz_files` text DEFAULT NULL,
    `extra_content` text DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `grade` varchar(255) DEFAULT NULL,
    `major_name` varchar(255) DEFAULT NULL,
    `class_name` varchar(255) DEFAULT NULL,
    `change_type_id` varchar(255) DEFAULT NULL,
    `expire_time` datetime DEFAULT NULL,
    `area_ids` varchar(255) DEFAULT NULL,
    `signature` varchar(255) DEFAULT NULL,
    `fp_imgs` text DEFAULT NULL,
    `recycle_status` int DEFAULT NULL,
    `recycle_time` datetime DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `card_receive_img` varchar(255) DEFAULT NULL,
    `docking_imgs` text DEFAULT NULL,
    `docking_dept_name` varchar(255) DEFAULT NULL,
    `docking_dept_id` varchar(255) DEFAULT NULL,
    `docking_dept_no` varchar(255) DEFAULT NULL,
    `docking_end_time` datetime DEFAULT NULL,
    `last_make_up_time` datetime DEFAULT NULL,
    `logoff_remark` text DEFAULT NULL,
    `card_receive_user_id` varchar(255) DEFAULT NULL,
    `card_receive_user_name` varchar(255) DEFAULT NULL,
    `has_renewal` int DEFAULT NULL,
    `is_upgrade` int DEFAULT NULL,
    `upgrade_source_vehicle_id` varchar(255) DEFAULT NULL,
    `recycle_audit_status` varchar(255) DEFAULT NULL,
    `recycle_audit_user_id` varchar(255) DEFAULT NULL,
    `recycle_audit_user_name` varchar(255) DEFAULT NULL,
    `recycle_audit_time` datetime DEFAULT NULL,
    `recycle_audit_remark` text DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleBlacklist
CREATE TABLE IF NOT EXISTS vm_vehicle_blacklist (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_no` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `validity_time` datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleCard
CREATE TABLE IF NOT EXISTS vm_vehicle_card (
    id varchar(32) NOT NULL,
    `no` varchar(255) DEFAULT NULL,
    `status` varchar(255) DEFAULT NULL,
    `type` varchar(255) DEFAULT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `draw_time` datetime DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `remark` text DEFAULT NULL,
    `online_assign` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleCardType
CREATE TABLE IF NOT EXISTS vm_vehicle_card_type (
    id varchar(32) NOT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `color` varchar(255) DEFAULT NULL,
    `is_open` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleConfig
CREATE TABLE IF NOT EXISTS vm_vehicle_config (
    id varchar(32) NOT NULL,
    `role_id` varchar(255) DEFAULT NULL,
    `role_name` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `limit` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleRenewal
CREATE TABLE IF NOT EXISTS vm_vehicle_renewal (
    id varchar(32) NOT NULL,
    `user_id` varchar(255) DEFAULT NULL,
    `user_name` varchar(255) DEFAULT NULL,
    `user_phone` varchar(255) DEFAULT NULL,
    `user_role_id` varchar(255) DEFAULT NULL,
    `user_role_name` varchar(255) DEFAULT NULL,
    `vehicle_id` varchar(255) DEFAULT NULL,
    `vehicle_type_id` varchar(255) DEFAULT NULL,
    `vehicle_type` varchar(255) DEFAULT NULL,
    `plate_no` varchar(255) DEFAULT NULL,
    `card_id` varchar(255) DEFAULT NULL,
    `card_no` varchar(255) DEFAULT NULL,
    `campus_no` varchar(255) DEFAULT NULL,
    `campus_name` varchar(255) DEFAULT NULL,
    `department_no` varchar(255) DEFAULT NULL,
    `department_name` varchar(255) DEFAULT NULL,
    `major_no` varchar(255) DEFAULT NULL,
    `major_name` varchar(255) DEFAULT NULL,
    `class_no` varchar(255) DEFAULT NULL,
    `class_name` varchar(255) DEFAULT NULL,
    `grade` varchar(255) DEFAULT NULL,
    `educational_system` varchar(255) DEFAULT NULL,
    `expire_time` datetime DEFAULT NULL,
    `reason` text DEFAULT NULL,
    `attachment` varchar(255) DEFAULT NULL,
    `vehicle_apply_time` datetime DEFAULT NULL,
    `card_draw_time` datetime DEFAULT NULL,
    `renewal_time` datetime DEFAULT NULL,
    `audit_status` varchar(255) DEFAULT 'wait',
    `audit_user_id` varchar(255) DEFAULT NULL,
    `audit_user_name` varchar(255) DEFAULT NULL,
    `audit_time` datetime DEFAULT NULL,
    `audit_remark` text DEFAULT NULL,
    `area_ids` varchar(255) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- VmVehicleType
CREATE TABLE IF NOT EXISTS vm_vehicle_type (
    id varchar(32) NOT NULL,
    `name` varchar(255) DEFAULT NULL,
    `is_vehicle_card` int DEFAULT NULL,
    `card_no_start_letter` varchar(255) DEFAULT NULL,
    `limit` int DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- the traffic snapshots counted by the view v_traffic_stats
CREATE TABLE IF NOT EXISTS vm_traffic_snap (
    id varchar(32) NOT NULL,
    snap_address varchar(255) DEFAULT NULL,
    source varchar(64) DEFAULT NULL,
    snap_time datetime DEFAULT NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE OR REPLACE VIEW v_traffic_stats AS
SELECT snap_address, source, DATE_FORMAT(snap_time, '%Y-%m-%d %H:00') AS hour_interval, COUNT(1) AS traffic_count
FROM vm_traffic_snap GROUP BY snap_address, source, DATE_FORMAT(snap_time, '%Y-%m-%d %H:00');

-- organisation data (owned by 003, database velvavia_zaxy_organ); same columns as there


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

CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.og_user_organ (
    id varchar(32) NOT NULL,
    user_no varchar(64) DEFAULT NULL,
    organ_no varchar(64) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_user_organ_user (user_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户组织对接表';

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

CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.core_role_group (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(100),
    type VARCHAR(50),
    is_system INT DEFAULT 0,
    sort INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

-- counsellors/secretaries of an organ: type_id fudaoyuan/fushuji/xgbzr, ext = class or department no
CREATE TABLE IF NOT EXISTS velvavia_zaxy_organ.organ_role_user (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    type_id varchar(64) DEFAULT NULL,
    ext varchar(64) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
