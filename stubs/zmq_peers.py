#!/usr/bin/python3
# Stand-in for the stream processor's ZeroMQ peers (Debian python3-zmq; start it with stubs/zmq.sh):
# - a ROUTER on zmq.port that answers the gateway's "linking" probe and prints every message
#   (the positions the gateway's ZMQ worker sends, one JSON frame each);
# - a ROUTER on adas.zmq.port that prints each ADAS message as [identity, receiver, json].
# Ports come from src/main/resources/config.properties unless given: zmq_peers.py [PORT [ADAS_PORT]]
import os
import sys

import zmq

here = os.path.dirname(os.path.abspath(__file__))
props = {}
with open(os.path.join(here, "..", "src", "main", "resources", "config.properties"), encoding="utf-8") as f:
    for line in f:
        if "=" in line and not line.lstrip().startswith("#"):
            k, v = line.rstrip("\n").split("=", 1)
            props[k.strip()] = v.strip()
port = int(sys.argv[1]) if len(sys.argv) > 1 else int(props["zmq.port"])
adas_port = int(sys.argv[2]) if len(sys.argv) > 2 else int(props["adas.zmq.port"])

ctx = zmq.Context()
strom = ctx.socket(zmq.ROUTER)
strom.bind("tcp://127.0.0.1:%d" % port)
adas = ctx.socket(zmq.ROUTER)
adas.bind("tcp://127.0.0.1:%d" % adas_port)
print("zmq peer on %d, adas peer on %d" % (port, adas_port), flush=True)

poller = zmq.Poller()
poller.register(strom, zmq.POLLIN)
poller.register(adas, zmq.POLLIN)
while True:
    for sock, _ in poller.poll():
        frames = sock.recv_multipart()
        text = [fr.decode("utf-8", "replace") for fr in frames[1:]]
        if sock is strom:
            if text == ["linking"]:
                sock.send_multipart([frames[0], b"linked"])
            print("ZMQ " + " | ".join(text), flush=True)
        else:
            print("ADAS " + " | ".join(text), flush=True)
