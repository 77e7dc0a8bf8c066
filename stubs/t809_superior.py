#!/usr/bin/python3
# Stand-in for a superior JT/T 809 platform (Python 3 standard library only).
# - accepts the gateway's main link on HOST:PORT (the ip:port of a zw_m_809_setting row);
# - answers 0x1001 with 0x1002 (result and verify code from the options), 0x1005 with 0x1006 and
#   0x1003 with 0x1004;
# - after a login answered with result 0, opens the branch link to the DOWN_LINK_IP:PORT named in
#   the 0x1001 and sends 0x9001 with the verify code;
# - sends branch requests typed on stdin (type "help");
# - prints every frame it receives as one JSON line (link, ids, fields, hex).
# Every frame it sends carries the centre id given with --center (the row's center_id).
import argparse
import json
import socket
import struct
import sys
import threading
import time

p = argparse.ArgumentParser(description="JT/T 809 superior platform stand-in")
p.add_argument("--host", default="127.0.0.1", help="address the main-link server listens on")
p.add_argument("--port", type=int, default=9700, help="port the main-link server listens on")
p.add_argument("--center", type=int, default=12345678, help="center_id of the platform row")
p.add_argument("--verify", type=int, default=123456, help="verify code sent in 0x1002 and 0x9001")
p.add_argument("--result", type=int, default=0, help="0x1002 result (0 ok, 1-6 failures)")
p.add_argument("--branch-source", default="127.0.0.1", help="local address of the branch link (must be in ip_branch)")
p.add_argument("--m", type=int, default=10000000)
p.add_argument("--ia", type=int, default=20000000)
p.add_argument("--ic", type=int, default=30000000)
p.add_argument("--encrypt", action="store_true", help="send with ENC=1 using m/ia/ic")
p.add_argument("--keepalive", type=int, default=0, help="send 0x9005 every N seconds on the branch (0: off)")
args = p.parse_args()

lock = threading.Lock()
links = {"main": None, "branch": None}
sn = [0]


def out(obj):
    with lock:
        print(json.dumps(obj, ensure_ascii=False), flush=True)


def crc16(data):
    crc = 0xFFFF
    for b in data:
        crc ^= b << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x1021) if crc & 0x8000 else crc << 1
            crc &= 0xFFFF
    return crc


def crypt(key, data):
    key = key or 1
    res = bytearray(data)
    for i in range(len(res)):
        key = (args.ia * (key % args.m) + args.ic) & 0xFFFFFFFF
        res[i] ^= (key >> 20) & 0xFF
    return bytes(res)


def escape(data):
    table = {0x5B: b"\x5a\x01", 0x5A: b"\x5a\x02", 0x5D: b"\x5e\x01", 0x5E: b"\x5e\x02"}
    return b"".join(table.get(b, bytes([b])) for b in data)


def unescape(data):
    res, i = bytearray(), 0
    while i < len(data):
        b = data[i]
        if b in (0x5A, 0x5E) and i + 1 < len(data):
            nxt = data[i + 1]
            res.append({(0x5A, 1): 0x5B, (0x5A, 2): 0x5A, (0x5E, 1): 0x5D, (0x5E, 2): 0x5E}.get((b, nxt), b))
            i += 2
        else:
            res.append(b)
            i += 1
    return bytes(res)


def frame(msg_id, body=b""):
    sn[0] += 1
    enc, key = (1, int(time.time()) & 0xFFFFFFFF) if args.encrypt else (0, 0)
    if enc:
        body = crypt(key, body)
    data = struct.pack(">IIHI3sBI", len(body) + 26, sn[0], msg_id, args.center, b"\x01\x00\x00", enc, key) + body
    return b"\x5b" + escape(data + struct.pack(">H", crc16(data))) + b"\x5d"


def gbk(b):
    return b.split(b"\x00")[0].decode("gbk", "replace")


def fixed(text, n):
    return text.encode("gbk")[:n].ljust(n, b"\x00")


def gps(b):
    f = struct.unpack(">BBBHBBBIIHHIHHII", b[:36])
    return {"enc": f[0], "time": "%04d-%02d-%02d %02d:%02d:%02d" % (f[3], f[2], f[1], f[4], f[5], f[6]),
            "lon": f[7], "lat": f[8], "vec1": f[9], "vec2": f[10], "vec3": f[11], "direction": f[12],
            "altitude": f[13], "state": f[14], "alarm": f[15]}


def describe(msg_id, body):
    d = {}
    if msg_id == 0x1001:
        user, pwd, ip, port = struct.unpack(">I8s32sH", body[:46])
        d.update(user=user, password=gbk(pwd), downLinkIp=gbk(ip), downLinkPort=port)
    elif msg_id in (0x1007, 0x1008, 0x9002):
        d["code"] = body[0] if body else None
    elif msg_id == 0x1101:
        d.update(zip(("count", "startTime", "endTime"), struct.unpack(">IQQ", body[:20])))
    elif msg_id == 0x1300:
        sub, ln = struct.unpack(">HI", body[:6])
        d.update(sub="0x%04X" % sub, subLength=ln, subHex=body[6:].hex())
        if sub in (0x1305, 0x1306):
            d.update(dutyman=gbk(body[6:61]), infoId=struct.unpack(">I", body[61:65])[0])
            d.update({"result": body[65]} if sub == 0x1306 else {"content": gbk(body[69:])})
    elif msg_id >> 8 in (0x12, 0x14, 0x15, 0x16, 0x18, 0x19, 0x1A, 0x1B) and (msg_id & 0xFF) == 0 and len(body) >= 28:
        sub, ln = struct.unpack(">HI", body[22:28])
        sb = body[28:]
        d.update(plate=gbk(body[:21]), color=body[21], sub="0x%04X" % sub, subLength=ln, subHex=sb.hex())
        if sub == 0x1202:
            d["gps"] = gps(sb)
        elif sub == 0x1203:
            d["gnssCnt"] = sb[0]
            d["gps"] = [gps(sb[1 + 36 * i:]) for i in range(sb[0])]
        elif sub == 0x1402:
            src, typ, t, info_id, ln2 = struct.unpack(">BHQII", sb[:19])
            d.update(warnSrc=src, warnType=typ, warnTime=t, infoId=info_id, content=gbk(sb[19:19 + ln2]))
        elif sub in (0x1501, 0x1505):
            d["result"] = sb[0]
        elif sub == 0x1503:
            d.update(zip(("ackMsgId", "result"), struct.unpack(">IB", sb[:5])))
    return d


def send(link, msg_id, body=b""):
    s = links[link]
    if s is None:
        out({"error": "no %s link" % link})
        return
    s.sendall(frame(msg_id, body))
    out({"sent": link, "msgId": "0x%04X" % msg_id, "hex": body.hex()})


def on_frame(link, raw, sock):
    data = unescape(raw[1:-1])
    if len(data) < 24 or crc16(data[:-2]) != struct.unpack(">H", data[-2:])[0]:
        out({"link": link, "error": "bad frame", "hex": raw.hex()})
        return
    length, fsn, msg_id, center, ver, enc, key = struct.unpack(">IIHI3sBI", data[:22])
    body = data[22:-2]
    if enc:
        body = crypt(key, body)
    rec = {"link": link, "msgId": "0x%04X" % msg_id, "sn": fsn, "center": center, "version": ver.hex(),
           "enc": enc, "length": length, "lengthOk": length == len(body) + 26}
    rec.update(describe(msg_id, body))
    rec["hex"] = body.hex()
    out(rec)
    if link == "main":
        if msg_id == 0x1001:
            sock.sendall(frame(0x1002, struct.pack(">BI", args.result, args.verify)))
            if args.result == 0:
                ip, port = rec["downLinkIp"], rec["downLinkPort"]
                threading.Thread(target=open_branch, args=(ip, port), daemon=True).start()
        elif msg_id == 0x1005:
            sock.sendall(frame(0x1006))
        elif msg_id == 0x1003:
            sock.sendall(frame(0x1004))


def reader(link, sock):
    buf = b""
    while True:
        try:
            chunk = sock.recv(4096)
        except OSError:
            chunk = b""
        if not chunk:
            out({"link": link, "event": "closed"})
            if links[link] is sock:
                links[link] = None
            return
        buf += chunk
        while True:
            start = buf.find(b"\x5b")
            end = buf.find(b"\x5d", start + 1)
            if start < 0 or end < 0:
                break
            on_frame(link, buf[start:end + 1], sock)
            buf = buf[end + 1:]


def open_branch(ip, port):
    time.sleep(0.2)
    try:
        s = socket.create_connection((ip, port), source_address=(args.branch_source, 0))
    except OSError as e:
        out({"link": "branch", "error": str(e)})
        return
    links["branch"] = s
    out({"link": "branch", "event": "connected", "to": "%s:%d" % (ip, port)})
    threading.Thread(target=reader, args=("branch", s), daemon=True).start()
    send("branch", 0x9001, struct.pack(">I", args.verify))


def vehicle(plate, color, sub, sub_body):
    return fixed(plate, 21) + bytes([int(color)]) + struct.pack(">HI", sub, len(sub_body)) + sub_body


def command(line):
    w = line.split()
    if not w:
        return
    c = w[0].lower()
    if c == "help":
        out({"help": ["9205|9206 PLATE COLOR", "9501 PLATE COLOR TEL", "9502 PLATE COLOR",
                      "9503 PLATE COLOR SEQ TEXT", "9505 PLATE COLOR", "9401 PLATE COLOR SUPERVISION_ID",
                      "9305|9306 INFO_ID TEXT", "9003", "9005", "branch|main MSGID_HEX BODY_HEX",
                      "close branch|main"]})
    elif c in ("9205", "9206"):
        send("branch", 0x9200, vehicle(w[1], w[2], int(c, 16), b"\x00"))
    elif c == "9501":
        send("branch", 0x9500, vehicle(w[1], w[2], 0x9501, fixed(w[3], 20)))
    elif c == "9502":
        send("branch", 0x9500, vehicle(w[1], w[2], 0x9502, b"\x01\x01"))
    elif c == "9503":
        text = " ".join(w[4:]).encode("gbk")
        send("branch", 0x9500, vehicle(w[1], w[2], 0x9503, struct.pack(">IBI", int(w[3]), 0, len(text)) + text))
    elif c == "9505":
        body = bytes(10) + fixed("cmnet", 20) + fixed("user", 49) + fixed("pass", 22) + fixed("127.0.0.1", 32)
        send("branch", 0x9500, vehicle(w[1], w[2], 0x9505, body + struct.pack(">HHQ", 9000, 0, int(time.time()) + 600)))
    elif c == "9401":
        now = int(time.time())
        body = struct.pack(">BHQIQB", 1, 1, now, int(w[3]), now + 3600, 0) + fixed("supervisor", 16) + fixed("010", 20) + fixed("a@b", 30)
        send("branch", 0x9400, vehicle(w[1], w[2], 0x9401, body))
    elif c in ("9305", "9306"):
        text = " ".join(w[2:]).encode("gbk")
        head = fixed("enterprise", 55) + fixed("gangman", 55)
        if c == "9306":
            head += fixed("010", 20) + fixed("a@b", 36) + struct.pack(">QB", int(time.time()) + 3600, 1)
        sub_body = head + struct.pack(">II", int(w[1]), len(text)) + text
        send("branch", 0x9300, struct.pack(">HI", int(c, 16), len(sub_body)) + sub_body)
    elif c == "9003":
        send("branch", 0x9003, struct.pack(">I", args.verify))
    elif c == "9005":
        send("branch", 0x9005)
    elif c in ("branch", "main"):
        send(c, int(w[1], 16), bytes.fromhex(w[2] if len(w) > 2 else ""))
    elif c == "close" and len(w) > 1 and links.get(w[1]):
        links[w[1]].shutdown(socket.SHUT_RDWR)
        links[w[1]].close()
    else:
        out({"error": "unknown command, type help"})


def keepalive():
    while True:
        time.sleep(args.keepalive)
        if links["branch"] is not None:
            send("branch", 0x9005)


def main():
    srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind((args.host, args.port))
    srv.listen(4)
    out({"event": "listening", "main": "%s:%d" % (args.host, args.port), "center": args.center})

    def accept():
        while True:
            s, addr = srv.accept()
            links["main"] = s
            out({"link": "main", "event": "connected", "from": "%s:%d" % addr})
            threading.Thread(target=reader, args=("main", s), daemon=True).start()

    threading.Thread(target=accept, daemon=True).start()
    if args.keepalive > 0:
        threading.Thread(target=keepalive, daemon=True).start()
    for line in sys.stdin:
        try:
            command(line)
        except (IndexError, ValueError, OSError) as e:
            out({"error": str(e)})
    while True:  # stdin closed (e.g. started in the background): keep serving
        time.sleep(3600)


main()
