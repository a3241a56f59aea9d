package com.qualalin.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Mirrors the pose PlayerAnimator gives the player (Iron's cast animations play through it) onto
 * DMZ's GeckoLib player model, which otherwise shows none of it.
 */
public final class DmzPlayerAnimatorBridge {
    /**
     * PlayerAnimator's part names, each with the DMZ model bone that stands for it.
     */
    private static final Map<String, String> PART_BONES = Map.of(
            "head", "head",
            "body", "body",
            "rightArm", "right_arm",
            "leftArm", "left_arm",
            "rightLeg", "right_leg",
            "leftLeg", "left_leg");
    /**
     * Per model, the bones apply changed and their pose before it. Weak keys let a dropped model
     * go; the render thread is the only caller.
     */
    private static final Map<GeoModel<?>, Map<GeoBone, BonePose>> PREVIOUS_POSES = new WeakHashMap<>();

    private DmzPlayerAnimatorBridge() {
    }

    /**
     * Puts back what apply changed, so an animation that has ended leaves no pose behind and DMZ's
     * own posing starts each frame from its own values.
     */
    public static <T extends AbstractClientPlayer & GeoAnimatable> void clearPrevious(T animatable, GeoModel<T> model) {
        Map<GeoBone, BonePose> previous = PREVIOUS_POSES.remove(model);
        if (previous != null) {
            previous.forEach((bone, pose) -> pose.restore(bone));
        }
    }

    public static <T extends AbstractClientPlayer & GeoAnimatable> void apply(T animatable, GeoModel<T> model, double partialTick) {
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(animatable);
        if (!stack.isActive()) {
            return;
        }

        float tickDelta = (float) partialTick;
        Map<GeoBone, BonePose> previous = new HashMap<>();
        // A part whose bone the model lacks is skipped.
        PART_BONES.forEach((part, boneName) -> model.getBone(boneName).ifPresent(bone -> {
            previous.put(bone, BonePose.of(bone));
            // GeckoLib bones turn the other way from vanilla model parts about X and Y, so those
            // two axes are negated going in and coming out.
            Vec3f rotation = stack.get3DTransform(part, TransformType.ROTATION, tickDelta,
                    new Vec3f(-bone.getRotX(), -bone.getRotY(), bone.getRotZ()));
            Vec3f position = stack.get3DTransform(part, TransformType.POSITION, tickDelta,
                    new Vec3f(bone.getPosX(), bone.getPosY(), bone.getPosZ()));
            bone.setRotX(-rotation.x());
            bone.setRotY(-rotation.y());
            bone.setRotZ(rotation.z());
            bone.setPosX(position.x());
            bone.setPosY(position.y());
            bone.setPosZ(position.z());
        }));
        PREVIOUS_POSES.put(model, previous);
    }

    private record BonePose(float rotX, float rotY, float rotZ, float posX, float posY, float posZ) {
        static BonePose of(GeoBone bone) {
            return new BonePose(bone.getRotX(), bone.getRotY(), bone.getRotZ(), bone.getPosX(), bone.getPosY(), bone.getPosZ());
        }

        void restore(GeoBone bone) {
            bone.setRotX(rotX);
            bone.setRotY(rotY);
            bone.setRotZ(rotZ);
            bone.setPosX(posX);
            bone.setPosY(posY);
            bone.setPosZ(posZ);
        }
    }
}
