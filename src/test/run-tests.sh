#!/usr/bin/env bash
# Builds the project and runs all tests against a fresh test directory (OpenLDAP slapd on
# ldap://localhost:389, suffix dc=junit,dc=net), a Kerberos KDC for CORP.EXAMPLE on
# localhost:1088 and a virtual display (Xvfb).
#   bash src/test/run-tests.sh         install what is missing, start them, run "mvn test", stop them
#   bash src/test/run-tests.sh start   start only the test directory and the KDC (fresh databases)
#   bash src/test/run-tests.sh stop    stop both
set -eu
cd "$(dirname "$0")/../.."
conf=$PWD/src/test/slapd
run=$PWD/target/slapd
krb5=$PWD/target/krb5
export KRB5_CONFIG=$PWD/src/test/kerberos/krb5.conf KRB5_KDC_PROFILE=$krb5/kdc.conf

install() {
  local missing=""
  for package in slapd ldap-utils libsasl2-modules libsasl2-modules-gssapi-mit krb5-kdc krb5-admin-server xvfb xauth maven openjdk-17-jdk-headless; do
    dpkg -s $package >/dev/null 2>&1 || missing="$missing $package"
  done
  if [ -n "$missing" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
  fi
}

stop() {
  for pidfile in "$run/slapd.pid" "$krb5/krb5kdc.pid"; do
    if [ -f "$pidfile" ]; then
      local pid=$(cat "$pidfile")
      kill "$pid" 2>/dev/null || true
      while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
      rm -f "$pidfile"
    fi
  done
}

start() {
  stop
  rm -rf "$run" "$krb5"
  mkdir -p "$run/db" "$krb5"
  # the KDC, with the directory's service key and the test user "kerberos", each in a keytab
  sed "s|@RUN@|$krb5|g" src/test/kerberos/kdc.conf > "$KRB5_KDC_PROFILE"
  kdb5_util create -s -P junit-master -r CORP.EXAMPLE >/dev/null
  for principal in ldap/localhost kerberos; do
    kadmin.local -q "addprinc -randkey $principal" >/dev/null 2>&1
    kadmin.local -q "ktadd -k $krb5/${principal%/*}.keytab $principal" >/dev/null
  done
  krb5kdc -P "$krb5/krb5kdc.pid"
  sed "s|@CONF@|$conf|g; s|@RUN@|$run|g" "$conf/slapd.conf" > "$run/slapd.conf"
  slapadd -q -f "$run/slapd.conf" -l "$conf/base.ldif"
  KRB5_KTNAME="$krb5/ldap.keytab" slapd -f "$run/slapd.conf" -h ldap://localhost:389/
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
