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

CREATE TABLE IF NOT EXISTS mrbase_sys_attachments (
    uuid VARCHAR(64) PRIMARY KEY,
    attachment_domain VARCHAR(255),
    attachment_container VARCHAR(255),
    module_uuid VARCHAR(64),
    attachment_title VARCHAR(255),
    file_name VARCHAR(255),
    function_uuid VARCHAR(64),
    attachment_size BIGINT,
    attachment_account VARCHAR(255),
    attachment_time_catalog VARCHAR(64),
    attachment_type_uuid VARCHAR(64),
    attachment_data_table VARCHAR(128),
    attachment_data_field VARCHAR(128),
    opt_flat VARCHAR(16),
    staff_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64)
);
