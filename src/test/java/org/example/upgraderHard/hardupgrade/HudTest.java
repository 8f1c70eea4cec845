/*
 * Checks HUD pixels: alt shows all three bars and the talent-point line, and a level-up shows only
 * its own bar, which fades out.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HudTest extends GameTest {
    private static final int BACKDROP = 0xFF7A9CC6, MINING_BAR = 0xFF3B2F1E, COMBAT_BAR = 0xFF3A1C1C, WALKING_BAR = 0xFF1C3320;

    private int pixel(int x, int y) { return host.draw().image().getRGB(x, y); }

    @Test
    void altShowsTheThreeBarsAndTheTalentPointLine() {
        play("login", "tick 61");
        assertEquals(BACKDROP, pixel(11, 20));
        data().talentPoints = 1;
        // stats resends the changed talent points, and the tick delivers them.
        play("cmd stats", "tick 1", "hold alt");
        BufferedImage hud = host.draw().image();
        assertEquals(MINING_BAR, hud.getRGB(11, 20));
        assertEquals(COMBAT_BAR, hud.getRGB(11, 40));
        assertEquals(WALKING_BAR, hud.getRGB(11, 60));
        assertTrue(has(hud, 10, 70, 300, 80, 0xFFFFDD00));
        play("release alt");
        assertEquals(BACKDROP, pixel(11, 20));
    }

    @Test
    void aLevelUpShowsItsBarByItselfAndItFades() {
        play("login", "tick 61", "break minecraft:diamond_ore", "tick 1");
        assertEquals(MINING_BAR, pixel(11, 20));
        assertEquals(BACKDROP, pixel(11, 40));
        // Fifty ticks after the level-up, the red channel is moving from 0x3B on the bar toward
        // 0x7A on the backdrop and sits midway, (59+122)/2 ≈ 90 = 0x5A.
        play("tick 49");
        // half way from the bar to the backdrop: drawn once a frame, not once for each overlay
        assertEquals(0x5A, pixel(11, 20) >> 16 & 0xFF, 1);
        // Sixty ticks in, the bar is gone.
        play("tick 10");
        assertEquals(BACKDROP, pixel(11, 20));
    }
}
