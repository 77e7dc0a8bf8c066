#!/usr/bin/env bash
# Stand-in for the alert mail server: Debian's aiosmtpd on email.host:email.port (config.properties),
# printing every mail it receives (no AUTH, no TLS: the gateway's JavaMail then skips both).
# Installs python3-aiosmtpd with apt-get when missing. Runs in the foreground; stop it with Ctrl-C.
set -e
cd "$(dirname "$0")/.."
prop() { grep -E "^$1=" src/main/resources/config.properties | cut -d= -f2-; }
if ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq python3-aiosmtpd >/dev/null
fi
exec /usr/bin/python3 -u -m aiosmtpd -n -l "$(prop email.host):$(prop email.port)" -c aiosmtpd.handlers.Debugging
