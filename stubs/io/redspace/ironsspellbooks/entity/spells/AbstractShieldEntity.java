// Stand-in for Iron's AbstractShieldEntity: a barrier entity with health.
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractShieldEntity extends Entity {
    private float health;

    protected AbstractShieldEntity(Level level, float health) {
        super(level);
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }
}
