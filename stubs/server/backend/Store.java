// Part of the stand-in for the app's backend (see Server.java): the in-memory state and shared helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The backend's state, held in memory and started from seed.json on every start, and the helpers the
 * areas share (lookups, paging, reply rows). Field names are the ones the client's rows carry.
 */
class Store {
	static class Info {
		int uid, weight, height, login_time, auth_state, sex;
		String school = "", nickname = "";
		int image_num;
		String image_wall = "";
		int movie_num, focus_num, user_meilizhi, platform_style, birthday, update_time;
		String head = "", address = "", skill = "", fun = "", att_attr = "", demand = "";
		double last_longitude, last_latitude;
		String ddid = "", last_ip = "";
		int last_login, area_code;
	}
	static class User { Info info = new Info(); int uid, state, role = 1, create_time; String mobile = "", password = "", weibo = "", QQ = "", wechat = ""; }
	static class Resume { int uid; String uname = "", school = "", contact = "", pro = "", pro_image = ""; int update_time; String jingli = "", zongjian = "", bg_image = ""; int height, weight, birthday; }
	static class Follow { int s_uid, t_uid, att_time; String mark = ""; }
	static class Visit { int s_uid, t_uid, view_time, count; }
	static class Code { String mobile = "", code = ""; int type, expires, verified; }
	static class Platform { int pid; String name = "", pic = "", file = ""; int pass_time, create_time, uid, style; String introduce = "", web = "", uname = "", zhiwu = "", phone = ""; int state; boolean official; }
	static class Fan { int uid, pid, fan_time; }
	static class Article { int artid, pid; String title = "", content = "", pic = ""; int create_time; }
	static class Moving { int mid, uid, style; String content = ""; int time; String pic = "", video_unique = ""; int video_id, state; String music_name = "", music_title = ""; int music_time; double latitude, longitude; int create_time, turn_num; }
	static class Option { int mrid, mid, type, uid, r_uid; String content = ""; int create_time; }
	static class TongGao { int tid, uid; String content = "", pic = ""; int style, area_code, create_time, view_num; }
	static class Apply { int tid, uid, apply_time, state = 1; }
	static class TView { int tid, uid, view_time; }
	static class TReply { int trid, tid, uid, r_uid, type; String content = ""; int create_time; }
	static class TType { int id; String name = "", img = ""; }
	static class Ad { int adid, type; String img = "", title = "", url = ""; int sign; }

	JsonObject config = new JsonObject();
	List<TType> types = new ArrayList<>();
	List<Ad> ads = new ArrayList<>();
	List<User> users = new ArrayList<>();
	List<Resume> resumes = new ArrayList<>();
	List<Follow> follows = new ArrayList<>();
	List<Visit> visits = new ArrayList<>();
	List<Code> codes = new ArrayList<>();
	List<Platform> platforms = new ArrayList<>();
	List<Fan> fans = new ArrayList<>();
	List<Article> articles = new ArrayList<>();
	List<Moving> movings = new ArrayList<>();
	List<Option> records = new ArrayList<>();
	List<TongGao> tonggaos = new ArrayList<>();
	List<Apply> applies = new ArrayList<>();
	List<TView> tviews = new ArrayList<>();
	List<TReply> treplies = new ArrayList<>();
	List<JsonObject> reports = new ArrayList<>();
	List<JsonObject> suggestions = new ArrayList<>();

	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static Store db;
	/** Seed ids stay below 1000; new rows of every kind take the next number. */
	static int lastId = 1000;
	/** This server's own origin, e.g. http://127.0.0.1:8071/. */
	static String base = "";

	/** Reads the seed: negative *_time values count back from now; media it names get a plain placeholder file. */
	static void load(File seed, File files) throws IOException {
		JsonObject tree = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		Set<String> media = new TreeSet<>();
		walk(tree, media);
		db = G.fromJson(tree, Store.class);
		for (User u : db.users) {
			u.password = u.password.isEmpty() ? "" : hash(u.password);
			u.info.uid = u.uid;
			if (u.info.ddid.isEmpty()) u.info.ddid = String.valueOf(100000 + u.uid);
		}
		for (String m : media) placeholder(new File(files, m));
	}

	private static void walk(JsonElement e, Set<String> media) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (en.getKey().endsWith("_time") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsInt() < 0)
					en.setValue(new JsonPrimitive(now() + v.getAsInt()));
				else walk(v, media);
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) walk(c, media);
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			for (String s : e.getAsString().split(","))
				if (s.matches("(Uploads|Musics)/[\\w/.-]+\\.(png|jpg|wav|apk)")) media.add(s);
		}
	}

	private static void placeholder(File f) throws IOException {
		if (f.exists()) return;
		f.getParentFile().mkdirs();
		if (f.getName().endsWith(".apk")) {
			// a package holding only an empty manifest, for the update download
			try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(f))) {
				z.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
			}
			return;
		}
		if (f.getName().endsWith(".wav")) {
			AudioFormat fmt = new AudioFormat(8000, 16, 1, true, false);
			byte[] pcm = new byte[16000];
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), fmt, 8000), AudioFileFormat.Type.WAVE, f);
			return;
		}
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((f.getName().hashCode() & 255) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 160, 160);
		g.dispose();
		ImageIO.write(img, f.getName().endsWith(".png") ? "png" : "jpg", f);
	}

	// ---- replies and checks ----

	static class Fail extends RuntimeException { Fail(String m) { super(m); } }

	static void check(boolean ok, String message) { if (!ok) throw new Fail(message); }

	/** A success reply: {message, data as the text the envelope carries}. */
	static String[] ok(String message, Object data) {
		return new String[] {message, data == null ? "" : data instanceof String ? (String) data : G.toJson(data)};
	}

	static int now() { return (int) (System.currentTimeMillis() / 1000); }

	static int newId() { return ++lastId; }

	static String hash(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stored file fields are relative to HOST: drop this server's own origin (and a doubled Uploads/). */
	static String rel(String v) {
		return v.replaceAll("(?i)https?://(127\\.0\\.0\\.1|localhost):" + Server.port + "/", "").replace("Uploads/Uploads/", "Uploads/");
	}

	// ---- lookups ----

	static <T> T first(List<T> l, Predicate<T> p) {
		for (T t : l) if (p.test(t)) return t;
		return null;
	}

	static <T> Stream<T> where(List<T> l, Predicate<T> p) { return l.stream().filter(p); }

	static <T> int count(List<T> l, Predicate<T> p) { return (int) where(l, p).count(); }

	/** Newest first: by time, then by id. */
	static <T> Comparator<T> newest(ToIntFunction<T> time, ToIntFunction<T> id) {
		return Comparator.comparingInt(time).thenComparingInt(id).reversed();
	}

	/** Rows [page*num, page*num+num) of a sorted stream, num clamped to 1..1000 (0 = 10). */
	static <T> List<JsonObject> page(Stream<T> s, Req r, Function<T, JsonObject> row) {
		int num = r.i("num") <= 0 ? 10 : Math.min(r.i("num"), 1000);
		return s.skip((long) Math.max(r.i("page"), 0) * num).limit(num).map(row).collect(Collectors.toList());
	}

	static User user(int uid) { return uid == 0 ? null : first(db.users, u -> u.uid == uid); }

	static User mustUser(int uid) {
		User u = user(uid);
		check(u != null, uid == 0 ? "请先登录" : "用户不存在");
		return u;
	}

	/** The user, or a blank one for rows that name a missing user. */
	static User who(int uid) {
		User u = user(uid);
		return u != null ? u : new User();
	}

	static Platform platformOf(int uid) { return first(db.platforms, p -> p.uid == uid); }

	/** 3 music (has music_name), 2 video (has an S3 key or video id), 1 image/text. */
	static int kind(Moving m) { return !m.music_name.isEmpty() ? 3 : !m.video_unique.isEmpty() || m.video_id != 0 ? 2 : 1; }

	static double km(double la1, double lo1, double la2, double lo2) {
		double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
			+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
	}

	/** Keeps the requester's coordinates when a nearby list names them. */
	static void locate(int uid, double la, double lo) {
		User u = user(uid);
		if (u != null && (la != 0 || lo != 0)) { u.info.last_latitude = la; u.info.last_longitude = lo; }
	}

	// ---- rows ----

	static JsonObject obj(Object o) { return G.toJsonTree(o).getAsJsonObject(); }

	static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	static JsonObject mini(User u) {
		return put(new JsonObject(), "uid", u.uid, "nickname", u.info.nickname, "head", u.info.head, "user_meilizhi", u.info.user_meilizhi);
	}

	/** The user's info with its counters worked out now. */
	static Info info(User u) {
		u.info.uid = u.uid;
		u.info.image_num = count(db.movings, m -> m.uid == u.uid && kind(m) == 1);
		u.info.movie_num = count(db.movings, m -> m.uid == u.uid && kind(m) == 2);
		u.info.focus_num = count(db.follows, f -> f.s_uid == u.uid) + count(db.fans, f -> f.uid == u.uid);
		return u.info;
	}

	static JsonObject userObj(User u) {
		info(u);
		return put(obj(u), "password", "");
	}

	/** Copies the named fields present in src (strings with rel, ints only when non-zero unless keepZero, doubles). */
	static void copy(Object to, JsonObject src, boolean keepZero, String... fields) {
		for (String k : fields) {
			if (src == null || !src.has(k) || src.get(k).isJsonNull()) continue;
			try {
				Field f = to.getClass().getDeclaredField(k);
				if (f.getType() == String.class) f.set(to, rel(Req.S(src, k)));
				else if (f.getType() == int.class) { int v = Req.I(src, k); if (v != 0 || keepZero) f.setInt(to, v); }
				else f.setDouble(to, Req.D(src, k));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
