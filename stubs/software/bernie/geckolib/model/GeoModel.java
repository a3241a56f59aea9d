// Stand-in for GeckoLib's GeoModel: named bones and a per-frame custom animation hook.
package software.bernie.geckolib.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new HashMap<>();

    /**
     * Bones come from the given names; GeckoLib loads them from the model resource.
     */
    protected GeoModel(String... boneNames) {
        for (String name : boneNames) {
            bones.put(name, new GeoBone());
        }
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
