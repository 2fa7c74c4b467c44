// Part of the stand-in for the app's backend (see Server.java): platforms, followers and articles.
package backend;

import static backend.Server.on;
import static backend.Store.*;

import com.google.gson.JsonObject;

import java.util.function.Predicate;
import java.util.stream.Stream;

/** Organisations' platforms (style 1 school, 2 film, 3 music), their followers and articles (Platform/...). */
final class Platforms {
	private static int fans(Platform p) { return count(db.fans, f -> f.pid == p.pid); }

	private static Platform platform(int pid) { return first(db.platforms, p -> p.pid == pid); }

	private static JsonObject row(Platform p) {
		return put(obj(p), "fan_num", fans(p), "music_num", count(db.movings, m -> m.uid == p.uid && kind(m) == 3));
	}

	/** Approved platforms, most followed first, then newest. */
	private static Stream<Platform> approved(Predicate<Platform> p) {
		return where(db.platforms, x -> x.state == 1 && p.test(x)).sorted(newest(Platforms::fans, x -> x.create_time));
	}

	private static Stream<Article> articles(Predicate<Article> p) { return where(db.articles, p).sorted(newest(a -> a.create_time, a -> a.artid)); }

	private static JsonObject article(Article a) {
		Platform p = platform(a.pid);
		if (p == null) p = new Platform();
		return put(obj(a), "head", p.pic, "name", p.name, "style", p.style, "fan_num", fans(p));
	}

	static void routes() {
		on("Platform/apply_platform", r -> {
			User u = mustUser(r.i("uid"));
			Platform old = platformOf(u.uid);
			check(old == null || old.state != 1, "您已经拥有平台");
			check(!r.s("name").trim().isEmpty(), "平台名称不能为空");
			check(r.i("style") >= 1 && r.i("style") <= 3, "请选择平台类型");
			db.platforms.remove(old);
			Platform p = G.fromJson(r.p, Platform.class);
			p.pid = newId();
			p.uid = u.uid;
			p.pic = rel(p.pic);
			p.file = rel(p.file);
			p.official = false;
			// no review desk exists: an application is approved at once
			p.state = 1;
			p.create_time = p.pass_time = now();
			db.platforms.add(p);
			u.info.auth_state = 2;
			u.info.platform_style = p.style;
			return ok("申请成功", String.valueOf(p.pid));
		});
		on("Platform/get_platform", r -> {
			Platform p = platformOf(r.i("uid"));
			check(p != null, "您还没有平台");
			return ok("获取成功", row(p));
		});
		on("Platform/get_platforms", r -> ok("获取成功", page(approved(p -> p.style == r.i("style")), r, Platforms::row)));
		on("Platform/get_interested_musicers", r -> ok("获取成功", page(approved(p -> p.style == 3), r, Platforms::row)));
		on("Platform/get_attention_platforms", r -> ok("获取成功", page(where(db.fans, f -> f.uid == r.i("uid") && platform(f.pid) != null)
			.sorted(newest(f -> f.fan_time, f -> f.pid)), r, f -> put(row(platform(f.pid)), "fan_time", f.fan_time))));
		on("Platform/get_platform_attention_state", r ->
			ok("获取成功", first(db.fans, f -> f.uid == r.i("uid") && f.pid == r.i("pid")) != null ? "1" : "0"));
		on("Platform/add_platform_attention", r -> {
			User u = mustUser(r.i("uid"));
			Platform p = platform(r.i("pid"));
			check(p != null, "平台不存在");
			check(first(db.fans, f -> f.uid == u.uid && f.pid == p.pid) == null, "已关注");
			Fan f = new Fan();
			f.uid = u.uid;
			f.pid = p.pid;
			f.fan_time = now();
			db.fans.add(f);
			return ok("关注成功", "");
		});
		on("Platform/del_platform_attention", r -> {
			check(db.fans.removeIf(f -> f.uid == r.i("uid") && f.pid == r.i("pid")), "未关注该平台");
			return ok("取消关注成功", "");
		});
		on("Platform/add_article", r -> {
			Platform p = platformOf(mustUser(r.i("uid")).uid);
			check(p != null && p.state == 1, "您还没有通过审核的平台");
			check(!r.s("title").trim().isEmpty(), "标题不能为空");
			Article a = G.fromJson(r.p, Article.class);
			a.artid = newId();
			a.pid = p.pid;
			a.pic = rel(a.pic);
			a.create_time = now();
			db.articles.add(a);
			return ok("发布成功", String.valueOf(a.artid));
		});
		on("Platform/get_platform_articles", r -> ok("获取成功", page(articles(a -> a.pid == r.i("pid")), r, Platforms::article)));
		on("Platform/get_toutiao_articles", r -> {
			// the official platforms' articles, or all articles when no platform is official
			boolean any = first(db.platforms, p -> p.official) != null;
			return ok("获取成功", page(articles(a -> !any || platform(a.pid) != null && platform(a.pid).official), r, Platforms::article));
		});
		on("Platform/get_style_articles", r ->
			ok("获取成功", page(articles(a -> platform(a.pid) != null && platform(a.pid).style == r.i("style")), r, Platforms::article)));
	}
}
