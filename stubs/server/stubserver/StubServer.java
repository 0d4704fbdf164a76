/*
 * Stand-in for the app's own back end (every index.php/api/... and /api/... path, API-Berita.php),
 * for the BMKG quake feed (/gempaterkini.xml) and for the UDP receiver of the old help datagram
 * (port 31337), which the app calls and which cannot be had.
 *
 * One plain JDK program: `java stubs/server/stubserver/StubServer.java [port]` from the project root
 * (default port 8080), or StubServer.start(port) in-process. It listens on the loopback address only.
 * What only an operator would enter comes from the files in stubs/server/data/ (system property
 * stub.data points elsewhere); what the app sends is kept in memory for the run and answered from:
 * users and their SMS codes (printed on the console in place of an SMS), profiles and photos, help
 * requests with their unlock code and officer NRP (printed: the officer tells them to the user),
 * reports with their booking code, complaints and comments, chats. A stop and a start in the same
 * JVM keep it, as a restarted server keeps its database. Image and link URLs in the replies use the
 * base http://<Host header>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Parses each HTTP request into query, form and file parts, then routes it to one handler while
 * holding a lock on the class. Handlers read operator rows loaded from the TSV files or the users,
 * help requests, reports, complaints and chats kept in the static lists. The class writes each
 * reply map out as JSON with its own writer. start must run before any request, because it loads
 * the rows and opens both sockets. The public query methods let a caller read the codes and state
 * that a user of the app would otherwise get from an officer or an SMS.
 */
public class StubServer {

    static final int PORT_UDP = Integer.getInteger("udp_port", 31337);
    static final int PER_HALAMAN = 10;
    /** A help request is inside the service area when an integrated police office is this near. */
    static final double RADIUS_LAYANAN_KM = 50;
    /** The chat list without "terdekat" shows the chat offices this near. */
    static final double RADIUS_CHAT_KM = 50;
    /** Speed used for the officer's estimated arrival time. */
    static final double KECEPATAN_KMJ = 40;
    static final SecureRandom ACAK = new SecureRandom();

    static HttpServer http;
    static DatagramSocket udp;
    static Path data;

    // Operator data (stubs/server/data/*.tsv), one map per row keyed by the header.
    static List<Map<String, String>> kota, kantor, jenisLaporan, agama, jenisKehilangan, syarat, infoDini,
            berita, album, fotoAlbum, orangHilang, versi, tampilan;

    // What the app sends, kept for the run (a stop and a start keep it).
    static List<Pengguna> pengguna = new ArrayList<>();
    static List<Bantuan> bantuan = new ArrayList<>();
    static List<Laporan> laporan = new ArrayList<>();
    static List<Pengaduan> pengaduan = new ArrayList<>();
    static List<Chat> chat = new ArrayList<>();
    static Map<String, byte[]> aset = new HashMap<>();
    static Map<String, String> smsTerakhir = new HashMap<>();
    static List<String> datagram = new ArrayList<>();
    static int nomor;

    static class Pengguna {
        String ktp, nama, alamat, nohp, kotaId, imei, gcm, device, android, fotoKtp, nrpReferral = "";
        boolean terverifikasi;
        String kode, hpKode;
    }

    static class Bantuan {
        String id, ktp, waktu, akurasi, baterai, nohp2, kota, nrp, kode, estimasi;
        double lat, lon, jarak;
        boolean luarKota, aktif = true;
        Map<String, String> kantor;
        List<String> lokasi = new ArrayList<>(), keterangan = new ArrayList<>();
    }

    static class Laporan {
        String id, ktp, subject, content, typeId, subTypeId, jenisKehilangan, kantorId, lat, lon, akurasi, foto, kode, waktu;
    }

    static class Pengaduan {
        String id, ktp, kantorId, isi, foto, lat, lon, waktu, status;
        List<String[]> komentar = new ArrayList<>(); // nama, komentar, create_at
    }

    static class Chat {
        String id, ktp, kantorId, type, message, waktu;
        boolean dariKantor, terbaca;
    }

    // ------------------------------------------------------------------ start, stop, operator reads

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in: http://127.0.0.1:" + port + " (UDP " + PORT_UDP + "), data " + data.toAbsolutePath());
    }

    /** Starts the back end (data files read anew, what it stored before kept) and returns its HTTP port (0 = any free port). */
    public static synchronized int start(int port) throws IOException {
        stop();
        data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        kota = tsv("kota"); kantor = tsv("kantor"); jenisLaporan = tsv("jenis_laporan"); agama = tsv("agama");
        jenisKehilangan = tsv("jenis_kehilangan"); syarat = tsv("syarat"); infoDini = tsv("info_dini");
        berita = tsv("berita"); album = tsv("album"); fotoAlbum = tsv("foto_album"); orangHilang = tsv("orang_hilang");
        versi = tsv("versi"); tampilan = tsv("tampilan");
        InetAddress lokal = InetAddress.getLoopbackAddress();
        DatagramSocket u = new DatagramSocket(new InetSocketAddress(lokal, PORT_UDP));
        try {
            http = HttpServer.create(new InetSocketAddress(lokal, port), 0);
        } catch (IOException e) {
            u.close();
            throw e;
        }
        udp = u;
        http.createContext("/", StubServer::layani);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        Thread t = new Thread(() -> terimaUdp(u), "stub-udp");
        t.setDaemon(true);
        t.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
        if (udp != null) {
            udp.close();
            udp = null;
        }
    }

    /** The SMS code last sent to a KTP number or to a phone number (any form: +62…, 62…, 0…). */
    public static synchronized String kodeSms(String ktpAtauHp) {
        String k = smsTerakhir.get(ktpAtauHp);
        return k != null ? k : smsTerakhir.get(hp(ktpAtauHp));
    }

    /** The unlock code of the latest help request of a KTP number (null when it has none). */
    public static synchronized String kodeBukaKunci(String noKtp) {
        Bantuan b = bantuanTerakhir(noKtp);
        return b == null ? null : b.kode;
    }

    /** The NRP of the officer sent to the latest help request of a KTP number. */
    public static synchronized String nrpPetugas(String noKtp) {
        Bantuan b = bantuanTerakhir(noKtp);
        return b == null ? null : b.nrp;
    }

    /** The text of the officer's QR code for that request, "<code>_<nrp>" as QRScanLockActivity reads it. */
    public static synchronized String teksQr(String noKtp) {
        Bantuan b = bantuanTerakhir(noKtp);
        return b == null || b.kode == null ? null : b.kode + "_" + b.nrp;
    }

    /** The places the user of the latest help request of a KTP number sent while locked, as the officer's map shows them. */
    public static synchronized List<String> jejakBantuan(String noKtp) {
        Bantuan b = bantuanTerakhir(noKtp);
        return b == null ? List.of() : new ArrayList<>(b.lokasi);
    }

    /** What the officers' desk shows of the latest help request of a KTP number: second number, battery, descriptions. */
    public static synchronized String laporanBantuan(String noKtp) {
        Bantuan b = bantuanTerakhir(noKtp);
        return b == null ? null : "nohp2 " + b.nohp2 + ", baterai " + b.baterai + ", keterangan " + b.keterangan;
    }

    /** Every UDP datagram received on port 31337, oldest first. */
    public static synchronized List<String> datagramUdp() {
        return new ArrayList<>(datagram);
    }

    /** What an operator of a police office types in the chat: a message to the user, unread until fetched. */
    public static synchronized void balasChat(String noKtp, String kantorId, String pesan) {
        Chat c = new Chat();
        c.id = baru(); c.ktp = noKtp; c.kantorId = kantorId; c.type = "text"; c.message = pesan;
        c.waktu = sekarang(); c.dariKantor = true;
        chat.add(c);
        System.out.println("[CHAT] " + namaKantor(kantorId) + " -> KTP " + noKtp + ": " + pesan);
    }

    static Bantuan bantuanTerakhir(String ktp) {
        for (int i = bantuan.size() - 1; i >= 0; i--) if (bantuan.get(i).ktp.equals(ktp)) return bantuan.get(i);
        return null;
    }

    static void terimaUdp(DatagramSocket u) {
        byte[] buf = new byte[4096];
        while (!u.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                u.receive(p);
            } catch (IOException e) {
                return;
            }
            String teks = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            synchronized (StubServer.class) {
                datagram.add(teks);
            }
            System.out.println("[UDP] " + teks);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static class Berkas {
        String nama;
        byte[] isi;
    }

    static class Req {
        String path, base;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        Map<String, Berkas> berkas = new HashMap<>();

        String p(String nama) {
            String v = form.get(nama);
            return v != null ? v : query.get(nama);
        }

        boolean ada(String nama) {
            String v = p(nama);
            return v != null && !v.trim().isEmpty() && !v.equals("null");
        }

        String p(String nama, String bawaan) {
            return ada(nama) ? p(nama).trim() : bawaan;
        }

        Berkas file(String nama) {
            Berkas b = berkas.get(nama);
            return b != null && b.isi.length > 0 ? b : null;
        }
    }

    static class Jawab {
        int status = 200;
        String jenis = "application/json; charset=utf-8";
        byte[] isi;

        Jawab(Object json) {
            isi = json(json).getBytes(StandardCharsets.UTF_8);
        }

        Jawab(int status, String jenis, byte[] isi) {
            this.status = status;
            this.jenis = jenis;
            this.isi = isi;
        }
    }

    static void layani(HttpExchange x) throws IOException {
        Jawab j;
        try {
            Req r = baca(x);
            synchronized (StubServer.class) {
                j = jalur(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Always 200 with a false flag: the app retries at once and for ever on a transport error.
            j = new Jawab(m("response", false, "success", false, "message", "Kesalahan server: " + e));
        }
        x.getResponseHeaders().set("Content-Type", j.jenis);
        x.sendResponseHeaders(j.status, j.isi.length == 0 ? -1 : j.isi.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(j.isi);
        }
    }

    static Req baca(HttpExchange x) throws IOException {
        Req r = new Req();
        r.path = x.getRequestURI().getPath();
        String host = x.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
        urlencoded(x.getRequestURI().getRawQuery(), r.query);
        byte[] body;
        try (InputStream in = x.getRequestBody()) {
            body = in.readAllBytes();
        }
        String jenis = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (jenis.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(body, jenis, r);
        } else if (body.length > 0) {
            urlencoded(new String(body, StandardCharsets.UTF_8), r.form);
        }
        if (r.path.contains("/api/")) {
            System.out.println("[HTTP] " + x.getRequestMethod() + " " + x.getRequestURI() + " " + r.form.keySet()
                    + (r.berkas.isEmpty() ? "" : " berkas " + r.berkas.keySet()));
        }
        return r;
    }

    static void urlencoded(String s, Map<String, String> ke) {
        if (s == null || s.isEmpty()) return;
        for (String pasang : s.split("&")) {
            int i = pasang.indexOf('=');
            String k = i < 0 ? pasang : pasang.substring(0, i), v = i < 0 ? "" : pasang.substring(i + 1);
            ke.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data as okhttp3 and Apache httpmime's MultipartEntity write it. */
    static void multipart(byte[] body, String jenis, Req r) {
        String batas = null;
        for (String bagian : jenis.split(";")) {
            bagian = bagian.trim();
            if (bagian.toLowerCase(Locale.ROOT).startsWith("boundary=")) batas = bagian.substring(9).replace("\"", "");
        }
        if (batas == null) return;
        byte[] pembatas = ("--" + batas).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = cari(body, pembatas, 0);
        while (pos >= 0) {
            int awal = pos + pembatas.length;
            if (awal + 1 < body.length && body[awal] == '-' && body[awal + 1] == '-') break;
            awal += 2;
            int berikut = cari(body, pembatas, awal);
            int akhirKepala = cari(body, crlf2, awal);
            if (berikut < 0 || akhirKepala < 0 || akhirKepala > berikut) break;
            String kepala = new String(body, awal, akhirKepala - awal, StandardCharsets.UTF_8);
            byte[] isi = Arrays.copyOfRange(body, akhirKepala + 4, Math.max(akhirKepala + 4, berikut - 2));
            String nama = atribut(kepala, "name"), file = atribut(kepala, "filename");
            if (nama != null) {
                if (file != null) {
                    Berkas b = new Berkas();
                    b.nama = file;
                    b.isi = isi;
                    r.berkas.put(nama, b);
                } else {
                    r.form.put(nama, new String(isi, StandardCharsets.UTF_8));
                }
            }
            pos = berikut;
        }
    }

    static String atribut(String kepala, String nama) {
        for (String baris : kepala.split("\r\n")) {
            if (!baris.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String bagian : baris.split(";")) {
                bagian = bagian.trim();
                if (bagian.startsWith(nama + "=")) return bagian.substring(nama.length() + 1).replaceAll("^\"|\"$", "");
            }
        }
        return null;
    }

    static int cari(byte[] a, byte[] b, int dari) {
        outer:
        for (int i = dari; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    static Jawab jalur(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/img/")) return berkasData("img", p.substring(5));
        if (p.startsWith("/cuaca/")) return berkasData("cuaca", p.substring(7));
        // The quake feed is read from a fixed file under the data folder, so every call returns
        // the same bytes, unlike the public BMKG feed, which changes as new quakes are recorded.
        if (p.equals("/gempaterkini.xml")) return berkasData("", "gempaterkini.xml");
        if (p.startsWith("/asset/")) {
            byte[] b = aset.get(p.substring(7));
            return b == null ? tidakAda() : new Jawab(200, jenisBerkas(p), b);
        }
        if (p.equals("/API-Berita.php")) return beritaApi(r);
        if (p.startsWith("/berita/")) return halamanBerita(r, p.substring(8));
        int i = p.indexOf("/api/");
        if (i < 0 || !(p.startsWith("/index.php/api/") || p.startsWith("/api/"))) return tidakAda();
        switch (p.substring(i + 5)) {
            case "login_user": return new Jawab(loginUser(r));
            case "Register": return new Jawab(register(r));
            case "verifikasi": return new Jawab(verifikasi(r));
            case "resend": return new Jawab(resend(r));
            case "resend_user": return new Jawab(resendUser(r));
            case "verifikasi_user": return new Jawab(verifikasiUser(r));
            case "kota": return new Jawab(sukses(true, "", daftar(kota, k -> m("id", k.get("id"), "nama", k.get("nama")))));
            case "get_user_profil": return new Jawab(getProfil(r));
            case "update_user_profil": return new Jawab(updateProfil(r));
            case "CekApkUpdateMasyarakat": return new Jawab(cekApk(r));
            case "Info_dini": return new Jawab(infoDini(r));
            case "Info_dini_detail": return new Jawab(infoDiniDetail(r));
            case "Help": case "help": return new Jawab(help(r));
            case "Keteranga_help": return new Jawab(keteranganHelp(r));
            case "Help_unlock": return new Jawab(helpUnlock(r));
            case "User_Lokasi_BC": return new Jawab(lokasiBantuan(r));
            case "list_help_terdekat": return new Jawab(listHelpTerdekat(r));
            case "unlock_luar_area": return new Jawab(unlockLuarArea(r));
            case "Laporan": return new Jawab(daftarLaporan(r));
            case "Post_laporan": return new Jawab(postLaporan(r));
            case "Delete_laporan": return new Jawab(deleteLaporan(r));
            case "jenis_laporan_sub": return new Jawab(sukses(true, "", daftar(jenisLaporan, k -> m("id", k.get("id"), "nama", k.get("nama"), "hint", k.get("hint")))));
            case "syarat": return new Jawab(sukses(true, "", daftar(jenisKehilangan, k -> m("id", k.get("id"), "syarat", k.get("syarat")))));
            case "syarat_detail": return new Jawab(syaratDetail(r));
            case "agama": return new Jawab(sukses(true, "", daftar(agama, k -> m("id", k.get("id"), "nama", k.get("nama")))));
            case "Post_pengaduan": return new Jawab(postPengaduan(r));
            case "list_pengaduan_for_masyarakat": return new Jawab(listPengaduan(r));
            case "detail_pengaduan_for_masyarakat": return new Jawab(detailPengaduan(r));
            case "get_pengaduan_komentar_masyarakat": return new Jawab(komentarPengaduan(r));
            case "post_pengaduan_komentar_masyarakat": return new Jawab(postKomentar(r));
            case "kantor": return new Jawab(daftarKantor(r, kantorJenis(r.p("kantor_type_id", "1"))));
            case "kantor_polisi": return new Jawab(daftarKantor(r, kantorJenis("1")));
            case "kantor_pelayanan": return new Jawab(kantorPelayanan(r));
            case "kantor_polisi_pengaduan": return new Jawab(daftarKantor(r, saring(kantorJenis("1"), k -> k.get("terintegrasi").equals("1"))));
            case "kantor_polisi_by_kota": return new Jawab(daftarKantor(r, saring(kantorJenis("1"), k -> k.get("kota_id").equals(r.p("kota_id", "")))));
            case "kantor_polisi_chat_list": return new Jawab(kantorChat(r));
            case "chat": return new Jawab(kirimChat(r));
            case "content_unread_chat": return new Jawab(chatBelumDibaca(r));
            case "kantor_galery_album": return new Jawab(albumGaleri(r));
            case "kantor_galery": return new Jawab(fotoGaleri(r));
            case "orang_Hilang": return new Jawab(orangHilang(r));
            case "orang_hilang_detail": return new Jawab(orangHilangDetail(r));
            case "jarak_terdekat_cuaca": return new Jawab(jarakCuaca(r));
            default: return tidakAda();
        }
    }

    static Jawab tidakAda() {
        return new Jawab(404, "text/plain; charset=utf-8", "Tidak ditemukan".getBytes(StandardCharsets.UTF_8));
    }

    static Jawab berkasData(String folder, String nama) throws IOException {
        Path f = data.resolve(folder).resolve(nama);
        if (!nama.matches("[A-Za-z0-9_.-]+") || !Files.isRegularFile(f)) return tidakAda();
        return new Jawab(200, jenisBerkas(nama), Files.readAllBytes(f));
    }

    static String jenisBerkas(String nama) {
        String n = nama.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".xml") ? "text/xml; charset=utf-8"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ------------------------------------------------------------------ sign-up, log-in, profile

    static Map<String, Object> loginUser(Req r) {
        Pengguna u = terdaftar(r.p("no_ktp", ""));
        if (u == null) return resp(false, "No KTP belum terdaftar. Silahkan daftar terlebih dahulu.");
        if (!hp(u.nohp).equals(hp(r.p("nohp", "")))) return resp(false, "Nomor HP tidak sesuai dengan No KTP yang terdaftar.");
        kirimSms(u, r.p("nohp"));
        return resp(true, "Kode verifikasi telah dikirim ke " + r.p("nohp"));
    }

    static Map<String, Object> register(Req r) {
        for (String k : new String[]{"no_ktp", "nama", "alamat", "nohp"}) {
            if (!r.ada(k)) return resp(false, "Data tidak lengkap: " + k + " kosong.");
        }
        if (baris(kota, r.p("kota")) == null) return resp(false, "Silahkan pilih kota anda.");
        Berkas foto = r.file("foto_ktp");
        if (foto == null) return resp(false, "Foto KTP belum diunggah.");
        String ktp = r.p("no_ktp").trim();
        pengguna.removeIf(x -> !x.terverifikasi && x.ktp.equals(ktp));
        Pengguna u = new Pengguna();
        u.ktp = ktp; u.nama = r.p("nama"); u.alamat = r.p("alamat"); u.nohp = r.p("nohp"); u.kotaId = r.p("kota");
        u.imei = r.p("imei"); u.gcm = r.p("gcm_id"); u.device = r.p("device_name"); u.android = r.p("android_version");
        u.fotoKtp = simpan("ktp", "KTP_" + ktp, foto);
        pengguna.add(u);
        kirimSms(u, u.nohp);
        return resp(true, "Registrasi berhasil. Kode verifikasi telah dikirim ke " + u.nohp);
    }

    static Map<String, Object> verifikasi(Req r) {
        Pengguna u = calon(r.p("no_ktp", ""));
        if (u == null) return resp(false, "No KTP belum melakukan registrasi.");
        if (u.kode == null || !u.kode.equals(r.p("verification_code", ""))) return resp(false, "Kode verifikasi salah.");
        String imei = r.p("imei", u.imei);
        if (terdaftar(u.ktp) != null) return resp(false, "Verifikasi gagal: no ktp sudah digunakan.");
        for (Pengguna x : pengguna) {
            if (x.terverifikasi && imei != null && !imei.equals("null") && imei.equals(x.imei)) return resp(false, "Verifikasi gagal: imei sudah digunakan.");
        }
        u.imei = imei; u.terverifikasi = true; u.kode = null;
        System.out.println("[USER] terverifikasi: KTP " + u.ktp + " " + u.nama);
        return resp(true, "Verifikasi berhasil.");
    }

    static Map<String, Object> resend(Req r) {
        Pengguna u = calon(r.p("no_ktp", ""));
        if (u == null) return resp(false, "No KTP belum melakukan registrasi.");
        if (r.ada("nohp")) u.nohp = r.p("nohp");
        kirimSms(u, u.nohp);
        return resp(true, "Kode verifikasi telah dikirim ulang ke " + u.nohp);
    }

    static Map<String, Object> resendUser(Req r) {
        Pengguna u = terdaftar(r.p("no_ktp", ""));
        if (u == null) return resp(false, "No KTP belum terdaftar.");
        String tujuan = r.p("nohp", u.hpKode != null ? u.hpKode : u.nohp);
        kirimSms(u, tujuan);
        return resp(true, "Kode verifikasi telah dikirim ulang ke " + tujuan);
    }

    static Map<String, Object> verifikasiUser(Req r) {
        Pengguna u = terdaftar(r.p("no_ktp", ""));
        if (u == null) return resp(false, "No KTP belum terdaftar.");
        if (u.kode == null || !u.kode.equals(r.p("verification_code", ""))) return resp(false, "Kode verifikasi salah.");
        String imei = r.p("imei", null);
        for (Pengguna x : pengguna) {
            if (x.terverifikasi && x != u && imei != null && imei.equals(x.imei)) return resp(false, "Verifikasi gagal: imei sudah digunakan.");
        }
        if (imei != null) u.imei = imei;
        if (r.ada("gcm_id")) u.gcm = r.p("gcm_id");
        if (r.ada("device_name")) u.device = r.p("device_name");
        u.nohp = u.hpKode; u.kode = null;
        Map<String, String> k = baris(kota, u.kotaId);
        Map<String, Object> j = resp(true, "Verifikasi berhasil.");
        j.put("content", List.of(m("nama", u.nama, "alamat", u.alamat, "nohp", u.nohp, "idkota", u.kotaId,
                "namakota", k.get("nama"), "latkota", k.get("lat"), "longkota", k.get("long"))));
        return j;
    }

    static void kirimSms(Pengguna u, String nohp) {
        u.kode = String.format("%04d", ACAK.nextInt(10000));
        u.hpKode = nohp;
        smsTerakhir.put(u.ktp, u.kode);
        smsTerakhir.put(hp(nohp), u.kode);
        System.out.println("[SMS] ke " + nohp + " (KTP " + u.ktp + "): kode verifikasi " + u.kode);
    }

    static Map<String, Object> getProfil(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return sukses(false, pesanPengguna(r), List.of());
        return sukses(true, "", List.of(m("foto_ktp", r.base + "/asset/" + u.fotoKtp, "nrp_referral", u.nrpReferral)));
    }

    static Map<String, Object> updateProfil(Req r) {
        Pengguna u = pengguna(r);
        // The app reads success off the raw body containing "berhasil": no failure text may contain it.
        if (u == null) return resp(false, "Gagal: " + pesanPengguna(r));
        Berkas foto = r.file("foto_ktp");
        if (foto != null) {
            String nama = r.p("nama_foto_ktp", "").replaceAll(".*/", "");
            u.fotoKtp = nama.matches("[A-Za-z0-9_.-]+") ? simpanSebagai("ktp/" + nama, foto) : simpan("ktp", "KTP_" + u.ktp, foto);
        }
        if (r.ada("nrp_referral")) u.nrpReferral = r.p("nrp_referral");
        return resp(true, "Update profil berhasil.");
    }

    // ------------------------------------------------------------------ main screen, news, early warnings

    static Map<String, Object> cekApk(Req r) {
        double[] loc = lokasi(r);
        Map<String, String> v = versi.get(versi.size() - 1);
        List<Object> slider = new ArrayList<>(), brosur = new ArrayList<>();
        for (Map<String, String> t : tampilan) {
            // A slide of a news article (berita_id): its picture is on the news site, whose image paths
            // carry "beritahati", by which the app opens it as a "Berita" item.
            Map<String, String> b = baris(berita, t.get("berita_id"));
            if (b != null) {
                slider.add(m("id", b.get("id"), "tgl", b.get("tgl"), "tgl_cantik", cantik(b.get("tgl")), "judul", b.get("judul"),
                        "img", img(r, b.get("img")), "img_ori", img(r, t.get("gambar")), "img_desc", b.get("judul"),
                        "kategori_id", b.get("kategori_id"), "kategori", b.get("kategori"), "intro", b.get("intro"),
                        "url_all", r.base + "/berita/" + b.get("id"), "url_clean", r.base + "/berita/" + b.get("id"),
                        "kantor_polisi", namaKantor(b.get("kantor_id")), "jarak", ""));
                continue;
            }
            Map<String, String> info = baris(infoDini, t.get("info_dini_id"));
            if (info == null) continue;
            Map<String, String> kt = baris(kantor, info.get("kantor_id"));
            if (t.get("jenis").equals("slider")) {
                slider.add(m("id", info.get("id"), "tgl", info.get("tanggal"), "tgl_cantik", cantik(info.get("tanggal")),
                        "judul", info.get("judul"), "img", img(r, info.get("small_pic")), "img_ori", img(r, t.get("gambar")),
                        "img_desc", info.get("judul"), "kategori_id", "0", "kategori", "Informasi Dini",
                        "intro", potong(info.get("content"), 100), "url_all", "", "url_clean", "",
                        "kantor_polisi", kt == null ? "" : kt.get("nama"),
                        "jarak", loc == null || kt == null ? "" : String.format(Locale.ROOT, "%.1f", jarak(loc, kt))));
            } else {
                brosur.add(m("id", info.get("id"), "judul", info.get("judul"), "small_pic", img(r, t.get("gambar"))));
            }
        }
        // The request names no user, so the count of chats is the one the app says it holds plus the
        // office replies that no one has fetched yet (content_unread_chat then gives the user's own).
        int jumlah = r.p("jumlah", "0").matches("\\d{1,9}") ? Integer.parseInt(r.p("jumlah", "0")) : 0;
        for (Chat c : chat) if (c.dariKantor && !c.terbaca) jumlah++;
        return m("success", true, "message", "",
                "version", List.of(m("versioncode", v.get("versioncode"), "url", v.get("url").startsWith("/") ? r.base + v.get("url") : v.get("url"))),
                "chat", String.valueOf(jumlah), "slider", slider, "brosur", brosur);
    }

    static Map<String, Object> infoDini(Req r) {
        List<Map<String, String>> semua = new ArrayList<>(infoDini);
        if (r.ada("kota_id")) semua = saring(semua, k -> k.get("kota_id").equals(r.p("kota_id").trim()));
        semua.sort(Comparator.comparing((Map<String, String> k) -> k.get("tanggal")).reversed());
        List<Map<String, String>> hal = halaman(semua, r);
        if (hal.isEmpty()) return sukses(false, semua.isEmpty() ? "Belum ada informasi dini." : "Tidak ada data lagi.", List.of());
        return sukses(true, "", daftar(hal, k -> m("id", k.get("id"), "judul", k.get("judul"), "kantor_polisi", namaKantor(k.get("kantor_id")),
                "small_pic", img(r, k.get("small_pic")), "tanggal", k.get("tanggal"), "content", k.get("content"))));
    }

    static Map<String, Object> infoDiniDetail(Req r) {
        Map<String, String> k = baris(infoDini, r.p("newsid", r.p("id", "")));
        if (k == null) return sukses(false, "Informasi tidak ditemukan.", List.of());
        return sukses(true, "", List.of(m("id", k.get("id"), "judul", k.get("judul"), "tanggal", k.get("tanggal"),
                "kantor_polisi", namaKantor(k.get("kantor_id")), "content", k.get("content"), "full_pic", img(r, k.get("full_pic")))));
    }

    /** API-Berita.php: ?id= gives {"data":[one article]}; otherwise a JSON array, ?page= paged. */
    static Jawab beritaApi(Req r) {
        if (r.ada("id")) {
            Map<String, String> b = baris(berita, r.p("id").trim());
            return new Jawab(m("data", b == null ? List.of() : List.of(m("id", b.get("id"), "judul", b.get("judul"),
                    "deskripsi", b.get("deskripsi"), "img_ori", img(r, b.get("img")), "tgl", b.get("tgl"), "kategori", b.get("kategori")))));
        }
        List<Map<String, String>> semua = new ArrayList<>(berita);
        semua.sort(Comparator.comparing((Map<String, String> k) -> k.get("tgl")).reversed());
        return new Jawab(daftar(halaman(semua, r), b -> m("id", b.get("id"), "tgl", b.get("tgl"), "tgl_cantik", cantik(b.get("tgl")),
                "judul", b.get("judul"), "img", img(r, b.get("img")), "img_ori", img(r, b.get("img")), "img_desc", b.get("judul"),
                "kategori_id", b.get("kategori_id"), "kategori", b.get("kategori"), "intro", b.get("intro"),
                "url_all", r.base + "/berita/" + b.get("id"), "url_clean", r.base + "/berita/" + b.get("id"),
                "kantor_polisi", namaKantor(b.get("kantor_id")), "jarak", "")));
    }

    static Jawab halamanBerita(Req r, String id) {
        Map<String, String> b = baris(berita, id);
        if (b == null) return tidakAda();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.get("judul") + "</title></head><body><h1>"
                + b.get("judul") + "</h1><p>" + b.get("tgl") + " - " + b.get("kategori") + "</p><img src=\"" + img(r, b.get("img"))
                + "\" alt=\"\">" + b.get("deskripsi") + "</body></html>";
        return new Jawab(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ help (panic button)

    static Map<String, Object> help(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Double lat = angka(r.p("lat", r.p("latitude", ""))), lon = angka(r.p("long", r.p("longitude", "")));
        if (lat == null || lon == null) return resp(false, "Lokasi anda belum diketahui. Aktifkan GPS lalu coba lagi.");
        Bantuan b = bantuanTerakhir(u.ktp);
        if (b == null || !b.aktif) {
            b = new Bantuan();
            b.id = baru(); b.ktp = u.ktp; b.waktu = sekarang(); b.lat = lat; b.lon = lon;
            b.akurasi = r.p("akurasi"); b.baterai = r.p("battery"); b.nohp2 = r.p("nohp2"); b.kota = r.p("kota");
            double[] loc = {lat, lon};
            List<Map<String, String>> polisi = urutJarak(kantorJenis("1"), loc);
            Map<String, String> dekat = polisi.isEmpty() ? null : polisi.get(0);
            b.luarKota = dekat == null || !dekat.get("terintegrasi").equals("1") || jarak(loc, dekat) > RADIUS_LAYANAN_KM;
            if (!b.luarKota) {
                b.kantor = dekat;
                b.jarak = jarak(loc, dekat);
                b.nrp = String.format("%08d", ACAK.nextInt(100000000));
                b.kode = String.format("%06d", ACAK.nextInt(1000000));
                int menit = (int) Math.ceil(b.jarak / KECEPATAN_KMJ * 60);
                b.estimasi = String.format("%02d:%02d", menit / 60, menit % 60);
                System.out.println("[BANTUAN] KTP " + u.ktp + " (" + u.nama + ") di " + lat + "," + lon + " -> " + dekat.get("nama")
                        + String.format(Locale.ROOT, " %.1f km", b.jarak) + ", petugas NRP " + b.nrp + ", kode buka kunci " + b.kode
                        + ", QR " + b.kode + "_" + b.nrp);
            } else {
                System.out.println("[BANTUAN] KTP " + u.ktp + " (" + u.nama + ") di " + lat + "," + lon + ": di luar area layanan");
            }
            bantuan.add(b);
        } else {
            b.lokasi.add(sekarang() + " " + lat + "," + lon);
        }
        Map<String, Object> j = resp(true, b.luarKota ? "Anda berada di luar area layanan." : "Bantuan terkirim ke " + b.kantor.get("nama") + ".");
        j.put("estimasi", b.luarKota ? "00:00" : b.estimasi);
        j.put("luarKota", b.luarKota);
        j.put("daftarKantor", b.luarKota ? kantorTerdekat(new double[]{lat, lon}, 1) : List.of());
        return j;
    }

    static List<Object> kantorTerdekat(double[] loc, int hal) {
        List<Map<String, String>> semua = urutJarak(kantorJenis("1"), loc);
        int dari = (hal - 1) * PER_HALAMAN;
        List<Map<String, String>> sebagian = dari >= semua.size() ? List.of() : semua.subList(dari, Math.min(semua.size(), dari + PER_HALAMAN));
        return daftar(sebagian, k -> m("id", k.get("id"), "nama", k.get("nama"), "alamat", k.get("alamat"), "no_telp", k.get("no_telp"),
                "lat", k.get("lat"), "long", k.get("long"), "distance", String.format(Locale.ROOT, "%.1f", jarak(loc, k))));
    }

    static Bantuan bantuanAktif(Pengguna u) {
        Bantuan b = bantuanTerakhir(u.ktp);
        return b != null && b.aktif ? b : null;
    }

    static Map<String, Object> keteranganHelp(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Bantuan b = bantuanAktif(u);
        if (b == null) return resp(false, "Tidak ada permintaan bantuan yang aktif.");
        Berkas foto = r.file("foto");
        String teks = r.p("keterangan", "");
        b.keterangan.add(sekarang() + " " + teks + (foto == null ? "" : " [" + r.base + "/asset/" + simpan("bantuan", "BANTUAN_" + b.id, foto) + "]"));
        System.out.println("[BANTUAN] keterangan KTP " + u.ktp + ": " + teks);
        return resp(true, "Keterangan kejadian terkirim.");
    }

    static Map<String, Object> helpUnlock(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Bantuan b = bantuanAktif(u);
        if (b == null || b.luarKota) return resp(false, "Tidak ada permintaan bantuan yang aktif.");
        if (!b.kode.equals(r.p("code", "")) || !b.nrp.equals(r.p("polisi_nrp", ""))) return resp(false, "Kode unlock atau NRP salah.");
        b.aktif = false;
        System.out.println("[BANTUAN] KTP " + u.ktp + " dibuka oleh petugas NRP " + b.nrp);
        return resp(true, "Kunci berhasil dibuka.");
    }

    static Map<String, Object> lokasiBantuan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Bantuan b = bantuanAktif(u);
        if (b == null) return resp(false, "Tidak ada permintaan bantuan yang aktif.");
        b.lokasi.add(sekarang() + " " + r.p("end_lat", "") + "," + r.p("end_long", "") + " akurasi " + r.p("akurasi_update", "-")
                + " baterai " + r.p("battery", "-"));
        return resp(true, "Lokasi diperbarui.");
    }

    static Map<String, Object> listHelpTerdekat(Req r) {
        double[] loc = lokasi(r);
        if (loc == null) return m("response", false, "message", "Lokasi tidak valid.", "daftarKantor", List.of());
        // The help reply carried the nearest page; the screen appends page 1, 2, ... after it.
        List<Object> isi = kantorTerdekat(loc, halamanKe(r) + 1);
        return m("response", !isi.isEmpty(), "message", isi.isEmpty() ? "Tidak ada data lagi." : "", "daftarKantor", isi);
    }

    static Map<String, Object> unlockLuarArea(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Bantuan b = bantuanAktif(u);
        if (b == null || !b.luarKota) return resp(false, "Tidak ada permintaan bantuan di luar area yang aktif.");
        b.aktif = false;
        System.out.println("[BANTUAN] KTP " + u.ktp + " selesai (luar area)");
        return resp(true, "Bantuan selesai.");
    }

    // ------------------------------------------------------------------ reports and services

    static Map<String, Object> postLaporan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Map<String, String> k = baris(kantorJenis("1"), r.p("kantor_polisi_id", r.p("kantor_id", "")));
        if (k == null) return resp(false, "Kantor polisi tidak ditemukan.");
        String type = r.p("laporan_type_id", "1");
        if (!Arrays.asList(k.get("layanan").split(",")).contains(type)) return resp(false, k.get("nama") + " tidak melayani laporan ini.");
        if (!r.ada("content")) return resp(false, "Isi laporan kosong.");
        Laporan l = new Laporan();
        l.id = baru(); l.ktp = u.ktp; l.subject = r.p("subject", "Laporan"); l.content = r.p("content"); l.typeId = type;
        // only a lost-item letter (type 2) has requirements
        l.subTypeId = r.p("laporan_sub_type_id", "0"); l.jenisKehilangan = type.equals("2") ? r.p("jenis_kehilangan", "") : ""; l.kantorId = k.get("id");
        l.lat = r.p("lat", ""); l.lon = r.p("long", ""); l.akurasi = r.p("akurasi", "-"); l.waktu = sekarang();
        Berkas foto = r.file("foto");
        l.foto = foto == null ? "" : r.base + "/asset/" + simpan("laporan", "LAPORAN_" + l.id, foto);
        l.kode = (type.equals("1") ? "LP" : type.equals("2") ? "SK" : "SKCK") + new SimpleDateFormat("yyMMdd").format(new Date())
                + String.format("%04d", ACAK.nextInt(10000));
        laporan.add(l);
        System.out.println("[LAPORAN] " + l.subject + " dari KTP " + u.ktp + " ke " + k.get("nama") + ", kode booking " + l.kode);
        Map<String, Object> j = resp(true, "Laporan berhasil dikirim. Kode booking " + l.kode);
        j.put("id", l.id);
        j.put("code", l.kode);
        j.put("subject", l.subject);
        j.put("syarat", l.jenisKehilangan);
        return j;
    }

    static Map<String, Object> daftarLaporan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return sukses(false, pesanPengguna(r), List.of());
        List<Object> isi = new ArrayList<>();
        for (int i = laporan.size() - 1; i >= 0; i--) {
            Laporan l = laporan.get(i);
            if (l.ktp.equals(u.ktp)) isi.add(m("id", l.id, "subject", l.subject, "code", l.kode, "create_at", l.waktu,
                    "syarat", l.jenisKehilangan, "kantor_id", l.kantorId));
        }
        return sukses(!isi.isEmpty(), isi.isEmpty() ? "Belum ada laporan." : "", isi);
    }

    static Map<String, Object> deleteLaporan(Req r) {
        String id = r.p("id", "");
        if (!laporan.removeIf(l -> l.id.equals(id))) return resp(false, "Laporan tidak ditemukan.");
        System.out.println("[LAPORAN] " + id + " dibatalkan");
        return resp(true, "Laporan dibatalkan.");
    }

    static Map<String, Object> syaratDetail(Req r) {
        String jenis = r.p("syarat_kehilangan_id", "");
        List<Object> isi = daftar(saring(syarat, s -> s.get("jenis_kehilangan_id").equals(jenis)), s -> m("nama", s.get("nama")));
        Map<String, String> k = baris(kantor, r.p("kantor_id", ""));
        List<Object> denah = k == null || k.get("denah").isEmpty() ? List.of() : List.of(m("foto_denah", img(r, k.get("denah"))));
        Map<String, Object> j = sukses(!isi.isEmpty() || !denah.isEmpty(), isi.isEmpty() && denah.isEmpty() ? "Syarat tidak ditemukan." : "", isi);
        j.put("denah", denah);
        return j;
    }

    static Map<String, Object> kantorPelayanan(Req r) {
        String type = r.p("laporan_type_id", "1");
        return daftarKantor(r, saring(kantorJenis("1"), k -> k.get("terintegrasi").equals("1")
                && Arrays.asList(k.get("layanan").split(",")).contains(type)));
    }

    // ------------------------------------------------------------------ complaints

    static Map<String, Object> postPengaduan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        if (!r.ada("pengaduan")) return resp(false, "Isi pengaduan kosong.");
        Map<String, String> k = baris(kantorJenis("1"), r.p("kantor_polisi_id", r.p("kantor_id", "")));
        if (k == null) return resp(false, "Kantor polisi tidak ditemukan.");
        Pengaduan p = new Pengaduan();
        p.id = baru(); p.ktp = u.ktp; p.kantorId = k.get("id"); p.isi = r.p("pengaduan"); p.lat = r.p("lat", ""); p.lon = r.p("long", "");
        p.waktu = sekarang();
        Berkas foto = r.file("foto");
        p.foto = foto == null ? "" : r.base + "/asset/" + simpan("pengaduan", "PENGADUAN_" + p.id, foto);
        pengaduan.add(p);
        System.out.println("[PENGADUAN] " + p.id + " dari KTP " + u.ktp + " ke " + k.get("nama") + ": " + p.isi);
        // PilihPolresActivity takes exactly this message (any case) as the sign of success.
        return resp(true, "Pengaduan berhasil");
    }

    static Map<String, Object> pengaduanJson(Pengaduan p, boolean status) {
        Map<String, Object> j = m("id", p.id, "nama_kantor", namaKantor(p.kantorId), "tanggal", p.waktu, "foto", p.foto,
                "pengaduan", p.isi, "jumlah_komentar", String.valueOf(p.komentar.size()));
        if (status) j.put("status", p.status);
        return j;
    }

    static Map<String, Object> listPengaduan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        List<Object> isi = new ArrayList<>();
        for (int i = pengaduan.size() - 1; i >= 0; i--) if (pengaduan.get(i).ktp.equals(u.ktp)) isi.add(pengaduanJson(pengaduan.get(i), false));
        Map<String, Object> j = resp(!isi.isEmpty(), isi.isEmpty() ? "Belum ada pengaduan." : "");
        j.put("content", isi);
        return j;
    }

    static Pengaduan pengaduanMilik(Pengguna u, Req r) {
        for (Pengaduan p : pengaduan) if (p.ktp.equals(u.ktp) && p.id.equals(r.p("id_pengaduan", ""))) return p;
        return null;
    }

    static List<Object> komentarJson(Pengaduan p, int paling) {
        List<Object> isi = new ArrayList<>();
        for (int i = p.komentar.size() - 1; i >= 0 && isi.size() < paling; i--) {
            String[] k = p.komentar.get(i);
            isi.add(m("nama", k[0], "komentar", k[1], "create_at", k[2]));
        }
        return isi;
    }

    static Map<String, Object> detailPengaduan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Pengaduan p = pengaduanMilik(u, r);
        if (p == null) return resp(false, "Pengaduan tidak ditemukan.");
        Map<String, Object> j = resp(true, "");
        j.put("content", List.of(pengaduanJson(p, true)));
        j.put("content_komentar", komentarJson(p, 3));
        return j;
    }

    static Map<String, Object> komentarPengaduan(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return sukses(false, pesanPengguna(r), List.of());
        Pengaduan p = pengaduanMilik(u, r);
        if (p == null) return sukses(false, "Pengaduan tidak ditemukan.", List.of());
        List<Object> isi = komentarJson(p, Integer.MAX_VALUE);
        return sukses(!isi.isEmpty(), isi.isEmpty() ? "Belum ada komentar." : "", isi);
    }

    static Map<String, Object> postKomentar(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Pengaduan p = pengaduanMilik(u, r);
        if (p == null) return resp(false, "Pengaduan tidak ditemukan.");
        if (!r.ada("komentar")) return resp(false, "Komentar kosong.");
        p.komentar.add(new String[]{u.nama, r.p("komentar"), sekarang()});
        return resp(true, "Komentar terkirim.");
    }

    // ------------------------------------------------------------------ offices, chat, galleries

    static Map<String, Object> daftarKantor(Req r, List<Map<String, String>> pilihan) {
        List<Map<String, String>> semua = urutJarak(pilihan, lokasi(r));
        List<Map<String, String>> hal = halaman(semua, r);
        if (hal.isEmpty()) return sukses(false, semua.isEmpty() ? "Kantor tidak ditemukan." : "Tidak ada data lagi.", List.of());
        return sukses(true, "", daftar(hal, k -> m("id", k.get("id"), "nama", k.get("nama"), "alamat", k.get("alamat"),
                "no_telp", k.get("no_telp"), "lat", k.get("lat"), "long", k.get("long"), "foto", img(r, k.get("foto")), "chat", k.get("chat"))));
    }

    static Map<String, Object> kantorChat(Req r) {
        double[] loc = lokasi(r);
        boolean terdekat = r.p("terdekat", "0").equals("1");
        return daftarKantor(r, saring(kantorJenis("1"), k -> k.get("chat").equals("1")
                && (terdekat || (loc != null && jarak(loc, k) <= RADIUS_CHAT_KM))));
    }

    static Map<String, Object> kirimChat(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return resp(false, pesanPengguna(r));
        Map<String, String> k = baris(kantorJenis("1"), r.p("kantor_polisi_id", ""));
        if (k == null) return resp(false, "Kantor polisi tidak ditemukan.");
        if (!k.get("chat").equals("1")) return resp(false, k.get("nama") + " belum melayani chat.");
        Chat c = new Chat();
        c.id = baru(); c.ktp = u.ktp; c.kantorId = k.get("id"); c.type = r.p("type", "text"); c.waktu = sekarang();
        if (c.type.equals("image")) {
            Berkas foto = r.file("message");
            if (foto == null) return resp(false, "Foto tidak terkirim.");
            c.message = r.base + "/asset/" + simpan("chat", "CHAT_" + c.id, foto);
        } else {
            if (!r.ada("message")) return resp(false, "Pesan kosong.");
            c.message = r.p("message");
        }
        chat.add(c);
        System.out.println("[CHAT] KTP " + u.ktp + " -> " + k.get("nama") + ": " + c.message);
        return resp(true, "Pesan terkirim.");
    }

    static Map<String, Object> chatBelumDibaca(Req r) {
        Pengguna u = pengguna(r);
        if (u == null) return sukses(false, pesanPengguna(r), List.of());
        String jumlah = r.p("jumlah", "0");
        int batas = jumlah.matches("\\d{1,9}") && Integer.parseInt(jumlah) > 0 ? Integer.parseInt(jumlah) : Integer.MAX_VALUE;
        List<Object> isi = new ArrayList<>();
        for (Chat c : chat) {
            if (c.dariKantor && !c.terbaca && c.ktp.equals(u.ktp) && isi.size() < batas) {
                c.terbaca = true;
                isi.add(m("id", c.id, "type", c.type, "message", c.message, "user_no_ktp", c.ktp, "kantor_polisi_id", c.kantorId, "create_at", c.waktu));
            }
        }
        return sukses(true, isi.isEmpty() ? "Tidak ada pesan baru." : "", isi);
    }

    static Map<String, Object> albumGaleri(Req r) {
        List<Map<String, String>> isi = saring(album, a -> a.get("kantor_polisi_id").equals(r.p("kantor_polisi_id", "")));
        return sukses(!isi.isEmpty(), isi.isEmpty() ? "Belum ada album." : "", daftar(isi, a -> m("id", a.get("id"), "name", a.get("name"),
                "description", a.get("description"), "image_small", img(r, a.get("image_small")))));
    }

    static Map<String, Object> fotoGaleri(Req r) {
        List<Map<String, String>> isi = saring(fotoAlbum, f -> f.get("album_id").equals(r.p("kantor_galery_album_id", "")));
        return sukses(!isi.isEmpty(), isi.isEmpty() ? "Belum ada foto." : "", daftar(isi, f -> m("title", f.get("title"),
                "image_small", img(r, f.get("image_small")), "image_big", img(r, f.get("image_big")), "update_at", f.get("update_at"))));
    }

    // ------------------------------------------------------------------ missing persons, weather

    static Map<String, Object> orangJson(Req r, Map<String, String> o) {
        List<Object> ciri = new ArrayList<>(), foto = new ArrayList<>();
        for (String c : o.get("ciri").split("\\|")) if (!c.isEmpty()) ciri.add(m("nama", c));
        for (String f : o.get("foto").split("\\|")) if (!f.isEmpty()) foto.add(m("small_pic", img(r, f), "full_pic", img(r, f)));
        return m("id", o.get("id"), "type", o.get("type"), "nama", o.get("nama"), "umur", o.get("umur"), "alamat", o.get("alamat"),
                "jenis_kelamin", o.get("jenis_kelamin"), "tinggi_badan", o.get("tinggi_badan"), "keterangan", o.get("keterangan"),
                "kontak", o.get("kontak"), "ciri", ciri, "foto", foto);
    }

    static Map<String, Object> orangHilang(Req r) {
        List<Map<String, String>> semua = r.ada("type") ? saring(orangHilang, o -> o.get("type").equalsIgnoreCase(r.p("type").trim())) : orangHilang;
        List<Map<String, String>> hal = halaman(semua, r);
        if (hal.isEmpty()) return sukses(false, semua.isEmpty() ? "Data tidak ditemukan." : "Tidak ada data lagi.", List.of());
        return sukses(true, "", daftar(hal, o -> orangJson(r, o)));
    }

    static Map<String, Object> orangHilangDetail(Req r) {
        Map<String, String> o = baris(orangHilang, r.p("id", ""));
        return o == null ? sukses(false, "Data tidak ditemukan.", List.of()) : sukses(true, "", List.of(orangJson(r, o)));
    }

    static Map<String, Object> jarakCuaca(Req r) {
        double[] loc = lokasi(r);
        if (loc == null) return sukses(false, "Lokasi tidak valid.", List.of());
        List<Map<String, String>> kotaCuaca = urutJarak(saring(kota, k -> !k.get("cuaca").isEmpty()), loc);
        return sukses(!kotaCuaca.isEmpty(), "", daftar(kotaCuaca, k -> m("id_ID", k.get("cuaca_area"), "domain", r.base + "/cuaca/" + k.get("cuaca"),
                "kota", k.get("nama"), "jarak", String.format(Locale.ROOT, "%.1f", jarak(loc, k)))));
    }

    // ------------------------------------------------------------------ helpers

    /** The verified user of user_no_ktp (or no_ktp, noktp) whose hina, when sent, is SHA-1(nama + noKtp + alamat). */
    static Pengguna pengguna(Req r) {
        Pengguna u = terdaftar(r.p("user_no_ktp", r.p("no_ktp", r.p("noktp", ""))));
        if (u == null || (r.ada("hina") && !r.p("hina").equalsIgnoreCase(sha1(u.nama + u.ktp + u.alamat)))) return null;
        return u;
    }

    static String pesanPengguna(Req r) {
        return terdaftar(r.p("user_no_ktp", r.p("no_ktp", r.p("noktp", "")))) == null
                ? "Anda belum terdaftar." : "Data pengguna tidak cocok. Silahkan login kembali.";
    }

    static Pengguna terdaftar(String ktp) {
        for (Pengguna u : pengguna) if (u.terverifikasi && u.ktp.equals(ktp.trim())) return u;
        return null;
    }

    static Pengguna calon(String ktp) {
        for (Pengguna u : pengguna) if (!u.terverifikasi && u.ktp.equals(ktp.trim())) return u;
        return null;
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.ISO_8859_1))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number as digits with the country code: "+62 812…", "62812…" and "0812…" are one number. */
    static String hp(String s) {
        String d = String.valueOf(s).replaceAll("\\D", "");
        return d.startsWith("0") ? "62" + d.substring(1) : d;
    }

    static String simpan(String folder, String awalan, Berkas b) {
        String ext = b.nama != null && b.nama.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
        return simpanSebagai(folder + "/" + awalan + "_" + System.currentTimeMillis() + ext, b);
    }

    static String simpanSebagai(String nama, Berkas b) {
        aset.put(nama, b.isi);
        return nama;
    }

    static String baru() {
        return String.valueOf(++nomor);
    }

    static String sekarang() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String cantik(String tgl) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tgl);
            return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.forLanguageTag("id-ID")).format(d);
        } catch (Exception e) {
            return tgl;
        }
    }

    static String potong(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n) + "...";
    }

    static String img(Req r, String nama) {
        return nama == null || nama.isEmpty() ? "" : r.base + "/img/" + nama;
    }

    static String namaKantor(String id) {
        Map<String, String> k = baris(kantor, id);
        return k == null ? "" : k.get("nama");
    }

    static List<Map<String, String>> kantorJenis(String jenis) {
        return saring(kantor, k -> k.get("kantor_type_id").equals(jenis.trim()));
    }

    static Map<String, String> baris(List<Map<String, String>> rows, String id) {
        for (Map<String, String> k : rows) if (k.get("id").equals(String.valueOf(id).trim())) return k;
        return null;
    }

    static List<Map<String, String>> saring(List<Map<String, String>> rows, java.util.function.Predicate<Map<String, String>> f) {
        List<Map<String, String>> hasil = new ArrayList<>();
        for (Map<String, String> k : rows) if (f.test(k)) hasil.add(k);
        return hasil;
    }

    static List<Object> daftar(List<Map<String, String>> rows, java.util.function.Function<Map<String, String>, Object> f) {
        List<Object> hasil = new ArrayList<>();
        for (Map<String, String> k : rows) hasil.add(f.apply(k));
        return hasil;
    }

    static int halamanKe(Req r) {
        String p = r.p("page", "1");
        return p.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(p)) : 1;
    }

    /** One page (PER_HALAMAN rows) when the request sends page=, else the whole list. */
    static <T> List<T> halaman(List<T> semua, Req r) {
        if (!r.ada("page")) return semua;
        int dari = (halamanKe(r) - 1) * PER_HALAMAN;
        return dari >= semua.size() ? List.of() : semua.subList(dari, Math.min(semua.size(), dari + PER_HALAMAN));
    }

    static Double angka(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** The sent location: form lat/long (the device), else the query's latitude/longitude; null when neither parses. */
    static double[] lokasi(Req r) {
        Double lat = angka(String.valueOf(r.form.get("lat"))), lon = angka(String.valueOf(r.form.get("long")));
        if (lat == null || lon == null) {
            lat = angka(String.valueOf(r.p("latitude")));
            lon = angka(String.valueOf(r.p("longitude")));
        }
        return lat == null || lon == null ? null : new double[]{lat, lon};
    }

    /** Haversine distance in km from a location to a row with lat/long. */
    static double jarak(double[] a, Map<String, String> k) {
        double lat = Double.parseDouble(k.get("lat")), lon = Double.parseDouble(k.get("long"));
        double dLat = Math.toRadians(lat - a[0]), dLon = Math.toRadians(lon - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static List<Map<String, String>> urutJarak(List<Map<String, String>> rows, double[] loc) {
        List<Map<String, String>> hasil = new ArrayList<>(rows);
        if (loc != null) hasil.sort(Comparator.comparingDouble(k -> jarak(loc, k)));
        return hasil;
    }

    static List<Map<String, String>> tsv(String nama) throws IOException {
        List<String> baris = Files.readAllLines(data.resolve(nama + ".tsv"), StandardCharsets.UTF_8);
        String[] kepala = baris.get(0).split("\t", -1);
        List<Map<String, String>> hasil = new ArrayList<>();
        for (String b : baris.subList(1, baris.size())) {
            if (b.trim().isEmpty()) continue;
            String[] sel = b.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < kepala.length; i++) row.put(kepala[i], i < sel.length ? sel[i] : "");
            hasil.add(row);
        }
        return hasil;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** {"response": ok, "message": …}, the answer of every action. */
    static Map<String, Object> resp(boolean ok, String pesan) {
        return m("response", ok, "message", pesan);
    }

    /** {"success": ok, "message": …, "content": [...]}, the answer of every list. */
    static Map<String, Object> sukses(boolean ok, String pesan, List<?> isi) {
        return m("success", ok, "message", pesan, "content", isi);
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        tulis(b, o);
        return b.toString();
    }

    static void tulis(StringBuilder b, Object o) {
        if (o == null || o instanceof Boolean || o instanceof Number) {
            b.append(o);
        } else if (o instanceof Map) {
            b.append('{');
            String koma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(koma);
                tulis(b, String.valueOf(e.getKey()));
                b.append(':');
                tulis(b, e.getValue());
                koma = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String koma = "";
            for (Object x : (Collection<?>) o) {
                b.append(koma);
                tulis(b, x);
                koma = ",";
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
