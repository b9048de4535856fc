// Stand-in for AndEngine's IParticleInitializer. The stand-in spawns no particles, so it has no methods.
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
