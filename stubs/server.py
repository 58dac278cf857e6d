#!/usr/bin/env python3
"""Stand-in for the app's web service and its file host, for this machine only.

    python3 stubs/server.py PORT DATA_FOLDER

Answers registrasi.php, login.php, cekizin.php, cekdata.php and datamobil2.php as the app's
callers use them (POST, JSON body, Basic credentials of the strings userkey and passkey), keeping
the accounts in DATA_FOLDER/accounts.json, and serves the data zips at /data/<file>, also when
asked through it as an HTTP proxy for http://files.example/data/<file>.

A new account is "trial" until its expiry date, then "kadaluarsa". Nothing here makes an account
"aktif": only an edit of accounts.json does. The vehicles come from stubs/datamobil.json.
"""
import base64
import datetime
import json
import os
import sqlite3
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

USERKEY, PASSKEY = "matelmobil", "r4-rahasia"
TRIAL_DAYS = 7
HERE = os.path.dirname(os.path.abspath(__file__))
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data")
ACCOUNTS = os.path.join(DATA, "accounts.json")


def load():
    if not os.path.exists(ACCOUNTS):
        return {}
    with open(ACCOUNTS) as f:
        return json.load(f)


def save(accounts):
    with open(ACCOUNTS, "w") as f:
        json.dump(accounts, f, indent=1)


def status(account):
    """The stored status, or "kadaluarsa" once a trial or paid period has run out."""
    if account["status"] in ("trial", "aktif") and account["kadaluarsa"] < datetime.date.today().isoformat():
        return "kadaluarsa"
    return account["status"]


def registrasi(req, accounts):
    if req.get("imei") in accounts:
        return {"hasil": "terdaftar"}
    if not all(req.get(k) for k in ("imei", "nama", "hp", "email", "pass")):
        return {"hasil": "gagal"}
    until = datetime.date.today() + datetime.timedelta(days=TRIAL_DAYS)
    accounts[req["imei"]] = {"nama": req["nama"], "hp": req["hp"], "email": req["email"], "pass": req["pass"],
                             "kota": "", "status": "trial", "kadaluarsa": until.isoformat()}
    save(accounts)
    return {"hasil": "berhasil"}


def login(req, accounts):
    account = accounts.get(req.get("imei"))
    if account is None:
        return {"hasil": "berhasil", "status": "unreg"}
    if account["pass"] != req.get("password"):
        return {"hasil": "berhasil", "status": "salahpass"}
    return {"hasil": "berhasil", "status": status(account), "kadaluarsa": account["kadaluarsa"]}


def cekizin(req, accounts):
    account = accounts.get(req.get("imei"))
    if account is None:
        return {"hasil": "gagal"}
    return {"hasil": "berhasil", "status": status(account), "kadaluarsa": account["kadaluarsa"]}


def cekdata(req, accounts):
    account = accounts.get(req.get("imei"))
    if account is None:
        return {"hasil": "gagal"}
    answer = {"hasil": "berhasil", "imei": req["imei"], "status": status(account)}
    for key in ("nama", "hp", "email", "kota"):
        answer[key] = account[key]
    if answer["status"] != "blok":
        answer["kadaluarsa"] = account["kadaluarsa"]
    return answer


def datamobil(req, accounts):
    account = accounts.get(req.get("imei"))
    if account is None:
        return {"hasil": "salahimei", "status": "belumreg"}
    now = status(account)
    if now == "kadaluarsa":
        return {"hasil": "kadaluarsa", "status": now}
    if now != "aktif":
        return {"hasil": "salahimei", "status": now}
    with open(os.path.join(HERE, "datamobil.json")) as f:
        data = json.load(f)
    if str(req.get("data")) == data["versi"]:
        return {"hasil": "belumada"}
    name = "datamatel" + data["versi"]
    build_zip(name, data["mobil"])
    return {"hasil": "berhasil", "status": now, "file": name + ".zip", "versi": data["versi"]}


def build_zip(name, rows):
    """One SQLite database with DBHelper's table and version, zipped under name + ".zip"."""
    folder = os.path.join(DATA, "data")
    os.makedirs(folder, exist_ok=True)
    db = os.path.join(folder, name)
    if os.path.exists(db):
        os.remove(db)
    con = sqlite3.connect(db)
    con.execute("create table daftar_mobil(_id integer primary key autoincrement, nopol varchar(50), nama varchar(200), "
                "jenisunit varchar(50), nomes varchar(50), norang varchar(50), ovd varchar(50), saldo varchar(50), "
                "nofin varchar(50))")
    con.executemany("insert into daftar_mobil(nopol, nama, jenisunit, nomes, norang, ovd, saldo, nofin) "
                    "values (?, ?, ?, ?, ?, ?, ?, ?)", rows)
    con.execute("pragma user_version = 1")
    con.commit()
    con.close()
    with zipfile.ZipFile(db + ".zip", "w") as z:
        z.write(db, name)
    os.remove(db)


CALLS = {"registrasi.php": registrasi, "login.php": login, "cekizin.php": cekizin, "cekdata.php": cekdata,
         "datamobil2.php": datamobil}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        expected = "Basic " + base64.b64encode((USERKEY + ":" + PASSKEY).encode()).decode()
        call = CALLS.get(urlparse(self.path).path.rsplit("/", 1)[-1])
        if self.headers.get("Authorization") != expected:
            return self.answer(401, b'{"hasil":"gagal"}')
        if call is None:
            return self.answer(404, b'{"hasil":"gagal"}')
        try:
            req = json.loads(body or b"{}")
        except ValueError:
            return self.answer(400, b'{"hasil":"gagal"}')
        self.answer(200, json.dumps(call(req, load())).encode())

    def do_GET(self):
        path = urlparse(self.path).path
        file = os.path.join(DATA, "data", os.path.basename(path))
        if not path.startswith("/data/") or not os.path.isfile(file):
            return self.answer(404, b"not found", "text/plain")
        with open(file, "rb") as f:
            self.answer(200, f.read(), "application/zip")


if __name__ == "__main__":
    os.makedirs(DATA, exist_ok=True)
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
