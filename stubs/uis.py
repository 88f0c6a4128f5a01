"""Stand-in for the UIS unified identity server (base URL = sys config oauth.UISURL,
http://127.0.0.1:8092/uis). Holds a few users with passwords, roles, region codes, menus and CA
certificate serials in memory; issues, checks, extends and drops tokens. Answers JSON
{"status": "OK"|"FAILURE", "message": ..., "data": ...}; parameters by query string or form."""
import json, secrets, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TTL = 7200  # token lifetime in seconds, extended by each verifyToken
ROLES = {"r1": "管理员", "r2": "作业员"}
REGIONS = {"420000": "湖北省", "420100": "武汉市", "420200": "黄石市"}
USERS = {
    "u1": {"loginName": "admin", "password": "admin123", "realName": "管理员", "regionCode": "420000", "roles": ["r1"], "sn": "5A3F0001"},
    "u2": {"loginName": "operator", "password": "operator123", "realName": "作业员", "regionCode": "420100", "roles": ["r2"], "sn": "5A3F0002"},
    "u3": {"loginName": "huangshi", "password": "hs123456", "realName": "黄石作业员", "regionCode": "420200", "roles": ["r2"], "sn": None},
}
MENUS = [  # system 1; roles that see each menu
    ("m1", "耕地保护", "/gdbh", None, 1, 1, "r1 r2"), ("m11", "计划项目", "/gdbh/jhk", "m1", 2, 1, "r1 r2"),
    ("m2", "指标平衡", "/zbph", None, 1, 2, "r1 r2"), ("m21", "立项", "/zbph/xfsbcgdlx", "m2", 2, 1, "r1 r2"),
    ("m3", "系统管理", "/system", None, 1, 3, "r1"), ("m31", "系统参数", "/system/config", "m3", 2, 1, "r1"),
]
TOKENS = {}  # token -> [userId, expires]
LOCK = threading.Lock()


class Refused(Exception):
    pass


def view(uid):
    u = USERS[uid]
    return {"userId": uid, "loginName": u["loginName"], "password": u["password"], "realName": u["realName"],
            "regionCode": u["regionCode"], "regionName": REGIONS[u["regionCode"]],
            "roles": [{"roleId": r, "roleName": ROLES[r]} for r in u["roles"]]}


def issue(uid):
    token = secrets.token_hex(16)
    TOKENS[token] = [uid, time.time() + TTL]
    return {"token": token, "expiresIn": TTL, "user": view(uid)}


def holder(token):
    entry = TOKENS.get(token)
    if not entry or entry[1] < time.time():
        TOKENS.pop(token, None)
        raise Refused("无效token或token已过期")
    return entry


def find(key, value):
    uid = next((i for i, u in USERS.items() if value and u[key] == value), None)
    if uid is None:
        raise Refused({"loginName": "用户不存在", "sn": "证书未绑定用户"}[key])
    return uid


def answer(path, p):
    if path == "/manager/Oauth/login":
        uid = next((i for i, u in USERS.items() if u["loginName"] == p.get("loginName")), None)
        if uid is None or USERS[uid]["password"] != p.get("password"):
            raise Refused("用户名或密码错误")
        return issue(uid)
    if path == "/manager/Oauth/loginByCA":
        return issue(find("sn", p.get("sn")))
    if path == "/manager/Oauth/freshToken":
        return issue(find("loginName", p.get("loginName")))
    if path.startswith("/manager/Oauth/verifyToken/"):
        holder(path.rsplit("/", 1)[1])[1] = time.time() + TTL
        return None
    if path.startswith("/manager/Oauth/logout/"):
        TOKENS.pop(path.rsplit("/", 1)[1], None)
        return None
    uid = holder(p.get("token"))[0]
    if path == "/manager/user/current":
        return view(uid)
    if path == "/manager/user/get":
        if p.get("userId") not in USERS:
            raise Refused("用户不存在")
        return view(p["userId"])
    if path == "/manager/user/changePwd":
        target = p.get("userId")
        if target not in USERS or p.get("loginName") not in (None, USERS[target]["loginName"]):
            raise Refused("用户名与用户id不符")
        if target != uid and "r1" not in USERS[uid]["roles"]:
            raise Refused("无权修改他人密码")
        if not p.get("newPwd"):
            raise Refused("新密码不能为空")
        USERS[target]["password"] = p["newPwd"]
        return {"userId": target, "loginName": USERS[target]["loginName"]}
    if path == "/manager/menu/tree":
        roles = USERS[uid]["roles"]
        return [{"id": m[0], "name": m[1], "url": m[2], "parentId": m[3], "level": m[4], "sort": m[5],
                 "systemId": "1", "valid": 1} for m in MENUS
                if p.get("systemId") == "1" and any(r in m[6].split() for r in roles)]
    raise Refused("没有此接口: " + path)


class Handler(BaseHTTPRequestHandler):
    def handle_one(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        p = {k: v[0] for k, v in {**parse_qs(url.query), **parse_qs(body)}.items()}
        path = url.path[len("/uis"):] if url.path.startswith("/uis/") else url.path
        try:
            with LOCK:
                out = {"status": "OK", "message": "成功", "data": answer(path, p)}
        except Refused as e:
            out = {"status": "FAILURE", "message": str(e.args[0])}
        data = json.dumps(out, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_one


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8092), Handler).serve_forever()
