// Part of the stand-in for the app's backend (see Server.java): casting calls, applications, views and replies.
package backend;

import static backend.Server.on;
import static backend.Store.*;

import com.google.gson.JsonObject;

import java.util.function.Predicate;
import java.util.stream.Stream;

/** Casting calls and project demands (style -1) with applications, views and replies (Tonggao/...). */
final class Tonggaos {
	private static TongGao tonggao(int tid) {
		TongGao t = first(db.tonggaos, x -> x.tid == tid);
		check(t != null, "通告不存在");
		return t;
	}

	private static JsonObject row(TongGao t) {
		User u = who(t.uid);
		return put(obj(t), "apply_num", count(db.applies, a -> a.tid == t.tid), "reply_num", count(db.treplies, x -> x.tid == t.tid),
			"nickname", u.info.nickname, "head", u.info.head, "user_meilizhi", u.info.user_meilizhi,
			"sex", u.info.sex, "birthday", u.info.birthday, "demand", u.info.demand);
	}

	private static Stream<TongGao> list(Predicate<TongGao> p) { return where(db.tonggaos, p).sorted(newest(t -> t.create_time, t -> t.tid)); }

	/** Area 0 means any; otherwise codes match when one is a decimal prefix of the other (11, 1101, 110105). */
	private static boolean area(int want, int have) {
		String a = String.valueOf(want), b = String.valueOf(have);
		return want == 0 || a.startsWith(b) || b.startsWith(a);
	}

	static void routes() {
		on("Tonggao/add_tonggao", r -> {
			mustUser(r.i("uid"));
			check(!r.s("content").trim().isEmpty(), "内容不能为空");
			TongGao t = G.fromJson(r.p, TongGao.class);
			t.tid = newId();
			t.pic = rel(t.pic);
			t.create_time = now();
			t.view_num = 0;
			db.tonggaos.add(t);
			return ok("发布成功", String.valueOf(t.tid));
		});
		on("Tonggao/get_condition_tonggaos", r -> ok("获取成功", page(list(t -> area(r.i("area_code"), t.area_code)
			&& (r.i("style") == 0 || t.style == r.i("style")) && t.create_time >= r.i("time")), r, Tonggaos::row)));
		on("Tonggao/get_style_tonggaos", r -> ok("获取成功", page(list(t -> t.style == r.i("style")), r, Tonggaos::row)));
		on("Tonggao/get_publish_tonggaos", r -> ok("获取成功", page(list(t -> t.uid == r.i("uid")), r, Tonggaos::row)));
		on("Tonggao/get_apply_tonggaos", r -> ok("获取成功", page(where(db.applies, a -> a.uid == r.i("uid"))
			.sorted(newest(a -> a.apply_time, a -> a.tid)).map(a -> first(db.tonggaos, t -> t.tid == a.tid)).filter(t -> t != null), r, Tonggaos::row)));
		on("Tonggao/del_tonggao", r -> {
			TongGao t = tonggao(r.i("tid"));
			db.tonggaos.remove(t);
			db.applies.removeIf(a -> a.tid == t.tid);
			db.tviews.removeIf(v -> v.tid == t.tid);
			db.treplies.removeIf(x -> x.tid == t.tid);
			return ok("删除成功", "");
		});
		on("Tonggao/add_tonggao_apply", r -> {
			TongGao t = tonggao(r.i("tid"));
			User u = mustUser(r.i("uid"));
			check(first(db.applies, a -> a.tid == t.tid && a.uid == u.uid) == null, "已报名");
			Apply a = new Apply();
			a.tid = t.tid;
			a.uid = u.uid;
			a.apply_time = now();
			db.applies.add(a);
			return ok("报名成功", "");
		});
		on("Tonggao/del_tonggao_apply", r -> {
			check(db.applies.removeIf(a -> a.tid == r.i("tid") && a.uid == r.i("uid")), "您还没有报名");
			return ok("取消报名成功", "");
		});
		on("Tonggao/get_tonggao_apply_state", r -> {
			Apply a = first(db.applies, x -> x.tid == r.i("tid") && x.uid == r.i("uid"));
			return ok("获取成功", String.valueOf(a == null ? 0 : a.state));
		});
		on("Tonggao/get_tonggao_applys", r -> ok("获取成功", page(where(db.applies, a -> a.tid == r.i("tid"))
			.sorted(newest(a -> a.apply_time, a -> a.uid)), r,
			a -> put(mini(who(a.uid)), "apply_time", a.apply_time, "create_time", a.apply_time, "content", "", "r_uid", -1))));
		on("Tonggao/add_tonggao_view", r -> {
			TongGao t = tonggao(r.i("tid"));
			t.view_num++;
			User u = user(r.i("uid"));
			if (u != null) {
				TView v = first(db.tviews, x -> x.tid == t.tid && x.uid == u.uid);
				if (v == null) {
					db.tviews.add(v = new TView());
					v.tid = t.tid;
					v.uid = u.uid;
				}
				v.view_time = now();
			}
			return ok("浏览成功", "");
		});
		on("Tonggao/get_tonggao_views", r -> ok("获取成功", page(where(db.tviews, v -> v.tid == r.i("tid"))
			.sorted(newest(v -> v.view_time, v -> v.uid)), r, v -> put(mini(who(v.uid)), "view_time", v.view_time))));
		on("Tonggao/add_tonggao_reply", r -> {
			TongGao t = tonggao(r.i("tid"));
			User u = mustUser(r.i("uid"));
			check(!r.s("content").trim().isEmpty(), "内容不能为空");
			TReply x = new TReply();
			x.trid = newId();
			x.tid = t.tid;
			x.uid = u.uid;
			x.r_uid = r.i("r_uid");
			x.type = r.i("type");
			x.content = r.s("content");
			x.create_time = now();
			db.treplies.add(x);
			return ok("回复成功", String.valueOf(x.trid));
		});
		on("Tonggao/get_tonggao_replys", r -> ok("获取成功", page(where(db.treplies, x -> x.tid == r.i("tid"))
			.sorted(newest(x -> x.create_time, x -> x.trid)), r, x -> {
				User u = who(x.uid), to = x.type == 3 ? who(x.r_uid) : new User();
				return put(obj(x), "nickname", u.info.nickname, "head", u.info.head, "user_meilizhi", u.info.user_meilizhi,
					"to_head", to.info.head, "to_nickname", to.info.nickname, "to_meilizhi", to.info.user_meilizhi);
			})));
		on("Tonggao/del_tonggao_reply", r -> {
			check(db.treplies.removeIf(x -> x.tid == r.i("tid") && x.trid == r.i("trid")), "回复不存在");
			return ok("删除成功", "");
		});
	}
}
