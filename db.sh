#!/usr/bin/env bash
# The platform's database: installs Debian's MariaDB when it is missing, starts it on 127.0.0.1 unless
# it is already running, creates database jwdb with the plugins' user, and loads schema.sql.
set -eu
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    setsid nohup mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 </dev/null &
    for i in $(seq 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS jwdb;
CREATE USER IF NOT EXISTS 'joget'@'localhost' IDENTIFIED BY 'joget';
GRANT ALL ON jwdb.* TO 'joget'@'localhost';
SQL
mariadb jwdb < schema.sql
