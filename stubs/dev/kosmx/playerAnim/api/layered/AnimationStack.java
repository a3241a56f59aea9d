// Stand-in for PlayerAnimator's AnimationStack: layers by priority, applied lowest first.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnimationStack implements IAnimation {
    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    @Override
    public boolean isActive() {
        return layers.stream().anyMatch(layer -> layer.animation.isActive());
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        for (Layer layer : layers) {
            if (layer.animation.isActive()) {
                value0 = layer.animation.get3DTransform(modelName, type, tickDelta, value0);
            }
        }
        return value0;
    }

    private record Layer(int priority, IAnimation animation) {
    }
}
