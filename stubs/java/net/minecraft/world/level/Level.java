// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.level;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;

public class Level {
    private final RandomSource random = new Random()::nextDouble;
    private final DamageSources damageSources = new DamageSources();

    public RandomSource m_213780_() { return random; }

    public DamageSources m_269111_() { return damageSources; }

    /** playSound: the host prints what would be heard. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.location() + " at " + pos);
    }
}
