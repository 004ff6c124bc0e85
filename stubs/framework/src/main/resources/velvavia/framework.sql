-- Stand-in for the missing shared framework: its own tables, in every part's database.
CREATE TABLE IF NOT EXISTS core_config_system (
    id VARCHAR(100) NOT NULL PRIMARY KEY,
    config_key VARCHAR(100),
    config_val TEXT,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_config_enum (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    type VARCHAR(100),
    name VARCHAR(255),
    remark VARCHAR(255),
    ext VARCHAR(255),
    sort INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_log_process (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    title VARCHAR(255),
    status INT,
    total INT,
    processed INT,
    success INT,
    result_file VARCHAR(500),
    message VARCHAR(1000),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_platform_unique (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    platform VARCHAR(50),
    unique_id VARCHAR(100),
    user_id VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_role_group (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(100),
    type VARCHAR(50),
    is_system INT DEFAULT 0,
    sort INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_role_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    type VARCHAR(50),
    type_id VARCHAR(64),
    ext1 VARCHAR(100),
    create_time DATETIME,
    update_time DATETIME,
    is_deleted INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
