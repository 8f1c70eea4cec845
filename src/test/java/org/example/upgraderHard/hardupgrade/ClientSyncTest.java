/*
 * Checks that the first sync after login updates the client's levels and talent tree without
 * drawing any level-up or notice, and that a later sync carrying a level-up draws both.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.junit.jupiter.api.Test;

/** Its own JVM: the first packet the client ever gets raises no notice. */
class ClientSyncTest extends GameTest {
    private static final int LEVEL_UP_GOLD = 0xFFFFD700, NOTICE_YELLOW = 0xFFFFFF55;

    @Test
    void packetsUpdateTheClientAndNoticesFollowOnlyLaterPackets() {
        play("login");
        // Levels are set directly on the server side before the first tick sends them.
        data().combatLevel = 2;
        data().walkingLevel = 2;
        play("tick 1");
        assertEquals(2, HardupgradeClient.cLvl);
        assertEquals(13, HardupgradeClient.talentConfig.nodes.size());
        BufferedImage first = host.draw().image();
        assertFalse(has(first, 0, 0, 200, 30, LEVEL_UP_GOLD));
        assertFalse(has(first, 0, 0, 854, 100, NOTICE_YELLOW));
        play("break minecraft:diamond_ore", "hold alt");
        // Runs the client's queued tasks without a tick, so the packet sent by the break arrives.
        host.client.runTasks();
        assertEquals(1, HardupgradeClient.talentPoints);
        BufferedImage second = host.draw().image();
        assertTrue(has(second, 10, 0, 80, 11, LEVEL_UP_GOLD));
        assertTrue(has(second, 10, 13, 60, 22, NOTICE_YELLOW));
        assertTrue(has(second, 145, 10, 200, 25, NOTICE_YELLOW));
    }
}
