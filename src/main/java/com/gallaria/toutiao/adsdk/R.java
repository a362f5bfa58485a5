package com.gallaria.toutiao.adsdk;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_paths = 0x7f0d0000;
        public static final int network_config = 0x7f0d0002;

        private xml() {
        }
    }
}
