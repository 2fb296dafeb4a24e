#!/usr/bin/env bash
# Starts MariaDB on 127.0.0.1:3306 (installing Debian's mariadb-server where it is missing), creates the
# database and user that config/server/compass.properties names, and loads the schema.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS compass CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'compass'@'localhost' IDENTIFIED BY 'compass';
CREATE USER IF NOT EXISTS 'compass'@'127.0.0.1' IDENTIFIED BY 'compass';
GRANT ALL PRIVILEGES ON compass.* TO 'compass'@'localhost';
GRANT ALL PRIVILEGES ON compass.* TO 'compass'@'127.0.0.1';
SQL
mariadb compass < src/main/resources/sql/compass-schema.sql
echo "MariaDB is up on 127.0.0.1:3306, database compass loaded"
