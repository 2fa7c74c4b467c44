// Part of the stand-in for the app's backend (see Server.java): posts, likes, comments and turns.
package backend;

import static backend.Server.on;
import static backend.Store.*;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Posts (image/text, video, music) with praises, comments, replies and shares (Moving/...). */
final class Movings {
	private static Moving moving(int mid) {
		Moving m = first(db.movings, x -> x.mid == mid);
		check(m != null, "动态不存在");
		return m;
	}

	private static Option praise(int mid, int uid) { return uid == 0 ? null : first(db.records, x -> x.mid == mid && x.uid == uid && x.type == 1); }

	static JsonObject row(Moving m, int viewer) {
		User a = who(m.uid);
		return put(obj(m), "nickname", a.info.nickname, "head", a.info.head, "user_meilizhi", a.info.user_meilizhi,
			"praise_num", count(db.records, x -> x.mid == m.mid && x.type == 1),
			"reply_num", count(db.records, x -> x.mid == m.mid && x.type != 1), "is_praise", praise(m.mid, viewer) != null);
	}

	/** A music row also carries the fan count of its author's platform. */
	private static JsonObject music(Moving m, int viewer) {
		Platform p = platformOf(m.uid);
		return put(row(m, viewer), "fan_num", p == null ? 0 : count(db.fans, f -> f.pid == p.pid));
	}

	private static Stream<Moving> list(Predicate<Moving> p) { return where(db.movings, p).sorted(newest(m -> m.create_time, m -> m.mid)); }

	private static Option record(Moving m, int type, int uid, int r_uid, String content) {
		Option x = new Option();
		x.mrid = newId();
		x.mid = m.mid;
		x.type = type;
		x.uid = uid;
		x.r_uid = r_uid;
		x.content = content;
		x.create_time = now();
		db.records.add(x);
		return x;
	}

	private static void charm(int uid, int d) {
		User u = who(uid);
		u.info.user_meilizhi = Math.max(0, u.info.user_meilizhi + d);
	}

	static void routes() {
		on("Moving/add_moving", r -> {
			mustUser(r.i("uid"));
			Moving m = G.fromJson(r.p, Moving.class);
			m.mid = newId();
			m.create_time = now();
			m.turn_num = 0;
			m.pic = rel(m.pic);
			m.music_name = rel(m.music_name);
			check(kind(m) != 1 || !m.content.trim().isEmpty() || !m.pic.isEmpty(), "内容不能为空");
			db.movings.add(m);
			return ok("发布成功", String.valueOf(m.mid));
		});
		on("Moving/get_moving", r -> ok("获取成功", row(moving(r.i("mid")), r.i("uid"))));
		on("Moving/get_attention_movings", r -> {
			int uid = r.i("uid");
			return ok("获取成功", page(list(m -> kind(m) != 3 && (m.uid == uid || first(db.follows, f -> f.s_uid == uid && f.t_uid == m.uid) != null)),
				r, m -> row(m, uid)));
		});
		on("Moving/get_nearby_movings", r -> {
			int uid = r.i("uid");
			double la = r.d("latitude"), lo = r.d("longitude");
			boolean here = la != 0 || lo != 0;
			locate(uid, la, lo);
			Predicate<Moving> placed = m -> m.latitude != 0 || m.longitude != 0;
			Comparator<Moving> order = newest(m -> m.create_time, m -> m.mid);
			if (here) order = Comparator.comparingDouble((Moving m) -> placed.test(m) ? km(la, lo, m.latitude, m.longitude) : Double.MAX_VALUE).thenComparing(order);
			return ok("获取成功", page(where(db.movings, m -> kind(m) != 3).sorted(order), r, m -> {
				JsonObject o = row(m, uid);
				return here && placed.test(m) ? put(o, "distance", km(la, lo, m.latitude, m.longitude)) : o;
			}));
		});
		on("Moving/get_show_time_movings", r -> ok("获取成功", page(list(m -> kind(m) == 2), r, m -> row(m, r.i("uid")))));
		on("Moving/get_movie_movings", r -> ok("获取成功", page(list(m -> m.uid == r.i("uid") && kind(m) == 2), r, m -> row(m, r.i("my_uid")))));
		on("Moving/get_image_movings", r -> ok("获取成功", page(list(m -> m.uid == r.i("uid") && kind(m) == 1), r, m -> row(m, r.i("my_uid")))));
		on("Moving/get_someone_musics", r -> ok("获取成功", page(list(m -> m.uid == r.i("uid") && kind(m) == 3), r, m -> music(m, r.i("my_uid")))));
		on("Moving/get_interested_musics", r -> ok("获取成功", page(list(m -> kind(m) == 3)
			.sorted(Comparator.comparingInt((Moving m) -> -count(db.records, x -> x.mid == m.mid && x.type == 1))), r, m -> music(m, r.i("uid")))));
		on("Moving/get_moving_praises", r -> ok("获取成功", page(where(db.records, x -> x.mid == r.i("mid") && x.type == 1)
			.sorted(newest(x -> x.create_time, x -> x.mrid)), r, x -> {
				User u = who(x.uid);
				return put(obj(x), "head", u.info.head, "nickname", u.info.nickname, "user_meilizhi", u.info.user_meilizhi);
			})));
		on("Moving/get_moving_replys", r -> ok("获取成功", page(where(db.records, x -> x.mid == r.i("mid") && x.type != 1)
			.sorted(newest(x -> x.create_time, x -> x.mrid)), r, x -> {
				User u = who(x.uid), to = x.type == 3 ? who(x.r_uid) : new User();
				return put(obj(x), "head", u.info.head, "nickname", u.info.nickname, "user_meilizhi", u.info.user_meilizhi,
					"to_head", to.info.head, "to_nickname", to.info.nickname, "to_user_meilizhi", to.info.user_meilizhi);
			})));
		on("Moving/add_moving_option", r -> {
			Moving m = moving(r.i("mid"));
			User u = mustUser(r.i("uid"));
			int type = r.i("type");
			if (type == 1) {
				// a praise toggles: the music player sends type 1 for like and unlike
				Option x = praise(m.mid, u.uid);
				if (x != null) {
					db.records.remove(x);
					charm(m.uid, -1);
					return ok("取消赞成功", "0");
				}
				record(m, 1, u.uid, m.uid, "");
				charm(m.uid, 1);
				return ok("点赞成功", "1");
			}
			check(type == 2 || type == 3, "参数错误");
			check(!r.s("content").trim().isEmpty(), "内容不能为空");
			check(type == 2 || user(r.i("r_uid")) != null, "回复的用户不存在");
			return ok(type == 2 ? "评论成功" : "回复成功", String.valueOf(record(m, type, u.uid, r.i("r_uid"), r.s("content")).mrid));
		});
		on("Moving/del_moving_option", r -> {
			int mid = r.i("mid"), mrid = r.i("mrid"), uid = r.i("uid");
			Option x = r.i("type") == 1 && mrid == 0 ? praise(mid, uid) : first(db.records, y -> y.mrid == mrid && y.mid == mid);
			Moving m = first(db.movings, y -> y.mid == mid);
			check(x != null && uid != 0 && (x.uid == uid || x.type != 1 && m != null && m.uid == uid), "操作失败");
			db.records.remove(x);
			if (x.type == 1 && m != null) charm(m.uid, -1);
			return ok(x.type == 1 ? "取消赞成功" : "删除成功", "");
		});
		on("Moving/add_moving_turn_num", r -> {
			moving(r.i("mid")).turn_num++;
			return ok("分享成功", "");
		});
		on("Moving/del_moving", r -> {
			Moving m = moving(r.i("mid"));
			check(m.uid == r.i("uid"), "只能删除自己的动态");
			db.movings.remove(m);
			db.records.removeIf(x -> x.mid == m.mid);
			return ok("删除成功", "");
		});
	}
}
