// Stand-in for AndEngine's LimitedFPSEngine. The stand-in draws no frames, so the frame cap has nothing to limit.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
    public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        super(pEngineOptions);
    }
}
