// Stand-in for DragonMineZ's AbstractKiProjectile: a Ki blast entity.
package com.dragonminez.common.init.entities.ki;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractKiProjectile extends Entity {
    protected AbstractKiProjectile(Level level) {
        super(level);
    }
}
