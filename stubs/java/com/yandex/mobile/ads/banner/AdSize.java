// Stand-in for the Yandex Mobile Ads banner size: a sticky banner of the given width in dp.
package com.yandex.mobile.ads.banner;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }
}
