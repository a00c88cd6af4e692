#!/usr/bin/env python3
"""Stand-in for the car app store's server: serves the calls of goko.app.rest.RestService from the
catalogue in store.json, keeping what users do in memory. Usage: store_server.py PORT (0: a free one);
it listens on 127.0.0.1 and prints its port when ready."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

BASE = "/store/appinfo/v16/"
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "store.json")) as f:
    DATA = json.load(f)
APPS = DATA["apps"]
users, favos, notify, tokens, sent, suggested = {}, {}, {}, {}, {}, set()


def num(q, name):
    return int(q.get(name) or 0)


def matches(app, q):
    wanted = {"type": num(q, "appType"), "category": num(q, "categoryId"), "dev": num(q, "devId"),
              "special": num(q, "special")}
    return (all(not v or app.get(k) == v for k, v in wanted.items())
            and (not num(q, "device") or app["device"] & num(q, "device"))
            and (q.get("specialOnly") != "true" or app.get("special"))
            and (q.get("search") != "true" or (q.get("searchText") or "").lower() in app["nameApp"].lower())
            and app["rating"] >= num(q, "rating") and app["ratingCount"] >= num(q, "ratingCount"))


def get_apps(q):
    found = [a for a in APPS if matches(a, q)]
    if q.get("sortBy"):
        found.sort(key=lambda a: a[q["sortBy"]], reverse=q.get("sortOrder", "").lower() == "desc")
    count = min(len(found), num(q, "mysqlCountLimit") or len(found))
    ids = [a["id"] for a in found]
    if num(q, "appIdLast") in ids:
        found = found[ids.index(num(q, "appIdLast")) + 1:]
    return {"apps": found[:num(q, "mysqlLimit") or None], "count": count}


def get_app(q):
    app = next((a for a in APPS if a["id"] == num(q, "appId")), None)
    if app is None:
        return {"success": False, "message": "app not found"}
    return {"success": True, "message": "found", "app": app, "description": app["description"]}


def get_categories(q):
    return {"categories": [dict(c, count=sum(matches(a, dict(q, appType=c["type"], categoryId=c["id"])) for a in APPS))
                           for c in DATA["categories"] if not num(q, "type") or c["type"] == num(q, "type")]}


def get_main(q):
    newest = sorted((a for a in APPS if matches(a, {"device": q.get("device")})), key=lambda a: -a["id"])[:5]
    return {"news": [n for n in DATA["news"] if n["id"] > num(q, "idNewsLast")], "apps": newest}


def add_suggestion(q):
    package = q.get("packageId")
    if any(a["packageApp"] == package for a in APPS):
        return {"success": False, "message": "already in the store"}
    if package in suggested:
        return {"success": False, "message": "already suggested"}
    suggested.add(package)
    return {"success": True, "message": "new"}


def set_favo(q):
    user = favos.setdefault(num(q, "userId"), set())
    (user.add if q.get("setFavo") == "true" else user.discard)(num(q, "appId"))
    return {"success": True, "message": "favos of user %d: %s" % (num(q, "userId"), sorted(user))}


def set_notification(q):
    notify[num(q, "userId")] = q.get("notify") == "true"
    return {"success": True, "message": "notify of user %d: %s" % (num(q, "userId"), q.get("notify"))}


def set_fcm_token(q):
    tokens[num(q, "userId")] = q.get("fcmToken")
    return {"userId": num(q, "userId"), "fcmToken": q.get("fcmToken"), "utc": num(q, "utc")}


def send_apps(q):
    apps = sent[q.get("androidId")] = json.loads(q.get("apps") or "[]")
    packages = {a["packageApp"] for a in APPS}
    return {"apps": len(apps), "known": sum(a.get("packageApp") in packages for a in apps)}


def get_devs(q):
    ids = {a["dev"] for a in APPS if matches(a, {"device": q.get("device")})}
    return {"devs": [d for d in DATA["devs"] if d["id"] in ids]}


def get_translation(q):
    strings = DATA["translations"]
    return {"local": q.get("local"), "strings": dict(strings["en"], **strings.get(q.get("local"), {}))}


def get_start_user(q):
    return {"userId": users.setdefault(q.get("androidId"), len(users) + 1)}


def get_start_info(q):
    return {"userId": num(q, "userId"), "newApps": sum(a["id"] > num(q, "lastAppId") for a in APPS)}


CALLS = {"apps": get_apps, "app": get_app, "categories": get_categories, "main": get_main,
         "suggestion": add_suggestion, "favos": lambda q: {"apps": [a for a in APPS if str(a["id"]) in
                                                                   (q.get("appIds") or "").split(",")]},
         "favo": set_favo, "notification": set_notification, "fcmtoken": set_fcm_token, "sendapps": send_apps,
         "devs": get_devs, "translation": get_translation, "startuser": get_start_user, "startinfo": get_start_info}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, body=""):
        url = urlsplit(self.path)
        call = CALLS.get(url.path[len(BASE):]) if url.path.startswith(BASE) else None
        answer = json.dumps(call(dict(parse_qsl(url.query + "&" + body)))).encode() if call else b"{}"
        self.send_response(200 if call else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def do_POST(self):
        self.do_GET(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
