#!/usr/bin/python3
# Stand-in for the cell/Wi-Fi positioning HTTP API that gould.map.url names (GouldUtil, KKSMsgHandler).
# It answers the form POSTs the gateway sends (bts="mcc,mnc,lac,cellid,-rssi", nearbts=cells joined
# by "|", macs="mac,-rssi|...") from the cell table it is started with, and prints each request.
# Table lines (comma-separated, "#" starts a comment):
#   mcc,mnc,lac,cellid,lng,lat     a cell
#   mac,lng,lat                    a Wi-Fi access point
# The first known Wi-Fi access point, else the first known cell (bts, then nearbts), gives
# result.location = "lng,lat"; with none known the result has no location.
# Usage: python3 stubs/cell_position.py TABLE [PORT]   (PORT defaults to 17020, gould.map.url's)
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

cells, macs = {}, {}


def hexdigits(mac):
    # MACs are compared by their hex digits alone, so "A1:B2:..", "a1b2.." and "a1b2..:" match.
    return "".join(c for c in mac.lower() if c in "0123456789abcdef")


with open(sys.argv[1], encoding="utf-8") as f:
    for line in f:
        parts = [p.strip() for p in line.split("#", 1)[0].split(",")]
        if len(parts) == 6:
            cells[tuple(int(p) for p in parts[:4])] = parts[4] + "," + parts[5]
        elif len(parts) == 3:
            macs[hexdigits(parts[0])] = parts[1] + "," + parts[2]
port = int(sys.argv[2]) if len(sys.argv) > 2 else 17020


def locate(form):
    for entry in form.get("macs", [""])[0].split("|"):
        mac = hexdigits(entry.split(",")[0])
        if mac and mac in macs:
            return macs[mac]
    for entry in (form.get("bts", [""])[0] + "|" + form.get("nearbts", [""])[0]).split("|"):
        try:
            key = tuple(int(p) for p in entry.split(",")[:4])
        except ValueError:
            continue
        if key in cells:
            return cells[key]
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = parse_qs(body, keep_blank_values=True)
        location = locate(form)
        result = {"type": "4", "location": location, "radius": "550"} if location else {"type": "0"}
        answer = json.dumps({"status": "1", "info": "OK", "infocode": "10000", "result": result}).encode()
        print("%s -> %s" % (body, location), flush=True)
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, fmt, *args):
        pass


server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
print("positioning stand-in on %d: %d cells, %d Wi-Fi access points" % (port, len(cells), len(macs)), flush=True)
server.serve_forever()
