#!/usr/bin/env python3
"""Writes stubs/server/data, the files the stand-in server (stubs/java/server/StandInServer.java)
serves: the same layout as the app's servers, in the formats the app parses.
Text files may hold ${SERVER}, which the server replaces by its own base URL."""
import json, os, sqlite3, struct, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
YEAR = "2027"


def write(path, text):
    path = os.path.join(DATA, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def png(rgb, size=8):
    """A tiny one-colour PNG."""
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def zip_write(path, entries):
    path = os.path.join(DATA, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
        for name, body in entries:
            info = zipfile.ZipInfo(name, (2026, 11, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, body)


def postcode_db():
    path = os.path.join(HERE, "ZipcodeData.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE ZKENALLENTITY (Z_PK INTEGER PRIMARY KEY, ZZIPCODE TEXT, ZPREFECTUREKANJI TEXT,"
               " ZMUNICIPALITYKANJI TEXT, ZNEIGHBOURHOODKANJI TEXT)")
    db.executemany("INSERT INTO ZKENALLENTITY (ZZIPCODE, ZPREFECTUREKANJI, ZMUNICIPALITYKANJI, ZNEIGHBOURHOODKANJI)"
                   " VALUES (?, ?, ?, ?)",
                   [("1000001", "東京都", "千代田区", "千代田"), ("3920001", "長野県", "諏訪市", "大和"),
                    ("5300001", "大阪府", "大阪市北区", "梅田")])
    db.commit()
    db.close()
    with open(path, "rb") as f:
        body = f.read()
    os.remove(path)
    return body


def template_info(template_id, name):
    """A template's info.json, in the shape of the bundled ones (src/main/assets/template/templates)."""
    return json.dumps({"id": template_id, "documentid": template_id, "name": name, "thumbnail": template_id + ".png",
                       "background": template_id + "_bg.png", "topleft": [0, 0], "size": [1489, 2210],
                       "update": False, "edit": "", "photos": [], "cliparts": [], "message": [], "images": []},
                      ensure_ascii=False)


# backend: legal-document versions, news popups and their page, push-token registration
write("license/nenga/version.json", json.dumps({"eula_version": 1, "privacy_version": 1}) + "\n")
write("1.0/informations", json.dumps({"informations": [
    {"contents_id": "news-2026-1", "information_type": "1", "url": "${SERVER}/news/news-2026-1.html"}]},
    ensure_ascii=False) + "\n")
write("news/news-2026-1.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>お知らせ</title></head>"
      "<body><h1>新しいテンプレートを追加しました</h1><p>2027年用のテンプレートとスタンプを追加しました。</p></body></html>\n")
write("1.0/device_tokens", json.dumps({"result": "ok"}) + "\n")

# content API: what is current
write("api/template.json", json.dumps({"template_attr": "nenga", "start_date": "2026-11-01",
                                       "main_thumbnail_path": "content/nenga_content_" + YEAR + ".zip",
                                       "diff_thumbnail_path": ""}) + "\n")
write("api/stamp.json", json.dumps({"stamp_attr": "nenga", "start_date": "2026-11-01",
                                    "main_stamp_path": "", "diff_stamp_path": ""}) + "\n")
write("contents/nenga/postcode/version_postcode.json", json.dumps({"postcode_db": {"version": "2026-10-01"}}) + "\n")

# content archive: target year, and the design content the app ships in its assets (billing
# catalogue, template categories and search table, stamps), as a finished download leaves it
ASSETS = os.path.join(HERE, "..", "..", "src", "main", "assets", "template")


def asset_entries(folder):
    for root, _, files in sorted(os.walk(os.path.join(ASSETS, folder))):
        for name in sorted(files):
            path = os.path.join(root, name)
            with open(path, "rb") as f:
                yield os.path.relpath(path, ASSETS).replace(os.sep, "/"), f.read()


content = [("target_year.json", json.dumps({"target_year": YEAR, "premium_endsale_period": "2027/01/31"}))]
for folder in ("billing", "thumbnails", "stamps"):
    content += list(asset_entries(folder))
content += [
    # the address book's history icons: mourning grey, sent blue, received green; last year paler
    ("res/icon/mourning_this_year.png", png((97, 97, 97), 16)),
    ("res/icon/mourning_last_year.png", png((189, 189, 189), 16)),
    ("res/icon/sent_this_year.png", png((21, 101, 192), 16)),
    ("res/icon/sent_last_year.png", png((144, 202, 249), 16)),
    ("res/icon/receive_this_year.png", png((46, 125, 50), 16)),
    ("res/icon/receive_last_year.png", png((165, 214, 167), 16)),
    # the template lists: menu titles, the pages of each list (file_list.txt: lists split by ':')
    ("templatelist/title_list.json", json.dumps({"numberOfStrings": 2, "menu1": "年賀状テンプレート一覧",
                                                 "item1": "年賀状", "menu2": "写真フレーム一覧", "item2": "写真フレーム"},
                                                ensure_ascii=False)),
    ("templatelist/file_list.txt", "list1-1.png,list1-2.png:list2-1.png\n"),
    ("templatelist/list1-1.png", png((198, 40, 40), 16)),
    ("templatelist/list1-2.png", png((21, 101, 192), 16)),
    ("templatelist/list2-1.png", png((46, 125, 50), 16)),
]
zip_write("contents/nenga/content/nenga_content_" + YEAR + ".zip", content)
zip_write("contents/nenga/postcode/ZipcodeData.zip", [("ZipcodeData.db", postcode_db())])

# single template download: T0003, listed in the categories without its body (free folder)
zip_write("contents/nenga/" + YEAR + "/free/T0003.zip", [
    ("info.json", template_info("T0003", "迎春")),
    ("T0003_bg.png", png((46, 125, 50), 16))])
print("written", DATA)
