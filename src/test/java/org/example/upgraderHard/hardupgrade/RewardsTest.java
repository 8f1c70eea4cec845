/*
 * Checks the rewards applied to the player: effects and max health that follow the three levels,
 * the attribute, effect and bonus values that unlocked talents add, and the second hit of double
 * strike.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.ai.attributes.Attributes;
import org.example.upgraderHard.hardupgrade.config.ConfigLoader;
import org.junit.jupiter.api.Test;

class RewardsTest extends GameTest {

    @Test
    void levelRewardsFollowTheLevelsAndComeBackOnRespawn() {
        play("login", "tick 1");
        // At level 1 the player has two effects with duration -1 and a max health of 1.
        assertEquals(Set.of("mining_fatigue 0 -1", "slowness 1 -1"), effects());
        assertEquals(1, host.player.getMaxHealth());
        PlayerData d = data();
        d.miningLevel = 4;
        d.walkingLevel = 3;
        d.combatLevel = 5;
        play("respawn");
        assertEquals(Set.of("slowness 0 -1"), effects());
        // Combat level 5 of 10: 1 + 19 × (5 − 1) / 9 ≈ 9.44.
        assertEquals(1 + 19f * 4 / 9, host.player.getMaxHealth(), 1e-4);
        d.walkingLevel = 10;
        d.combatLevel = 12;
        play("respawn");
        assertEquals(Set.of(), effects());
        // Past level 10, health stays at 20.
        assertEquals(20, host.player.getMaxHealth());
    }

    @Test
    void talentEffectsAddUpTakeTheHighestAmplifierAndAreRebuiltOnEachApply() {
        ConfigLoader.TALENTS = tree("{id: armor_a, effect: {type: armor, value: 2}}, {id: armor_b, effect: {type: armor, value: 3}},"
                + "{id: slow, effect: {type: speed, value: -1}}, {id: hp, effect: {type: max_health, value: 4}},"
                + "{id: haste, effect: {type: haste, amplifier: 0}}, {id: dig, effect: {type: mining_speed, value: 0.5}},"
                + "{id: str_a, effect: {type: strength, amplifier: 1}}, {id: str_b, effect: {type: strength, amplifier: 0}},"
                + "{id: ds_a, effect: {type: double_strike, value: 0.3}}, {id: ds_b, effect: {type: double_strike, value: 0.1}},"
                + "{id: xp, effect: {type: xp_bonus_mining, value: 0.25}}");
        play("login", "tick 1");
        PlayerData d = data();
        d.unlockedTalents.addAll(List.of("armor_a", "armor_b", "slow", "hp", "haste", "dig", "str_a", "str_b", "ds_a", "ds_b"));
        // respawn applies the unlocked talents, and the select below applies them again with xp
        // added.
        play("respawn");
        d.talentPoints = 1;
        Hardupgrade.CHANNEL.sendToServer(new Hardupgrade.TalentSelectMsg("xp"));
        // Armor adds 2 + 3, max health is combat level 1's 1 plus 4, strength keeps the higher
        // amplifier 1, and double strike keeps the higher 0.3 rather than a sum.
        assertEquals(5, host.player.m_21133_(Attributes.f_22284_));
        assertEquals(0.1, host.player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(5, host.player.getMaxHealth());
        assertTrue(effects().containsAll(Set.of("haste 2 -1", "strength 1 -1")));
        assertEquals(0.3, d.doubleStrikeChance);
        assertEquals(0.25, d.miningXpBonus);
        d.unlockedTalents.clear();
        // With nothing unlocked, the level-up rebuilds everything from the levels alone.
        play("break minecraft:diamond_ore");
        assertEquals(0, host.player.m_21133_(Attributes.f_22284_));
        assertEquals(Set.of("mining_fatigue 0 -1", "slowness 1 -1"), effects());
        assertEquals(0, d.doubleStrikeChance);
    }

    @Test
    void doubleStrikeHitsTheLivingTargetASecondTime() {
        ConfigLoader.TALENTS = tree("{id: ds, effect: {type: double_strike, value: 1}}");
        play("login", "tick 1", "attack minecraft:zombie");
        // Without the talent one hit of 1 takes 20 to 19; with a chance of 1 the attack hits
        // twice, 20 to 18.
        assertTrue(output().contains("minecraft:zombie health 19.0/20.0"));
        data().unlockedTalents.add("ds");
        play("respawn", "attack minecraft:zombie");
        assertTrue(output().contains("minecraft:zombie health 18.0/20.0"));
    }
}
