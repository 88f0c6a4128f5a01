"""Stand-in for the analysis service (分析服务, setting project.fxfw.url, http://127.0.0.1:8093/fxfw).
POST /fxfw/task with JSON {serviceName, businessId, params, blocks: [{id, name, wkt}], callback} takes a
task and answers {"status": "SUCCESS", "data": {"taskId": ...}}; a moment later it works out each
block's area in square metres from its WKT (POLYGON/MULTIPOLYGON; shoelace, longitude/latitude
first projected to metres around the block) and calls GET callback, its "{id}" replaced by the task id.
GET /fxfw/task/result?taskId= answers {"state": running|done|failed, "message", "result": {serviceName,
areaType, unit, totalArea, blocks: [{id, name, area}]}}. Tasks are kept in memory."""
import json, math, os, re, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlparse
from urllib.request import urlopen

TASKS = {}
R = 6378137.0


def rings(wkt):
    """Polygons of a POLYGON/MULTIPOLYGON WKT, each a list of rings of (x, y)."""
    kind = wkt.strip().split("(", 1)[0].strip().upper()
    if kind not in ("POLYGON", "MULTIPOLYGON") or wkt.count("(") != wkt.count(")"):
        raise ValueError("不是面图形：" + wkt[:40])
    polys = re.findall(r"\(\s*(\([^()]*\)(?:\s*,\s*\([^()]*\))*)\s*\)", wkt)
    out = [[[tuple(float(v) for v in p.split()[:2]) for p in r.split(",")] for r in re.findall(r"\(([^()]*)\)", poly)]
           for poly in polys]
    if not out or any(len(r) < 4 for poly in out for r in poly):
        raise ValueError("图形的环少于 4 个点")
    return out


def shoelace(ring):
    return abs(sum(x1 * y2 - x2 * y1 for (x1, y1), (x2, y2) in zip(ring, ring[1:] + ring[:1]))) / 2


def area(wkt):
    total = 0.0
    for poly in rings(wkt):
        pts = [p for r in poly for p in r]
        if all(abs(x) <= 180 and abs(y) <= 90 for x, y in pts):  # longitude/latitude: to metres
            k = math.cos(math.radians(sum(y for _, y in pts) / len(pts)))
            poly = [[(math.radians(x) * R * k, math.radians(y) * R) for x, y in r] for r in poly]
        total += shoelace(poly[0]) - sum(shoelace(h) for h in poly[1:])
    return round(total, 2)


def run(tid):
    time.sleep(1)
    task = TASKS[tid]
    try:
        blocks = [{"id": b.get("id"), "name": b.get("name"), "area": area(b.get("wkt") or "")} for b in task["blocks"]]
        task["result"] = {"serviceName": task["serviceName"], "areaType": task["params"].get("areaType"), "unit": "平方米",
                          "totalArea": round(sum(b["area"] for b in blocks), 2), "blocks": blocks}
        task["state"] = "done"
    except (ValueError, IndexError, AttributeError) as e:
        task["state"], task["message"] = "failed", "图斑图形有误：" + str(e)
    if task["callback"]:
        try:
            urlopen(task["callback"].replace("{id}", quote(tid)), timeout=10).read()
        except OSError as e:
            print("callback failed:", task["callback"], e, flush=True)


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, code=200):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if urlparse(self.path).path != "/fxfw/task":
            return self.answer({"status": "FAILURE", "message": "无此服务"}, 404)
        try:
            q = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            if not q.get("serviceName") or not q.get("blocks"):
                raise ValueError("缺少 serviceName 或 blocks")
        except (ValueError, AttributeError) as e:
            return self.answer({"status": "FAILURE", "message": "参数错误：" + str(e)})
        tid = uuid.uuid4().hex
        TASKS[tid] = {"state": "running", "message": None, "result": None, "serviceName": q["serviceName"],
                      "params": q.get("params") or {}, "blocks": q["blocks"], "callback": q.get("callback")}
        threading.Thread(target=run, args=(tid,), daemon=True).start()
        self.answer({"status": "SUCCESS", "data": {"taskId": tid, "businessId": q.get("businessId")}})

    def do_GET(self):
        url = urlparse(self.path)
        task = TASKS.get(parse_qs(url.query).get("taskId", [""])[0])
        if url.path != "/fxfw/task/result":
            return self.answer({"status": "FAILURE", "message": "无此服务"}, 404)
        if task is None:
            return self.answer({"status": "FAILURE", "message": "任务不存在"})
        self.answer({"status": "SUCCESS", "data": {k: task[k] for k in ("state", "message", "result")}})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(os.environ.get("FXFW_PORT", "8093"))), Handler).serve_forever()
