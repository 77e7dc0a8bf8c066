#!/usr/bin/env bash
# Stand-in for the video FTP server: Debian's pyftpdlib on 127.0.0.1:video.ftp.port with the user
# video.ftp.name / video.ftp.pwd and the console's account video.check.ftpName / video.check.ftpPwd
# (config.properties), writable, serving /tmp/zw-ftp (or $1).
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
exec /usr/bin/python3 -u -c '
import sys
from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer
root, port, user, pwd, admin, admin_pwd = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4], sys.argv[5], sys.argv[6]
auth = DummyAuthorizer()
auth.add_user(user, pwd, root, perm="elradfmwMT")
auth.add_user(admin, admin_pwd, root, perm="elr")
FTPHandler.authorizer = auth
FTPServer(("127.0.0.1", port), FTPHandler).serve_forever()
' "$ROOT" "$(prop video.ftp.port)" "$(prop video.ftp.name)" "$(prop video.ftp.pwd)" "$(prop video.check.ftpName)" "$(prop video.check.ftpPwd)"
