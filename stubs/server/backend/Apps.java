// Part of the stand-in for the app's backend (see Server.java): app routes, uploads and the video bucket.
package backend;

import static backend.Server.on;
import static backend.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/** Verification codes, config, casting-call types, ads, reports, suggestions, uploads (App/...) and the video bucket. */
final class Apps {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Stores the multipart files under dir/<date>/ and answers {partName: relative path}. */
	private static String[] upload(Req r, String dir) {
		check(!r.parts.isEmpty(), "没有收到文件");
		Map<String, String> out = new LinkedHashMap<>();
		for (Req.Part p : r.parts) {
			String ext = p.file.matches(".*\\.[A-Za-z0-9]{1,5}") ? p.file.substring(p.file.lastIndexOf('.')).toLowerCase() : "";
			String path = dir + "/" + LocalDate.now() + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
			write(path, p.data);
			out.put(p.name, path);
		}
		return ok("上传成功", out);
	}

	private static void write(String path, byte[] data) {
		try {
			File f = new File(Server.files, path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void routes() {
		on("App/get_verify_code", r -> {
			String mobile = r.s("mobile").trim();
			int type = r.i("type");
			check(mobile.matches("\\d{6,15}"), "请输入正确的手机号");
			boolean known = Users.byAccount(1, mobile) != null;
			check(type != 1 || !known, "该帐号已被注册");
			check(type != 2 || known, "该手机号未注册");
			db.codes.removeIf(c -> c.mobile.equals(mobile));
			Code c = new Code();
			c.mobile = mobile;
			c.type = type;
			c.code = String.format("%06d", RANDOM.nextInt(1000000));
			c.expires = now() + 600;
			db.codes.add(c);
			// no SMS gateway: the reply carries the code
			return ok("验证码已发送", c.code);
		});
		on("App/verify_code", r -> {
			Code c = first(db.codes, x -> x.mobile.equals(r.s("mobile").trim()));
			check(c != null && c.expires >= now() && c.code.equals(r.s("verify_code").trim()), "验证码错误");
			c.verified = now();
			return ok("验证成功", "");
		});
		on("App/get_config", r -> {
			JsonElement v = db.config.get(r.s("name"));
			check(v != null, "配置不存在");
			if (v.isJsonObject() && v.getAsJsonObject().has("update_url") && !Req.S(v.getAsJsonObject(), "update_url").startsWith("http")) {
				v = v.deepCopy();
				v.getAsJsonObject().addProperty("update_url", base + Req.S(v.getAsJsonObject(), "update_url"));
			}
			return ok("获取成功", v.isJsonPrimitive() ? v.getAsString() : v.toString());
		});
		on("App/get_tonggao_style", r -> ok("获取成功", db.types.stream().sorted(Comparator.comparingInt(t -> t.id)).collect(Collectors.toList())));
		on("App/get_ads", r -> ok("获取成功", db.ads.stream()
			.sorted(Comparator.comparingInt((Ad a) -> a.type).thenComparingInt(a -> a.sign).thenComparingInt(a -> a.adid)).collect(Collectors.toList())));
		on("App/report_user", r -> {
			mustUser(r.i("s_uid"));
			check(user(r.i("t_uid")) != null, "用户不存在");
			db.reports.add(put(new JsonObject(), "s_uid", r.i("s_uid"), "t_uid", r.i("t_uid"), "type", r.i("type"), "create_time", now()));
			return ok("举报成功", "");
		});
		on("App/suggest", r -> {
			check(!r.s("content").trim().isEmpty(), "内容不能为空");
			db.suggestions.add(put(new JsonObject(), "uid", r.i("uid"), "content", r.s("content"), "create_time", now()));
			return ok("提交成功，感谢您的建议", "");
		});
		on("App/upload", r -> upload(r, "Uploads"));
		on("App/upload_music", r -> upload(r, "Musics"));
		on("App/upload_log", r -> upload(r, "logs"));
	}

	/**
	 * The S3-style video bucket, path-style: PUT /bucket creates it, PUT /bucket/key stores an object
	 * (aws-chunked bodies are unwrapped) and answers its MD5 as the ETag; GET serves it like any file.
	 */
	static void s3(HttpExchange x, List<String> seg) throws IOException {
		// The object is stored without reading the Authorization header or any request signature,
		// unlike S3, which rejects a signed request whose signature does not match.
		if (seg.size() >= 2 && !seg.contains("..")) {
			byte[] b = x.getRequestBody().readAllBytes();
			String sha = x.getRequestHeaders().getFirst("x-amz-content-sha256"), enc = x.getRequestHeaders().getFirst("Content-Encoding");
			if (sha != null && sha.startsWith("STREAMING-") || enc != null && enc.contains("aws-chunked")) b = unchunk(b);
			synchronized (Store.class) {
				write(String.join("/", seg), b);
			}
			try {
				StringBuilder md5 = new StringBuilder();
				for (byte d : MessageDigest.getInstance("MD5").digest(b)) md5.append(String.format("%02x", d));
				x.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		Server.send(x, 200, "application/xml", null);
	}

	private static byte[] unchunk(byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] crlf = "\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = 0; at < b.length; ) {
			int e = Req.indexOf(b, crlf, at);
			// Only the hex size before ';' is read; the chunk signature after it is dropped
			// unchecked, unlike S3, which verifies each chunk's signature on a streaming signed
			// upload.
			int n = Integer.parseInt(new String(b, at, e - at, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
			if (n == 0) break;
			out.write(b, e + 2, n);
			at = e + 2 + n + 2;
		}
		return out.toByteArray();
	}
}
