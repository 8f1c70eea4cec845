// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Defines only fourteen of the game's effects, and keeps them in a name map rather than the game's
 * effect registry.
 */
public class MobEffects {
    public static final Map<String, MobEffect> BY_NAME = new LinkedHashMap<>();
    public static final MobEffect f_19596_ = register("speed", 0x7CAFC6);
    public static final MobEffect f_19597_ = register("slowness", 0x5A6C81);
    public static final MobEffect f_19598_ = register("haste", 0xD9C043);
    public static final MobEffect f_19599_ = register("mining_fatigue", 0x4A4217);
    public static final MobEffect f_19600_ = register("strength", 0x932423);
    public static final MobEffect f_19603_ = register("jump_boost", 0x22FF4C);
    public static final MobEffect f_19605_ = register("regeneration", 0xCD5CAB);
    public static final MobEffect f_19606_ = register("resistance", 0x99453A);
    public static final MobEffect f_19607_ = register("fire_resistance", 0xE49A3A);
    public static final MobEffect f_19608_ = register("water_breathing", 0x2E5299);
    public static final MobEffect f_19611_ = register("night_vision", 0x1F1FA1);
    public static final MobEffect f_19621_ = register("luck", 0x339900);
    public static final MobEffect f_19591_ = register("slow_falling", 0xFFEFD1);
    public static final MobEffect f_19593_ = register("dolphins_grace", 0x88A3BE);

    private static MobEffect register(String name, int color) {
        MobEffect effect = new MobEffect(name, color);
        BY_NAME.put(name, effect);
        return effect;
    }
}
