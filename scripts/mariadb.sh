#!/usr/bin/env bash
# MariaDB for the module: installs it when absent, starts it on localhost:3306 unless it answers already,
# and creates database ess and user ess (password ess). Safe to run twice.
set -euo pipefail

if [ ! -x /usr/sbin/mariadbd ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update
    apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    setsid /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadbd.log 2>&1 < /dev/null &
    for _ in $(seq 1 60); do
        mariadb-admin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin ping --silent >/dev/null || { cat /tmp/mariadbd.log; exit 1; }
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS ess CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'ess'@'localhost' IDENTIFIED BY 'ess';
CREATE USER IF NOT EXISTS 'ess'@'127.0.0.1' IDENTIFIED BY 'ess';
GRANT ALL ON ess.* TO 'ess'@'localhost';
GRANT ALL ON ess.* TO 'ess'@'127.0.0.1';
SQL
