#!/usr/bin/env python3
# Makes the generated data of the back-end stand-in (stubs/server/): one solid-colour PNG per
# picture the replies point to (data/img/), and the weather forecasts in BMKG's XML format
# (data/cuaca/), from the areas listed below. Run from anywhere: python3 stubs/server/make-data.py
import os, struct, zlib, datetime

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")

IMAGES = {  # file: RGB colour
    "polisi.png": (30, 60, 150), "polsek.png": (70, 110, 200), "pemerintah.png": (40, 140, 70),
    "rumah_sakit.png": (200, 40, 40), "wisata.png": (30, 170, 190), "layanan.png": (230, 140, 20),
    "denah.png": (120, 120, 120), "info_dini.png": (240, 200, 30), "berita.png": (130, 60, 160),
    "album.png": (0, 120, 120), "foto_1.png": (90, 160, 90), "foto_2.png": (160, 90, 90),
    "foto_3.png": (90, 90, 160), "dpo.png": (120, 20, 20), "orang_hilang.png": (140, 100, 60),
    "slider.png": (20, 90, 110), "brosur.png": (210, 80, 150), "beritahati.png": (170, 90, 200),
}

def png(path, rgb, w=120, h=80):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

# BMKG forecast files: file -> (domain, [(area id, description, lat, long, base temperature)])
CUACA = {
    "BangkaBelitung.xml": ("Kepulauan Bangka Belitung", [
        ("501164", "Pangkalpinang", -2.1291, 106.1138, 27), ("501165", "Sungailiat", -1.8559, 106.1209, 27),
        ("501166", "Muntok", -2.0633, 105.1617, 26), ("501167", "Koba", -2.4889, 106.4111, 27),
        ("501168", "Toboali", -3.0090, 106.4566, 28), ("501169", "Tanjung Pandan", -2.7420, 107.6380, 27),
        ("501170", "Manggar", -2.8820, 108.2720, 26)]),
    "SumateraSelatan.xml": ("Sumatera Selatan", [
        ("501280", "Palembang", -2.9761, 104.7754, 28), ("501281", "Prabumulih", -3.4320, 104.2350, 27)]),
    "DKIJakarta.xml": ("DKI Jakarta", [
        ("501190", "Jakarta Pusat", -6.1865, 106.8341, 29), ("501191", "Jakarta Selatan", -6.2615, 106.8106, 28)]),
}
WEATHER = ["100", "101", "102", "103", "104", "60", "61", "63", "80", "95", "45", "10"]
WIND = [("45", "NE"), ("90", "E"), ("135", "SE"), ("180", "S"), ("225", "SW"), ("270", "W")]

def cuaca(path, domain, areas, day):
    days = [day + datetime.timedelta(days=i) for i in range(3)]
    slots = [(d, h) for d in days for h in (0, 6, 12, 18)]
    stamp = lambda d, h: d.strftime("%Y%m%d") + "%02d00" % h
    out = ['<?xml version="1.0" encoding="UTF-8"?>',
           '<data source="meteo" productioncenter="stand-in">',
           '<forecast domain="%s">' % domain,
           '<issue><timestamp>%s</timestamp></issue>' % (day.strftime("%Y%m%d") + "000000")]
    for n, (aid, name, lat, lon, t) in enumerate(areas):
        out.append('<area id="%s" latitude="%s" longitude="%s" coordinate="%s %s" type="land" region="" level="1" description="%s" domain="%s" tags="">'
                   % (aid, lat, lon, lon, lat, name, domain))
        out.append('<name xml:lang="en_US">%s</name>' % name)
        out.append('<name xml:lang="id_ID">%s</name>' % name)
        def hourly(pid, desc, values):
            out.append('<parameter id="%s" description="%s" type="hourly">' % (pid, desc))
            for i, (d, h) in enumerate(slots):
                vals = "".join('<value unit="%s">%s</value>' % (u, v) for u, v in values(i, h))
                out.append('<timerange type="hourly" h="%d" datetime="%s">%s</timerange>' % (i * 6, stamp(d, h), vals))
            out.append('</parameter>')
        def daily(pid, desc, unit, values):
            out.append('<parameter id="%s" description="%s" type="daily">' % (pid, desc))
            for i, d in enumerate(days):
                out.append('<timerange type="daily" day="%s" datetime="%s"><value unit="%s">%s</value></timerange>'
                           % (d.strftime("%Y%m%d"), stamp(d, 12), unit, values(i)))
            out.append('</parameter>')
        temp = lambda i, h: t + {0: -3, 6: -2, 12: 4, 18: 1}[h] + (i + n) % 2
        hourly("hu", "Humidity", lambda i, h: [("%", 70 + (i * 7 + n * 3) % 25)])
        daily("humax", "Max humidity", "%", lambda i: 95 - (i + n) % 4)
        daily("tmax", "Max temperature", "C", lambda i: t + 5 + (i + n) % 2)
        daily("humin", "Min humidity", "%", lambda i: 60 + (i + n) % 5)
        daily("tmin", "Min temperature", "C", lambda i: t - 4 + (i + n) % 2)
        hourly("t", "Temperature", lambda i, h: [("C", temp(i, h)), ("F", round(temp(i, h) * 9 / 5 + 32))])
        hourly("weather", "Weather", lambda i, h: [("icon", WEATHER[(i + n * 5) % len(WEATHER)])])
        hourly("wd", "Wind direction", lambda i, h: [("deg", WIND[(i + n) % 6][0]), ("CARD", WIND[(i + n) % 6][1]), ("SEXA", WIND[(i + n) % 6][0])])
        hourly("ws", "Wind speed", lambda i, h: [("Kt", 5 + (i + n) % 6), ("MPH", round((5 + (i + n) % 6) * 1.15)),
                                                 ("KPH", round((5 + (i + n) % 6) * 1.85)), ("MS", round((5 + (i + n) % 6) * 0.51, 1))])
        out.append('</area>')
    out += ['</forecast>', '</data>', '']
    with open(path, "w", encoding="utf-8") as f:
        f.write("\n".join(out))

if __name__ == "__main__":
    os.makedirs(os.path.join(DATA, "img"), exist_ok=True)
    os.makedirs(os.path.join(DATA, "cuaca"), exist_ok=True)
    for name, rgb in IMAGES.items():
        png(os.path.join(DATA, "img", name), rgb)
    today = datetime.date.today()
    for name, (domain, areas) in CUACA.items():
        cuaca(os.path.join(DATA, "cuaca", name), domain, areas, today)
