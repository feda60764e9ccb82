// Stand-in for AppLovin MAX's MaxError: the stand-in's loads and shows do not fail.
package com.applovin.mediation;

public interface MaxError {
}
