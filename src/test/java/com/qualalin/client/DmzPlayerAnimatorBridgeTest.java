/*
 * Checks that DmzPlayerAnimatorBridge carries a PlayerAnimator layer's right-arm transforms onto
 * the right_arm bone of DMZPlayerModel, frame by frame, and takes them off again once the layer
 * stops. Each frame runs clearPrevious, then the model's setCustomAnimations, then apply, in that
 * order. Between frames the test switches the layer off by flipping a flag.
 */
package com.qualalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dragonminez.client.model.DMZPlayerModel;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;

class DmzPlayerAnimatorBridgeTest {
    /**
     * Meets DMZPlayerModel's type bound, which needs a class that is both an AbstractClientPlayer
     * and a GeoAnimatable.
     */
    static final class ClientPlayer extends AbstractClientPlayer implements GeoAnimatable {
        ClientPlayer() {
            super(new Level(true));
        }
    }

    @Test
    void mirrorsTheActiveLayerAndLeavesNothingOnceItEnds() {
        ClientPlayer player = new ClientPlayer();
        DMZPlayerModel<ClientPlayer> model = new DMZPlayerModel<>();
        GeoBone arm = model.getBone("right_arm").orElseThrow();
        // This is an array rather than a plain boolean because the anonymous layer can only
        // capture effectively final locals, yet it must still see the test switch it off later.
        boolean[] active = {true};
        PlayerAnimationAccess.getPlayerAnimLayer(player).addAnimLayer(1, new IAnimation() {
            @Override
            public boolean isActive() {
                return active[0];
            }

            @Override
            public Vec3f get3DTransform(String part, TransformType type, float tickDelta, Vec3f value0) {
                if (!part.equals("rightArm")) {
                    return value0;
                }
                return type == TransformType.ROTATION ? new Vec3f(value0.x() + 0.5F, value0.y() + 0.25F, value0.z())
                        : new Vec3f(value0.x(), value0.y() - 1.0F, value0.z() + 0.5F);
            }
        });

        pose(arm, 0.1F);
        renderFrame(player, model);
        // The expected -0.4 is the pose's 0.1 less the layer's 0.5, and -0.25 is 0 less its 0.25.
        // So the rotation offset reaches the bone with its X and Y signs flipped.
        assertEquals(-0.4F, arm.getRotX(), 1e-6);
        assertEquals(-0.25F, arm.getRotY(), 1e-6);
        // Down 1 in the vanilla part's space is up 1 from the bone's rest.
        assertEquals(0.0F, arm.getPosX(), 1e-6);
        assertEquals(1.0F, arm.getPosY(), 1e-6);
        assertEquals(0.5F, arm.getPosZ(), 1e-6);

        // The next frame's own pose is mirrored onto, not the last one.
        pose(arm, 0.2F);
        renderFrame(player, model);
        // 0.2 − 0.5 = −0.3: the offset is taken from this frame's 0.2, so the earlier −0.4 does
        // not compound.
        assertEquals(-0.3F, arm.getRotX(), 1e-6);

        active[0] = false;
        renderFrame(player, model);
        // No pose() runs before this frame, so the bone still holds −0.3 and −0.25 from the last
        // one. The stub model's setCustomAnimations changes nothing, so getting 0.2 and 0 back
        // means clearPrevious undid those offsets.
        assertEquals(0.2F, arm.getRotX(), 1e-6);
        assertEquals(0.0F, arm.getRotY(), 1e-6);
        assertEquals(0.0F, arm.getPosY(), 1e-6);
    }

    // GeckoLib's own pose of the arm, set before setCustomAnimations runs.
    private static void pose(GeoBone arm, float rotX) {
        arm.setRotX(rotX);
        arm.setRotY(0.0F);
        arm.setPosY(0.0F);
        arm.setPosZ(0.0F);
    }

    // The woven setCustomAnimations: the HEAD hook, DMZ's own body, then the TAIL hook.
    private static void renderFrame(ClientPlayer player, DMZPlayerModel<ClientPlayer> model) {
        AnimationState<ClientPlayer> state = new AnimationState<>(0.5D);
        DmzPlayerAnimatorBridge.clearPrevious(player, model);
        model.setCustomAnimations(player, 0L, state);
        DmzPlayerAnimatorBridge.apply(player, model, state.getPartialTick());
    }
}
