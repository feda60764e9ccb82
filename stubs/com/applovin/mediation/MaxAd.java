// Stand-in for AppLovin MAX's MaxAd (MAX needs its ad network): the ad that a callback is about.
package com.applovin.mediation;

public interface MaxAd {
}
