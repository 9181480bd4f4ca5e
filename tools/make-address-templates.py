#!/usr/bin/env python3
"""Writes a few address-side layouts (AddressTemplate JSON) to src/main/assets/template/address/.

TemplateManager.loadAllAddressTemplates reads 124 names by position and
AddressTemplateSelector picks one by card options; a name without a file loads as null. One file is
written for every name that list reads (taken from TemplateManager.java), so every choice loads:
the "0100" names get the landscape layout, the others the portrait one. Sizes are pixels at 360 dpi.
"""
import json, os, re

OUT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "src/main/assets/template/address")


def item(x, y, w, h, direction, size=60.0, name_set=None, pos_h="center", pos_v="center"):
    # Keys left out keep AddressItem's defaults (ttb, centred, colour set by the selector).
    d = {"appFontFamily": "default", "standardFontSize": size, "relativeCoordinates": [x, y], "size": [w, h]}
    if direction != "ttb":
        d["direction"] = direction
    if pos_h != "center":
        d["fontPositionH"] = pos_h
    if pos_v != "center":
        d["fontPositionV"] = pos_v
    if direction == "ttb":
        d["convertKansuuji"] = "true"
    if name_set:
        d["nameSetType"] = name_set
    return d


def postcode(x, y, cell, gap, count=7):
    group = {"relativeCoordinates": [x, y], "size": [count * (cell + gap), cell], "postCodeType": 7}
    for i in range(count):
        extra = gap if i >= 3 else 0  # the 3-digit and 4-digit parts are apart
        group["Item_PostCode%d" % (i + 1)] = dict(item(i * (cell + gap) + extra, 0, cell, cell, "ltr", size=cell * 0.8),
                                                 fixedFontFamily="default")
    return group


def vertical_block(w, h, top, with_contact):
    col = w // 6
    group = {"relativeCoordinates": [0, top], "size": [w, h - top],
             "Item_Address1": item(w - col, 0, col, h - top, "ttb"),
             "Item_Address2": item(w - 2 * col, col, col, h - top - col, "ttb"),
             "Item_Company": item(w - 3 * col, col, col // 2, h - top - col, "ttb", size=40.0),
             "Item_Department": item(w - 3 * col + col // 2, col, col // 2, h - top - col, "ttb", size=40.0),
             "Item_NameSet": item(col // 2, col // 2, w - 3 * col - col // 2, h - top - col, "ttb", size=90.0, name_set="family")}
    if with_contact:
        group["Item_Contact1"] = item(0, 0, col // 2, h - top, "ttb", size=30.0)
        group["Item_Contact2"] = item(col // 2, 0, col // 2, h - top, "ttb", size=30.0)
    return group


def horizontal_block(w, h, top, with_contact):
    row = h // 8
    group = {"relativeCoordinates": [0, top], "size": [w, h - top],
             "Item_Address1": item(0, 0, w, row, "ltr", pos_h="left"),
             "Item_Address2": item(0, row, w, row, "ltr", pos_h="left"),
             "Item_Company": item(0, 2 * row, w, row // 2, "ltr", size=40.0, pos_h="left"),
             "Item_Department": item(0, 2 * row + row // 2, w, row // 2, "ltr", size=40.0, pos_h="left"),
             "Item_NameSet": item(0, 3 * row, w, 3 * row, "ltr", size=90.0, name_set="family")}
    if with_contact:
        group["Item_Contact1"] = item(0, 6 * row, w, row // 2, "ltr", size=30.0, pos_h="left")
        group["Item_Contact2"] = item(0, 6 * row + row // 2, w, row // 2, "ltr", size=30.0, pos_h="left")
    return group


def portrait(name):
    return {"DocInfo": {"version": 1.0, "name": name, "paperDirection": "portrait", "paperSize": [1417, 2098],
                        "paperResolution": [360, 360]},
            "AddressInfo": {"absoluteCoordinates": [461, 150], "size": [860, 1502], "movableBox": "false",
                            "PostCodeGroup": postcode(170, 0, 90, 10),
                            "AddressGroup": vertical_block(860, 1502, 200, False)},
            "SenderInfo": {"absoluteCoordinates": [71, 1000], "size": [424, 1040], "movableBox": "false",
                           "PostCodeGroup": postcode(20, 960, 48, 6),
                           "AddressGroup": vertical_block(424, 940, 0, True)}}


def landscape(name):
    return {"DocInfo": {"version": 1.0, "name": name, "paperDirection": "landscape", "paperSize": [2098, 1417],
                        "paperResolution": [360, 360]},
            "AddressInfo": {"absoluteCoordinates": [150, 150], "size": [1200, 900], "movableBox": "false",
                            "PostCodeGroup": postcode(0, 0, 90, 10),
                            "AddressGroup": horizontal_block(1200, 900, 150, False)},
            "SenderInfo": {"absoluteCoordinates": [1400, 950], "size": [650, 420], "movableBox": "false",
                           "PostCodeGroup": postcode(0, 0, 48, 6),
                           "AddressGroup": horizontal_block(650, 420, 70, True)}}


SOURCE = os.path.join(os.path.dirname(OUT), "..", "..", "java", "app", "data", "TemplateManager.java")
body = open(os.path.normpath(SOURCE), encoding="utf-8").read()
body = body[body.index("loadAllAddressTemplates"):]
names = re.findall(r'loadAddressTemplate\("([A-Z0-9_]+)"', body[:body.index("return addressTemplates")])
os.makedirs(OUT, exist_ok=True)
for name in names:
    build = landscape if "0100" in name else portrait
    with open(os.path.join(OUT, name + ".json"), "w", encoding="utf-8") as f:
        json.dump(build(name), f, ensure_ascii=False, separators=(",", ":"))
