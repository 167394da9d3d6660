#!/usr/bin/env bash
# Starts the Parse server stand-in on this machine: installs what is missing (PostgreSQL with
# PostGIS, the server's npm packages), starts PostgreSQL and parse-server, which seeds itself.
# Log: stubs/server/server.log, pid: stubs/server/server.pid. Server: http://localhost:1337/parse
set -euo pipefail
cd "$(dirname "$0")"

if ! dpkg -s postgresql-15-postgis-3 >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql postgresql-15-postgis-3 >/dev/null
fi
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error

pg_ctlcluster 15 main start >/dev/null 2>&1 || true
until pg_isready -q; do sleep 0.5; done
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='happen'\"" | grep -q 1; then
  su postgres -c "psql -q -c \"CREATE ROLE happen LOGIN PASSWORD 'happen'\""
  su postgres -c "createdb -O happen happen"
fi
su postgres -c "psql -q -d happen -v ON_ERROR_STOP=1 -c 'SET client_min_messages TO warning; CREATE EXTENSION IF NOT EXISTS postgis'"

if ! curl -sf http://localhost:1337/parse/health >/dev/null; then
  nohup node index.js > server.log 2>&1 &
  echo $! > server.pid
  for _ in $(seq 1 120); do
    grep -q "parse-server stand-in on" server.log && break
    sleep 0.5
  done
fi
curl -sf http://localhost:1337/parse/health >/dev/null || { cat server.log; exit 1; }
echo "Parse server stand-in: http://localhost:1337/parse"
