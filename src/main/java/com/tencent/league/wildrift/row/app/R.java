package com.tencent.league.wildrift.row.app;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int bkg = 2131230807;
        public static int ic_launcher = 2131230866;

        private drawable() {
        }
    }

    public static final class id {
        public static int alert_text = 2131296320;
        public static int background_img_root = 2131296330;
        public static int background_img_view = 2131296331;
        public static int dialog_title = 2131296377;
        public static int progress_percent_text = 2131296483;
        public static int splash_video_root = 2131296523;
        public static int splash_video_view = 2131296524;
        public static int unity_player_root = 2131296572;

        private id() {
        }
    }

    public static final class layout {
        public static int row_alertdialog_layout = 2131492933;
        public static int row_small_activity_layout = 2131492934;

        private layout() {
        }
    }

    public static final class string {
        public static int alert_dialog_title = 2131755047;
        public static int apk_broken_need_reinstall = 2131755048;
        public static int app_name = 2131755049;
        public static int button_ok = 2131755051;
        public static int facebook_app_id = 2131755098;
        public static int facebook_client_token = 2131755099;
        public static int fb_login_protocol_scheme = 2131755101;
        public static int no_enough_space_copy_and_decompress = 2131755143;
        public static int start_wild_rift = 2131755171;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131820549;
        public static int AppTheme = 2131820550;

        private style() {
        }
    }
}
