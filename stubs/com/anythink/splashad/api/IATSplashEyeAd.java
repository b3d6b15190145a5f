// Stand-in for TopOn's IATSplashEyeAd (com.anythink, not served); the stand-in passes null.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
