// Stand-in for Minecraft's Attributes: the vanilla attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new RangedAttribute(20.0D, 1.0D, 1024.0D);
    public static final Attribute f_22281_ = new RangedAttribute(2.0D, 0.0D, 2048.0D);

    private Attributes() {
    }
}
