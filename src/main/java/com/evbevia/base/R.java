package com.evbevia.base;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f04000c;
        public static final int slide_in_from_top = 0x7f04000d;
        public static final int slide_out_to_bottom = 0x7f04000e;
        public static final int slide_out_to_top = 0x7f04000f;
    }
    public static final class array {
        public static final int google_colors = 0x7f0b0000;
    }
    public static final class attr {
        public static final int ratio = 0x7f010000;
        public static final int border_width = 0x7f010001;
        public static final int border_color = 0x7f010002;
        /**  圆角图片的半径 
         */
        public static final int round_radius = 0x7f010003;
        public static final int type = 0x7f010004;
        public static final int colors = 0x7f010005;
        public static final int ptrRefreshableViewBackground = 0x7f010006;
        public static final int ptrHeaderBackground = 0x7f010007;
        public static final int ptrHeaderTextColor = 0x7f010008;
        public static final int ptrHeaderSubTextColor = 0x7f010009;
        public static final int ptrMode = 0x7f01000a;
        public static final int ptrShowIndicator = 0x7f01000b;
        public static final int ptrDrawable = 0x7f01000c;
        public static final int ptrDrawableStart = 0x7f01000d;
        public static final int ptrDrawableEnd = 0x7f01000e;
        public static final int ptrOverScroll = 0x7f01000f;
        public static final int ptrHeaderTextAppearance = 0x7f010010;
        public static final int ptrSubHeaderTextAppearance = 0x7f010011;
        public static final int ptrAnimationStyle = 0x7f010012;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010013;
        public static final int ptrListViewExtrasEnabled = 0x7f010014;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010015;
        public static final int ptrAdapterViewBackground = 0x7f010016;
        public static final int ptrDrawableTop = 0x7f010017;
        public static final int ptrDrawableBottom = 0x7f010018;
    }
    public static final class color {
        public static final int black_overlay = 0x7f070000;
        public static final int light_gray = 0x7f070001;
        public static final int gray = 0x7f070002;
        public static final int white = 0x7f070003;
        public static final int blue = 0x7f070004;
        public static final int black = 0x7f070005;
        public static final int pink = 0x7f070006;
        public static final int red = 0x7f070007;
        public static final int orange = 0x7f070008;
        public static final int yellow = 0x7f070009;
        public static final int green = 0x7f07000a;
        public static final int lightyellow = 0x7f07000b;
        public static final int oceanblue = 0x7f07000d;
        public static final int lightblue = 0x7f07000c;
        public static final int lightgreen = 0x7f07000e;
        public static final int grassgreen = 0x7f07000f;
        public static final int lightgray = 0x7f070010;
        public static final int darkgray = 0x7f070011;
        public static final int default_background = 0x7f070012;
        public static final int tint_bar = 0x7f070013;
    }
    public static final class dimen {
        public static final int mainframe_tabbar_height = 0x7f08002e;
        public static final int wheel_textview_height = 0x7f08002d;
        public static final int site_item_height = 0x7f080030;
        public static final int titlebar_height = 0x7f08002f;
        public static final int user_icon_size = 0x7f080031;
        public static final int small_user_icon_size = 0x7f080032;
        public static final int indicator_corner_radius = 0x7f080034;
        public static final int indicator_internal_padding = 0x7f080035;
        public static final int indicator_right_padding = 0x7f080033;
        public static final int header_footer_top_bottom_padding = 0x7f080037;
        public static final int header_footer_left_right_padding = 0x7f080036;
        public static final int text_size_10px = 0x7f08000d;
        public static final int text_size_14px = 0x7f08000c;
        public static final int text_size_15px = 0x7f08000b;
        public static final int text_size_16px = 0x7f08000a;
        public static final int text_size_18px = 0x7f080009;
        public static final int text_size_20px = 0x7f080008;
        public static final int text_size_22px = 0x7f080007;
        public static final int text_size_24px = 0x7f080006;
        public static final int text_size_26px = 0x7f080005;
        public static final int text_size_28px = 0x7f080004;
        public static final int text_size_30px = 0x7f080002;
        public static final int text_size_32px = 0x7f080003;
        public static final int text_size_40px = 0x7f080001;
        public static final int text_size_42px = 0x7f080000;
        public static final int padding_3dp = 0x7f08000f;
        public static final int padding_5dp = 0x7f08000e;
        public static final int padding_8dp = 0x7f080010;
        public static final int padding_10dp = 0x7f080011;
        public static final int padding_15dp = 0x7f080012;
        public static final int padding_20dp = 0x7f080013;
        public static final int padding_13dp = 0x7f080014;
        public static final int padding_30dp = 0x7f080015;
        public static final int padding_200px = 0x7f08001a;
        public static final int padding_80px = 0x7f080019;
        public static final int padding_70px = 0x7f080018;
        public static final int padding_60px = 0x7f080017;
        public static final int padding_50px = 0x7f080016;
        public static final int size_40px = 0x7f08001b;
        public static final int size_180px = 0x7f080026;
        public static final int size_50px = 0x7f08001c;
        public static final int size_480px = 0x7f08002c;
        public static final int size_450px = 0x7f08002b;
        public static final int size_390px = 0x7f080028;
        public static final int size_300px = 0x7f080027;
        public static final int size_150px = 0x7f08002a;
        public static final int size_140px = 0x7f080029;
        public static final int size_128px = 0x7f080025;
        public static final int size_60px = 0x7f08001f;
        public static final int size_120px = 0x7f080024;
        public static final int size_100px = 0x7f080023;
        public static final int size_90px = 0x7f080022;
        public static final int size_80px = 0x7f080021;
        public static final int size_72px = 0x7f080020;
        public static final int size_54px = 0x7f08001e;
        public static final int size_52px = 0x7f08001d;
    }
    public static final class drawable {
        public static final int seek_drawable = 0x7f0201e6;
        public static final int btn_ok_bg = 0x7f020058;
        public static final int btn_ok_text = 0x7f020059;
        public static final int btn_single_ok_bg = 0x7f02005c;
        public static final int default_bg_corners_bg = 0x7f0200ac;
        public static final int btn_cancel_bg = 0x7f02004b;
        public static final int btn_cancel_text = 0x7f02004c;
        public static final int ok_bottom_right_corners_bg = 0x7f0201a6;
        public static final int single_bottom_corners_bg = 0x7f020218;
        public static final int cancel_bottom_left_corners_bg = 0x7f02006f;
        public static final int indicator_arrow = 0x7f020134;
        public static final int indicator_bg_top = 0x7f020136;
        public static final int indicator_bg_bottom = 0x7f020135;
        public static final int default_ptr_rotate = 0x7f0200ae;
        public static final int default_ptr_flip = 0x7f0200ad;
        public static final int ic_launcher = 0x7f02012c;
        public static final int ok_bottom_right_corners_bg_h = 0x7f0201a7;
        public static final int title_back_btn_press = 0x7f020298;
        public static final int cancel_bottom_left_corners_bg_h = 0x7f020070;
        public static final int single_bottom_corners_bg_h = 0x7f020219;
        public static final int title_back_btn_nei = 0x7f020296;
        public static final int title_back_btn = 0x7f020295;
        public static final int nav_back = 0x7f02019f;
        public static final int title_back_btn_nor = 0x7f020297;
    }
    public static final class id {
        public static final int flip = 0x7f090015;
        public static final int rotate = 0x7f090016;
        public static final int both = 0x7f09000e;
        public static final int manualOnly = 0x7f090010;
        public static final int disabled = 0x7f09000f;
        public static final int pullFromStart = 0x7f090013;
        public static final int pullFromEnd = 0x7f090012;
        public static final int pullDownFromTop = 0x7f090011;
        public static final int pullUpFromBottom = 0x7f090014;
        public static final int scrollview = 0x7f090002;
        public static final int webview = 0x7f090001;
        public static final int linearlayout_viewpager = 0x7f090295;
        public static final int picture_viewpager = 0x7f090296;
        public static final int picture_viewer_turn_left = 0x7f090297;
        public static final int picture_viewer_turn_right = 0x7f090298;
        public static final int pull_to_refresh_text = 0x7f090346;
        public static final int pull_to_refresh_sub_text = 0x7f090347;
        public static final int pull_to_refresh_image = 0x7f090344;
        public static final int pull_to_refresh_progress = 0x7f090345;
        public static final int gridview = 0x7f090000;
        public static final int progress_text = 0x7f090050;
        public static final int title_back_btn = 0x7f09005b;
        public static final int title_title = 0x7f09023d;
        public static final int title_right_text = 0x7f0903b6;
        public static final int update_dialog_title = 0x7f0903ef;
        public static final int update_dialog_confirm = 0x7f0903f0;
        public static final int update_dialog_message = 0x7f0903f1;
        public static final int update_dialog_ok_btn = 0x7f0903f3;
        public static final int update_dialog_cancel_btn = 0x7f0903f2;
        public static final int update_dialog_updating = 0x7f0903f4;
        public static final int update_dialog_updating_message = 0x7f0903f5;
        public static final int update_dialog_updating_size = 0x7f0903f6;
        public static final int update_dialog_updating_progress = 0x7f0903f7;
        public static final int update_dialog_updating_cancel = 0x7f0903f8;
        public static final int circles = 0x7f09000a;
        public static final int material = 0x7f09000b;
        public static final int ring = 0x7f09000c;
        public static final int water_drop = 0x7f09000d;
        public static final int fl_inner = 0x7f090343;
        public static final int progress_container = 0x7f09004f;
        public static final int title_right_rootView = 0x7f0903b5;
        public static final int content_container = 0x7f090294;
        public static final int title_root = 0x7f0903b4;
        public static final int title_root_nei = 0x7f0903b7;
    }
    public static final class layout {
        public static final int title_layout_nei = 0x7f0300d3;
        public static final int gallery_activity = 0x7f030072;
        public static final int pull_to_refresh_header_horizontal = 0x7f0300a6;
        public static final int pull_to_refresh_header_vertical = 0x7f0300a7;
        public static final int fragment_progress = 0x7f030071;
        public static final int update_dialog = 0x7f0300e2;
        public static final int title_layout = 0x7f0300d1;
    }
    public static final class string {
        public static final int pull_to_refresh_pull_label = 0x7f0a0000;
        public static final int pull_to_refresh_release_label = 0x7f0a0001;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a0002;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0a0003;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0a0004;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0a0005;
        public static final int app_name = 0x7f0a0006;
    }
    public static final class style {

        public static final int AppBaseTheme = 0x7f0c0000;

        /**  Application theme. 
         */
        public static final int AppTheme = 0x7f0c0001;
    }
    public static final class styleable {
        /**  Attributes that can be used with a CircleImageView. */
        public static final int[] CircleImageView = {
            0x7f010001, 0x7f010002
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        /**  Attributes that can be used with a FixedRatioLayout. */
        public static final int[] FixedRatioLayout = {
            0x7f010000
        };
        public static final int FixedRatioLayout_ratio = 0;
        /**  Attributes that can be used with a PullRefreshLayout. */
        public static final int[] PullRefreshLayout = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018
        };
        public static final int PullRefreshLayout_type = 0;
        public static final int PullRefreshLayout_colors = 1;
        public static final int PullRefreshLayout_ptrAdapterViewBackground = 18;
        public static final int PullRefreshLayout_ptrAnimationStyle = 14;
        public static final int PullRefreshLayout_ptrDrawable = 8;
        public static final int PullRefreshLayout_ptrDrawableBottom = 20;
        public static final int PullRefreshLayout_ptrDrawableEnd = 10;
        public static final int PullRefreshLayout_ptrDrawableStart = 9;
        public static final int PullRefreshLayout_ptrDrawableTop = 19;
        public static final int PullRefreshLayout_ptrHeaderBackground = 3;
        public static final int PullRefreshLayout_ptrHeaderSubTextColor = 5;
        public static final int PullRefreshLayout_ptrHeaderTextAppearance = 12;
        public static final int PullRefreshLayout_ptrHeaderTextColor = 4;
        public static final int PullRefreshLayout_ptrListViewExtrasEnabled = 16;
        public static final int PullRefreshLayout_ptrMode = 6;
        public static final int PullRefreshLayout_ptrOverScroll = 11;
        public static final int PullRefreshLayout_ptrRefreshableViewBackground = 2;
        public static final int PullRefreshLayout_ptrRotateDrawableWhilePulling = 17;
        public static final int PullRefreshLayout_ptrScrollingWhileRefreshingEnabled = 15;
        public static final int PullRefreshLayout_ptrShowIndicator = 7;
        public static final int PullRefreshLayout_ptrSubHeaderTextAppearance = 13;
        public static final int RoundNetworkImageView_round_radius = 0;
        /**  Attributes that can be used with a RoundNetworkImageView. */
        public static final int[] RoundNetworkImageView = {
            0x7f010003, 0x7f01001b, 0x7f01001c
        };
    }
}
