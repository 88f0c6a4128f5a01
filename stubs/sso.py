"""Stand-in for the SSO server (sso.server.url = http://127.0.0.1:8091/sso) that the SSO client
library (stubs/sso-client, Oauth2Utils) talks to. Holds a few users and the app stxf in memory;
issues access tokens (oauth2/accessToken, password grant), checks them (oauth2/queryAccessToken) and
refreshes them (oauth2/refreshToken: a new access token, the old pair is dropped). Answers
{"success": bool, "message": ..., "data": {accessToken, expiresIn, refreshToken, user: {id, userName, loginName}}}."""
import json, secrets, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TTL = 3600  # access token lifetime in seconds; refresh tokens live twice as long
APPS = {"stxf"}
USERS = {"admin": ("u1", "管理员", "admin123"), "operator": ("u2", "作业员", "operator123")}
ACCESS = {}   # accessToken -> (loginName, expires, refreshToken)
REFRESH = {}  # refreshToken -> (loginName, expires, appId, accessToken)
LOCK = threading.Lock()


class Refused(Exception):
    pass


def issue(login, app):
    access, refresh, now = secrets.token_hex(16), secrets.token_hex(16), time.time()
    ACCESS[access] = (login, now + TTL, refresh)
    REFRESH[refresh] = (login, now + 2 * TTL, app, access)
    uid, name, _ = USERS[login]
    return {"accessToken": access, "expiresIn": TTL, "refreshToken": refresh,
            "user": {"id": uid, "userName": name, "loginName": login}}


def answer(path, p):
    if path == "/oauth2/accessToken":
        if p.get("appId") not in APPS:
            raise Refused("非法应用")
        if p.get("grantType") != "password" or USERS.get(p.get("username"), (0, 0, None))[2] != p.get("password"):
            raise Refused("用户名或密码错误")
        return issue(p["username"], p["appId"])
    if path == "/oauth2/queryAccessToken":
        entry = ACCESS.get(p.get("accessToken"))
        if not entry or entry[1] < time.time():
            raise Refused("accessToken有误或已过期")
        uid, name, _ = USERS[entry[0]]
        return {"accessToken": p["accessToken"], "expiresIn": int(entry[1] - time.time()), "refreshToken": entry[2],
                "user": {"id": uid, "userName": name, "loginName": entry[0]}}
    if path == "/oauth2/refreshToken":
        entry = REFRESH.get(p.get("refreshToken"))
        if not entry or entry[1] < time.time() or entry[2] != p.get("appId"):
            raise Refused("refreshToken有误或已过期")
        del REFRESH[p["refreshToken"]]
        ACCESS.pop(entry[3], None)
        return issue(entry[0], entry[2])
    raise Refused("没有此接口: " + path)


class Handler(BaseHTTPRequestHandler):
    def handle_one(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        p = {k: v[0] for k, v in {**parse_qs(url.query), **parse_qs(body)}.items()}
        path = url.path[len("/sso"):] if url.path.startswith("/sso/") else url.path
        try:
            with LOCK:
                out = {"success": True, "message": "成功", "data": answer(path, p)}
        except Refused as e:
            out = {"success": False, "message": str(e)}
        data = json.dumps(out, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_one


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8091), Handler).serve_forever()
