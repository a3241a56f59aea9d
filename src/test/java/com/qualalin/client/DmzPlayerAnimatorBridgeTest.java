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
        arm.setRotX(0.1F);
        boolean[] active = {true};
        PlayerAnimationAccess.getPlayerAnimLayer(player).addAnimLayer(1, new IAnimation() {
            @Override
            public boolean isActive() {
                return active[0];
            }

            @Override
            public Vec3f get3DTransform(String part, TransformType type, float tickDelta, Vec3f value0) {
                return part.equals("rightArm") && type == TransformType.ROTATION
                        ? new Vec3f(value0.x() + 0.5F, value0.y() + 0.25F, value0.z()) : value0;
            }
        });

        renderFrame(player, model);
        assertEquals(-0.4F, arm.getRotX(), 1e-6);
        assertEquals(-0.25F, arm.getRotY(), 1e-6);

        active[0] = false;
        renderFrame(player, model);
        assertEquals(0.1F, arm.getRotX(), 1e-6);
        assertEquals(0.0F, arm.getRotY(), 1e-6);
    }

    // The woven setCustomAnimations: the HEAD hook, DMZ's own body, then the TAIL hook.
    private static void renderFrame(ClientPlayer player, DMZPlayerModel<ClientPlayer> model) {
        AnimationState<ClientPlayer> state = new AnimationState<>(0.5D);
        DmzPlayerAnimatorBridge.clearPrevious(player, model);
        model.setCustomAnimations(player, 0L, state);
        DmzPlayerAnimatorBridge.apply(player, model, state.getPartialTick());
    }
}
