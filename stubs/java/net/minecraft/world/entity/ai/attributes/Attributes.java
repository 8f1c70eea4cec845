// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.entity.ai.attributes;

/** The attributes the mod changes, with a player's base values. */
public class Attributes {
    public static final Attribute f_22276_ = new Attribute("max_health", 20);
    public static final Attribute f_22278_ = new Attribute("knockback_resistance", 0);
    public static final Attribute f_22279_ = new Attribute("movement_speed", 0.1);
    public static final Attribute f_22281_ = new Attribute("attack_damage", 1);
    public static final Attribute f_22283_ = new Attribute("attack_speed", 4);
    public static final Attribute f_22284_ = new Attribute("armor", 0);
    public static final Attribute f_22285_ = new Attribute("armor_toughness", 0);
    public static final Attribute[] ALL = {f_22276_, f_22284_, f_22285_, f_22281_, f_22283_, f_22279_, f_22278_};
}
