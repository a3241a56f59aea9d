// Stand-in for Minecraft's Attribute: an entity attribute with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }
}
