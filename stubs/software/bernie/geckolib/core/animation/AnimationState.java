// Stand-in for GeckoLib's AnimationState: this frame's partial tick.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    /**
     * GeckoLib's also holds the animatable and limb swing.
     */
    private final double partialTick;

    public AnimationState(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }
}
