#!/usr/bin/env bash
# Installs what is missing (PostgreSQL 15 with PostGIS 3, Redis), starts PostgreSQL and Redis if
# they are not running, creates database stxf with the postgis extension, and starts the
# stand-ins of stubs/. Safe to run again.
set -eu
cd "$(dirname "$0")/.."

need=()
command -v pg_ctlcluster >/dev/null || need+=(postgresql)
command -v redis-server >/dev/null || need+=(redis-server)
ls /usr/share/postgresql/*/extension/postgis.control >/dev/null 2>&1 || need+=(postgresql-15-postgis-3)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi

if ! pg_isready -h 127.0.0.1 -p 5432 -q; then
    pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | head -n 1)" main start
    for _ in $(seq 1 30); do pg_isready -h 127.0.0.1 -p 5432 -q && break; sleep 1; done
fi
if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    mkdir -p /var/lib/redis /var/log/redis
    redis-server --daemonize yes --bind 127.0.0.1 -::1 --port 6379 --save "" --appendonly no \
        --dir /var/lib/redis --logfile /var/log/redis/ci.log
fi

psql_() { psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql_ -c "select 1 from pg_database where datname = 'stxf'")" = 1 ] || psql_ -c 'create database stxf'
psql_ -d stxf -c 'create extension if not exists postgis'

# stand-ins of stubs/ (each stays in the background; a running one is left as it is)
mkdir -p target
for stub in stubs/*.py; do
    [ -e "$stub" ] || continue
    pgrep -f "python3 $stub" >/dev/null || nohup python3 "$stub" > "target/$(basename "$stub" .py).log" 2>&1 &
done
exit 0
