// Part of the stand-in for the app's backend (see Server.java): users, contacts and follows.
package backend;

import static backend.Server.on;
import static backend.Store.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

/** Accounts, profiles, resumes, visits and nearby users (User/...), and follows (Contact/...). */
final class Users {
	private static final String[] PROFILE = {"school", "nickname", "image_wall", "head", "address", "skill", "fun", "att_attr", "demand",
		"weight", "height", "birthday", "area_code"};

	/** Account field by login type: 1 mobile, 2 WeChat openid, 3 QQ openid, 4 Weibo id. */
	static String account(User u, int type) { return type == 2 ? u.wechat : type == 3 ? u.QQ : type == 4 ? u.weibo : u.mobile; }

	static User byAccount(int type, String account) { return account.isEmpty() ? null : first(db.users, u -> account(u, type).equals(account)); }

	private static Follow follow(int s, int t) { return first(db.follows, f -> f.s_uid == s && f.t_uid == t); }

	private static void charm(User u, int d) { u.info.user_meilizhi = Math.max(0, u.info.user_meilizhi + d); }

	/** s follows t; false when it already did. */
	private static boolean addFollow(User s, User t) {
		check(s.uid != t.uid, "不能关注自己");
		if (follow(s.uid, t.uid) != null) return false;
		Follow f = new Follow();
		f.s_uid = s.uid;
		f.t_uid = t.uid;
		f.att_time = now();
		db.follows.add(f);
		charm(t, 1);
		return true;
	}

	static void routes() {
		on("User/register", r -> {
			int type = Math.max(1, r.i("type"));
			String acc = r.s("account").trim();
			check(!acc.isEmpty(), "帐号不能为空");
			check(byAccount(type, acc) == null, "该帐号已被注册");
			check(type != 1 || !r.s("password").isEmpty(), "密码不能为空");
			User u = new User();
			u.uid = newId();
			u.create_time = now();
			if (type == 2) u.wechat = acc; else if (type == 3) u.QQ = acc; else if (type == 4) u.weibo = acc; else u.mobile = acc;
			u.password = type == 1 ? hash(r.s("password")) : "";
			u.info.ddid = String.valueOf(100000 + u.uid);
			JsonObject info = r.o("info");
			copy(u.info, info, false, PROFILE);
			if (info != null) u.info.sex = Req.I(info, "sex");
			u.info.update_time = u.create_time;
			db.users.add(u);
			return ok("注册成功", String.valueOf(u.uid));
		});
		on("User/check_account", r -> {
			check(byAccount(Math.max(1, r.i("type")), r.s("account").trim()) != null, "该帐号可以注册");
			return ok("该帐号已被注册", "");
		});
		on("User/login", r -> {
			int type = Math.max(1, r.i("type"));
			User u = byAccount(type, r.s("account").trim());
			if (type == 1) check(u != null && u.password.equals(hash(r.s("password"))), "帐号或密码错误");
			else check(u != null, "该帐号未注册");
			check(u.state == 0, "该帐号已被禁用");
			u.info.login_time = u.info.last_login = now();
			return ok("登录成功", userObj(u));
		});
		on("User/set_new_password", r -> {
			User u = byAccount(1, r.s("mobile"));
			check(u != null && u.password.equals(hash(r.s("old_password"))), "原密码错误");
			check(!r.s("password").isEmpty(), "新密码不能为空");
			u.password = hash(r.s("password"));
			return ok("修改成功", userObj(u));
		});
		on("User/reset_password", r -> {
			User u = byAccount(1, r.s("mobile"));
			check(u != null, "该手机号未注册");
			Code c = first(db.codes, x -> x.mobile.equals(u.mobile) && x.verified > 0 && x.verified >= now() - 1800);
			check(c != null, "请先验证手机号");
			check(!r.s("password").isEmpty(), "新密码不能为空");
			db.codes.remove(c);
			u.password = hash(r.s("password"));
			return ok("密码重置成功", "");
		});
		on("User/set_user_info", r -> {
			JsonObject info = r.o("info"), data = r.o("data");
			if (info == null && data != null) {
				// the key/value form (SetUserLoginInfo)
				User u = mustUser(Req.I(data, "uid"));
				copy(u.info, data, false, "last_longitude", "last_latitude", "last_ip", "last_login");
				return ok("修改成功", "");
			}
			User u = mustUser(r.i("uid"));
			check(info != null, "没有资料");
			copy(u.info, info, false, PROFILE);
			u.info.update_time = now();
			return ok("修改成功", "");
		});
		on("User/add_user_view", r -> {
			User s = mustUser(r.i("s_uid")), t = mustUser(r.i("t_uid"));
			check(s.uid != t.uid, "不记录自己的浏览");
			Visit v = first(db.visits, x -> x.s_uid == s.uid && x.t_uid == t.uid);
			if (v == null) {
				db.visits.add(v = new Visit());
				v.s_uid = s.uid;
				v.t_uid = t.uid;
			}
			v.view_time = now();
			v.count++;
			charm(t, 1);
			return ok("浏览记录已添加", "");
		});
		on("User/get_user_info", r -> ok("获取成功", userObj(mustUser(r.i("uid")))));
		on("User/get_uid_by_ddid", r -> {
			String ddid = r.s("ddid").trim();
			User u = ddid.isEmpty() ? null : first(db.users, x -> x.info.ddid.equals(ddid));
			check(u != null, "用户不存在");
			return ok("获取成功", String.valueOf(u.uid));
		});
		on("User/save_user_resume", r -> {
			JsonObject src = r.o("data") != null ? r.o("data") : r.p;
			User u = mustUser(Req.I(src, "uid"));
			Resume res = first(db.resumes, x -> x.uid == u.uid);
			if (res == null) {
				db.resumes.add(res = new Resume());
				res.uid = u.uid;
			}
			copy(res, src, true, "uname", "school", "contact", "pro", "pro_image", "jingli", "zongjian", "bg_image", "height", "weight", "birthday");
			res.update_time = now();
			return ok("保存成功", "");
		});
		on("User/get_user_resume", r -> ok("获取成功", first(db.resumes, x -> x.uid == r.i("uid"))));
		on("User/get_nearby_users", r -> {
			int uid = r.i("uid");
			double la = r.d("latitude"), lo = r.d("longitude");
			locate(uid, la, lo);
			return ok("获取成功", page(where(db.users, u -> u.uid != uid && (u.info.last_latitude != 0 || u.info.last_longitude != 0))
				.sorted(Comparator.comparingDouble(u -> km(la, lo, u.info.last_latitude, u.info.last_longitude))), r,
				u -> put(mini(u), "distance", km(la, lo, u.info.last_latitude, u.info.last_longitude))));
		});
		on("User/get_view_users", r -> ok("获取成功", page(where(db.visits, v -> v.t_uid == r.i("uid"))
			.sorted(newest(v -> v.view_time, v -> v.s_uid)), r, v -> put(mini(who(v.s_uid)), "view_time", v.view_time))));
		on("User/get_interested_users", r -> {
			int uid = r.i("uid");
			Set<Integer> followed = where(db.follows, f -> f.s_uid == uid).map(f -> f.t_uid).collect(Collectors.toSet());
			return ok("获取成功", where(db.users, u -> u.uid != uid && !followed.contains(u.uid))
				.sorted(newest((User u) -> u.info.user_meilizhi, u -> u.create_time)).limit(20).map(u -> obj(info(u))).collect(Collectors.toList()));
		});

		// ---- Contact ----
		Server.Route attentions = r -> ok("获取成功", page(where(db.follows, f -> f.s_uid == r.i("uid"))
			.sorted(newest(f -> f.att_time, f -> f.t_uid)), r, f -> put(mini(who(f.t_uid)), "att_time", f.att_time, "mark", f.mark)));
		on("Contact/get_attentions", attentions);
		on("Contact/add_attention", r -> {
			User s = mustUser(r.i("s_uid")), t = user(r.i("t_uid"));
			check(t != null, "用户不存在");
			return ok(addFollow(s, t) ? "关注成功" : "已关注", "");
		});
		on("Contact/add_attentions", r -> {
			User s = mustUser(r.i("s_uid"));
			JsonElement ids = r.p.get("t_uids");
			if (ids != null && ids.isJsonArray())
				for (JsonElement e : ids.getAsJsonArray()) {
					User t = user((int) Double.parseDouble(e.getAsString()));
					if (t != null && t.uid != s.uid) addFollow(s, t);
				}
			return ok("关注成功", "");
		});
		on("Contact/del_attention", r -> {
			Follow f = follow(r.i("s_uid"), r.i("t_uid"));
			check(f != null, "未关注该用户");
			db.follows.remove(f);
			charm(who(f.t_uid), -1);
			return ok("取消关注成功", "");
		});
		on("Contact/update_attentions", r -> ok("获取成功", where(db.follows, f -> f.s_uid == r.i("uid") && f.att_time > r.i("update_time"))
			.sorted(newest(f -> f.att_time, f -> f.t_uid)).map(f -> put(mini(who(f.t_uid)), "att_time", f.att_time, "mark", f.mark))
			.collect(Collectors.toList())));
		on("Contact/remark_friend", r -> {
			Follow f = follow(r.i("s_uid"), r.i("t_uid"));
			check(f != null, "未关注该用户");
			f.mark = r.s("mark");
			return ok("备注成功", "");
		});
	}
}
