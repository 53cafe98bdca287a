#!/usr/bin/env bash
# Builds the project and runs all tests against a fresh test directory (OpenLDAP slapd on
# ldap://localhost:389, suffix dc=junit,dc=net) and a virtual display (Xvfb).
#   bash src/test/run-tests.sh         install what is missing, start both, run "mvn test", stop both
#   bash src/test/run-tests.sh start   start only the test directory (fresh database)
#   bash src/test/run-tests.sh stop    stop it
set -eu
cd "$(dirname "$0")/../.."
conf=$PWD/src/test/slapd
run=$PWD/target/slapd

install() {
  local missing=""
  for package in slapd ldap-utils libsasl2-modules xvfb xauth maven openjdk-17-jdk-headless; do
    dpkg -s $package >/dev/null 2>&1 || missing="$missing $package"
  done
  if [ -n "$missing" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
  fi
}

stop() {
  if [ -f "$run/slapd.pid" ]; then
    local pid=$(cat "$run/slapd.pid")
    kill "$pid" 2>/dev/null || true
    while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
    rm -f "$run/slapd.pid"
  fi
}

start() {
  stop
  rm -rf "$run"
  mkdir -p "$run/db"
  sed "s|@CONF@|$conf|g; s|@RUN@|$run|g" "$conf/slapd.conf" > "$run/slapd.conf"
  slapadd -q -f "$run/slapd.conf" -l "$conf/base.ldif"
  slapd -f "$run/slapd.conf" -h ldap://localhost:389/
  for i in $(seq 50); do
    ldapsearch -x -H ldap://localhost:389/ -b dc=junit,dc=net -s base >/dev/null 2>&1 && return
    sleep 0.2
  done
  echo "slapd did not start" >&2
  exit 1
}

case "${1:-test}" in
  start) install; start ;;
  stop) stop ;;
  test)
    install
    trap stop EXIT
    start
    xvfb-run -a mvn -B test
    ;;
esac
