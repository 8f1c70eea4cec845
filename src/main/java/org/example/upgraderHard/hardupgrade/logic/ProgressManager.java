/*
 * Recomputes a player's level effects and talent bonuses from scratch, using their PlayerData and
 * the loaded talent config. applyRewards removes and conditionally re-adds two level-gated
 * effects, then applyTalentEffects removes every talent modifier and effect it can grant and
 * rebuilds them by summing or taking maxima over the player's unlocked nodes. Because everything
 * is cleared before being re-added, calling it again after a level-up or unlock replaces the old
 * state instead of stacking it. It also stores XP bonuses and the double-strike chance in
 * PlayerData.
 */
package org.example.upgraderHard.hardupgrade.logic;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.example.upgraderHard.hardupgrade.ModState;
import org.example.upgraderHard.hardupgrade.PlayerData;
import org.example.upgraderHard.hardupgrade.config.ConfigLoader;
import org.example.upgraderHard.hardupgrade.talent.TalentNode;

public class ProgressManager {

    /**
     * Fixed per-attribute modifier ids: clearModifier removes by these ids, so each talent bonus
     * exists as at most one modifier, replaced on every recompute.
     */
    private static final UUID ARMOR_UUID        = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000001");
    private static final UUID TOUGHNESS_UUID    = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000002");
    private static final UUID ATTACK_UUID       = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000003");
    private static final UUID SPEED_UUID        = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000004");
    private static final UUID ATTACK_SPEED_UUID = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000005");
    private static final UUID KNOCKBACK_UUID    = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000006");

    // ── уровневые награды ────────────────────────────────────────────────────

    public static void applyRewards(ServerPlayer player) {
        // A null player is ignored; otherwise the player's PlayerData drives every step below.
        if (player == null) return;
        PlayerData data = ModState.getPlayerData(player);

        // Maps combat level linearly onto maximum health, capped at level 10: level 1 gives 1,
        // level 4 gives 1 + 19*3/9 ≈ 7.33, and level 10 or above gives 20; level 0 or below gives
        // less than 1, which applyHealth raises to 1.
        float baseHP = 1.0f + 19.0f * (Math.min(data.combatLevel, 10) - 1) / 9.0f;

        // Removed first so the effect disappears once miningLevel passes 3; it is re-added at
        // amplifier 0 only for levels 3 and below.
        player.m_21195_(MobEffects.f_19599_);
        if (data.miningLevel <= 3) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, -1, 0, false, false, true));
        }

        // Same remove-then-re-add pattern: amplifier 1 for walkingLevel 2 or lower, 0 for levels 3
        // to 9, and none from 10 up.
        player.m_21195_(MobEffects.f_19597_);
        if (data.walkingLevel < 10) {
            int amp = data.walkingLevel <= 2 ? 1 : 0;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, -1, amp, false, false, true));
        }

        // Talent health is added on top of baseHP, so both sources combine before applyHealth
        // clamps the total.
        applyTalentEffects(player, data, baseHP);
    }

    // ── эффекты талантов ─────────────────────────────────────────────────────

    private static void applyTalentEffects(ServerPlayer player, PlayerData data, float baseHealth) {
        // сбрасываем все талант-модификаторы атрибутов
        clearModifier(player, Attributes.f_22284_,  ARMOR_UUID);
        // All six modifiers are removed even for talents no longer unlocked, so losing a talent
        // also drops its bonus.
        clearModifier(player, Attributes.f_22285_, TOUGHNESS_UUID);
        clearModifier(player, Attributes.f_22281_, ATTACK_UUID);
        clearModifier(player, Attributes.f_22279_,  SPEED_UUID);
        clearModifier(player, Attributes.f_22283_, ATTACK_SPEED_UUID);
        clearModifier(player, Attributes.f_22278_, KNOCKBACK_UUID);

        // снимаем эффекты, которые мог выдать этот мод (по наличию)
        player.m_21195_(MobEffects.f_19598_);  // haste
        // The eleven effects removed here are exactly the ones re-added at the end, so an effect
        // stays only while some unlocked node still grants it.
        player.m_21195_(MobEffects.f_19600_);  // strength
        player.m_21195_(MobEffects.f_19611_);  // night vision
        player.m_21195_(MobEffects.f_19605_);  // regen
        player.m_21195_(MobEffects.f_19603_);  // jump
        player.m_21195_(MobEffects.f_19591_);  // slow falling
        player.m_21195_(MobEffects.f_19606_);  // resistance
        player.m_21195_(MobEffects.f_19621_);  // luck
        player.m_21195_(MobEffects.f_19607_);  // fire resistance
        player.m_21195_(MobEffects.f_19608_);  // water breathing
        player.m_21195_(MobEffects.f_19593_);  // dolphins grace

        // Without a talent config only the combat-level health is applied, and the XP bonus and
        // double-strike fields keep whatever they held before.
        if (ConfigLoader.TALENTS == null) {
            applyHealth(player, baseHealth);
            return;
        }

        // аккумуляторы
        data.miningXpBonus    = 0;
        data.combatXpBonus    = 0;
        data.walkingXpBonus   = 0;
        data.doubleStrikeChance = 0;

        // Attribute bonuses are summed over all unlocked nodes of a type; e.g. armor nodes of 2
        // and 3 give a single armor modifier of 5.
        double bonusArmor           = 0;
        double bonusToughness       = 0;
        double bonusAttack          = 0;
        double bonusSpeed           = 0;
        double bonusAttackSpeed     = 0;
        double bonusKnockbackRes    = 0;
        double bonusMiningSpeed     = 0;
        float  bonusHealth          = 0;

        // -1 means not granted; these effects keep the highest amplifier among unlocked nodes
        // rather than summing, so nodes with amplifiers 0 and 1 give 1.
        int hasteAmp        = -1;
        int strengthAmp     = -1;
        int regenAmp        = -1;
        int jumpAmp         = -1;
        int resistanceAmp   = -1;
        int luckAmp         = -1;
        // Effects tracked as booleans are always applied at amplifier 0, whatever amplifier their
        // nodes carry.
        boolean nightVision = false;
        boolean slowFalling = false;
        boolean fireRes     = false;
        boolean waterBreath = false;
        boolean dolphins    = false;

        // Iterates the configured nodes, so an unlocked id without a matching node, a node without
        // an effect, or an effect type missing from the switch contributes nothing.
        for (TalentNode node : ConfigLoader.TALENTS.nodes) {
            if (!data.unlockedTalents.contains(node.id) || node.effect == null) continue;
            TalentNode.TalentEffect e = node.effect;
            switch (e.type) {
                case "armor"                 -> bonusArmor          += e.value;
                case "armor_toughness"       -> bonusToughness      += e.value;
                case "attack_damage"         -> bonusAttack         += e.value;
                case "speed"                 -> bonusSpeed          += e.value;
                case "attack_speed"          -> bonusAttackSpeed    += e.value;
                case "knockback_resistance"  -> bonusKnockbackRes   += e.value;
                // Summed like the other attributes but applied through applyHealth with the
                // combat-level base rather than as a modifier.
                case "max_health"            -> bonusHealth         += (float) e.value;

                case "haste"          -> hasteAmp       = Math.max(hasteAmp,       e.amplifier);
                case "strength"       -> strengthAmp    = Math.max(strengthAmp,    e.amplifier);
                case "regeneration"   -> regenAmp       = Math.max(regenAmp,       e.amplifier);
                case "jump_boost"     -> jumpAmp        = Math.max(jumpAmp,        e.amplifier);
                case "night_vision"   -> nightVision    = true;
                case "slow_falling"   -> slowFalling    = true;
                case "resistance"     -> resistanceAmp  = Math.max(resistanceAmp,  e.amplifier);
                case "luck"           -> luckAmp        = Math.max(luckAmp,        e.amplifier);
                case "fire_resistance"-> fireRes        = true;
                case "water_breathing"-> waterBreath    = true;
                case "dolphins_grace" -> dolphins       = true;

                case "xp_bonus_mining"  -> data.miningXpBonus  += e.value;
                case "xp_bonus_combat"  -> data.combatXpBonus  += e.value;
                case "xp_bonus_walking" -> data.walkingXpBonus += e.value;
                case "mining_speed"     -> bonusMiningSpeed    += e.value;
                // The double-strike chance takes the best single node value, unlike the summed XP
                // bonuses.
                case "double_strike"    -> data.doubleStrikeChance = Math.max(data.doubleStrikeChance, e.value);
            }
        }

        // mining_speed дополнительно повышает уровень Haste
        if (bonusMiningSpeed > 0) {
            // Converts the summed mining speed into a haste amplifier at 0.2 per step, minus one:
            // 0.2 gives 0, 0.4 gives 1, 0.6 gives 2, and 0.1 gives round(0.5) - 1 = 0; smaller
            // values are floored at 0. The result can only raise hasteAmp, never lower one set by
            // a haste node.
            int speedHasteAmp = Math.max(0, (int) Math.round(bonusMiningSpeed / 0.2) - 1);
            hasteAmp = Math.max(hasteAmp, speedHasteAmp);
        }

        // ── применяем атрибуты ────────────────────────────────────────────────
        applyHealth(player, baseHealth + bonusHealth);
        // addModifier skips non-positive totals, so a type summing to zero or below leaves the
        // attribute unmodified after the earlier clear.
        addModifier(player, Attributes.f_22284_,                    ARMOR_UUID,        "talent_armor",          bonusArmor);
        addModifier(player, Attributes.f_22285_,                   TOUGHNESS_UUID,     "talent_toughness",      bonusToughness);
        addModifier(player, Attributes.f_22281_,                    ATTACK_UUID,        "talent_attack",         bonusAttack);
        addModifier(player, Attributes.f_22279_,                     SPEED_UUID,        "talent_speed",          bonusSpeed);
        addModifier(player, Attributes.f_22283_,              ATTACK_SPEED_UUID, "talent_attack_speed",   bonusAttackSpeed);
        addModifier(player, Attributes.f_22278_,              KNOCKBACK_UUID,     "talent_knockback",      bonusKnockbackRes);

        // ── применяем эффекты ─────────────────────────────────────────────────
        if (hasteAmp      >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19598_,  -1, hasteAmp,      false, false, true));
        if (strengthAmp   >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,  -1, strengthAmp,   false, false, true));
        if (regenAmp      >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,  -1, regenAmp,      false, false, true));
        if (jumpAmp       >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,  -1, jumpAmp,       false, false, true));
        if (nightVision)        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_,   -1, 0,             false, false, true));
        if (slowFalling)        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_,   -1, 0,             false, false, true));
        if (resistanceAmp >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,   -1, resistanceAmp, false, false, true));
        if (luckAmp       >= 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19621_,         -1, luckAmp,       false, false, true));
        if (fireRes)            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_,   -1, 0,             false, false, true));
        if (waterBreath)        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, -1, 0,             false, false, true));
        if (dolphins)           player.m_7292_(new MobEffectInstance(MobEffects.f_19593_,      -1, 0,             false, false, true));
    }

    // ── вспомогательные методы ───────────────────────────────────────────────

    private static void applyHealth(ServerPlayer player, float maxHealth) {
        // Clamps to the range 1..60, e.g. a base of 20 plus 50 from talents becomes 60 and a
        // negative total becomes 1; nothing happens if the attribute is absent, and the second
        // check brings a current value above the new cap down to it.
        maxHealth = Math.max(1f, Math.min(60f, maxHealth));
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null) {
            attr.m_22100_(maxHealth);
            if (player.m_21223_() > maxHealth) player.m_21153_(maxHealth);
        }
    }

    private static void clearModifier(ServerPlayer player,
                                      Attribute attribute,
                                      UUID uuid) {
        // A missing attribute instance is skipped silently here and in addModifier.
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst != null) inst.m_22120_(uuid);
    }

    private static void addModifier(ServerPlayer player,
                                    Attribute attribute,
                                    UUID uuid, String name, double value) {
        // Only positive totals are added, as ADDITION modifiers under the fixed id, after
        // clearModifier has removed any earlier one.
        if (value <= 0) return;
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst != null)
            inst.m_22118_(new AttributeModifier(
                    uuid, name, value, AttributeModifier.Operation.ADDITION));
    }
}
