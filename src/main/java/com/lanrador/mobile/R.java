package com.lanrador.mobile;

public final class R {
    public static final class drawable {
        public static int circle_background = 2131231326;
    }
}
