"""Stand-in for the Tianditu place-name (POI) search service (api.tianditu.gov.cn/v2/search).

GET /v2/search?postStr={"keyWord","mapBound":"minx,miny,maxx,maxy","specifyAdminCode":"156"+code,
"start","count",...}&type=query searches the POIs of tdt_poi.csv (next to this file): the keyword must be
in the name or address, the point inside mapBound, the admin code under specifyAdminCode (trailing 00
pairs of the code are dropped, so 156420100 matches all counties of 420100); start is the record
offset, count the page size. Answers {"resultType":1,"count","keyWord","pois":[...],"status":{...}}.
Listens on 127.0.0.1, port TDT_POI_PORT (default 8096).
"""
import csv
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "tdt_poi.csv"), encoding="utf-8") as f:
    POIS = list(csv.DictReader(f))


def search(q):
    kw = (q.get("keyWord") or "").strip()
    admin = str(q.get("specifyAdminCode") or "")
    admin = admin[3:] if admin.startswith("156") else admin
    while len(admin) > 2 and admin.endswith("00"):
        admin = admin[:-2]
    bound = [float(v) for v in q["mapBound"].split(",")] if q.get("mapBound") else None
    if bound is not None and len(bound) != 4:
        raise ValueError("mapBound")
    hits = [p for p in POIS
            if (not kw or kw in p["name"] or kw in p["address"])
            and p["adminCode"].startswith(admin)
            and (bound is None or (bound[0] <= float(p["lon"]) <= bound[2] and bound[1] <= float(p["lat"]) <= bound[3]))]
    start, count = int(q.get("start") or 0), int(q.get("count") or 10)
    pois = [{"hotPointID": p["hotPointID"], "name": p["name"], "address": p["address"], "phone": p["phone"],
             "lonlat": p["lon"] + "," + p["lat"], "poiType": "101"} for p in hits[start:start + count]]
    return {"resultType": 1, "count": str(len(hits)), "keyWord": kw, "pois": pois,
            "status": {"infocode": 1000, "cndesc": "服务正常"}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        try:
            if url.path != "/v2/search":
                raise LookupError
            q = json.loads(parse_qs(url.query)["postStr"][0])
            body, code = search(q), 200
        except LookupError:
            body, code = {"status": {"infocode": 404, "cndesc": "无此服务"}}, 404
        except (ValueError, KeyError, TypeError):
            body, code = {"status": {"infocode": 2001, "cndesc": "参数错误"}}, 200
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(os.environ.get("TDT_POI_PORT", "8096"))), Handler).serve_forever()
