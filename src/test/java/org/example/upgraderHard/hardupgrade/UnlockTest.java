/*
 * Sends TalentSelectMsg packets from the client side and checks how the server answers. One test
 * walks through each refusal in turn and checks the chat message it produces, the points left, the
 * saved data, the effect applied and what the client sees after a tick. Another checks that a
 * talent configured with cost 0 still takes one point.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.example.upgraderHard.hardupgrade.config.ConfigLoader;
import org.junit.jupiter.api.Test;

class UnlockTest extends GameTest {

    private void select(String talent) { Hardupgrade.CHANNEL.sendToServer(new Hardupgrade.TalentSelectMsg(talent)); }

    /**
     * Keeps only the lines tagged "[chat] " and strips that seven-character prefix, leaving the
     * messages in the order they were sent.
     */
    private List<String> chat() { return output().lines().filter(l -> l.startsWith("[chat] ")).map(l -> l.substring(7)).toList(); }

    @Test
    void eachRefusalIsToldInOrderAndOnlySuccessSpends() {
        play("login", "tick 1");
        PlayerData d = data();
        // Three tries at the same talent raise one bar at a time: no points, then too low a Mining
        // level, then the prerequisite still missing.
        select("mining_xp_1");
        d.talentPoints = 3;
        select("mining_xp_1");
        d.miningLevel = 3;
        select("mining_xp_1");
        // An unknown id adds no fourth message and spends nothing, as the next two assertions
        // show.
        select("no_such_talent");
        assertEquals(List.of("Not enough talent points.", "Requires Mining level 3.", "Learn the required talents first."), chat());
        assertEquals(3, d.talentPoints);
        assertTrue(d.unlockedTalents.isEmpty());
        select("mining_speed_1");
        // Selecting an already-learned talent again is refused silently: the points stay at 2 and
        // the chat holds only four lines.
        select("mining_speed_1");
        assertEquals(2, d.talentPoints);
        assertEquals("Talent learned!", chat().get(3));
        assertEquals(4, chat().size());
        assertEquals(Set.of("mining_speed_1"), saved(host.player.m_20148_()).unlockedTalents);
        assertTrue(effects().contains("haste 0 -1"));
        // The client's copies of the talents and points change only after this tick.
        play("tick 1");
        assertEquals(Set.of("mining_speed_1"), HardupgradeClient.unlockedTalents);
        assertEquals(2, HardupgradeClient.talentPoints);
    }

    @Test
    void aTalentCostingLessThanOneCostsOne() {
        // The one-talent tree replaces the configured talents for this test.
        ConfigLoader.TALENTS = tree("{id: free, cost: 0}");
        play("login");
        data().talentPoints = 1;
        select("free");
        assertEquals(0, data().talentPoints);
    }
}
