/*
 * Wraps DMZPlayerModel.setCustomAnimations on both ends. Before its body runs,
 * DmzPlayerAnimatorBridge.clearPrevious receives the player and this model. After the body
 * finishes, DmzPlayerAnimatorBridge.apply receives them together with the frame's partial tick.
 */
package com.qualalin.mixin.client;

import com.qualalin.client.DmzPlayerAnimatorBridge;
import com.dragonminez.client.model.DMZPlayerModel;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

@Mixin(value = DMZPlayerModel.class, remap = false)
public abstract class DMZPlayerModelMixin<T extends AbstractClientPlayer & GeoAnimatable> extends GeoModel<T> {
    @Inject(method = "setCustomAnimations", at = @At("HEAD"))
    private void qualalin$clearPlayerAnimatorMirror(T animatable, long instanceId,
                                                         AnimationState<T> animationState, CallbackInfo ci) {
        DmzPlayerAnimatorBridge.clearPrevious(animatable, this);
    }

    @Inject(method = "setCustomAnimations", at = @At("TAIL"))
    private void qualalin$mirrorPlayerAnimator(T animatable, long instanceId, AnimationState<T> animationState,
                                                    CallbackInfo ci) {
        // TAIL places this call at the method's final return, so the bridge sees the bones as the
        // original method left them; partialTick comes from the GeckoLib animation state.
        DmzPlayerAnimatorBridge.apply(animatable, this, animationState.getPartialTick());
    }
}
