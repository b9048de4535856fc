// Stand-in for AndEngine's IParticleModifier. The stand-in updates no particles, so it has no methods.
package org.andengine.entity.particle.modifier;

public interface IParticleModifier<T> {
}
