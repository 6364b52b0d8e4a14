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
    org_level_uuid VARCHAR(64),
    dept_uuid VARCHAR(64),
    job_post_uuid VARCHAR(64),
    staff_avatar VARCHAR(64)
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

CREATE TABLE IF NOT EXISTS mrbase_sys_job_posts (
    uuid VARCHAR(64) PRIMARY KEY,
    job_post_name TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_org_levels (
    uuid VARCHAR(64) PRIMARY KEY,
    org_level_name TEXT,
    org_level_all TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_dict (
    uuid VARCHAR(64) PRIMARY KEY,
    dict_name VARCHAR(128),
    dict_value VARCHAR(128),
    dict_label TEXT,
    is_used VARCHAR(16),
    sequence INT
);

CREATE TABLE IF NOT EXISTS mrbase_common_time_zone (
    uuid VARCHAR(64) PRIMARY KEY,
    utc_time_zone INT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_company_time_zone (
    uuid VARCHAR(64) PRIMARY KEY,
    zone_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mrbase_common_currency (
    uuid VARCHAR(64) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS mrbase_sys_company_exchange_rate (
    uuid VARCHAR(64) PRIMARY KEY,
    original_currency_uuid VARCHAR(64),
    foreign_currency_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    effective_start_date DATETIME,
    effective_end_date DATETIME,
    exchange_rate DECIMAL(18, 6)
);

CREATE TABLE IF NOT EXISTS mrbase_common_foreign_exchange_rate (
    uuid VARCHAR(64) PRIMARY KEY,
    original_currency_uuid VARCHAR(64),
    foreign_currency_uuid VARCHAR(64),
    exchange_rate DECIMAL(18, 6)
);

CREATE TABLE IF NOT EXISTS mrbase_sys_staff_property (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    staff_property_master_uuid VARCHAR(64),
    staff_property_master_code VARCHAR(128),
    value VARCHAR(255),
    effective_utc_datetime DATETIME,
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS mrbase_sys_company_property (
    uuid VARCHAR(64) PRIMARY KEY,
    company_uuid VARCHAR(64),
    company_property_master_uuid VARCHAR(64),
    company_property_master_code VARCHAR(128),
    value VARCHAR(255),
    effective_utc_datetime DATETIME,
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_transaction_type (
    claim_transaction_type_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    claim_transaction_type_name TEXT,
    claim_transaction_type_code VARCHAR(32),
    claim_transaction_type_description TEXT,
    claim_transaction_type_property_group_uuid VARCHAR(64),
    claim_type_uuid VARCHAR(64),
    calculation_logic VARCHAR(64),
    calculation_method VARCHAR(8),
    sequence INT,
    is_default TINYINT
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_transaction_record (
    claim_transaction_record_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    swift_number VARCHAR(64),
    staff_uuid VARCHAR(64),
    claim_type_uuid VARCHAR(64),
    claim_transaction_type_uuid VARCHAR(64),
    claim_period VARCHAR(8),
    currency_uuid VARCHAR(64),
    total_amount DECIMAL(18, 4),
    remaining_amount DECIMAL(18, 4),
    pending_amount DECIMAL(18, 4),
    approval_status VARCHAR(8),
    is_locked TINYINT,
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    expired_utc_datetime DATETIME,
    expired_time_zone INT,
    source_table_uuid VARCHAR(128),
    source_record_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_transaction_record_log (
    claim_transaction_record_log_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    before_claim_period VARCHAR(8),
    after_claim_period VARCHAR(8),
    before_currency_uuid VARCHAR(64),
    after_currency_uuid VARCHAR(64),
    before_total_amount DECIMAL(18, 4),
    after_total_amount DECIMAL(18, 4),
    before_remaining_amount DECIMAL(18, 4),
    after_remaining_amount DECIMAL(18, 4),
    before_pending_amount DECIMAL(18, 4),
    after_pending_amount DECIMAL(18, 4),
    before_approval_status VARCHAR(8),
    after_approval_status VARCHAR(8),
    before_is_locked TINYINT,
    after_is_locked TINYINT,
    before_effective_utc_datetime DATETIME,
    after_effective_utc_datetime DATETIME,
    before_effective_time_zone INT,
    after_effective_time_zone INT,
    before_expired_utc_datetime DATETIME,
    after_expired_utc_datetime DATETIME,
    before_expired_time_zone INT,
    after_expired_time_zone INT,
    before_source_table_uuid VARCHAR(128),
    after_source_table_uuid VARCHAR(128),
    before_source_record_uuid VARCHAR(64),
    after_source_record_uuid VARCHAR(64),
    claim_type_uuid VARCHAR(64),
    claim_transaction_type_uuid VARCHAR(64),
    changed_claim_transaction_record_uuid VARCHAR(64),
    trigger_claim_transaction_record_uuid VARCHAR(64),
    trigger_claim_transaction_record_log_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_balance (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    claim_type_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    claim_pending DECIMAL(18, 4),
    claim_balance DECIMAL(18, 4),
    claim_future_balance DECIMAL(18, 4)
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_transaction_type (
    leave_transaction_type_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    leave_transaction_type_name TEXT,
    leave_transaction_type_code VARCHAR(32),
    leave_transaction_type_description TEXT,
    approval_flow_template_uuid VARCHAR(64),
    leave_transaction_type_property_group_uuid VARCHAR(64),
    leave_type_uuid VARCHAR(64),
    calculation_logic VARCHAR(64),
    calculation_method VARCHAR(8),
    sequence INT,
    is_default TINYINT,
    apply_instruction_text TEXT,
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_transaction_record (
    leave_transaction_record_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    swift_number VARCHAR(64),
    staff_uuid VARCHAR(64),
    leave_type_uuid VARCHAR(64),
    leave_transaction_type_uuid VARCHAR(64),
    start_utc_datetime DATETIME,
    start_time_time_zone INT,
    end_utc_datetime DATETIME,
    end_time_time_zone INT,
    leave_period VARCHAR(8),
    number_of_day INT,
    number_of_minutes INT,
    total_minutes INT,
    remaining_minutes INT,
    pending_minutes INT,
    approval_status VARCHAR(8),
    is_locked TINYINT,
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    expired_utc_datetime DATETIME,
    expired_time_zone INT,
    source_table_uuid VARCHAR(128),
    source_record_uuid VARCHAR(64),
    standard_working_hour INT,
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_transaction_record_log (
    leave_transaction_record_log_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    before_total_minutes INT,
    after_total_minutes INT,
    before_remaining_minutes INT,
    after_remaining_minutes INT,
    before_pending_minutes INT,
    after_pending_minutes INT,
    before_status_uuid VARCHAR(8),
    after_status_uuid VARCHAR(8),
    before_is_locked TINYINT,
    after_is_locked TINYINT,
    before_effective_utc_datetime DATETIME,
    after_effective_utc_datetime DATETIME,
    before_effective_time_zone INT,
    after_effective_time_zone INT,
    before_expired_utc_datetime DATETIME,
    after_expired_utc_datetime DATETIME,
    before_expired_time_zone INT,
    after_expired_time_zone INT,
    leave_type_uuid VARCHAR(64),
    leave_transaction_type_uuid VARCHAR(64),
    changed_leave_transaction_record_uuid VARCHAR(64),
    trigger_leave_transaction_record_uuid VARCHAR(64),
    trigger_leave_transaction_record_log_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_balance (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    leave_type_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    leave_pending DOUBLE,
    leave_balance DOUBLE,
    leave_future_balance DOUBLE
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_transaction_type_property (
    uuid VARCHAR(64) PRIMARY KEY,
    leave_transaction_type_property_master_uuid VARCHAR(64),
    leave_transaction_type_property_master_code VARCHAR(128),
    value VARCHAR(255),
    leave_transaction_type_property_group_uuid VARCHAR(64),
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    org_level_uuid VARCHAR(64),
    remarks VARCHAR(255),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);
