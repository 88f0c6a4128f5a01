"""Stand-in for the ministry's index service (部级指标库, setting project.zbsync.url, http://127.0.0.1:8117/bjzbk).
Keeps its accounts, indicators (zbk), caps (zbsx), historical (lszb) and carried-over (jzzb) indicators, the links
of construction projects to indicators (zbgx) and the operation details (czmx) in a data file: stubs/bjzbk.json is
the seed, copied on first start to target/bjzbk-data.json (env BJZBK_DATA), which then holds every change.
Every path takes POST JSON with HTTP basic auth of an account and answers {"status": SUCCESS|FAILURE, "message", "data"}.
A region code covers its sub-regions (420000: 42xxxx; 420100: 4201xx)."""
import base64, json, os, shutil, threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.environ.get("BJZBK_DATA") or os.path.join(HERE, "..", "target", "bjzbk-data.json")
LOCK = threading.Lock()


class Refused(Exception):
    pass


def load():
    if not os.path.exists(DATA):
        os.makedirs(os.path.dirname(DATA), exist_ok=True)
        shutil.copy(os.path.join(HERE, "bjzbk.json"), DATA)
    with open(DATA, encoding="utf-8") as f:
        return json.load(f)


def save(db):
    with open(DATA + ".tmp", "w", encoding="utf-8") as f:
        json.dump(db, f, ensure_ascii=False, indent=1)
    os.replace(DATA + ".tmp", DATA)


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def within(code, xzqdm):
    p = str(xzqdm or "")
    while len(p) > 2 and p.endswith("00"):
        p = p[:-2]
    return bool(p) and str(code or "").startswith(p)


def need(body, *keys):
    for k in keys:
        if body.get(k) in (None, ""):
            raise Refused("缺少参数：" + k)


def num(v, key):
    try:
        n = float(v or 0)
    except (TypeError, ValueError):
        raise Refused(key + "不是数值：" + str(v))
    if n < 0:
        raise Refused(key + "不能为负")
    return n


def used(db, zbbh):
    """stgm, zbgm of an indicator taken by links not released (linked or written off)"""
    items = [i for g in db["zbgx"] if g["zt"] != "2" for i in g["items"] if i["zbbh"] == zbbh]
    return sum(i["stgm"] for i in items), sum(i["zbgm"] for i in items)


def with_rest(db, z):
    s, b = used(db, z["zbbh"])
    return dict({k: v for k, v in z.items() if k != "qdl"}, ysystgm=round(s, 4), ysyzbgm=round(b, 4),
                systgm=round(z["stgm"] - s, 4), syzbgm=round(z["zbgm"] - b, 4))


def get_allzb(db, body, user):
    need(body, "xzqdm")
    zbs = [with_rest(db, z) for z in db["zbk"] if within(z["xzqdm"], body["xzqdm"])
           and (not body.get("zbnd") or z["zbnd"] == str(body["zbnd"]))]
    hj = {}
    for z in zbs:
        h = hj.setdefault(z["zblx"], {"stgm": 0, "zbgm": 0, "systgm": 0, "syzbgm": 0})
        for k in h:
            h[k] = round(h[k] + z[k], 4)
    return {"xzqdm": body["xzqdm"], "zbnd": body.get("zbnd"), "zbs": zbs, "hj": hj}


def get_zbsx(db, body, user):
    need(body, "xzqdm", "zbnd")
    out = {}
    for s in db["zbsx"]:
        if within(s["xzqdm"], body["xzqdm"]) and s["zbnd"] == str(body["zbnd"]):
            o = out.setdefault(s["zblx"], {"zblx": s["zblx"], "sx": 0, "ysy": 0})
            o["sx"] += s["sx"]
    for g in db["zbgx"]:
        if g["zt"] != "2" and g["ggsj"][:4] == str(body["zbnd"]):
            for i in g["items"]:
                if within(i["xzqdm"], body["xzqdm"]) and i["zblx"] in out:
                    out[i["zblx"]]["ysy"] += i["stgm"]
    for o in out.values():
        o["sx"], o["ysy"], o["sy"] = round(o["sx"], 4), round(o["ysy"], 4), round(o["sx"] - o["ysy"], 4)
    return list(out.values())


def get_czmx(db, body, user):
    need(body, "xzqdm")
    return [c for c in db["czmx"] if within(c["xzqdm"], body["xzqdm"])
            and (not body.get("zbnd") or str(c.get("date", ""))[:4] == str(body["zbnd"]))]


def rows_of(key):
    def answer(db, body, user):
        need(body, "xzqdm")
        return {"xzqdm": body["xzqdm"], "rows": [r for r in db[key] if within(r["xzqdm"], body["xzqdm"])]}
    return answer


def sync_czmx(db, body, user):
    """stores one operation detail reported by a province (same id: replaced); a new supplemented indicator
    entering the library (R01) comes with its plots (dks)"""
    need(body, "id", "xzqdm", "zblx", "crlx", "czlx")
    if str(body["crlx"]) not in ("1", "2"):
        raise Refused("出入类型只能是 1 入库或 2 出库：" + str(body["crlx"]))
    if body["czlx"] == "R01" and not body.get("dks"):
        raise Refused("补充耕地指标入库须附地块：" + str(body["id"]))
    c = dict(body, stgm=num(body.get("stgm"), "stgm"), zbgm=num(body.get("zbgm"), "zbgm"), sbr=user, sbsj=now())
    c.setdefault("date", now())
    db["czmx"] = [x for x in db["czmx"] if x["id"] != c["id"]] + [c]
    return {"id": c["id"], "dks": len(body.get("dks") or []), "count": sum(within(x["xzqdm"], body["xzqdm"]) for x in db["czmx"])}


def link_of(db, xmid, *states):
    for g in db["zbgx"]:
        if g["xmid"] == xmid and g["zt"] in states:
            return g
    return None


def detail(db, g, i, crlx, czlx, czlxmc):
    db["czmx"].append({"id": "%s-%s-%s" % (g["gxid"], czlx, i["zbbh"]), "xzqdm": i["xzqdm"], "zblx": i["zblx"], "crlx": crlx,
                       "czlx": czlx, "czlxmc": czlxmc, "stgm": i["stgm"], "zbgm": i["zbgm"], "zbbh": i["zbbh"],
                       "ywbh": g["xmbh"], "date": now(), "sbr": "部级"})


def sync_zbgx(db, body, user):
    """links a construction project (with its confirmation number bcgdxxqrdh and plots dks) to indicators: each wanted
    (xzqdm, zblx, stgm, zbgm) is taken from the region's indicators with a rest, oldest first; refused when the rest
    does not cover it"""
    need(body, "xmid", "xmbh", "bcgdxxqrdh", "zbs")
    if link_of(db, body["xmid"], "1", "3"):
        raise Refused("项目已挂钩：" + body["xmbh"])
    items = []
    for w in body["zbs"]:
        need(w, "xzqdm", "zblx")
        s, b = num(w.get("stgm"), "stgm"), num(w.get("zbgm"), "zbgm")
        for z in sorted((z for z in db["zbk"] if z["zblx"] == w["zblx"] and within(z["xzqdm"], w["xzqdm"])), key=lambda z: z["rksj"]):
            r = with_rest(db, z)
            ts, tb = min(s, r["systgm"]), min(b, r["syzbgm"])
            if ts > 1e-9 or tb > 1e-9:
                items.append({"zbbh": z["zbbh"], "xzqdm": z["xzqdm"], "zblx": z["zblx"], "stgm": round(ts, 4), "zbgm": round(tb, 4)})
                s, b = s - ts, b - tb
            if s <= 1e-9 and b <= 1e-9:
                break
        if s > 1e-9 or b > 1e-9:
            raise Refused("行政区%s指标类型%s余量不足，尚缺实体规模%s、指标规模%s" % (w["xzqdm"], w["zblx"], round(s, 4), round(b, 4)))
    db["seq"] = db.get("seq", 0) + 1
    g = {"gxid": "GX%06d" % db["seq"], "xmid": body["xmid"], "xmbh": body["xmbh"], "xmmc": body.get("xmmc"), "xzqdm": body.get("xzqdm"),
         "bcgdxxqrdh": body["bcgdxxqrdh"], "dks": body.get("dks") or [], "zt": "1", "ggsj": now(), "items": items, "sbr": user}
    db["zbgx"].append(g)
    for i in items:
        detail(db, g, i, "2", "C01", "建设项目挂钩出库")
    return g


def cxgg_zbgx(db, body, user):
    """releases a project's link (only a link not yet written off): its indicators are free again"""
    need(body, "xmid")
    g = link_of(db, body["xmid"], "1")
    if not g:
        raise Refused("项目没有可解挂的挂钩：" + str(body.get("xmbh") or body["xmid"]) + ("（已核销）" if link_of(db, body["xmid"], "3") else ""))
    g.update(zt="2", jgsj=now(), jgsm=body.get("jgsm"))
    for i in g["items"]:
        detail(db, g, i, "1", "R02", "非农建设占用耕地解挂入库")
    return g


def hx_zbgx(db, body, user):
    """writes off the links of the given projects (xms: xmid, xmbh, approval pzjg, pzsj, hysj); a project without its
    approval time is refused; a written-off link can no longer be released"""
    need(body, "xms")
    out = []
    for xm in body["xms"]:
        need(xm, "xmid")
        g = link_of(db, xm["xmid"], "1", "3")
        if not g:
            raise Refused("项目没有挂钩：" + str(xm.get("xmbh") or xm["xmid"]))
        if not xm.get("pzsj"):
            raise Refused("项目没有批准时间，不能核销：" + str(xm.get("xmbh") or xm["xmid"]))
        if g["zt"] == "1":
            g.update(zt="3", hxsj=now(), pzjg=xm.get("pzjg"), pzsj=xm["pzsj"], hysj=xm.get("hysj"))
        out.append(g)
    return out


def get_qdl(db, body, user):
    need(body, "zbbhs")
    return {z["zbbh"]: z.get("qdl", []) for z in db["zbk"] if z["zbbh"] in body["zbbhs"]}


def reset_password(db, body, user):
    need(body, "oldpwd", "newpwd")
    if db["accounts"][user] != body["oldpwd"]:
        raise Refused("原密码错误")
    if len(body["newpwd"]) < 6:
        raise Refused("新密码不能少于6位")
    db["accounts"][user] = body["newpwd"]
    return {"username": user}


PATHS = {"/index/getZbsx": get_zbsx, "/index/getAllzb": get_allzb, "/index/getAllzbczmx": get_czmx,
         "/index/getHistoryDetails": rows_of("lszb"), "/index/getCarryoverIndex": rows_of("jzzb"),
         "/index/syncZbczmx": sync_czmx, "/index/syncZbgx": sync_zbgx, "/index/cxggZbgx": cxgg_zbgx,
         "/index/hxZbgx": hx_zbgx, "/index/getZbqdl": get_qdl, "/user/resetPassword": reset_password}
CHANGES = {"/index/syncZbczmx", "/index/syncZbgx", "/index/cxggZbgx", "/index/hxZbgx", "/user/resetPassword"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path.split("?")[0]
        path = path[len("/bjzbk"):] if path.startswith("/bjzbk/") else None
        code, out = 200, {"status": "SUCCESS", "message": "", "data": None}
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
            if path not in PATHS:
                code, out = 404, {"status": "FAILURE", "message": "没有这个接口：" + self.path}
            else:
                with LOCK:
                    db = load()
                    user = self.user(db)
                    if not user:
                        code, out = 401, {"status": "FAILURE", "message": "账号或密码错误"}
                    else:
                        out["data"] = PATHS[path](db, body if isinstance(body, dict) else {}, user)
                        if path in CHANGES:
                            save(db)
        except Refused as e:
            out = {"status": "FAILURE", "message": str(e)}
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            code, out = 400, {"status": "FAILURE", "message": "请求有误：" + repr(e)}
        data = json.dumps(out, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self, db):
        auth = self.headers.get("Authorization") or ""
        try:
            name, _, pwd = base64.b64decode(auth[6:]).decode().partition(":") if auth.startswith("Basic ") else ("", "", "")
        except ValueError:
            return None
        return name if name and db["accounts"].get(name) == pwd else None


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(os.environ.get("BJZBK_PORT", "8117"))), Handler).serve_forever()
