package com.cysavia.league.wildrift;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_banner = 2131230806;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131623936;
        public static int app_icon_round = 2131623937;
        public static int ic_launcher_background = 2131623938;
        public static int ic_launcher_foreground = 2131623939;

        private mipmap() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131820710;
        public static int UnityThemeSelector = 2131820860;
        public static int UnityThemeSelector_Translucent = 2131820861;

        private style() {
        }
    }

    public static final class string {
        public static int app_name = 2131755049;
        public static int default_web_client_id = 2131755097;
        public static int firebase_database_url = 2131755103;
        public static int game_view_content_description = 2131755105;
        public static int gcloud_game_id = 2131755106;
        public static int gcloud_game_key = 2131755107;
        public static int gcm_defaultSenderId = 2131755110;
        public static int google_api_key = 2131755111;
        public static int google_app_id = 2131755112;
        public static int google_crash_reporting_api_key = 2131755113;
        public static int google_storage_bucket = 2131755114;
        public static int project_id = 2131755147;

        private string() {
        }
    }
}
