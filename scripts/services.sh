#!/usr/bin/env bash
# Installs (apt-get) and starts on loopback what the gateway needs: Redis with a password,
# Redis Sentinel watching "mymaster", and MariaDB with the gateway's database, user and schema
# (and Debian's pyftpdlib for the FTP stand-in).
# Safe to run again: what already runs is left running.
set -e
cd "$(dirname "$0")/.."
prop() { grep -E "^$1=" src/main/resources/config.properties | cut -d= -f2-; }
REDIS_PASS=$(prop redis.password)
DB_USER=$(prop jdbc.username)
DB_PASS=$(prop jdbc.password)
DB_NAME=zw_gateway
RUN=/tmp/zw-services
mkdir -p $RUN

need=""
command -v redis-server >/dev/null || need="$need redis-server"
command -v redis-sentinel >/dev/null || need="$need redis-sentinel"
command -v mariadbd >/dev/null || need="$need mariadb-server"
# the FTP stand-in (stubs/ftp.sh) that the console test starts
/usr/bin/python3 -c 'import pyftpdlib' 2>/dev/null || need="$need python3-pyftpdlib"
if [ -n "$need" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq $need >/dev/null
fi

# Redis on 127.0.0.1:6379 with the password of config.properties
if ! redis-cli -a "$REDIS_PASS" --no-auth-warning -p 6379 ping 2>/dev/null | grep -q PONG; then
  redis-cli -p 6379 shutdown nosave >/dev/null 2>&1 || true
  redis-server --bind 127.0.0.1 --port 6379 --requirepass "$REDIS_PASS" --masterauth "$REDIS_PASS" \
    --daemonize yes --dir $RUN --logfile $RUN/redis.log --save ""
fi
# Sentinel on 127.0.0.1:26379 watching mymaster
if ! redis-cli -p 26379 ping 2>/dev/null | grep -q PONG; then
  cat > $RUN/sentinel.conf <<CONF
bind 127.0.0.1
port 26379
daemonize yes
logfile $RUN/sentinel.log
dir $RUN
sentinel monitor mymaster 127.0.0.1 6379 1
sentinel auth-pass mymaster $REDIS_PASS
CONF
  redis-sentinel $RUN/sentinel.conf
fi

# MariaDB on 127.0.0.1:3306
if ! mysqladmin ping >/dev/null 2>&1; then
  if [ ! -d /var/lib/mysql/mysql ]; then mariadb-install-db --user=mysql >/dev/null; fi
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $DB_NAME DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON $DB_NAME.* TO '$DB_USER'@'localhost';
GRANT ALL ON $DB_NAME.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql -uroot $DB_NAME < src/main/resources/sql/schema.sql
for i in $(seq 1 30); do
  redis-cli -p 26379 sentinel get-master-addr-by-name mymaster 2>/dev/null | grep -q 6379 && break; sleep 1
done
echo "services up: redis 6379, sentinel 26379, mariadb 3306 ($DB_NAME)"
