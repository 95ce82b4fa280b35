#!/usr/bin/env python3
"""Makes the map files of the one 18-hole test course (run: python3 make_map.py).

Writes the caddie map next to this script (hole_elements.geodatabase, range.geodatabase,
map.tpk, map_range.txt; served zipped as arcMap.zip), the patrol map into the app's assets
(src/main/assets/gis/xunying_hole.geodatabase, xunying.geodatabase, xunying.tpk) and
course.txt (hole, par, tee and green centres).
The files are in the format the Esri stand-in in stubs/java/com/esri reads: a .geodatabase is
SQLite with table layer_info(name, wkid) and one feature table (OBJECTID, attributes, SHAPE as
JSON rings); a .tpk is a properties file with the extent. The caddie map is in CGCS2000 / 3-degree
Gauss-Kruger CM 114E (4547), whose units are ground metres (the app shows its map distances x
1.0936133 as yards); the patrol map is in Web Mercator (102100), like the server's revx/revy.
"""
import json
import math
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', '..', '..', 'src', 'main', 'assets', 'gis')
LON0, LAT0 = 113.950, 22.550          # course centre
R = 6378137.0                         # WGS-84 / Web Mercator sphere radius
WKID = 102100                         # patrol map
GK_WKID, GK_LON0 = 4547, 114.0        # caddie map: CGCS2000 / 3-degree GK CM 114E
A, F = 6378137.0, 1 / 298.257222101   # CGCS2000 ellipsoid
PARS = [4, 4, 3, 5, 4, 4, 3, 4, 5, 4, 3, 4, 5, 4, 4, 3, 5, 4]
COL_W = 1200.0 / 9                    # 9 strips across 1.2 km, 2 rows of 380 m in 0.8 km
ROAD, TEE, FAIRWAY, GREEN, BUNKER, WATER, CLUBHOUSE = 0, 1, 2, 3, 4, 5, 100
COLORS = {ROAD: '#FFC8B89A', TEE: '#FF6FBF4F', FAIRWAY: '#FF86D366', GREEN: '#FF3F9F3F',
          BUNKER: '#FFF0E0A0', WATER: '#FF5FA8E8', CLUBHOUSE: '#FFB07050'}


def lonlat(e, n):
    """Ground metres east/north of the centre -> WGS-84 degrees."""
    return (LON0 + math.degrees(e / (R * math.cos(math.radians(LAT0)))),
            LAT0 + math.degrees(n / R))


def merc(lon, lat):
    return (R * math.radians(lon), R * math.log(math.tan(math.pi / 4 + math.radians(lat) / 2)))


def gk(lon, lat):
    """Transverse Mercator, scale 1 on the central meridian, false easting 500 km."""
    e2 = 2 * F - F * F
    ep2 = e2 / (1 - e2)
    phi = math.radians(lat)
    sin, cos, tan = math.sin(phi), math.cos(phi), math.tan(phi)
    n = A / math.sqrt(1 - e2 * sin * sin)
    t, c, a = tan * tan, ep2 * cos * cos, math.radians(lon - GK_LON0) * cos
    m = A * ((1 - e2 / 4 - 3 * e2 ** 2 / 64 - 5 * e2 ** 3 / 256) * phi
             - (3 * e2 / 8 + 3 * e2 ** 2 / 32 + 45 * e2 ** 3 / 1024) * math.sin(2 * phi)
             + (15 * e2 ** 2 / 256 + 45 * e2 ** 3 / 1024) * math.sin(4 * phi)
             - (35 * e2 ** 3 / 3072) * math.sin(6 * phi))
    x = n * (a + (1 - t + c) * a ** 3 / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * a ** 5 / 120)
    y = m + n * tan * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * a ** 4 / 24
                       + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * a ** 6 / 720)
    return (500000 + x, y)


def hole_frame(n):
    """(u, v) along/across hole n's strip -> ground metres; u = 0 at the tee end."""
    north = n <= 9
    col = n - 1 if north else 18 - n
    cx = -600 + COL_W * (col + 0.5)
    y0, y1 = (20, 400) if north else (-400, -20)
    start, d = (y0, 1) if n % 2 == 1 else (y1, -1)      # odd holes play north
    return lambda u, v: (cx + v, start + d * u)


def rect(f, u0, u1, v0, v1):
    return [f(u0, v0), f(u0, v1), f(u1, v1), f(u1, v0)]


def circle(f, u, v, r, k):
    return [f(u + r * math.cos(2 * math.pi * i / k), v + r * math.sin(2 * math.pi * i / k)) for i in range(k)]


def to_merc(ring):
    return [[round(c, 2) for c in merc(*lonlat(e, n))] for e, n in ring]


def to_gk(ring):
    return [[round(c, 2) for c in gk(*lonlat(e, n))] for e, n in ring]


def course():
    """Per hole: number, par, length (m), tee and green centres (ground m), outline, elements."""
    holes = []
    for n, par in enumerate(PARS, 1):
        f = hole_frame(n)
        length = {3: 150 + 5 * (n % 4), 4: 290 + 5 * (n % 5), 5: 340}[par]
        g = 20 + length
        elements = [(ROAD, rect(f, 5, 375, 55, 60)), (TEE, rect(f, 10, 30, -10, 10))]
        if par > 3:
            elements += [(FAIRWAY, rect(f, 70, length, -20, 20)),
                         (BUNKER, circle(f, 20 + 0.7 * length, -28, 7, 12))]
        else:
            elements.append((WATER, circle(f, 20 + length / 2.0, 0, 22, 12)))
        elements += [(GREEN, circle(f, g, 0, 15, 8)), (BUNKER, circle(f, g, 25, 6, 12))]
        outline = rect(f, 1, 379, -COL_W / 2 + 1, COL_W / 2 - 1)
        holes.append((n, par, length, f(20, 0), f(g, 0), outline, elements))
    return holes


def write_gdb(path, table, columns, rows, wkid=WKID):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('CREATE TABLE layer_info (name TEXT, wkid INTEGER)')
    db.execute('INSERT INTO layer_info VALUES (?, ?)', (table, wkid))
    db.execute('CREATE TABLE %s (OBJECTID INTEGER PRIMARY KEY, %s, SHAPE TEXT)' % (table, columns))
    marks = ', '.join('?' * (len(rows[0])))
    for row in rows:
        db.execute('INSERT INTO %s VALUES (NULL, %s)' % (table, marks), row)
    db.commit()
    db.close()


def shape(ring, proj=to_merc):
    return json.dumps({'rings': [proj(ring)]}, separators=(',', ':'))


def write_tpk(path, extent, wkid=WKID):
    with open(path, 'w') as out:
        out.write('# stand-in tile package: extent (in wkid %d) and background colour\n' % wkid)
        out.write('wkid=%d\nxmin=%.2f\nymin=%.2f\nxmax=%.2f\nymax=%.2f\nbackground=#FF9FC58A\n'
                  % ((wkid,) + extent))


def extent(margin, proj=merc):
    (x0, y0), (x1, y1) = proj(*lonlat(-600 - margin, -400 - margin)), proj(*lonlat(600 + margin, 400 + margin))
    return (x0, y0, x1, y1)


def main():
    holes = course()
    clubhouse = [(-590, -15), (-590, 15), (-530, 15), (-530, -15)]
    caddie, patrol = [], []
    for n, par, length, tee, green, outline, elements in holes:
        for code, ring in elements:
            caddie.append((str(n), code, COLORS[code], shape(ring, to_gk)))
            if code != WATER:                      # the patrol map names codes 0-5 only, 5 = clubhouse
                patrol.append((n, code, COLORS[code], shape(ring)))
    caddie.append(('0', CLUBHOUSE, COLORS[CLUBHOUSE], shape(clubhouse, to_gk)))
    patrol.append((0, 5, COLORS[CLUBHOUSE], shape(clubhouse)))
    os.makedirs(ASSETS, exist_ok=True)
    write_gdb(os.path.join(HERE, 'hole_elements.geodatabase'), 'hole_elements',
              'numserial TEXT, element SMALLINT, COLOR TEXT', caddie, GK_WKID)
    write_gdb(os.path.join(HERE, 'range.geodatabase'), 'range', 'numserial TEXT',
              [(str(h[0]), shape(h[5], to_gk)) for h in holes], GK_WKID)
    write_gdb(os.path.join(ASSETS, 'xunying_hole.geodatabase'), 'xunying_hole',
              'numserial SMALLINT, element SMALLINT, COLOR TEXT', patrol)
    write_gdb(os.path.join(ASSETS, 'xunying.geodatabase'), 'xunying', 'numserial SMALLINT',
              [(h[0], shape(h[5])) for h in holes])
    write_tpk(os.path.join(HERE, 'map.tpk'), extent(100, gk), GK_WKID)
    write_tpk(os.path.join(ASSETS, 'xunying.tpk'), extent(100))
    with open(os.path.join(HERE, 'map_range.txt'), 'w') as out:
        out.write('%.2f/%.2f/%.2f/%.2f\n' % extent(30, gk))
    with open(os.path.join(HERE, 'course.txt'), 'w') as out:
        out.write('# hole par length_m tee_lon tee_lat green_lon green_lat tee_x tee_y green_x green_y\n'
                  '# lon/lat: WGS-84; x/y: Web Mercator (wkid 102100), the patrol map\'s coordinates'
                  ' (the caddie map is in wkid 4547)\n')
        for n, par, length, tee, green, outline, elements in holes:
            (tlon, tlat), (glon, glat) = lonlat(*tee), lonlat(*green)
            out.write('%d %d %d %.7f %.7f %.7f %.7f %.2f %.2f %.2f %.2f\n'
                      % ((n, par, length, tlon, tlat, glon, glat) + merc(tlon, tlat) + merc(glon, glat)))


if __name__ == '__main__':
    main()
