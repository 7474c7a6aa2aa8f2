#!/usr/bin/env python3
"""Stand-in for the cloud platform that the gateway manager relays gateway events to.

Not the platform itself: a small HTTP server, Python standard library only, that speaks the
manager's cloud protocol. Each call is a POST of a JSON request to /<call>; the reply is a JSON
object with errcode (0 = done), errdes and the call's own fields. Its answers are computed from
what it gets and kept in memory while it runs. It prints one line per call it receives.

    python3 stubs/cloud.py [port]      (default port 8090)
"""
import hashlib
import json
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MANAGER_URL = "http://localhost:8080/gateway_api"

device_ids = {}   # macno -> deviceId
activations = {}  # deviceId -> {"gatewayAccount": ..., "keyword": ...}
events = []       # (call, request) of the calls that are only kept
lock = threading.Lock()


class Refused(Exception):
    def __init__(self, errcode, errdes):
        super().__init__(errdes)
        self.errcode = errcode
        self.errdes = errdes


def register(request):
    macno = request.get("macno")
    if not macno:
        raise Refused(1, "macno is missing")
    if macno not in device_ids:
        device_ids[macno] = "GW%06d" % (len(device_ids) + 1)
    return {"macno": macno, "deviceId": device_ids[macno]}


def activate(request):
    device_id = request.get("deviceId")
    if device_id not in device_ids.values():
        raise Refused(2, "unknown deviceId %s" % device_id)
    if device_id not in activations:
        activations[device_id] = {"gatewayAccount": "acc-" + device_id, "keyword": secrets.token_hex(8)}
    return dict(activations[device_id], deviceId=device_id,
                mainServerUrl=MANAGER_URL, commandServerUrl=MANAGER_URL)


def billing_login(request):
    activation = activations.get(request.get("deviceId"))
    if activation is None or activation["gatewayAccount"] != request.get("account") \
            or activation["keyword"] != request.get("keyword"):
        raise Refused(3, "account or keyword does not match the activation")
    return {"sessionId": secrets.token_hex(8), "systemCode": request["deviceId"]}


def billing_logout(request):
    return {"userId": request.get("account")}


def find_sensor(request):
    sensors = request.get("sensors") or []
    return {"sensorData": [{"sn": sensor.get("serialno"),
                            "zigbeekey": hashlib.sha256(str(sensor.get("serialno")).encode()).hexdigest()[:32]}
                           for sensor in sensors]}


CALLS = {"register": register, "activate": activate, "billingLogin": billing_login,
         "billingLogout": billing_logout, "findSensor": find_sensor}
KEPT = {"sensorReport", "sensorOnline", "sensorOffline", "dataReport", "alarmReport"}


class CloudHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        call = self.path.strip("/")
        length = int(self.headers.get("Content-Length") or 0)
        try:
            request = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            request = None
        print(call, json.dumps(request), flush=True)
        if call not in CALLS and call not in KEPT:
            return self.answer(404, {"errcode": 404, "errdes": "no call " + call})
        if not isinstance(request, dict):
            return self.answer(400, {"errcode": 400, "errdes": "the body is not a JSON object"})
        try:
            with lock:
                if call in KEPT:
                    events.append((call, request))
                    reply = {}
                else:
                    reply = CALLS[call](request)
            reply.update(errcode=0, errdes="")
        except Refused as refused:
            reply = {"errcode": refused.errcode, "errdes": refused.errdes}
        self.answer(200, reply)

    def answer(self, status, reply):
        body = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    print("cloud stand-in listening on port", port, flush=True)
    ThreadingHTTPServer(("localhost", port), CloudHandler).serve_forever()
