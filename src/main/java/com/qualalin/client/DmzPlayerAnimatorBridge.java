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
     * The vanilla player model's rest pivot of each part. PlayerAnimator moves that pivot, while a
     * bone's position is an offset from its own rest with Y pointing the other way.
     */
    private static final Map<String, Vec3f> REST_PIVOTS = Map.of(
            "head", new Vec3f(0.0F, 0.0F, 0.0F),
            "body", new Vec3f(0.0F, 0.0F, 0.0F),
            "rightArm", new Vec3f(-5.0F, 2.0F, 0.0F),
            "leftArm", new Vec3f(5.0F, 2.0F, 0.0F),
            "rightLeg", new Vec3f(-1.9F, 12.0F, 0.0F),
            "leftLeg", new Vec3f(1.9F, 12.0F, 0.0F));
    /**
     * Per model, the bones apply changed, with their pose before it and the pose it wrote. Weak
     * keys let a dropped model go; the render thread is the only caller.
     */
    private static final Map<GeoModel<?>, Map<GeoBone, MirroredPose>> PREVIOUS_POSES = new WeakHashMap<>();

    private DmzPlayerAnimatorBridge() {
    }

    /**
     * Puts back what apply changed, so an animation that has ended leaves no pose behind. A bone
     * posed again since then (GeckoLib poses the frame first, and one model draws every player)
     * keeps that pose.
     */
    public static <T extends AbstractClientPlayer & GeoAnimatable> void clearPrevious(T animatable, GeoModel<T> model) {
        Map<GeoBone, MirroredPose> previous = PREVIOUS_POSES.remove(model);
        if (previous != null) {
            previous.forEach((bone, pose) -> {
                if (BonePose.of(bone).equals(pose.written())) {
                    pose.before().restore(bone);
                }
            });
        }
    }

    public static <T extends AbstractClientPlayer & GeoAnimatable> void apply(T animatable, GeoModel<T> model, double partialTick) {
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(animatable);
        if (!stack.isActive()) {
            return;
        }

        float tickDelta = (float) partialTick;
        Map<GeoBone, MirroredPose> previous = new HashMap<>();
        // A part whose bone the model lacks is skipped.
        PART_BONES.forEach((part, boneName) -> model.getBone(boneName).ifPresent(bone -> {
            BonePose before = BonePose.of(bone);
            Vec3f rest = REST_PIVOTS.get(part);
            // GeckoLib bones turn the other way from vanilla model parts about X and Y, so those
            // two axes are negated going in and coming out.
            Vec3f rotation = stack.get3DTransform(part, TransformType.ROTATION, tickDelta,
                    new Vec3f(-bone.getRotX(), -bone.getRotY(), bone.getRotZ()));
            Vec3f position = stack.get3DTransform(part, TransformType.POSITION, tickDelta,
                    new Vec3f(rest.x() + bone.getPosX(), rest.y() - bone.getPosY(), rest.z() + bone.getPosZ()));
            bone.setRotX(-rotation.x());
            bone.setRotY(-rotation.y());
            bone.setRotZ(rotation.z());
            bone.setPosX(position.x() - rest.x());
            bone.setPosY(rest.y() - position.y());
            bone.setPosZ(position.z() - rest.z());
            previous.put(bone, new MirroredPose(before, BonePose.of(bone)));
        }));
        PREVIOUS_POSES.put(model, previous);
    }

    private record MirroredPose(BonePose before, BonePose written) {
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
