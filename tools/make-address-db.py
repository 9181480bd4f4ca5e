#!/usr/bin/env python3
"""Writes src/main/assets/EpsonData.db, the database ContactDatabase copies on first use.

It holds only the postal table ZKENALLENTITY (Core Data naming, read by
ContactDatabase.findAddressByZipCode) with a handful of rows of the national postcode list.
user_version stays 0, so ContactDatabase.onCreate builds the address-book tables itself.
"""
import os, sqlite3

ROWS = [
    # ZZIPCODE, prefecture, municipality, neighbourhood (kana, then kanji)
    ("1000001", "トウキョウト", "チヨダク", "チヨダ", "東京都", "千代田区", "千代田"),
    ("1000005", "トウキョウト", "チヨダク", "マルノウチ", "東京都", "千代田区", "丸の内"),
    ("1500002", "トウキョウト", "シブヤク", "シブヤ", "東京都", "渋谷区", "渋谷"),
    ("1600023", "トウキョウト", "シンジュクク", "ニシシンジュク", "東京都", "新宿区", "西新宿"),
    ("3920001", "ナガノケン", "スワシ", "オオワ", "長野県", "諏訪市", "大和"),
    ("4600008", "アイチケン", "ナゴヤシナカク", "サカエ", "愛知県", "名古屋市中区", "栄"),
    ("5300001", "オオサカフ", "オオサカシキタク", "ウメダ", "大阪府", "大阪市北区", "梅田"),
]

path = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "src/main/assets/EpsonData.db")
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute("CREATE TABLE ZKENALLENTITY (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, "
           "ZZIPCODE VARCHAR, ZPREFECTUREKANA VARCHAR, ZMUNICIPALITYKANA VARCHAR, ZNEIGHBOURHOODKANA VARCHAR, "
           "ZPREFECTUREKANJI VARCHAR, ZMUNICIPALITYKANJI VARCHAR, ZNEIGHBOURHOODKANJI VARCHAR)")
db.execute("CREATE INDEX ZKENALLENTITY_ZZIPCODE_INDEX ON ZKENALLENTITY (ZZIPCODE)")
db.executemany("INSERT INTO ZKENALLENTITY (Z_ENT, Z_OPT, ZZIPCODE, ZPREFECTUREKANA, ZMUNICIPALITYKANA, "
               "ZNEIGHBOURHOODKANA, ZPREFECTUREKANJI, ZMUNICIPALITYKANJI, ZNEIGHBOURHOODKANJI) "
               "VALUES (1, 1, ?, ?, ?, ?, ?, ?, ?)", ROWS)
db.commit()
db.execute("VACUUM")
db.close()
