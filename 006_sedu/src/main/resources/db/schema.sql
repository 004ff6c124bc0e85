CREATE TABLE IF NOT EXISTS sedu_exam_type (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(100),
    `count` INT,
    all_score INT,
    pass_score INT,
    bg VARCHAR(500),
    add_score VARCHAR(20),
    push_address VARCHAR(500),
    is_system INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_carousel_map (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    path VARCHAR(500),
    resource_id VARCHAR(64),
    is_enable INT DEFAULT 1,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_resource (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    title VARCHAR(255),
    type INT,
    video VARCHAR(500),
    content TEXT,
    level_id VARCHAR(64),
    `count` INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_resource_level (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(100),
    parent_id VARCHAR(64) DEFAULT '',
    root_id VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_question_bank (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    content TEXT,
    options TEXT,
    answer VARCHAR(20),
    answer_type INT DEFAULT 0,
    level_id VARCHAR(64),
    type_id VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_user_exam (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    name VARCHAR(100),
    no VARCHAR(64),
    type_id VARCHAR(64),
    exam_content TEXT,
    score INT,
    all_count INT,
    pass_score INT,
    pass INT,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sedu_user_read (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    resource_id VARCHAR(64),
    user_id VARCHAR(64),
    name VARCHAR(100),
    no VARCHAR(64),
    status INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
