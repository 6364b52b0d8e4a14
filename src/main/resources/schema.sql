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
    staff_avatar VARCHAR(64),
    staff_code VARCHAR(64)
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
    uuid VARCHAR(64) PRIMARY KEY,
    currency_code VARCHAR(16)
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

CREATE TABLE IF NOT EXISTS ess_att_roster (
    roster_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    shift_uuid VARCHAR(64),
    shift_official_abbr VARCHAR(64),
    roster_utc_datetime DATETIME,
    roster_time_zone INT,
    sequence INT,
    status_uuid VARCHAR(64),
    is_published TINYINT,
    is_locked TINYINT,
    generation_utc_datetime DATETIME,
    generation_time_zone INT,
    generation_task_id VARCHAR(64),
    publish_utc_datetime DATETIME,
    publish_time_zone INT,
    publish_task_id VARCHAR(64),
    locked_utc_datetime DATETIME,
    locked_time_zone INT,
    leave_type_remark_uuid VARCHAR(64),
    is_temp TINYINT,
    holiday_uuid VARCHAR(64),
    is_holiday TINYINT,
    is_onduty TINYINT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_master (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    utc_att_date DATETIME,
    utc_att_time_zone INT,
    status_uuid VARCHAR(64),
    raw_shift_uuid VARCHAR(64),
    raw_start_utc_time DATETIME,
    raw_start_time_zone INT,
    raw_end_utc_time DATETIME,
    raw_end_time_zone INT,
    schedule_shift_uuid VARCHAR(64),
    schedule_start_utc_time DATETIME,
    schedule_start_time_zone INT,
    schedule_end_utc_time DATETIME,
    schedule_end_time_zone INT,
    official_shift_uuid VARCHAR(64),
    official_start_utc_time DATETIME,
    official_start_time_zone INT,
    official_end_utc_time DATETIME,
    official_end_time_zone INT,
    prefix_shift_abbr VARCHAR(64),
    suffix_shift_abbr VARCHAR(64),
    shift_modification_reason_uuid VARCHAR(64),
    shift_modification_reason_text TEXT,
    is_onduty TINYINT,
    is_punch_in_required TINYINT,
    is_punch_out_required TINYINT,
    actual_punch_in_uuid VARCHAR(64),
    actual_punch_out_uuid VARCHAR(64),
    actual_punch_in_utc_datetime DATETIME,
    actual_punch_in_time_zone INT,
    actual_punch_out_utc_datetime DATETIME,
    actual_punch_out_time_zone INT,
    modified_flow_task_uuid VARCHAR(64),
    modified_punch_in_utc_datetime DATETIME,
    modified_punch_in_time_zone INT,
    modified_punch_out_utc_datetime DATETIME,
    modified_punch_out_time_zone INT,
    official_punch_in_utc_datetime DATETIME,
    official_punch_in_time_zone INT,
    official_punch_out_utc_datetime DATETIME,
    official_punch_out_time_zone INT,
    schedule_working_minutes INT,
    actual_working_minutes INT,
    modified_working_minutes INT,
    official_working_minutes INT,
    actual_meal_minutes INT,
    modified_meal_mintues INT,
    official_meal_minutes INT,
    actual_break_minutes INT,
    modified_break_minutes INT,
    official_break_minutes INT,
    actual_ot_minutes INT,
    modified_ot_minutes INT,
    official_total_ot_minutes INT,
    actual_late_minutes INT,
    modified_late_minutes INT,
    official_total_late_minutes INT,
    actual_early_leave_minutes INT,
    modified_early_leave_minutes INT,
    official_total_early_leave_minutes INT,
    is_adhoc TINYINT,
    is_late TINYINT,
    is_early_leave TINYINT,
    is_ot TINYINT,
    is_absense TINYINT,
    is_on_leave TINYINT,
    is_holiday TINYINT,
    is_missing_punch TINYINT,
    is_pre_locked TINYINT,
    is_locked TINYINT DEFAULT 0,
    is_punch_criteria_matched TINYINT,
    leave_type_uuid VARCHAR(64),
    holiday_uuid VARCHAR(64),
    shift_property_group_uuid VARCHAR(64),
    application_uuid VARCHAR(64),
    attendance_modification_reason_uuid VARCHAR(64),
    attendance_modification_reason_text TEXT,
    leave_type_remark_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_detail (
    attendance_detail_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    utc_att_date DATETIME,
    utc_att_time_zone INT,
    master_uuid VARCHAR(64),
    staff_uuid VARCHAR(64),
    raw_shift_uuid VARCHAR(64),
    raw_start_utc_time DATETIME,
    raw_start_time_zone INT,
    raw_end_utc_time DATETIME,
    raw_end_time_zone INT,
    schedule_shift_uuid VARCHAR(64),
    schedule_start_utc_time DATETIME,
    schedule_start_time_zone INT,
    schedule_end_utc_time DATETIME,
    schedule_end_time_zone INT,
    official_shift_uuid VARCHAR(64),
    official_start_utc_time DATETIME,
    official_start_time_zone INT,
    official_end_utc_time DATETIME,
    official_end_time_zone INT,
    total_minutes INT,
    status_uuid VARCHAR(64),
    event_type_uuid VARCHAR(64),
    event_type_code VARCHAR(64),
    event_uuid VARCHAR(64),
    is_punch_in_required TINYINT,
    is_punch_out_required TINYINT,
    actual_punch_in_uuid VARCHAR(64),
    actual_punch_out_uuid VARCHAR(64),
    actual_punch_in_utc_datetime DATETIME,
    actual_punch_in_time_zone INT,
    actual_punch_out_utc_datetime DATETIME,
    actual_punch_out_time_zone INT,
    modified_flow_task_uuid VARCHAR(64),
    modified_punch_in_utc_datetime DATETIME,
    modified_punch_in_time_zone INT,
    modified_punch_out_utc_datetime DATETIME,
    modified_punch_out_time_zone INT,
    official_punch_in_utc_datetime DATETIME,
    official_punch_in_time_zone INT,
    official_punch_out_utc_datetime DATETIME,
    official_punch_out_time_zone INT,
    schedule_working_minutes INT,
    actual_working_minutes INT,
    official_working_minutes INT,
    ot_minutes_before INT DEFAULT 0,
    ot_minutes_after INT DEFAULT 0,
    late_minutes INT DEFAULT 0,
    early_leave_minutes INT DEFAULT 0,
    is_onduty TINYINT,
    is_pre_locked TINYINT,
    is_locked TINYINT DEFAULT 0,
    is_work_from_home TINYINT,
    is_out_of_office TINYINT,
    is_adhoc TINYINT,
    is_changed_by_leave TINYINT,
    is_changed_by_ot TINYINT,
    is_punch_criteria_in_matched TINYINT,
    is_punch_criteria_out_matched TINYINT,
    is_temp TINYINT,
    event_property_group_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_master_log (
    uuid VARCHAR(64) PRIMARY KEY,
    before_schedule_shift_uuid VARCHAR(64),
    after_schedule_shift_uuid VARCHAR(64),
    before_schedule_start_utc_time DATETIME,
    after_schedule_start_utc_time DATETIME,
    before_schedule_start_time_zone INT,
    after_schedule_start_time_zone INT,
    before_schedule_end_utc_time DATETIME,
    after_schedule_end_utc_time DATETIME,
    before_schedule_end_time_zone INT,
    after_schedule_end_time_zone INT,
    before_official_shift_uuid VARCHAR(64),
    after_official_shift_uuid VARCHAR(64),
    before_prefix_shift_abbr VARCHAR(64),
    after_prefix_shift_abbr VARCHAR(64),
    before_suffix_shift_abbr VARCHAR(64),
    after_suffix_shift_abbr VARCHAR(64),
    before_official_start_utc_time DATETIME,
    after_official_start_utc_time DATETIME,
    before_official_start_time_zone INT,
    after_official_start_time_zone INT,
    before_official_end_utc_time DATETIME,
    after_official_end_utc_time DATETIME,
    before_official_end_time_zone INT,
    after_official_end_time_zone INT,
    before_shift_modification_reason_uuid VARCHAR(64),
    after_shift_modification_reason_uuid VARCHAR(64),
    before_shift_modification_reason_text TEXT,
    after_shift_modification_reason_text TEXT,
    before_status_uuid VARCHAR(64),
    after_status_uuid VARCHAR(64),
    before_is_punch_in_required TINYINT,
    after_is_punch_in_required TINYINT,
    before_is_punch_out_required TINYINT,
    after_is_punch_out_required TINYINT,
    before_actual_punch_in_uuid VARCHAR(64),
    after_actual_punch_in_uuid VARCHAR(64),
    before_actual_punch_out_uuid VARCHAR(64),
    after_actual_punch_out_uuid VARCHAR(64),
    before_actual_punch_in_utc_datetime DATETIME,
    after_actual_punch_in_utc_datetime DATETIME,
    before_actual_punch_in_time_zone INT,
    after_actual_punch_in_time_zone INT,
    before_actual_punch_out_utc_datetime DATETIME,
    after_actual_punch_out_utc_datetime DATETIME,
    before_actual_punch_out_time_zone INT,
    after_actual_punch_out_time_zone INT,
    before_modified_flow_task_uuid VARCHAR(64),
    after_modified_flow_task_uuid VARCHAR(64),
    before_modified_punch_in_utc_datetime DATETIME,
    after_modified_punch_in_utc_datetime DATETIME,
    before_modified_punch_in_time_zone INT,
    after_modified_punch_in_time_zone INT,
    before_modified_punch_out_utc_datetime DATETIME,
    after_modified_punch_out_utc_datetime DATETIME,
    before_modified_punch_out_time_zone INT,
    after_modified_punch_out_time_zone INT,
    before_official_punch_in_utc_datetime DATETIME,
    after_official_punch_in_utc_datetime DATETIME,
    before_official_punch_in_time_zone INT,
    after_official_punch_in_time_zone INT,
    before_official_punch_out_utc_datetime DATETIME,
    after_official_punch_out_utc_datetime DATETIME,
    before_official_punch_out_time_zone INT,
    after_official_punch_out_time_zone INT,
    before_schedule_working_minutes INT,
    after_schedule_working_minutes INT,
    before_actual_working_minutes INT,
    after_actual_working_minutes INT,
    before_modified_working_minutes INT,
    after_modified_working_minutes INT,
    before_official_working_minutes INT,
    after_official_working_minutes INT,
    before_actual_meal_minutes INT,
    after_actual_meal_minutes INT,
    before_modified_meal_mintues INT,
    after_modified_meal_mintues INT,
    before_official_meal_minutes INT,
    after_official_meal_minutes INT,
    before_actual_break_minutes INT,
    after_actual_break_minutes INT,
    before_modified_break_minutes INT,
    after_modified_break_minutes INT,
    before_official_break_minutes INT,
    after_official_break_minutes INT,
    before_actual_ot_minutes INT,
    after_actual_ot_minutes INT,
    before_modified_ot_minutes INT,
    after_modified_ot_minutes INT,
    before_official_total_ot_minutes INT,
    after_official_total_ot_minutes INT,
    before_actual_late_minutes INT,
    after_actual_late_minutes INT,
    before_modified_late_minutes INT,
    after_modified_late_minutes INT,
    before_official_total_late_minutes INT,
    after_official_total_late_minutes INT,
    before_actual_early_leave_minutes INT,
    after_actual_early_leave_minutes INT,
    before_modified_early_leave_minutes INT,
    after_modified_early_leave_minutes INT,
    before_total_early_leave_minutes INT,
    after_total_early_leave_minutes INT,
    before_is_adhoc TINYINT,
    after_is_adhoc TINYINT,
    before_is_late TINYINT,
    after_is_late TINYINT,
    before_is_early_leave TINYINT,
    after_is_early_leave TINYINT,
    before_is_ot TINYINT,
    after_is_ot TINYINT,
    before_is_absense TINYINT,
    after_is_absense TINYINT,
    before_is_on_leave TINYINT,
    after_is_on_leave TINYINT,
    before_leave_type_uuid VARCHAR(64),
    after_leave_type_uuid VARCHAR(64),
    before_is_holiday TINYINT,
    after_is_holiday TINYINT,
    before_holiday_uuid VARCHAR(64),
    after_holiday_uuid VARCHAR(64),
    before_is_missing_punch TINYINT,
    after_is_missing_punch TINYINT,
    before_is_onduty TINYINT,
    after_is_onduty TINYINT,
    before_is_pre_locked TINYINT,
    after_is_pre_locked TINYINT,
    before_is_locked TINYINT,
    after_is_locked TINYINT,
    before_is_punch_criteria_matched TINYINT,
    after_is_punch_criteria_matched TINYINT,
    before_shift_property_group_uuid VARCHAR(64),
    after_shift_property_group_uuid VARCHAR(64),
    before_application_uuid VARCHAR(64),
    after_application_uuid VARCHAR(64),
    before_attendance_modification_reason_uuid VARCHAR(64),
    after_attendance_modification_reason_uuid VARCHAR(64),
    before_attendance_modification_reason_text TEXT,
    after_attendance_modification_reason_text TEXT,
    before_leave_type_remark_uuid VARCHAR(64),
    after_leave_type_remark_uuid VARCHAR(64),
    attendance_master_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_detail_log (
    uuid VARCHAR(64) PRIMARY KEY,
    before_raw_start_utc_time DATETIME,
    before_raw_start_time_zone INT,
    before_raw_end_utc_time DATETIME,
    before_raw_end_time_zone INT,
    after_raw_start_utc_time DATETIME,
    after_raw_start_time_zone INT,
    after_raw_end_utc_time DATETIME,
    after_raw_end_time_zone INT,
    before_schedule_shift_uuid VARCHAR(64),
    after_schedule_shift_uuid VARCHAR(64),
    before_schedule_start_utc_time DATETIME,
    after_schedule_start_utc_time DATETIME,
    before_schedule_start_time_zone INT,
    after_schedule_start_time_zone INT,
    before_schedule_end_utc_time DATETIME,
    after_schedule_end_utc_time DATETIME,
    before_schedule_end_time_zone INT,
    after_schedule_end_time_zone INT,
    before_official_shift_uuid VARCHAR(64),
    after_official_shift_uuid VARCHAR(64),
    before_official_start_utc_time DATETIME,
    after_official_start_utc_time DATETIME,
    before_official_start_time_zone INT,
    after_official_start_time_zone INT,
    before_official_end_utc_time DATETIME,
    after_official_end_utc_time DATETIME,
    before_official_end_time_zone INT,
    after_official_end_time_zone INT,
    before_total_minutes INT,
    after_total_minutes INT,
    before_status_uuid VARCHAR(64),
    after_status_uuid VARCHAR(64),
    before_event_type_uuid VARCHAR(64),
    after_event_type_uuid VARCHAR(64),
    before_event_type_code VARCHAR(64),
    after_event_type_code VARCHAR(64),
    before_event_uuid VARCHAR(64),
    afte_event_uuid VARCHAR(64),
    before_is_punch_in_required TINYINT,
    after_is_punch_in_required TINYINT,
    before_is_punch_out_required TINYINT,
    after_is_punch_out_required TINYINT,
    before_actual_punch_in_uuid VARCHAR(64),
    after_actual_punch_in_uuid VARCHAR(64),
    before_actual_punch_out_uuid VARCHAR(64),
    after_actual_punch_out_uuid VARCHAR(64),
    before_actual_punch_in_utc_datetime DATETIME,
    after_actual_punch_in_utc_datetime DATETIME,
    before_actual_punch_in_time_zone INT,
    after_actual_punch_in_time_zone INT,
    before_actual_punch_out_utc_datetime DATETIME,
    after_actual_punch_out_utc_datetime DATETIME,
    before_actual_punch_out_time_zone INT,
    after_actual_punch_out_time_zone INT,
    before_modified_flow_task_uuid VARCHAR(64),
    after_modified_flow_task_uuid VARCHAR(64),
    before_modified_punch_in_utc_datetime DATETIME,
    after_modified_punch_in_utc_datetime DATETIME,
    before_modified_punch_in_time_zone INT,
    after_modified_punch_in_time_zone INT,
    before_modified_punch_out_utc_datetime DATETIME,
    after_modified_punch_out_utc_datetime DATETIME,
    before_modified_punch_out_time_zone INT,
    after_modified_punch_out_time_zone INT,
    before_official_punch_in_utc_datetime DATETIME,
    after_official_punch_in_utc_datetime DATETIME,
    before_official_punch_in_time_zone INT,
    after_official_punch_in_time_zone INT,
    before_official_punch_out_utc_datetime DATETIME,
    after_official_punch_out_utc_datetime DATETIME,
    before_official_punch_out_time_zone INT,
    after_official_punch_out_time_zone INT,
    before_schedule_working_minutes INT,
    after_schedule_working_minutes INT,
    before_actual_working_minutes INT,
    after_actual_working_minutes INT,
    before_official_working_minutes INT,
    after_official_working_minutes INT,
    before_ot_minutes_before INT,
    after_ot_minutes_before INT,
    before_ot_minutes_after INT,
    after_ot_minutes_after INT,
    before_late_minutes INT,
    after_late_minutes INT,
    before_early_leave_minutes INT,
    after_early_leave_minutes INT,
    before_is_onduty TINYINT,
    after_is_onduty TINYINT,
    before_is_pre_locked TINYINT,
    after_is_pre_locked TINYINT,
    before_is_locked TINYINT,
    after_is_locked TINYINT,
    before_is_adhoc TINYINT,
    after_is_adhoc TINYINT,
    before_is_changed_by_leave TINYINT,
    after_is_changed_by_leave TINYINT,
    before_is_changed_by_ot TINYINT,
    after_is_changed_by_ot TINYINT,
    before_is_punch_criteria_in_matched TINYINT,
    after_is_punch_criteria_in_matched TINYINT,
    before_is_punch_criteria_out_matched TINYINT,
    after_is_punch_criteria_out_matched TINYINT,
    before_event_property_group_uuid VARCHAR(64),
    after_event_property_group_uuid VARCHAR(64),
    attendance_detail_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_roster_log (
    uuid VARCHAR(64) PRIMARY KEY,
    before_shift_uuid VARCHAR(64),
    after_shift_uuid VARCHAR(64),
    before_shift_official_abbr VARCHAR(64),
    after_shift_official_abbr VARCHAR(64),
    before_roster_utc_datetime DATETIME,
    after_roster_utc_datetime DATETIME,
    before_roster_time_zone INT,
    after_roster_time_zone INT,
    before_sequence INT,
    after_sequence INT,
    before_staus_uuid VARCHAR(64),
    after_staus_uuid VARCHAR(64),
    before_is_published TINYINT,
    after_is_published TINYINT,
    before_is_locked TINYINT,
    after_is_locked TINYINT,
    before_generation_utc_datetime DATETIME,
    after_generation_utc_datetime DATETIME,
    before_generation_time_zone INT,
    after_generation_time_zone INT,
    before_generation_task_id VARCHAR(64),
    after_generation_task_id VARCHAR(64),
    before_publish_utc_datetime DATETIME,
    after_publish_utc_datetime DATETIME,
    before_publish_time_zone INT,
    after_publish_time_zone INT,
    before_publish_task_id VARCHAR(64),
    after_publish_task_id VARCHAR(64),
    before_locked_utc_datetime DATETIME,
    after_locked_utc_datetime DATETIME,
    before_locked_time_zone INT,
    after_locked_time_zone INT,
    before_leave_type_remark_uuid VARCHAR(64),
    after_leave_type_remark_uuid VARCHAR(64),
    before_is_temp TINYINT,
    after_is_temp TINYINT,
    roster_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_lock_failed (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    attendance_utc_datetime DATETIME,
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS mrbase_sys_staff_employment_info (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    employment_date DATETIME,
    termination_effective_date DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_roster_weekly_template (
    uuid VARCHAR(64) PRIMARY KEY,
    roster_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_map_roster_template_shift (
    uuid VARCHAR(64) PRIMARY KEY,
    roster_template_uuid VARCHAR(64),
    sequence INT,
    shift_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_shift (
    uuid VARCHAR(64) PRIMARY KEY,
    shift_abbr VARCHAR(64),
    shift_name TEXT,
    start_utc_time INT,
    end_utc_time INT,
    start_time_time_zone INT,
    end_time_time_zone INT,
    total_working_minutes INT,
    shift_property_group_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT
);

CREATE TABLE IF NOT EXISTS ess_att_event_type (
    uuid VARCHAR(64) PRIMARY KEY,
    table_name TEXT,
    event_type_code VARCHAR(64),
    event_type_name TEXT,
    event_type_abbr VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_event_duty (
    uuid VARCHAR(64) PRIMARY KEY,
    event_type_uuid VARCHAR(64),
    start_utc_time INT,
    end_utc_time INT,
    start_time_time_zone INT,
    end_time_time_zone INT,
    total_minutes INT,
    event_property_group_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_event_meal (
    uuid VARCHAR(64) PRIMARY KEY,
    event_type_uuid VARCHAR(64),
    start_utc_time INT,
    end_utc_time INT,
    start_time_time_zone INT,
    end_time_time_zone INT,
    total_minutes INT,
    event_property_group_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_event_break (
    uuid VARCHAR(64) PRIMARY KEY,
    event_type_uuid VARCHAR(64),
    start_utc_time INT,
    end_utc_time INT,
    start_time_time_zone INT,
    end_time_time_zone INT,
    total_minutes INT,
    event_property_group_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_map_shift_event (
    uuid VARCHAR(64) PRIMARY KEY,
    shift_uuid VARCHAR(64),
    event_type_uuid VARCHAR(64),
    event_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_event_property (
    uuid VARCHAR(64) PRIMARY KEY,
    event_property_master_uuid VARCHAR(64),
    event_property_master_code VARCHAR(128),
    value VARCHAR(64),
    event_property_group_uuid VARCHAR(64),
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_shift_property (
    uuid VARCHAR(64) PRIMARY KEY,
    shift_property_master_uuid VARCHAR(64),
    shift_property_master_code VARCHAR(128),
    value VARCHAR(64),
    shift_property_group_uuid VARCHAR(64),
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_shift_property_master (
    uuid VARCHAR(64) PRIMARY KEY,
    property_master_code VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ess_holi_map_holiday_group_day (
    uuid VARCHAR(64) PRIMARY KEY,
    holiday_uuid VARCHAR(64),
    holiday_group_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_holi_holiday_day (
    uuid VARCHAR(64) PRIMARY KEY,
    holiday_utc_date DATETIME
);

CREATE TABLE IF NOT EXISTS ess_punch_records_master (
    uuid VARCHAR(64) PRIMARY KEY,
    staff_uuid VARCHAR(64),
    punch_type VARCHAR(64),
    punch_utc_datetime DATETIME,
    punch_time_zone INT,
    source VARCHAR(64),
    is_work_from_home TINYINT,
    is_out_of_office TINYINT
);

CREATE TABLE IF NOT EXISTS ess_punch_invalid_record_application (
    punch_invalid_record_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    swift_number VARCHAR(64),
    staff_uuid VARCHAR(64),
    applicant_staff_uuid VARCHAR(64),
    submit_staff_uuid VARCHAR(64),
    is_on_behalf TINYINT,
    invalid_reason_uuid VARCHAR(64),
    invalid_reason_text TEXT,
    punch_record_master_uuid VARCHAR(64),
    submission_utc_datetime DATETIME,
    submission_time_zone INT,
    approval_status VARCHAR(64),
    approval_flow_task_uuid VARCHAR(64),
    notes TEXT,
    approval_notes TEXT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_attendance_modification_application (
    attendance_modification_application_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    swift_number VARCHAR(64),
    attendance_utc_date DATETIME,
    attendance_time_zone INT,
    staff_uuid VARCHAR(64),
    applicant_staff_uuid VARCHAR(64),
    submit_staff_uuid VARCHAR(64),
    is_on_behalf TINYINT,
    attendance_master_uuid VARCHAR(64),
    schedule_shift_uuid VARCHAR(64),
    official_shift_uuid VARCHAR(64),
    submission_utc_datetime DATETIME,
    submission_time_zone INT,
    approval_status VARCHAR(64),
    approval_flow_task_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_application_record (
    leave_application_record_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    swift_number VARCHAR(64),
    submit_staff_uuid VARCHAR(64),
    applicant_staff_uuid VARCHAR(64),
    leave_transaction_type_uuid VARCHAR(64),
    leave_type_uuid VARCHAR(64),
    leave_reason_uuid VARCHAR(64),
    leave_reason_text TEXT,
    start_utc_datetime DATETIME,
    start_time_time_zone INT,
    end_utc_datetime DATETIME,
    end_time_time_zone INT,
    leave_period VARCHAR(8),
    number_of_day INT,
    number_of_minutes INT,
    total_minutes INT,
    is_locked TINYINT,
    submission_utc_datetime DATETIME,
    submission_time_zone INT,
    approval_status VARCHAR(64),
    approval_flow_task_uuid VARCHAR(64),
    cancellation_reason_uuid VARCHAR(64),
    notes TEXT,
    approval_notes TEXT,
    allow_cancellation_time_zone INT,
    allow_cancellation_utc_datetime DATETIME,
    is_on_behalf TINYINT,
    data_json TEXT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_type (
    uuid VARCHAR(64) PRIMARY KEY,
    leave_type_name TEXT,
    leave_type_abbr VARCHAR(64),
    color_code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_form_records (
    claim_form_record_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    claim_type_uuid VARCHAR(64),
    swift_number VARCHAR(64),
    claim_form_name TEXT,
    claim_form_description TEXT,
    currency_uuid VARCHAR(64),
    claim_total_amount DECIMAL(18, 4),
    submission_utc_datetime DATETIME,
    submission_date_time_zone INT,
    claim_flow_task_uuid VARCHAR(64),
    payment_status_uuid VARCHAR(64),
    payment_method VARCHAR(64),
    payment_reference VARCHAR(64),
    approval_status VARCHAR(64),
    submit_staff_uuid VARCHAR(64),
    applicant_staff_uuid VARCHAR(64),
    is_on_behalf TINYINT,
    cost_center_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_form_record_items (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_form_record_uuid VARCHAR(64),
    claim_item_name TEXT,
    claim_item_description TEXT,
    claim_item_type_uuid VARCHAR(64),
    claim_transaction_type_uuid VARCHAR(64),
    claim_reason_uuid VARCHAR(64),
    claim_reason_text TEXT,
    payout_utc_datetime DATETIME,
    payout_date_time_zone INT,
    receipt_swift_number VARCHAR(64),
    attachment_uuid VARCHAR(64),
    actual_amount DECIMAL(18, 4),
    actual_currency_uuid VARCHAR(64),
    claim_amount DECIMAL(18, 4),
    claim_currency_uuid VARCHAR(64),
    exchange_rate DECIMAL(18, 4),
    approved_amount DECIMAL(18, 4),
    approved_currency_uuid VARCHAR(64),
    cost_center_uuid VARCHAR(64),
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_workflow_flow_tasks (
    uuid VARCHAR(64) PRIMARY KEY,
    business_data_record_uuid VARCHAR(64),
    business_data_table_name TEXT,
    flow_status VARCHAR(64),
    flow_template_uuid VARCHAR(64),
    submit_staff_uuid VARCHAR(64),
    applicant_staff_uuid VARCHAR(64),
    status_detail VARCHAR(64),
    operate_staff_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_workflow_flow_task_node (
    flow_task_node_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    flow_task_uuid VARCHAR(64),
    flow_template_node_uuid VARCHAR(64),
    prev_task_node_uuid VARCHAR(64),
    next_task_node_uuid VARCHAR(64),
    business_action_status VARCHAR(64),
    business_action VARCHAR(64),
    flow_task_node_status VARCHAR(64),
    generation_utc_datetime DATETIME,
    generation_time_zone INT,
    operate_utc_datetime DATETIME,
    operate_time_zone INT,
    previous_staff_uuid VARCHAR(64),
    operate_staff_uuid VARCHAR(64),
    operate_represented_staff_uuid VARCHAR(64),
    is_on_behalf TINYINT,
    operate_comment TEXT,
    operate_result VARCHAR(64),
    org_level_uuid VARCHAR(64),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_type (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_type_name TEXT,
    claim_type_property_group_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_item_type (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_item_type_name TEXT
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_reason (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_reason_name TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_cost_center (
    uuid VARCHAR(64) PRIMARY KEY,
    cost_center_name TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_datamodel_table (
    uuid VARCHAR(64) PRIMARY KEY,
    table_name TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_datamodel_field (
    field_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    table_uuid VARCHAR(64),
    field_name TEXT,
    field_description TEXT,
    field_type VARCHAR(64),
    field_relation_table VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_roster_form_records (
    uuid VARCHAR(64) PRIMARY KEY,
    roster_utc_start_date DATETIME,
    roster_utc_end_date DATETIME
);

CREATE TABLE IF NOT EXISTS ess_att_roster_form_records_detail_subordinate (
    uuid VARCHAR(64) PRIMARY KEY,
    roster_form_record_uuid VARCHAR(64),
    staff_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_att_roster_form_records_detail_shift (
    uuid VARCHAR(64) PRIMARY KEY,
    roster_form_record_uuid VARCHAR(64),
    shift_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_workflow_flow_template_nodes (
    uuid VARCHAR(64) PRIMARY KEY,
    is_alert_notification TINYINT,
    is_allow_forward TINYINT,
    is_allow_revoke TINYINT,
    is_allow_rollback TINYINT,
    is_first_sequence TINYINT,
    is_final_sequence TINYINT
);

CREATE TABLE IF NOT EXISTS ess_workflow_template_node_allow_update_fields (
    uuid VARCHAR(64) PRIMARY KEY,
    flow_template_node_uuid VARCHAR(64),
    field_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_workflow_flow_templates_message (
    flow_templates_message_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    flow_template_uuid VARCHAR(64),
    operating_status VARCHAR(64),
    send_object VARCHAR(64),
    message_type_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ess_message_type (
    uuid VARCHAR(64) PRIMARY KEY,
    is_mail_send TINYINT,
    is_message_send TINYINT,
    mail_mode_uuid VARCHAR(64),
    message_mode_uuid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS mrbase_sys_mail_template (
    uuid VARCHAR(64) PRIMARY KEY,
    template_content TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_message_template (
    uuid VARCHAR(64) PRIMARY KEY,
    template_content TEXT
);

CREATE TABLE IF NOT EXISTS mrbase_sys_flow_proxy_approval_type (
    flow_proxy_type_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    proxy_name TEXT,
    proxy_description TEXT,
    business_data_table_name TEXT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS mrbase_sys_flow_proxy_approval (
    proxy_approval_id INT AUTO_INCREMENT UNIQUE,
    uuid VARCHAR(64) PRIMARY KEY,
    flow_proxy_type_uuid VARCHAR(64),
    agent_staff_uuid VARCHAR(64),
    proxy_staff_uuid VARCHAR(64),
    proxy_reason TEXT,
    effective_start DATETIME,
    effective_start_zone INT,
    effective_end DATETIME,
    effective_end_zone INT,
    is_forward_all_incompleted_items_now TINYINT,
    is_return_all_incompleted_items_whenexpired TINYINT,
    org_level_uuid VARCHAR(64),
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_transaction_type_property (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_transaction_type_property_master_uuid VARCHAR(64),
    claim_transaction_type_property_master_code VARCHAR(64),
    value VARCHAR(255),
    claim_transaction_type_property_group_uuid VARCHAR(64),
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_clm_claim_type_property (
    uuid VARCHAR(64) PRIMARY KEY,
    claim_type_property_master_uuid VARCHAR(64),
    claim_type_property_master_code VARCHAR(64),
    value VARCHAR(255),
    claim_type_property_group_uuid VARCHAR(64),
    effective_utc_datetime DATETIME,
    effective_time_zone INT,
    org_level_uuid VARCHAR(64),
    remarks TEXT,
    created_by INT,
    created_utc_datetime DATETIME,
    updated_by INT,
    updated_utc_datetime DATETIME
);

CREATE TABLE IF NOT EXISTS ess_lv_leave_reason (
    uuid VARCHAR(64) PRIMARY KEY,
    leave_reason_name TEXT
);
