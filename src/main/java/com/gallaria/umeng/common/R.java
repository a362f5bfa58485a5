package com.gallaria.umeng.common;

public final class R {
    private R() {
    }
}
