#!/usr/bin/python3
# Plays the stream processor's T809 output (Debian python3-zmq, see stubs/zmq.sh): a DEALER that
# connects to the gateway's t809.zmq.port and sends each T809Message JSON line read from stdin as
# one frame. Usage: t809_input.py [PORT] < messages.jsonl
import os
import sys
import time

import zmq

here = os.path.dirname(os.path.abspath(__file__))
port = None
if len(sys.argv) > 1:
    port = int(sys.argv[1])
else:
    with open(os.path.join(here, "..", "src", "main", "resources", "config.properties"), encoding="utf-8") as f:
        for line in f:
            if line.startswith("t809.zmq.port="):
                port = int(line.split("=", 1)[1])
sock = zmq.Context().socket(zmq.DEALER)
sock.setsockopt(zmq.LINGER, 2000)
sock.connect("tcp://127.0.0.1:%d" % port)
time.sleep(0.3)
for line in sys.stdin:
    if line.strip():
        sock.send(line.strip().encode("utf-8"))
        print("sent " + line.strip(), flush=True)
sock.close()
