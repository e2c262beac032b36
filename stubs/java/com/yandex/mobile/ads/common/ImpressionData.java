// Stand-in for the Yandex Mobile Ads impression data, as the banner listener receives it.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
