/*
 * Checks two rules that need no running game: that the stats and talent packets survive an encode
 * and decode with their fields in order and a 65-character talent name is refused on both sides,
 * and that PlayerData survives a round trip through NBT while a tag holding only mL still loads
 * with usable defaults.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void packetsKeepTheirOrderAndCapTheirStrings() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        Hardupgrade.StatsSyncMsg.encode(new Hardupgrade.StatsSyncMsg(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, Set.of("a", "b")), buf);
        Hardupgrade.StatsSyncMsg msg = Hardupgrade.StatsSyncMsg.decode(buf);
        // Every field gets a distinct value from 1 to 10, so swapping any two in encode or decode
        // makes this list differ.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), List.of(msg.ml, msg.mp, msg.cl, msg.cp, msg.wl, msg.wp, msg.mm, msg.cm, msg.wm, msg.tp));
        assertEquals(Set.of("a", "b"), msg.talents);
        assertThrows(IllegalArgumentException.class,
                () -> Hardupgrade.TalentSelectMsg.encode(new Hardupgrade.TalentSelectMsg("x".repeat(65)), new FriendlyByteBuf()));
        // The name is written with a limit of 100, so it gets past the writer's check and only the
        // decoder's own read limit can throw.
        FriendlyByteBuf tooLong = new FriendlyByteBuf().m_130072_("x".repeat(65), 100);
        assertThrows(IllegalArgumentException.class, () -> Hardupgrade.TalentSelectMsg.decode(tooLong));
    }

    @Test
    void playerDataSurvivesNbtAndDataWithoutLtlStartsAtOne() {
        PlayerData d = new PlayerData();
        d.miningLevel = 4;
        d.combatPoints = 7;
        d.walkingLevel = 3;
        d.talentPoints = 2;
        d.lastTalentLevel = 3;
        d.unlockedTalents.add("mining_speed_1");
        PlayerData back = PlayerData.fromNbt(d.toNbt());
        assertEquals(List.of(4, 7, 3, 2, 3), List.of(back.miningLevel, back.combatPoints, back.walkingLevel, back.talentPoints, back.lastTalentLevel));
        assertEquals(Set.of("mining_speed_1"), back.unlockedTalents);
        // Only mL is present, so each other level is read from a missing key; the expected 1s mean
        // fromNbt must default those keys to 1 rather than take the tag's 0.
        CompoundTag old = new CompoundTag();
        old.m_128405_("mL", 3);
        PlayerData legacy = PlayerData.fromNbt(old);
        assertEquals(1, legacy.lastTalentLevel);
        assertEquals(1, legacy.combatLevel);
        assertEquals(3, legacy.miningLevel);
    }
}
