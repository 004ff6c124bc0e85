-- Stand-in platform host: its own tables.
CREATE TABLE IF NOT EXISTS platform_authority (
    service  VARCHAR(64)  NOT NULL,
    no       VARCHAR(128) NOT NULL,
    name     VARCHAR(255),
    level    INT,
    parent   VARCHAR(255),
    type     VARCHAR(32),
    platform VARCHAR(32),
    link     VARCHAR(512),
    PRIMARY KEY (service, no)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform_server (
    id   VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    ext1 VARCHAR(64),
    link VARCHAR(512)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform_grant (
    role_id   VARCHAR(64)  NOT NULL,
    authority VARCHAR(128) NOT NULL,
    PRIMARY KEY (role_id, authority)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform_message (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    kind        VARCHAR(16) NOT NULL,
    no          VARCHAR(64),
    target      VARCHAR(255),
    title       VARCHAR(255),
    body        TEXT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS platform_school_order (
    serial_no VARCHAR(128) NOT NULL PRIMARY KEY,
    data      TEXT
) DEFAULT CHARSET = utf8mb4;
