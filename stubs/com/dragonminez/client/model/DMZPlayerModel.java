// Stand-in for DragonMineZ's GeckoLib player model: its six bones and the setCustomAnimations the mixin targets.
package com.dragonminez.client.model;

import net.minecraft.client.player.AbstractClientPlayer;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class DMZPlayerModel<T extends AbstractClientPlayer & GeoAnimatable> extends GeoModel<T> {
    public DMZPlayerModel() {
        super("head", "body", "right_arm", "left_arm", "right_leg", "left_leg");
    }

    /**
     * DMZ's own posing is not rebuilt here: the bones keep the pose they have.
     */
    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
