/*
 * Checks how the server counts mining, combat and walking points, when levels and talent points
 * rise, and when progress is sent to the client and written to the world folder.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.junit.jupiter.api.Test;

class ProgressTest extends GameTest {

    @Test
    void miningPointsAreTheBlocksPointsTimesTheBonus() {
        play("login", "break minecraft:iron_ore", "break minecraft:dirt");
        assertEquals(10, data().miningPoints);
        // With a 0.25 bonus, oak_log now adds 3, from 10 to 13.
        data().miningXpBonus = 0.25;
        play("break minecraft:oak_log");
        assertEquals(13, data().miningPoints);
    }

    @Test
    void combatPointsAreTheMobsPointsTimesTheBonus() {
        play("login", "kill minecraft:pig", "kill minecraft:spider");
        assertEquals(8, data().combatPoints);
        data().combatXpBonus = 0.25;
        play("kill minecraft:spider");
        assertEquals(18, data().combatPoints);
    }

    @Test
    void groundMovementAddsUpIntoPointsAndAirMovementDoesNot() {
        // Ten ground blocks give 10 points, twenty in the air none, and the half block waits until
        // the next half makes a whole one.
        play("login", "tick 1", "walk 10", "fly 20", "walk 0.5");
        assertEquals(10, data().walkingPoints);
        play("walk 0.5");
        assertEquals(11, data().walkingPoints);
        // neither a respawn nor a teleport is walked
        play("respawn", "tick 1", "tp 500 0", "tick 1");
        assertEquals(11, data().walkingPoints);
    }

    @Test
    void aLevelUpKeepsTheSurplusAndIsSavedAndSyncedAtOnce() {
        // At level 1 a level needs 20, as mMax shows: diamond_ore's 40 gives level 2 with 20 left,
        // under level 2's 40, and it is saved at once.
        play("login", "tick 1", "break minecraft:diamond_ore");
        assertEquals(2, data().miningLevel);
        assertEquals(20, data().miningPoints);
        assertTrue(output().contains("[sound] minecraft:entity.player.levelup"));
        assertEquals(2, saved(host.player.m_20148_()).miningLevel);
        host.client.runTasks();
        assertEquals(2, HardupgradeClient.mLvl);
        assertEquals(40, HardupgradeClient.mMax);
    }

    @Test
    void talentPointsFollowTheSharedLevelAndEachCheckRaisesOneLevel() {
        play("login");
        PlayerData d = data();
        d.miningLevel = 3;
        d.combatLevel = 5;
        d.walkingLevel = 4;
        play("break minecraft:stone", "break minecraft:stone");
        assertEquals(2, d.talentPoints);
        assertEquals(3, d.lastTalentLevel);
        // 1200 plus 1 from stone is 1201; the check spends 500 and raises only one level, to 11
        // with 701 left.
        d.miningLevel = 10;
        d.miningPoints = 1200;
        play("break minecraft:stone");
        assertEquals(11, d.miningLevel);
        assertEquals(701, d.miningPoints);
    }

    @Test
    void pointsWithoutALevelUpAreSyncedAtMostEvery20Ticks() {
        // The first break is sent, the second falls within 20 ticks of it and is held back, so the
        // client sees 1.
        play("login", "tick 1", "break minecraft:stone", "break minecraft:stone", "tick 1");
        assertEquals(1, HardupgradeClient.mPts);
        play("tick 20", "break minecraft:stone", "tick 1");
        assertEquals(3, HardupgradeClient.mPts);
    }

    @Test
    void progressIsFlushedEvery2400TicksOnLogoutAndStopAndReadBack() {
        // A break is not written until the 2400-tick flush; logout and restart each write again,
        // and login reads 3 back.
        play("login", "break minecraft:stone");
        UUID id = host.player.m_20148_();
        assertEquals(0, saved(id).miningPoints);
        play("tick 2400");
        assertEquals(1, saved(id).miningPoints);
        play("break minecraft:stone", "logout");
        assertEquals(2, saved(id).miningPoints);
        play("login", "break minecraft:stone", "restart", "login");
        assertEquals(3, data().miningPoints);
    }

    @Test
    void statsCommandResendsToThePlayerAndDoesNothingFromTheConsole() {
        play("login", "tick 1");
        HardupgradeClient.mPts = 99;
        // From the console the command returns 1 but sends nothing, so the client's 99 stays; from
        // the player it resends the server's 0.
        assertEquals(1, host.commands.execute("stats", new CommandSourceStack(null)));
        play("tick 1");
        assertEquals(99, HardupgradeClient.mPts);
        play("cmd /stats", "tick 1");
        assertEquals(0, HardupgradeClient.mPts);
    }
}
