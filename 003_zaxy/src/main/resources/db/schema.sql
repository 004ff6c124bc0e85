-- Tables of 003 (organisation), database velvavia_zaxy_organ.
CREATE TABLE IF NOT EXISTS og_user (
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

CREATE TABLE IF NOT EXISTS og_user_student (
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

CREATE TABLE IF NOT EXISTS og_user_organ (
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

CREATE TABLE IF NOT EXISTS og_user_blacklist (
    id varchar(32) NOT NULL,
    user_no varchar(64) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    expire_date datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_user_blacklist_no (user_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='违规人员信息表';

CREATE TABLE IF NOT EXISTS og_user_visitor (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    start_time datetime DEFAULT NULL,
    end_time datetime DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_user_visitor_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='访客记录表';

CREATE TABLE IF NOT EXISTS og_organ (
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

CREATE TABLE IF NOT EXISTS og_campus (
    id varchar(32) NOT NULL,
    no varchar(64) DEFAULT NULL,
    name varchar(128) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='校区表';

CREATE TABLE IF NOT EXISTS og_organ_cooperation (
    id varchar(32) NOT NULL,
    no varchar(64) DEFAULT NULL,
    name varchar(128) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    is_used int NOT NULL DEFAULT 1,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='组织关联表';

CREATE TABLE IF NOT EXISTS og_organ_cooperation_user (
    id varchar(32) NOT NULL,
    cooperation_no varchar(64) DEFAULT NULL,
    user_id varchar(32) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_ocu_no (cooperation_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='机构或组织成员关联表';

CREATE TABLE IF NOT EXISTS og_defend_department (
    id varchar(32) NOT NULL,
    no varchar(64) DEFAULT NULL,
    name varchar(128) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='保卫部门表';

CREATE TABLE IF NOT EXISTS og_defend_job (
    id varchar(32) NOT NULL,
    name varchar(128) DEFAULT NULL,
    remark varchar(512) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='保卫岗位表';

CREATE TABLE IF NOT EXISTS og_defend_user (
    id varchar(32) NOT NULL,
    user_id varchar(32) DEFAULT NULL,
    department_no varchar(64) DEFAULT NULL,
    job_id varchar(32) DEFAULT NULL,
    create_time datetime DEFAULT NULL,
    update_time datetime DEFAULT NULL,
    is_deleted int NOT NULL DEFAULT 0,
    PRIMARY KEY (id),
    KEY idx_og_defend_user_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='保卫人员表';

-- the roles the part hands out (core_role_group comes from the framework schema)
INSERT IGNORE INTO core_role_group (id, name, type, is_system, sort, is_deleted) VALUES
    ('student', '本科生', 'user', 1, 8, 0),
    ('study', '研究生', 'user', 1, 7, 0),
    ('teacher', '教师', 'user', 1, 6, 0),
    ('defend', '保卫人员', 'user', 1, 5, 0),
    ('school_cooperation', '合作院校', 'user', 1, 4, 0),
    ('organ_cooperation', '合作单位', 'user', 1, 3, 0),
    ('other', '其他人员', 'user', 1, 2, 0),
    ('visitor', '访客', 'user', 1, 1, 0);
