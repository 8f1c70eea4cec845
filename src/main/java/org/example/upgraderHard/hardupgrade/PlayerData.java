/*
 * Holds one player's levels, points, talent points and unlocked talents; toNbt and fromNbt convert
 * the saved part using short tag keys that must stay the same in both. Bonus and accumulator
 * fields are not written, so they start at 0 after every load. Levels and lastTalentLevel start at
 * 1.
 */
package org.example.upgraderHard.hardupgrade;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class PlayerData {
    public int miningLevel   = 1, miningPoints   = 0;
    public int combatLevel   = 1, combatPoints   = 0;
    public int walkingLevel  = 1, walkingPoints  = 0;
    public int talentPoints  = 0;
    /** Tracks which "all-skills level" was last reached for talent-point award purposes. */
    public int lastTalentLevel = 1;

    public Set<String> unlockedTalents = new HashSet<>();

    // Transient: not written to NBT
    public transient double miningXpBonus      = 0;
    public transient double combatXpBonus      = 0;
    public transient double walkingXpBonus     = 0;
    public transient double doubleStrikeChance = 0;
    public transient double walkingAccumulator = 0;

    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("mL", miningLevel);   nbt.m_128405_("mP", miningPoints);
        nbt.m_128405_("cL", combatLevel);   nbt.m_128405_("cP", combatPoints);
        nbt.m_128405_("wL", walkingLevel);  nbt.m_128405_("wP", walkingPoints);
        nbt.m_128405_("tp", talentPoints);
        nbt.m_128405_("ltl", lastTalentLevel);
        ListTag list = new ListTag();
        for (String t : unlockedTalents) list.add(StringTag.m_129297_(t));
        nbt.m_128365_("talents", list);
        return nbt;
    }

    public static PlayerData fromNbt(CompoundTag nbt) {
        PlayerData d = new PlayerData();
        // Stored levels below 1 are raised to 1; points and talent points are read as stored.
        d.miningLevel   = Math.max(1, nbt.m_128451_("mL"));
        d.miningPoints  = nbt.m_128451_("mP");
        d.combatLevel   = Math.max(1, nbt.m_128451_("cL"));
        d.combatPoints  = nbt.m_128451_("cP");
        d.walkingLevel  = Math.max(1, nbt.m_128451_("wL"));
        d.walkingPoints = nbt.m_128451_("wP");
        d.talentPoints  = nbt.m_128451_("tp");
        // Data without an ltl tag gets 1, the same as the field default.
        d.lastTalentLevel = nbt.m_128441_("ltl") ? Math.max(1, nbt.m_128451_("ltl")) : 1;
        // Tag type 8 is the NBT string type, so only string entries of the talents list are read.
        ListTag list = nbt.m_128437_("talents", 8);
        for (int i = 0; i < list.size(); i++) d.unlockedTalents.add(list.m_128778_(i));
        return d;
    }
}
