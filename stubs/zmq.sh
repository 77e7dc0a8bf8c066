#!/usr/bin/env bash
# Starts stubs/zmq_peers.py (the stream processor's ZeroMQ peers), installing Debian's python3-zmq
# with apt-get when missing. Runs in the foreground; stop it with Ctrl-C. Arguments go to the script.
set -e
cd "$(dirname "$0")"
if ! /usr/bin/python3 -c 'import zmq' 2>/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq python3-zmq >/dev/null
fi
exec /usr/bin/python3 -u zmq_peers.py "$@"
