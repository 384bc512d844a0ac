package com.d2w.chatai_lite;

public final class R {

    public static final class anim {
        public static int hover_animation = 2130771997;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131099711;
        public static int white = 2131100464;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131165374;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ap = 2131230896;
        public static int bg_pro2 = 2131230983;
        public static int bin = 2131230984;
        public static int black_bg = 2131230985;
        public static int bot = 2131230986;
        public static int bot2 = 2131230987;
        public static int bot3 = 2131230988;
        public static int bot4 = 2131230989;
        public static int bot_message_bg = 2131230990;
        public static int bulb = 2131230999;
        public static int bulb2 = 2131231000;
        public static int butt_bg = 2131231001;
        public static int cmnt_bg = 2131231002;
        public static int dff = 2131231027;
        public static int gear = 2131231028;
        public static int gradient_rectangle = 2131231031;
        public static int gradient_rectangle_red = 2131231032;
        public static int gv = 2131231033;
        public static int ic_launcher_background = 2131231044;
        public static int ic_launcher_foreground = 2131231045;
        public static int imp = 2131231054;
        public static int logo = 2131231055;
        public static int magnifying_glass = 2131231067;
        public static int mic = 2131231078;
        public static int mp = 2131231079;
        public static int mp2 = 2131231080;
        public static int q_bg = 2131231132;
        public static int rate_five = 2131231133;
        public static int sec_bg = 2131231134;
        public static int sec_bg2 = 2131231135;
        public static int send = 2131231136;
        public static int sett = 2131231137;
        public static int user_icon_b = 2131231141;
        public static int user_icon_w = 2131231142;
        public static int user_message_bg = 2131231143;

        private drawable() {
        }
    }

    public static final class id {
        public static int FirstFragment = 2131361802;
        public static int SecondFragment = 2131361817;
        public static int action_FirstFragment_to_SecondFragment = 2131361860;
        public static int action_SecondFragment_to_FirstFragment = 2131361861;
        public static int action_settings = 2131361878;
        public static int bottom = 2131361979;
        public static int bt1 = 2131361989;
        public static int bt2 = 2131361990;
        public static int bt4 = 2131361991;
        public static int bt5 = 2131361992;
        public static int button_first = 2131361994;
        public static int button_second = 2131361995;
        public static int chatListView = 2131362008;
        public static int cn = 2131362018;
        public static int del = 2131362042;
        public static int fab = 2131362092;
        public static int hd = 2131362121;
        public static int iconImageView = 2131362130;
        public static int idea = 2131362133;
        public static int im = 2131362137;
        public static int img = 2131362141;
        public static int line = 2131362160;
        public static int magnifyingGlass = 2131362170;
        public static int menu_item_1 = 2131362196;
        public static int menu_item_2 = 2131362197;
        public static int menu_item_3 = 2131362198;
        public static int menu_item_4 = 2131362199;
        public static int messageEditText = 2131362201;
        public static int messageTextView = 2131362202;
        public static int mic = 2131362203;
        public static int mid = 2131362204;
        public static int midText = 2131362205;
        public static int middle = 2131362206;
        public static int mt = 2131362218;
        public static int mt2 = 2131362219;
        public static int mtx = 2131362243;
        public static int nav_graph = 2131362251;
        public static int nav_host_fragment_content_main = 2131362253;
        public static int nbt = 2131362261;
        public static int nbt2 = 2131362262;
        public static int no_hist = 2131362268;
        public static int ok = 2131362276;
        public static int probtn = 2131362312;
        public static int rel = 2131362318;
        public static int relB = 2131362319;
        public static int relm = 2131362320;
        public static int rp = 2131362334;
        public static int sec1 = 2131362356;
        public static int sendButton = 2131362360;
        public static int sp = 2131362380;
        public static int spinner = 2131362384;
        public static int start = 2131362395;
        public static int switch1 = 2131362408;
        public static int switch2 = 2131362409;
        public static int switch3 = 2131362410;
        public static int textview_first = 2131362443;
        public static int textview_second = 2131362444;
        public static int toolbar = 2131362450;
        public static int tx = 2131362462;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_front = 2131558428;
        public static int activity_main = 2131558429;
        public static int activity_main2 = 2131558430;
        public static int activity_main3 = 2131558431;
        public static int activity_settings = 2131558432;
        public static int anim_lay = 2131558434;
        public static int content_main = 2131558450;
        public static int custom_dialog = 2131558452;
        public static int fragment_first = 2131558468;
        public static int fragment_second = 2131558469;
        public static int item_chat_message = 2131558472;
        public static int rt_layout = 2131558549;
        public static int wait = 2131558554;

        private layout() {
        }
    }

    public static final class menu {
        public static int context_menu = 2131689472;
        public static int menu_main = 2131689475;
        public static int theme_menu = 2131689476;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131820544;

        private navigation() {
        }
    }

    public static final class raw {
        public static int pop1 = 2131951621;
        public static int pop2 = 2131951622;

        private raw() {
        }
    }

    public static final class string {
        public static int action_settings = 2132017179;
        public static int app_name = 2132017235;
        public static int first_fragment_label = 2132017292;
        public static int gcm_defaultSenderId = 2132017293;
        public static int google_api_key = 2132017294;
        public static int google_app_id = 2132017295;
        public static int google_crash_reporting_api_key = 2132017296;
        public static int google_storage_bucket = 2132017297;
        public static int lorem_ipsum = 2132017301;
        public static int next = 2132017407;
        public static int previous = 2132017423;
        public static int project_id = 2132017424;
        public static int second_fragment_label = 2132017436;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_ChatAI = 2132082810;
        public static int Theme_ChatAI = 2132083317;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132213760;
        public static int data_extraction_rules = 2132213761;

        private xml() {
        }
    }

    private R() {
    }
}
