#!/usr/bin/env python3
"""Stand-in for the app's backend server (the /gotube/api/* paths of core/ApiPaths).

Not the real service: it serves the small data file beside it (data.json) and does the
work itself: paging, related videos, search, suggestions, topics, comments, like counts,
and it records every call it gets. Python 3 standard library only.

    python3 stubs/api/server.py --port 8080 [--data other.json]

It binds 127.0.0.1 and prints one line "ready" once it listens. Its own test hook,
GET /_recorded?path=/gotube/api/log, returns the query parameters of each call received
on that path (without path: every path). GET /img/<name>.png is a placeholder image.
"""
import argparse
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

API = "/gotube/api/"
DATA = VIDEOS = LIKES = None
LOCK = threading.Lock()
DEAD_LINKS = {}
RECORDED = {}


def load(path):
    global DATA, VIDEOS, LIKES
    DATA = json.load(open(path, encoding="utf-8"))
    VIDEOS = DATA["videos"]
    LIKES = {v["urlid"]: v["likes"] for v in VIDEOS}


def lang(q):
    return q.get("la") if q.get("la") in DATA["categories"] else "en"


def num(q, key, default):
    try:
        return int(q.get(key, default))
    except ValueError:
        return default


def video(v):
    out = dict(v)
    with LOCK:
        out["likes"] = LIKES[v["urlid"]]
    return out


def lang_videos(la):
    ids = {c["category_id"] for c in DATA["categories"][la]}
    return [v for v in VIDEOS if v["category_id"] in ids]


def lang_of(catg):
    return next((la for la, cats in DATA["categories"].items() if catg in [c["category_id"] for c in cats]), "en")


def tag_ids(v):
    return {t["id"] for t in v["tags"]}


def find_video(q):
    for v in VIDEOS:
        if v["urlid"] == q.get("urlid") or q.get("vid") in (v["urlid"], v["url"].split("v=")[1][:11]):
            return v
    return None


def page(items, q, size=10):
    """Slices page pn (from 0) of rn items; also tells whether later pages exist."""
    pn, rn = max(num(q, "pn", 0), 0), num(q, "rn", size)
    if rn <= 0:
        rn = size
    return items[pn * rn:(pn + 1) * rn], (pn + 1) * rn < len(items)


def related(seed, catg=None, limit=10):
    """Other videos of the same language ranked by tags shared with seed, then by seed's (or catg's) category."""
    cat = seed["category_id"] if seed else catg
    scored = []
    for v in lang_videos(lang_of(cat)):
        if seed and v["urlid"] == seed["urlid"]:
            continue
        score = 2 * len(tag_ids(v) & tag_ids(seed)) if seed else 0
        score += 1 if v["category_id"] == cat else 0
        if score:
            scored.append((-score, VIDEOS.index(v), v))
    return [v for _, _, v in sorted(scored)][:limit]


def search(q):
    words = q.get("q", "").lower().split()
    return [v for v in lang_videos(lang(q)) if words and all(w in v["title"].lower() for w in words)]


def video_list(items, more, extra=None):
    body = {"code": 0, "end": 0 if more else 1, "data": {"refresh": 1 if more else 0, "videolist": items}}
    body.update(extra or {})
    return body


def videolist(q):
    if "topic_id" in q:
        topic = next((t for t in sum(DATA["topics"].values(), []) if t["topic_id"] == q["topic_id"]), None)
        if topic is None:
            return {"code": 2, "errmsg": "no such topic"}
        items, more = page([v for v in VIDEOS if tag_ids(v) & set(topic["tags"])], q)
        return video_list([video(v) for v in items], more)
    if "tag_id" in q:
        items, more = page([v for v in VIDEOS if num(q, "tag_id", -1) in tag_ids(v)], q)
        return video_list([video(v) for v in items], more)
    if "urlid" in q or "vid" in q:
        items = related(find_video(q), num(q, "catg", None))
        return video_list([video(v) for v in items], False)
    if "catg" not in q:
        return {"code": 1, "errmsg": "missing catg"}
    catg = num(q, "catg", -1)
    items, more = page([v for v in VIDEOS if v["category_id"] == catg], q)
    items = [video(v) for v in items]
    slot = DATA["ad_slots"].get(str(catg))
    if slot and num(q, "pn", 0) == 0 and items:
        ad = {k: slot[k] for k in ("type", "style", "item", "item_style")}
        items.insert(min(slot["at"], len(items)), ad)
    banner = DATA["banners"].get(str(catg))
    body = video_list(items, more, {"banner": banner} if banner else None)
    # The feed reads refresh 1 as rows that continue the list (appended) and 0 as a fresh first
    # page; "end" says whether later pages exist.
    body["data"]["refresh"] = 1 if num(q, "pn", 0) > 0 else 0
    return body


def search_answer(q):
    if not q.get("q", "").strip():
        return {"code": 1, "errmsg": "missing q"}
    found = search(q)
    if num(q, "pn", 0) == -1:
        # "More like this": the other matches first, then videos related to the one at pos.
        pos = num(q, "pos", 0)
        seed = found[pos] if 0 <= pos < len(found) else None
        items = [v for v in found if v is not seed]
        items += [v for v in related(seed) if v not in items] if seed else []
        items = items[:num(q, "rn", 10)]
    else:
        items, _ = page(found, q, 20)
    return {"code": 0, "data": [video(v) for v in items]}


def suggestions(q, hot_only):
    la, prefix = lang(q), q.get("q", "").strip().lower()
    words = list(DATA["hotwords"][la])
    if not hot_only:
        words += [t["name"] for v in lang_videos(la) for t in v["tags"]]
        words += [v["title"].lower() for v in lang_videos(la)]
    out = []
    for w in words:
        if w not in out and (not prefix or w.lower().startswith(prefix)
                             or any(p.startswith(prefix) for p in w.lower().split())):
            out.append(w)
    return {"code": 0, "data": out[:10]}


def topics(la):
    return [{k: t[k] for k in ("topic_id", "topic_name", "topic_img")} for t in DATA["topics"][la]]


def comments(q):
    v = find_video(q)
    found = DATA["comments"].get(v["urlid"], []) if v else []
    items, more = page(found, q)
    return {"code": 0, "end": 0 if more else 1, "data": items}


def like(q):
    if q.get("urlid") not in LIKES:
        return {"code": 2, "errmsg": "no such video"}
    with LOCK:
        step = 1 if q.get("st", "1") == "1" else -1
        LIKES[q["urlid"]] = max(LIKES[q["urlid"]] + step, 0)
        return {"code": 0, "data": [str(LIKES[q["urlid"]])]}


def dead_link(q):
    if not q.get("urlid"):
        return {"code": 1, "errmsg": "missing urlid"}
    with LOCK:
        DEAD_LINKS[q["urlid"]] = DEAD_LINKS.get(q["urlid"], 0) + 1
    return {"code": 0, "data": []}


def init(q):
    app = DATA["appversion"]
    env = q.get("env", "").split("-")
    client = int(env[4]) if len(env) == 7 and env[4].isdigit() else None
    update = 1 if client is not None and client < int(app["version_no"]) else 0
    return dict(DATA["init"], code=0, update=update, version=app["version"])


ROUTES = {
    "catglist": lambda q: {"code": 0, "la": lang(q), "data": DATA["categories"][lang(q)]},
    "videolist": videolist,
    "recommend": lambda q: {"code": 0, "data": [video(v) for v in related(find_video(q), num(q, "catg", None))]},
    "search": search_answer,
    "sug": lambda q: suggestions(q, False),
    "hotsug": lambda q: suggestions(q, True),
    "explore": lambda q: {"code": 0, "data": [{"hotsug": DATA["hotwords"][lang(q)], "topics": topics(lang(q))}]},
    "topiclist": lambda q: {"code": 0, "data": topics(lang(q))},
    "init": init,
    "comment": comments,
    "videolike": like,
    "deadlink": dead_link,
    "device": lambda q: {"code": 0},
    "log": lambda q: {"code": 0},
    "feedback": lambda q: {"code": 0} if q.get("content") else {"code": 1, "errmsg": "missing content"},
    "appversion": lambda q: {"code": 0, "data": DATA["appversion"]},
}


def absolute(value, base):
    """Points the data's relative image paths ("/img/...") at this server."""
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith("/img/"):
        return base + value
    return value


def png(name):
    """A small solid-colour PNG; the colour follows the name."""
    rgb = bytes((zlib.crc32(name.encode()) >> s) & 0x7f | 0x40 for s in (0, 8, 16))
    w, h = 64, 36
    raw = b"".join(b"\0" + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = dict(parse_qsl(url.query, keep_blank_values=True))
        name = url.path[len(API):] if url.path.startswith(API) else None
        if name in ROUTES:
            with LOCK:
                RECORDED.setdefault(url.path, []).append(q)
            body = absolute(ROUTES[name](q), "http://" + self.headers.get("Host", "127.0.0.1"))
            self.send(200, "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode())
        elif url.path == "/_recorded":
            with LOCK:
                body = RECORDED.get(q["path"], []) if "path" in q else RECORDED
                data = json.dumps(body, ensure_ascii=False).encode()
            self.send(200, "application/json; charset=utf-8", data)
        elif url.path.startswith("/img/") and url.path.endswith(".png"):
            self.send(200, "image/png", png(url.path[5:-4]))
        else:
            self.send(404, "application/json; charset=utf-8", b'{"code":404,"errmsg":"not found"}')

    def send(self, status, kind, data):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's backend server")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    load(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("ready", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
