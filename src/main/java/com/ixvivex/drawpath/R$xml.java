/*
 * Holds Android resource identifiers for the app's XML resources as static, non-final int fields.
 */
package com.ixvivex.drawpath;

public final class R$xml {
        public static int adgem_config=0x7f160001;
        public static int analytics_global_config=0x7f160002;
        public static int app_tracker=0x7f160003;
        public static int security_config_test=0x7f160008;
    }
