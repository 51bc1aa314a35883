package org.cocos2dx.slot;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_bkcolor = 0x7f05005c;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0d001c;
        public static int facebook_app_id = 0x7f0d004e;
        public static int facebook_client_token = 0x7f0d004f;
        public static int fb_login_protocol_scheme = 0x7f0d0053;
    }
}
