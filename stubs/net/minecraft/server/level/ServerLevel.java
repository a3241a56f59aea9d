// Stand-in for Minecraft's ServerLevel: a server-side level holding its entities by id.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Map<UUID, Entity> entities = new HashMap<>();

    public ServerLevel() {
        super(false);
    }

    public void m_7967_(Entity entity) {
        // A repeated id replaces the stored entity; Minecraft refuses duplicates.
        entities.put(entity.m_20148_(), entity);
    }

    public Entity m_8791_(UUID id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }
}
