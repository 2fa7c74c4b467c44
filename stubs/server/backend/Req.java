// Part of the stand-in for the app's backend (see Server.java): reading a request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One API request's parameters: the JSON body (whatever the Content-Type), else form fields (a lone
 * field holding a JSON object counts as the body), plus the query string and multipart parts.
 */
final class Req {
	static class Part { String name, file; byte[] data; }

	JsonObject p = new JsonObject();
	final List<Part> parts = new ArrayList<>();

	static Req parse(String ctype, byte[] body, String query) {
		Req r = new Req();
		Matcher b = Pattern.compile("(?i)multipart/.*boundary=\"?([^\";]+)").matcher(ctype == null ? "" : ctype);
		if (b.find()) r.multipart(body, b.group(1));
		else {
			String s = new String(body, StandardCharsets.UTF_8).trim();
			JsonObject j = json(s);
			r.p = j != null ? j : form(s);
		}
		if (query != null)
			for (Map.Entry<String, JsonElement> e : form(query).entrySet()) if (!r.p.has(e.getKey())) r.p.add(e.getKey(), e.getValue());
		return r;
	}

	static JsonObject json(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject form(String s) {
		JsonObject o = new JsonObject();
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			o.addProperty(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		if (o.size() == 1) {
			Map.Entry<String, JsonElement> e = o.entrySet().iterator().next();
			JsonObject j = json(e.getValue().getAsString());
			if (j == null) j = json(e.getKey());
			if (j != null) return j;
		}
		return o;
	}

	private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

	private void multipart(byte[] b, String boundary) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, d, 0);
		while (at >= 0) {
			int s = at + d.length;
			if (s + 1 >= b.length || b[s] == '-' && b[s + 1] == '-') break;
			int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
			int next = he < 0 ? -1 : indexOf(b, d, he + 4);
			if (next < 0) break;
			String head = new String(b, s, he - s, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = attr(head, "name");
			part.file = attr(head, "filename");
			part.data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
			if (part.file != null) parts.add(part);
			else if (part.name != null) p.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static String attr(String head, String name) {
		Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] d, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- typed reads; numbers may come as text, absent values read as 0 / "" ----

	static String S(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double D(JsonObject o, String k) {
		try {
			return Double.parseDouble(S(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int I(JsonObject o, String k) { return (int) D(o, k); }

	String s(String k) { return S(p, k); }

	int i(String k) { return I(p, k); }

	double d(String k) { return D(p, k); }

	JsonObject o(String k) {
		JsonElement e = p.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}
}
