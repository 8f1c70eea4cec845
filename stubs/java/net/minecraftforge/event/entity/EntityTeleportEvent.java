// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Posted before an entity is teleported (the /tp command, an ender pearl, chorus fruit). */
public class EntityTeleportEvent extends Event {
    private final Entity entity;

    public EntityTeleportEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
