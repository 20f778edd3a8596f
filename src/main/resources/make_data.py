#!/usr/bin/env python3
"""Writes the game's plainest working data beside this script, in the formats Resource reads:
tables in data/, animations in xml/, the map in map/ and blank placeholder images in img/.
Run: python3 src/main/resources/make_data.py"""
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def write(name, data):
    path = os.path.join(HERE, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def table(name, values, fmt):
    """readXLSbyte / readXLSshort: int total length, int count, values."""
    body = struct.pack(">i", len(values)) + b"".join(struct.pack(">" + fmt, v) for v in values)
    write("data/%s.data" % name, struct.pack(">i", len(body) + 4) + body)


def table2(name, rows):
    """readXLSbyte2: int total length, int row count, each row a signed byte length and bytes."""
    body = struct.pack(">i", len(rows))
    for row in rows:
        body += struct.pack(">b%db" % len(row), len(row), *row)
    write("data/%s.data" % name, struct.pack(">i", len(body) + 4) + body)


def shorts(values):
    return b"".join(struct.pack(">h", v) for v in values)


def animation(xml, frames, anims):
    """frames: (attack box, hit box, pieces); a box is left, top, right, bottom from the foot facing
    right; a piece is x offset, y offset, width, height, x in the image. anims: lists of (frame,
    duration, dx, dy). Six sections, each led by its negated count."""
    att = b"".join(struct.pack(">4b", *f[0]) for f in frames)
    bea = b"".join(struct.pack(">4b", *f[1]) for f in frames)
    pieces = [p for f in frames for p in f[2]]
    frm = [0]
    for f in frames:
        frm.append(frm[-1] + len(f[2]))
    records = [r for a in anims for r in a]
    act = [0]
    for a in anims:
        act.append(act[-1] + len(a))
    data = shorts([-len(frames)]) + att + shorts([-len(frames)]) + bea
    data += shorts([-len(pieces)]) + shorts([v for p in pieces for v in p])
    data += shorts([-len(frm)]) + shorts(frm)
    data += shorts([-len(records)]) + shorts([v for r in records for v in r])
    data += shorts([-len(act)]) + shorts(act)
    write("xml/%d.data" % xml, data)


def png(name, width, height, rgb):
    """A blank placeholder: one opaque colour."""
    raw = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    write("img/%s.png" % name, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
          + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


NONE = (0, 0, 0, 0)
BODY = (-8, -40, 8, 0)
STAND = (-8, -40, 16, 40, 0)
WALK = (-8, -42, 16, 40, 0)
HURT = (-10, -38, 16, 38, 0)
LYING = (-20, -12, 40, 12, 0)

# Player, animation 0: stand, walk, dead, hit, fly, three combo steps, grab, throw, two knees.
animation(0, [
    (NONE, BODY, [STAND]), (NONE, BODY, [WALK]), (NONE, NONE, [LYING]), (NONE, (-10, -38, 6, 0), [HURT]),
    (NONE, BODY, [STAND]),
    ((6, -36, 30, -22), BODY, [STAND, (8, -32, 18, 6, 0)]),
    ((6, -20, 30, -10), BODY, [STAND, (8, -16, 20, 6, 0)]),
    ((4, -52, 22, -30), BODY, [STAND, (6, -48, 8, 16, 0)]),
    ((4, -26, 24, -12), BODY, [STAND, (6, -22, 12, 8, 0)]),
], [
    [(0, 6, 0, 0)], [(1, 2, 0, 0), (0, 2, 0, 0)], [(3, 2, 0, 0), (2, 12, 0, 0)], [(3, 3, 0, 0)],
    [(3, 2, 0, 0), (2, 6, 0, 0)],
    [(4, 1, 0, 0), (5, 1, 0, 0), (4, 2, 0, 0)], [(4, 1, 0, 0), (6, 1, 0, 0), (4, 2, 0, 0)],
    [(4, 1, 0, 0), (7, 1, 0, 0), (4, 3, 0, 0)],
    [(4, 2, 0, 0)], [(7, 1, 0, 0), (4, 2, 0, 0)], [(8, 1, 0, 0), (4, 2, 0, 0)], [(8, 1, 0, 0), (4, 2, 0, 0)],
])
# Act to animation, 29 acts of style 0 (Oneal's constants); -1 falls back to STAND.
ONEAL = {0: 0, 1: 1, 4: 2, 5: 3, 9: 4, 10: 5, 11: 6, 12: 7, 23: 8, 14: 9, 24: 10, 25: 11}
table("oneal_idx", [ONEAL.get(a, -1) for a in range(29)], "h")

# Enemy 1: stand, walk, hit, fly, dead, attack.
animation(1, [
    (NONE, BODY, [STAND]), (NONE, BODY, [WALK]), (NONE, (-10, -38, 6, 0), [HURT]), (NONE, NONE, [LYING]),
    (NONE, BODY, [STAND]), ((6, -36, 30, -22), BODY, [STAND, (8, -32, 18, 6, 0)]),
], [
    [(0, 6, 0, 0)], [(1, 2, 0, 0), (0, 2, 0, 0)], [(2, 4, 0, 0)], [(2, 2, 0, 0), (3, 8, 0, 0)],
    [(2, 2, 0, 0), (3, 12, 0, 0)], [(4, 3, 0, 0), (5, 1, 0, 0), (4, 4, 0, 0)],
])
ENEMY = {0: 0, 1: 1, 2: 2, 5: 3, 11: 4, 12: 5}
table("enemy_idx", [ENEMY.get(a, -1) for a in range(18)], "b")
table2("PersonStyle", [[0], [0]])
table("enemy_ned", [4, 3], "b")

# NPC 28, items 29 (one animation per item id), effect 30.
animation(28, [(NONE, NONE, [STAND])], [[(0, 10, 0, 0)]])
table("npc_idx", [0, -1, -1, -1], "b")
animation(29, [(NONE, (-6, -10, 6, 0), [(-6, -10, 12, 10, 0)])], [[(0, 8, 0, 0)] for _ in range(16)])
animation(30, [(NONE, NONE, [(-4, -32, 8, 8, 0)]), (NONE, NONE, [(-8, -36, 16, 16, 0)])], [[(0, 1, 0, 0), (1, 2, 0, 0)]])

# Weapon 0: combo acts, AP/DEF/grab-odds bonuses (9 a weapon), grab acts.
table2("WqList", [[10, 11, 12]])
table("WqValue", [1, 0, 20, 0, 0, 0, 0, 0, 0], "h")
table2("WqBandList", [[14]])
# Effect row 0: -, act the one hit takes (Enemy BE_ATTED1), -, plays, animation, next.
table("Effect_act", [0, 2, 0, 1, 0, -1], "b")
# Mission 0 (21 a mission): type 3, beat para3 = 2 enemies before the timer para4 = 60 runs out.
table("MissInfo", [0] * 6 + [3, 0, 0, 2, 60] + [0] * 10, "h")
table("pointer0", [], "b")

# Map 0: no RoomRes; one room of 480x220, floor from y 150, the player starting at 40,190.
m = shorts([0, 1, 5, 480, 220, 150, 40, 190])
m += shorts([0])  # doors
layer = []
for i in range(6):
    layer += [2 + i % 2, i * 80, 0, 0, 0, 80, 150, i % 2, i * 80, 150, 0, 0, 80, 70]
m += shorts([len(layer) // 7] + layer) + shorts([0]) * 4
# Room list, 7 shorts a record: kind (0 enemy, 1 NPC), animation/style, x, y, style/dialogue,
# dropped item/task, attack power.
npcs = [0, 1, 240, 175, 0, 0, 1, 0, 1, 330, 200, 0, 15, 1, 0, 1, 420, 185, 0, -1, 1, 1, 0, 100, 165, 0, 0, 0]
m += shorts([len(npcs) // 7] + npcs)
lines = ["小子，最近这条街上的混混越来越多了。", "帮我打倒两个混混，要快！"]
m += shorts([1, len(lines)])
for line in lines:
    text = line.encode("utf-8")
    m += shorts([0]) + struct.pack(">H", len(text)) + text
m += shorts([0, 0, 0, 0])  # events, cartoons, game names, weapon names
write("map/0.data", m)

png("0", 64, 64, (60, 110, 220))
png("1", 64, 64, (200, 50, 40))
png("28", 64, 64, (60, 170, 70))
png("29", 16, 16, (240, 200, 40))
png("30", 16, 16, (255, 250, 200))
png("m0", 80, 70, (120, 110, 100))
png("m1", 80, 70, (100, 92, 84))
png("m2", 80, 150, (70, 70, 90))
png("m3", 80, 150, (60, 60, 78))
