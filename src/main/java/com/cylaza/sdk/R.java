package com.cylaza.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 2131231082;

        private drawable() {}
    }

    public static final class id {
        public static final int menu_settings = 2131362995;

        private id() {}
    }

    public static final class menu {
        public static final int activity_main = 2131623936;

        private menu() {}
    }

    public static final class string {
        public static final int app_name = 2131820631;
        public static final int hello_world = 2131820738;
        public static final int menu_settings = 2131821891;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886090;

        public static final int AppTheme = 2131886091;

        private style() {}
    }
}
