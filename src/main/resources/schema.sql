CREATE TABLE IF NOT EXISTS mrbase_sys_users (
    user_id INT PRIMARY KEY,
    user_account VARCHAR(255),
    user_name VARCHAR(255),
    status VARCHAR(16),
    default_language VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS mrbase_sys_staffs (
    uuid VARCHAR(64) PRIMARY KEY,
    user_id INT NOT NULL,
    leader_user_id INT,
    preferred_name VARCHAR(255),
    staff_status VARCHAR(16),
    org_level_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mrbase_sys_serial_number (
    rule_code VARCHAR(128) PRIMARY KEY,
    current_number BIGINT NOT NULL
);
