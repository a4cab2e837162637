-- The app's form tables that the plugins read, in the platform's form-table style.

CREATE TABLE IF NOT EXISTS app_fd_tsr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_tsr_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_tdr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_tdr_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_tap (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_tap_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_ncr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_ncr_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_rptr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_rptr_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_cir (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_cir_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_cpar (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_cpar_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_ccr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_ccr_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_cmts (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_cmts_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_rspp (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime
);

CREATE TABLE IF NOT EXISTS app_fd_rspp_approval (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_process_id longtext,
    c_approver_stake_holder longtext,
    c_approver longtext,
    c_approver_action longtext,
    c_remark longtext
);

CREATE TABLE IF NOT EXISTS app_fd_concern_dept_ptr (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_department longtext,
    c_department_manager longtext,
    c_email longtext
);

CREATE TABLE IF NOT EXISTS app_fd_ptr_division (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_division_manager longtext,
    c_email longtext
);

CREATE TABLE IF NOT EXISTS app_fd_plant (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_plant longtext,
    c_email longtext,
    c_pic longtext
);

CREATE TABLE IF NOT EXISTS app_fd_cmts_division (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_division_name longtext,
    c_division_manager longtext
);

CREATE TABLE IF NOT EXISTS app_fd_cmts_responsibility (
    id varchar(255) NOT NULL PRIMARY KEY,
    dateCreated datetime,
    c_responsibility longtext,
    c_division longtext,
    c_manager longtext,
    c_email longtext,
    c_email_safcoord longtext,
    c_saf_coord_name longtext,
    c_email_division longtext
);
