package com.gallaria.umeng;

public final class R {
    private R() {
    }
}
