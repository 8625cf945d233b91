package com.zallavio.qiiwidb;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a1;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;

        public static final int AppTheme=0x7f090003;

    }
}
