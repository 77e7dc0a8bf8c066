#!/usr/bin/env bash
# Stand-in for the video FTP server: Debian's pyftpdlib on 127.0.0.1:video.ftp.port with the user
# video.ftp.name / video.ftp.pwd (config.properties), writable, serving /tmp/zw-ftp (or $1).
# Installs python3-pyftpdlib with apt-get when missing. Runs in the foreground; stop it with Ctrl-C.
set -e
cd "$(dirname "$0")/.."
prop() { grep -E "^$1=" src/main/resources/config.properties | cut -d= -f2-; }
if ! /usr/bin/python3 -c 'import pyftpdlib' 2>/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq python3-pyftpdlib >/dev/null
fi
ROOT=${1:-/tmp/zw-ftp}
mkdir -p "$ROOT"
exec /usr/bin/python3 -u -m pyftpdlib -i 127.0.0.1 -p "$(prop video.ftp.port)" -w -d "$ROOT" \
  -u "$(prop video.ftp.name)" -P "$(prop video.ftp.pwd)"
