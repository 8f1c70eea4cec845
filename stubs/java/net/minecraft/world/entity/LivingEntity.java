// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health, lastHurt;
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
        health = getMaxHealth();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }

    /** getAttributeValue: base plus the ADDITION modifiers. */
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).getValue(); }

    public float getMaxHealth() { return (float) m_21133_(Attributes.f_22276_); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }

    @Override
    public boolean m_6084_() { return !dead; }

    /** hurt: health goes down, but within the invulnerability frames only by what exceeds the last hit; at 0 the entity dies and LivingDeathEvent is posted. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (dead || amount <= 0) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_21153_(health - (amount - lastHurt));
        } else {
            f_19802_ = 20;
            m_21153_(health - amount);
        }
        lastHurt = amount;
        if (health <= 0) {
            dead = true;
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    /** removeAllEffects (drinking milk): clears every effect. */
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    /** Timed effects count down each tick and end at 0; -1 is permanent. The invulnerability frames wear off too. */
    public void tickEffects() {
        if (f_19802_ > 0) f_19802_--;
        effects.values().removeIf(e -> e.m_19557_() > 0 && e.tick() == 0);
    }
}
