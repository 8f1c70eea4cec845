// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>();

    public Player(Level level, UUID uuid) { super(TYPE, level, uuid); }

    /** sendSystemMessage: the host prints the chat line. */
    public void m_213846_(Component message) { System.out.println("[chat] " + message.getString()); }
}
