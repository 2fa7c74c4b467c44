/*
 * Describes the requests sent to a remote HTTP service, one static nested class per endpoint, each
 * extending HttpRequestPacket. Every constructor passes a fixed endpoint path to the superclass
 * and copies its arguments into public fields, so a request is complete once built. The exceptions
 * are SetUserResume and SetUserLoginInfo, whose data map the caller fills after construction.
 * Paths are grouped by prefix into User, Contact, Platform, Moving, Tonggao and App areas. Some
 * classes override getResponseType to name an HttpStruct class for the reply; the rest keep
 * whatever the superclass returns.
 */
package com.evbevia.base.packet;

import com.evbevia.base.http.HttpRequestPacket;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder only: it has no fields or methods of its own, and its nested classes are static, so each
 * is created directly, for example new HttpRequest.GetUserInfo(5), without any HttpRequest
 * instance.
 */
public class HttpRequest {

    public static class Register extends HttpRequestPacket {
        public String account;
        public String password;
        public HttpStruct.info info;
        public int type;
        /**
         * The first argument is named mobile but is stored in account, the only field that carries
         * it; info is kept by reference, so later changes the caller makes to that object show
         * through this request.
         */
        public Register(String mobile, String password, HttpStruct.info info, int type){
            super("User/register");
            this.account = mobile;
            this.password = password;
            this.info = info;
            this.type = type;
        }
    }

    public static class CheckAccount extends HttpRequestPacket {
        public String account;
        public int type;
        /**
         * Stores account and type as given; no getResponseType override, so the superclass's reply
         * type applies.
         */
        public CheckAccount(String account, int type){
            super("User/check_account ");
            this.account = account;
            this.type = type;
        }
    }

    public static class LoginRequest extends HttpRequestPacket {
        public String account;
        public String password;
        public int type;
        public LoginRequest(String account, String password,int role, int type){
            super("User/login");
            this.account = account;
            this.password = password;
            this.type = type;
        }

        /**
         * Names HttpStruct.ddUser as the reply type, the same class used by ChangePassWord,
         * GetUserInfo and GetGXQUserList.
         */
        @Override
       public Type getResponseType(){
            return HttpStruct.ddUser.class;
        }
    }

    public static class GetVerificationCode extends HttpRequestPacket {
        /**
         * Named values 1 and 2 for the type field; the constructor stores any int without
         * comparing it to them.
         */
        public static final int TYPE_REGISTER = 1;
        public static final int TYPE_FORGET = 2;

        public int type;
        public String mobile;

        /**
         * Argument order is type first and mobile last; type is kept exactly as passed.
         */
        public GetVerificationCode(int type,int role, String mobile) {
            super("/App/get_verify_code");
            this.type = type;
            this.mobile = mobile;
        }

    }

    public static class ChangePassWord extends HttpRequestPacket {
        public String mobile;
        public String old_password;
        public String password;

        /**
         * oldpass is stored in old_password and newpass in password; both are Strings, so swapping
         * them compiles and nothing here compares the two.
         */
        public ChangePassWord(String mobile, String oldpass, String newpass) {
            super("User/set_new_password");
            this.mobile = mobile;
            this.old_password = oldpass;
            this.password = newpass;
        }

        /**
         * Reply type is HttpStruct.ddUser, as for LoginRequest.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.ddUser.class;
        }

    }

    public static class SetUserInfo extends HttpRequestPacket {
        public int uid;
        public HttpStruct.info info;

        /**
         * info is kept by reference rather than copied, so edits to it after construction change
         * this request too.
         */
        public SetUserInfo(int uid,HttpStruct.info info) {
            super("User/set_user_info");
            this.uid = uid;
            this.info = info;
        }

    }

    //更新用户热度
    public static class AddUserViewNum extends HttpRequestPacket {
        /**
         * s_uid and t_uid are kept in the order given; nothing checks that they differ or are
         * positive.
         */
        public int s_uid;
        public int t_uid;

        public AddUserViewNum(int s_uid, int t_uid) {
            super("User/add_user_view");
            this.s_uid = s_uid;
            this.t_uid = t_uid;
        }

    }

    public static class GetUserInfo extends HttpRequestPacket {
        public int uid;

        public GetUserInfo(int uid) {
            super("User/get_user_info");
            this.uid = uid;
        }

        /**
         * Reply type is HttpStruct.ddUser, the same class LoginRequest names.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.ddUser.class;
        }
    }

    public static class GetUidByddid extends HttpRequestPacket {
        /**
         * Held as a String, unlike the int uid fields used by most other requests here.
         */
        public String ddid;

        public GetUidByddid(String ddid) {
            super("User/get_uid_by_ddid");
            this.ddid = ddid;
        }
    }

    public static class SetUserResume extends HttpRequestPacket {
        /**
         * Map keys for data, each equal to its own name, so data.put(SetUserResume.height, "180")
         * stores "180" under the key "height"; any other string key can also be put.
         */
        public static final String uid = "uid";
        public static final String birthday = "birthday";
        public static final String height = "height";
        public static final String school = "school";
        public static final String contact = "contact";
        public static final String uname = "uname";
        public static final String jingli = "jingli";
        public static final String weight = "weight";
        public static final String pro = "pro";
        public static final String bg_image = "bg_image";
        public static final String zongjian = "zongjian";
        public static final String pro_image = "pro_image";

        /**
         * Created empty in the constructor; as a HashMap, putting the same key twice keeps only
         * the last value, and iteration order need not follow insertion order.
         */
        public Map<String,String> data;

        public SetUserResume() {
            super("User/save_user_resume");
            data = new HashMap<>();
        }

    }

    /**
     * Uses the same Contact/get_attentions path as GetUserGuanzhuList with the same three ints,
     * but only GetUserGuanzhuList names a reply type (HttpStruct.GuanZhu).
     */
    public static class GetAttentionPerson extends HttpRequestPacket {
        public int page;
        public int num;
        public int uid;

        /**
         * Takes uid before page and num; page and num are stored without range checks, so zero or
         * negative values pass through unchanged.
         */
        public GetAttentionPerson(int uid,int page, int num) {
            super("Contact/get_attentions");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    //获取智能推荐列表
    public static class GetInterestedMusicers extends HttpRequestPacket {
        /**
         * Holds only paging values, with no uid, unlike GetInterestedMusics.
         */
        public int page;
        public int num;

        public GetInterestedMusicers(int page, int num) {
            super("Platform/get_interested_musicers");
            this.page = page;
            this.num = num;
        }
    }

    //获取动态智能推荐
    public static class GetInterestedMusics extends HttpRequestPacket {
        public int page;
        public int num;
        public int uid;

        /**
         * uid comes first, then page and num, all ints, so a swapped argument still compiles.
         */
        public GetInterestedMusics(int uid,int page, int num) {
            super("Moving/get_interested_musics");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }
    }

    /**
     * Same Platform/get_attention_platforms path and same uid, page, num arguments as
     * GetPingTaiByUserGZ.
     */
    public static class GetAttentionPlatforms extends HttpRequestPacket {
        public int page;
        public int num;
        public int uid;

        public GetAttentionPlatforms(int uid,int page, int num) {
            super("Platform/get_attention_platforms");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    /**
     * Single-target form; AddguanzhuList carries several targets for one s_uid.
     */
    public static class Addguanzhu extends HttpRequestPacket {
        public int s_uid;
        public int t_uid;

        public Addguanzhu(int s_uid, int t_uid) {
            super("Contact/add_attention");
            this.s_uid = s_uid;
            this.t_uid = t_uid;
        }

    }

    public static class AddguanzhuList extends HttpRequestPacket {
        public int s_uid;
        /**
         * Holds the caller's list itself, not a copy, so adding to that list after construction
         * changes this request; a null list is stored as null.
         */
        public ArrayList<Integer> t_uids;

        public AddguanzhuList(int s_uid, ArrayList<Integer> t_uids) {
            super("Contact/add_attentions");
            this.s_uid = s_uid;
            this.t_uids = t_uids;
        }

    }

    public static class Delguanzhu extends HttpRequestPacket {
        /**
         * These ids are Strings while Addguanzhu takes ints, so a caller holding int ids must
         * convert them, for example with String.valueOf.
         */
        public String s_uid;
        public String t_uid;

        public Delguanzhu(String s_uid, String t_uid) {
            super("Contact/del_attention");
            this.s_uid = s_uid;
            this.t_uid = t_uid;
        }

    }

    public static class Updateguanzhu extends HttpRequestPacket {
        public int uid;
        public int update_time;

        /**
         * Both values are stored as given; update_time is an int like every other id here.
         */
        public Updateguanzhu(int uid, int update_time) {
            super("Contact/update_attentions");
            this.uid = uid;
            this.update_time = update_time;
        }

    }

    public static class GetGuanzhuMovingList extends HttpRequestPacket {
        public int uid;
        public int page;
        public int num;

        public GetGuanzhuMovingList(int uid, int page, int num) {
            super("Moving/get_attention_movings");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

        /**
         * Reply type is HttpStruct.Moving, shared with the other moving list requests and
         * GetMovie.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }
    }

    public static class GetUserMovieMovingList extends HttpRequestPacket {
        public int uid;
        public int my_uid;
        public int page;
        public int num;

        /**
         * my_uid comes before uid in the arguments although uid is declared first; both are ints,
         * so passing them swapped compiles without error.
         */
        public GetUserMovieMovingList(int my_uid, int uid, int page, int num) {
            super("Moving/get_movie_movings");
            this.my_uid = my_uid;
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }
    }

    public static class GetUserImageMovingList extends HttpRequestPacket {
        public int uid;
        public int my_uid;
        public int page;
        public int num;

        /**
         * Same argument order as GetUserMovieMovingList, my_uid then uid, page and num, with an
         * image path instead of a movie path.
         */
        public GetUserImageMovingList(int my_uid, int uid, int page, int num) {
            super("Moving/get_image_movings");
            this.my_uid = my_uid;
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }
    }

    public static class GetNearbyMovingList extends HttpRequestPacket {
        public int uid;
        public double longitude;
        public double latitude;
        public int page;
        public int num;


        /**
         * Takes latitude before longitude, the reverse of GetUserByNear, which takes longitude
         * first; both are doubles, so a swap compiles unnoticed.
         */
        public GetNearbyMovingList(int uid, double latitude, double longitude, int page, int num) {
            super("Moving/get_nearby_movings");
            this.uid = uid;
            this.latitude = latitude;
            this.longitude = longitude;
            this.page = page;
            this.num = num;
        }

        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }
    }

    public static class GetPraisesList extends HttpRequestPacket {
        public int mid;
        public int page;
        public int num;

        /**
         * Pages through entries for one mid; page and num are stored unchecked.
         */
        public GetPraisesList(int mid, int page, int num) {
            super("Moving/get_moving_praises");
            this.mid = mid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetReplyList extends HttpRequestPacket {
        public int mid;
        public int page;
        public int num;

        /**
         * Same mid, page, num shape as GetPraisesList, differing only in path.
         */
        public GetReplyList(int mid, int page, int num) {
            super("Moving/get_moving_replys");
            this.mid = mid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetMovie extends HttpRequestPacket {
        public int mid;
        public int uid;

        /**
         * Fetches by mid and uid without paging; the reply type below is HttpStruct.Moving.
         */
        public GetMovie(int mid, int uid) {
            super("Moving/get_moving");
            this.mid = mid;
            this.uid = uid;
        }

        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }

    }

    public static class GetSomeOneMusics extends HttpRequestPacket {
        public int uid;
        public int my_uid;
        public int page;
        public int num;

        /**
         * my_uid first, then uid, page and num; no getResponseType override.
         */
        public GetSomeOneMusics(int my_uid, int uid, int page, int num) {
            super("Moving/get_someone_musics");
            this.my_uid = my_uid;
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetMovies extends HttpRequestPacket {
        public int uid;
        public int my_uid;
        public int page;
        public int num;

        /**
         * Uses the same Moving/get_movie_movings path and argument order as
         * GetUserMovieMovingList, but with no getResponseType override the superclass's reply type
         * applies.
         */
        public GetMovies(int my_uid, int uid, int page, int num) {
            super("Moving/get_movie_movings");
            this.my_uid = my_uid;
            this.uid = uid;
            this.page = page;
            this.num = num;
        }



    }



    public static class AddMoving extends HttpRequestPacket {
        public int uid;
        public String content;
        public String pic;
        public int video_id;
        public String video_unique;
        /**
         * Has no constructor parameter; it is set in the constructor body instead.
         */
        public int state;
        public int time;
        public int style;
        public double latitude;
        public double longitude;

        /**
         * Nine positional arguments; video_id comes before video_unique and latitude before
         * longitude, and the two doubles can be swapped without a compile error.
         */
        public AddMoving(int uid, String content, String pic, int video_id,String video_unique, int time, int style,double latitude,double longitude) {
            super("Moving/add_moving");
            this.uid = uid;
            this.content = content;
            this.pic = pic;
            this.video_id = video_id;
            this.video_unique = video_unique;
            this.time = time;
            this.style = style;
            this.latitude = latitude;
            this.longitude = longitude;
            // Every AddMoving built through this constructor starts with state 1.
            state = 1;
        }

    }

    public static class AddMovingTurnNum extends HttpRequestPacket {
        public int uid;
        public int mid;

        /**
         * Takes mid before uid, though uid is declared first.
         */
        public AddMovingTurnNum(int mid, int uid) {
            super("Moving/add_moving_turn_num");
            this.mid = mid;
            this.uid = uid;
        }

    }

    public static class AddMovingOption extends HttpRequestPacket {
        public int uid;
        public int r_uid;
        public int mid;
        public String content;
        public int type;

        /**
         * Order is mid, uid, r_uid, type, then the text, which is stored in content.
         */
        public AddMovingOption(int mid, int uid, int r_uid,int type, String con) {
            super("Moving/add_moving_option");
            this.uid = uid;
            this.mid = mid;
            this.r_uid = r_uid;
            this.type = type;
            content = con;
        }

    }

    public static class AddMusicMoving extends HttpRequestPacket {
        public int uid;
        public String pic;
        public String music_name;
        public String music_title;
        public int music_time;
        public int style;
        /**
         * Uses the same Moving/add_moving path as AddMoving but carries music_name, music_title
         * and music_time instead of content, video and location, and sets no state field.
         */
        public AddMusicMoving(int uid, String pic, String music_name, String music_title, int music_time, int style) {
            super("Moving/add_moving");
            this.uid = uid;
            this.pic = pic;
            this.music_name = music_name;
            this.music_title = music_title;
            this.music_time = music_time;
            this.style = style;
        }

    }

    public static class DelMoving extends HttpRequestPacket {
        public int uid;
        public int mid;
        public int mrid;
        public int type;

        /**
         * Argument order is mid, mrid, uid, type, unlike the field order; all are ints, so mixing
         * positions is not caught by the compiler.
         */
        public DelMoving(int mid,  int mrid,int uid, int type) {
            super("Moving/del_moving");
            this.uid = uid;
            this.mid = mid;
            this.mrid = mrid;
            this.type = type;
        }

    }

    public static class DelMovingOption extends HttpRequestPacket {
        public int uid;
        public int mid;
        public int mrid;
        public int type;

        /**
         * Same argument order and fields as DelMoving, differing only in path.
         */
        public DelMovingOption(int mid, int mrid,int uid, int type) {
            super("Moving/del_moving_option");
            this.uid = uid;
            this.mid = mid;
            this.mrid = mrid;
            this.type = type;
        }

    }




    public static class GetShowMovingList extends HttpRequestPacket {
        public int uid;
        public int page;
        public int num;

        /**
         * uid, page, num; reply type below is HttpStruct.Moving.
         */
        public GetShowMovingList(int uid, int page, int num) {
            super("Moving/get_show_time_movings");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }
        @Override
        public Type getResponseType(){
            return HttpStruct.Moving.class;
        }

    }

    /**
     * Uses the User/set_user_info path of SetUserInfo but holds a string map instead of a uid and
     * info object; the map starts empty and the caller fills it.
     */
    public static class SetUserLoginInfo extends HttpRequestPacket{
        public static final String uid = "uid";
        public static final String last_longitude = "";
        public static final String last_latitude = "";
        public static final String last_ip = "";
        public static final String last_login = "1";
        public Map<String,String> data;
        public SetUserLoginInfo(){
            super("User/set_user_info");
            data = new HashMap<>();
        }
    }

    public static class GetUserResume extends HttpRequestPacket {
        public int uid;

        public GetUserResume(int uid) {
            super("User/get_user_resume");
            this.uid = uid;
        }

        /**
         * Reply type is HttpStruct.UserResume.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.UserResume.class;
        }
    }

    public static class ResetPassword extends HttpRequestPacket {
        public String mobile;
        public String password;

        /**
         * Holds mobile and the new password only, with no old password field, unlike
         * ChangePassWord.
         */
        public ResetPassword(String mobile, String password) {
            super("User/reset_password");
            this.mobile = mobile;
            this.password = password;
        }

    }

    public static class VerifyCode extends HttpRequestPacket {
        public String mobile;
        public String verify_code;

        /**
         * The code argument is stored in verify_code.
         */
        public VerifyCode(String mobile, String code) {
            super("/App/verify_code");
            this.mobile = mobile;
            this.verify_code = code;
        }

    }

    public static class GetConfig extends HttpRequestPacket {
        /**
         * Names to pass as name; new GetConfig(GetConfig.PROTOCOL) stores "APP_PROTOCOL". Any
         * other string is accepted as well.
         */
        public static final String PROTOCOL = "APP_PROTOCOL";
        public static final String NEED_UPDATE = "NEED_UPDATE_ANDROID_FORCE";
        public static final String ANDROID_VERSION = "APP_ANDROID_VERSION";

        public String name;

        public GetConfig(String name) {
            super("/App/get_config");
            this.name = name;
        }

    }

    public static class Suggest extends HttpRequestPacket {
        public int uid;
        public String content;

        /**
         * The suggest argument is stored in content.
         */
        public Suggest(int uid, String suggest) {
            super("/App/suggest");
            this.uid = uid;
            this.content = suggest;
        }

    }



    public static class GetUserGuanzhuList extends HttpRequestPacket {
        public int uid;
        public int page;
        public int num;

        public GetUserGuanzhuList(int uid, int page, int num) {
            super("Contact/get_attentions");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }
        /**
         * Names HttpStruct.GuanZhu, which GetAttentionPerson on the same path does not.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.GuanZhu.class;
        }
    }

    public static class AddPingTai extends HttpRequestPacket {
        public  int uid;
        public String pic;
        public String name;
        public String introduce;
        public String uname;
        public String zhiwu;
        public String web;
        public String phone;
        public String file;
        public int style;

        /**
         * Ten positional arguments, eight of them Strings, in the order uid, pic, name, introduce,
         * uname, zhiwu, web, phone, file, style; a swap between two Strings compiles and is not
         * detected here.
         */
        public AddPingTai(int uid, String pic, String name, String introduce, String uname, String zhiwu, String web, String phone, String file, int style) {
            super("Platform/apply_platform");
            this.uid = uid;
            this.pic = pic;
            this.name = name;
            this.introduce = introduce;
            this.uname = uname;
            this.zhiwu = zhiwu;
            this.web = web;
            this.phone = phone;
            this.file = file;
            this.style = style;
        }

    }

    //通告
    public static class AddTongGao extends HttpRequestPacket {
        public  int uid;
        public String pic;
        public String content;
        public int style;
        public int area_code;

        /**
         * content comes before pic in the arguments, though pic is declared first.
         */
        public AddTongGao(int uid, String content, String pic, int style, int area_code) {
            super("Tonggao/add_tonggao");
            this.uid = uid;
            this.pic = pic;
            this.content = content;
            this.style = style;
            this.area_code = area_code;
        }

    }

    public static class GetTongGaoByUser extends HttpRequestPacket {
        public int uid;
        public int page;
        public int num;

        /**
         * Lists by Tonggao/get_publish_tonggaos; GetTongGaoApplyByUser takes the same uid, page,
         * num but uses Tonggao/get_apply_tonggaos.
         */
        public GetTongGaoByUser(int uid, int page, int num) {
            super("Tonggao/get_publish_tonggaos");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetTongGaoApplyByUser extends HttpRequestPacket {
        public int uid;
        public int page;
        public int num;

        public GetTongGaoApplyByUser(int uid, int page, int num) {
            super("Tonggao/get_apply_tonggaos");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    public static class DelTongGao extends HttpRequestPacket {
        public  int tid;
        /**
         * Identified by tid alone, with no uid.
         */
        public DelTongGao(int tid) {
            super("Tonggao/del_tonggao");
            this.tid = tid;
        }

    }

    public static class AddTongGaoApply extends HttpRequestPacket {
        public  int tid;
        public  int uid;
        /**
         * tid then uid, both ints; DelTongGaoApply and AddTongGaoView take the same pair in the
         * same order.
         */
        public AddTongGaoApply(int tid, int uid) {
            super("Tonggao/add_tonggao_apply");
            this.tid = tid;
            this.uid = uid;
        }

    }

    public static class DelTongGaoApply extends HttpRequestPacket {
        public  int tid;
        public  int uid;
        public DelTongGaoApply(int tid, int uid) {
            super("Tonggao/del_tonggao_apply");
            this.tid = tid;
            this.uid = uid;
        }

    }

    public static class AddTongGaoView extends HttpRequestPacket {
        public  int tid;
        public  int uid;
        public AddTongGaoView(int tid, int uid) {
            super("Tonggao/add_tonggao_view");
            this.tid = tid;
            this.uid = uid;
        }

    }

    public static class GetTongGaoViewList extends HttpRequestPacket {
        public  int tid;
        public  int page;
        public  int num;
        /**
         * tid with paging values, stored unchecked; GetTongGaoReply and GetTongGaoApply share this
         * shape.
         */
        public GetTongGaoViewList(int tid, int page, int num) {
            super("Tonggao/get_tonggao_views");
            this.tid = tid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetTongGaoReply extends HttpRequestPacket {
        public  int tid;
        public  int page;
        public  int num;
        public GetTongGaoReply(int tid, int page, int num) {
            super("Tonggao/get_tonggao_replys");
            this.tid = tid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetTongGaoApplySate extends HttpRequestPacket {
        public  int tid;
        public  int uid;
        /**
         * Queries one tid and uid pair, with no paging.
         */
        public GetTongGaoApplySate(int tid, int uid) {
            super("Tonggao/get_tonggao_apply_state");
            this.tid = tid;
            this.uid = uid;
        }

    }

    public static class GetTongGaoApply extends HttpRequestPacket {
        public  int tid;
        public  int page;
        public  int num;
        public GetTongGaoApply(int tid, int page, int num) {
            super("Tonggao/get_tonggao_applys");
            this.tid = tid;
            this.page = page;
            this.num = num;
        }
    }

    public static class GetTongGaoStyle extends HttpRequestPacket {
        /**
         * Has no fields; the request consists of its path alone.
         */
        public GetTongGaoStyle() {
            super("App/get_tonggao_style");
        }
        }

    public static class GetPingTaiArticle extends HttpRequestPacket {
        public  int pid;
        public  int page;
        public  int num;
        /**
         * Pages through one pid; page and num are not range checked.
         */
        public GetPingTaiArticle(int pid, int page, int num) {
            super("Platform/get_platform_articles");
            this.pid = pid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetPingTaiGZState extends HttpRequestPacket {
        public  int uid;
        public  int pid;
        /**
         * uid first, then pid; GuanZhuPingTai and UnGuanZhuPingTai take the same pair in the same
         * order.
         */
        public GetPingTaiGZState(int uid, int pid) {
            super("Platform/get_platform_attention_state");
            this.uid = uid;
            this.pid = pid;
        }

    }

    public static class Report_User extends HttpRequestPacket {
        public  int s_uid;
        public  int t_uid;
        public  int type;
        /**
         * s_uid, t_uid and type are stored as given.
         */
        public Report_User(int s_uid, int t_uid, int type) {
            super("App/report_user");
            this.s_uid = s_uid;
            this.t_uid = t_uid;
            this.type = type;

        }

    }

    public static class GetUserByNear extends HttpRequestPacket {
        public  int uid;
        public  double longitude;
        public  double latitude;
        public  int page;
        public  int num;
        /**
         * Takes longitude before latitude, the reverse of GetNearbyMovingList; both are doubles,
         * so a swap compiles silently.
         */
        public GetUserByNear(int uid, double longitude, double latitude, int page, int num) {
            super("User/get_nearby_users");
            this.uid = uid;
            this.longitude = longitude;
            this.latitude = latitude;
            this.page = page;
            this.num = num;
        }
        /**
         * Reply type is HttpStruct.UserNear.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.UserNear.class;
        }

    }

    public static class GetViewListByUser extends HttpRequestPacket {
        public  int uid;
        public  int page;
        public  int num;
        public GetViewListByUser(int uid, int page, int num) {
            super("User/get_view_users");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }
        /**
         * Reply type is HttpStruct.UserView.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.UserView.class;
        }

    }

    public static class GuanZhuPingTai extends HttpRequestPacket {
        public  int uid;
        public  int pid;
        public GuanZhuPingTai(int uid, int pid) {
            super("Platform/add_platform_attention");
            this.uid = uid;
            this.pid = pid;
        }

    }

    public static class UnGuanZhuPingTai extends HttpRequestPacket {
        public  int uid;
        public  int pid;
        public UnGuanZhuPingTai(int uid, int pid) {
            super("Platform/del_platform_attention");
            this.uid = uid;
            this.pid = pid;
        }

    }

    public static class MarkGuanzhuUser extends HttpRequestPacket {
        public  int s_uid;
        public  int t_uid;
        public  String mark;

        /**
         * mark is stored as given, including null or an empty String.
         */
        public MarkGuanzhuUser(  int s_uid,   int t_uid,  String mark) {
            super("Contact/remark_friend");
            this.s_uid = s_uid;
            this.t_uid = t_uid;
            this.mark = mark;
        }

    }

    public static class GetPingTaiByUserGZ extends HttpRequestPacket {
        public  int uid;
        public  int page;
        public  int num;

        public GetPingTaiByUserGZ(int uid, int page, int num) {
            super("Platform/get_attention_platforms");
            this.uid = uid;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetPingTaiByStyle extends HttpRequestPacket {
        public  int style;
        public  int page;
        public  int num;

        /**
         * Filters by style with paging; GetTongGaoByStyle and GetPingTaiArticleByStyle follow the
         * same style, page, num order.
         */
        public GetPingTaiByStyle(int style, int page, int num) {
            super("Platform/get_platforms");
            this.style = style;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetTongGaoByStyle extends HttpRequestPacket {
        public  int style;
        public  int page;
        public  int num;

        public GetTongGaoByStyle(int style, int page, int num) {
            super("Tonggao/get_style_tonggaos");
            this.style = style;
            this.page = page;
            this.num = num;
        }

    }

    public static class GetPingTaiByUID extends HttpRequestPacket {
        public  int uid;
        /**
         * Looks up the platform by a uid, not a pid.
         */
        public GetPingTaiByUID(int uid) {
            super("Platform/get_platform");
            this.uid = uid;
        }
    }

    public static class GetTongGaoToutiao extends HttpRequestPacket {
        public  int page;
        public  int num;
        /**
         * Uses a Platform path and carries only page and num.
         */
        public GetTongGaoToutiao(int page, int num) {
            super("Platform/get_toutiao_articles");
            this.page = page;
            this.num = num;
        }
    }

    public static class GetAds extends HttpRequestPacket {

        /**
         * Has no fields; the request consists of its path alone.
         */
        public GetAds() {
            super("App/get_ads");
        }
    }

    public static class GetPingTaiArticleByStyle extends HttpRequestPacket {
        public  int style;
        public  int page;
        public  int num;
        public GetPingTaiArticleByStyle(int style, int page, int num) {
            super("Platform/get_style_articles");
            this.style = style;
            this.page = page;
            this.num = num;
        }
    }

    public static class GetTongGaoByshaixuan extends HttpRequestPacket {
        public  int style;
        public  int area_code;
        public  int time;
        public  int page;
        public  int num;
        /**
         * Order is area_code, style, time, then page and num; all five are ints, so any positional
         * swap compiles.
         */
        public GetTongGaoByshaixuan(int area_code, int style, int time,int page, int num) {
            super("Tonggao/get_condition_tonggaos");
            this.area_code = area_code;
            this.style = style;
            this.time = time;
            this.page = page;
            this.num = num;
        }
    }

    public static class GetGXQUserList extends HttpRequestPacket {
        public int uid;

        public GetGXQUserList(int uid) {
            super("User/get_interested_users");
            this.uid = uid;
        }
        /**
         * Reply type is HttpStruct.ddUser, as for GetUserInfo.
         */
        @Override
        public Type getResponseType(){
            return HttpStruct.ddUser.class;
        }
    }

    public static class AddPingTaiArticle extends HttpRequestPacket {
        public int uid;
        public String pic;
        public String title;
        public String content;

        /**
         * uid is followed by three Strings, pic, title and content, in that order.
         */
        public AddPingTaiArticle(int uid, String pic, String title, String content) {
            super("Platform/add_article");
            this.uid = uid;
            this.pic = pic;
            this.title = title;
            this.content = content;
        }

    }

    public static class AddTongGaoReply extends HttpRequestPacket {
        public  int tid;
        public  int uid;
        public  int r_uid;
        public  int type;
        public String content;

        /**
         * content comes before type in the arguments, while type is declared first; r_uid sits
         * between uid and content.
         */
        public AddTongGaoReply(int tid, int uid, int r_uid, String content, int type) {
            super("Tonggao/add_tonggao_reply");
            this.tid = tid;
            this.uid = uid;
            this.r_uid = r_uid;
            this.content = content;
            this.type = type;

        }

    }
    public static class DelTongGaoReply extends HttpRequestPacket {
        public  int tid;
        public  int trid;

        /**
         * tid then trid, both ints, with no uid field.
         */
        public DelTongGaoReply(int tid, int trid) {
            super("Tonggao/del_tonggao_reply");
            this.tid = tid;
            this.trid = trid;

        }

    }
}
