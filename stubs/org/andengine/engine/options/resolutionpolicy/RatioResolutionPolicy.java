// Stand-in for AndEngine's RatioResolutionPolicy. The stand-in measures no view, so it keeps nothing.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
    }
}
