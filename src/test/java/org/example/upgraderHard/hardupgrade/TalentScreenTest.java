/*
 * Drives the talent tree screen through the game host's scripted input and checks its behaviour on
 * screen. Each test logs in, sets the player's level and points, presses J to open the tree, and
 * then clicks, drags or scrolls at screen coordinates. Results are read from the drawn image, from
 * the player's data, or by reflection on the screen's zoom field. Pixel boxes are the 28-pixel
 * squares around the root positions named in the class comment, for example 233..261 for the
 * mining root at x 247.
 */
package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import org.example.upgraderHard.hardupgrade.client.HardupgradeClient;
import org.example.upgraderHard.hardupgrade.client.TalentTreeScreen;
import org.junit.jupiter.api.Test;

/** The mining root sits at (247, 132) and the combat root at (427, 132) when the screen opens. */
class TalentScreenTest extends GameTest {

    /**
     * The data is changed after login, which creates it, and the tick before and after the key
     * press gives the client time to sync the stats and then open the screen.
     */
    private PlayerData openTree(int miningLevel, int talentPoints) {
        play("login");
        data().miningLevel = miningLevel;
        data().talentPoints = talentPoints;
        play("tick 1", "key j", "tick 1");
        return data();
    }

    @Test
    void jOpensTheTreeOnlyWhenNoOtherScreenIsOpen() {
        openTree(1, 0);
        Screen screen = host.client.f_91080_;
        assertInstanceOf(TalentTreeScreen.class, screen);
        // A second press while the tree is open must leave the very same screen instance, not a
        // new tree.
        HardupgradeClient.talentKey.click();
        play("tick 1");
        assertSame(screen, host.client.f_91080_);
    }

    @Test
    void nodesAreColouredByStateAndTheHoveredOneHasATooltip() {
        openTree(2, 0);
        // With no talent points this click learns nothing and leaves the cursor over the mining
        // root for the hover checks below.
        play("click 247 132");
        BufferedImage tree = host.draw().image();
        assertTrue(has(tree, 233, 118, 261, 146, 0xFF9A7A2E));
        assertTrue(has(tree, 413, 118, 441, 146, 0xFF3A3A55));
        assertEquals(0xFF6E6E92, tree.getRGB(261, 142));
        assertTrue(has(tree, 10, 10, 60, 20, 0xFFFFC340));
        // The colour of the mining root is checked again after one point is granted and synced, so
        // its colour must follow the points the client holds.
        play("cmd stats", "tick 1");
        data().talentPoints = 1;
        play("cmd stats", "tick 1");
        assertTrue(has(host.draw().image(), 233, 118, 261, 146, 0xFFE2A53A));
    }

    @Test
    void aClickLearnsTheNodeAndADragPansWithoutLearning() {
        PlayerData d = openTree(2, 1);
        // Dragging 100 pixels down pans the tree, so the mining root moves from y 132 to 232 and
        // nothing is learned.
        play("drag 247 132 247 232");
        assertTrue(d.unlockedTalents.isEmpty());
        play("click 247 232");
        assertEquals(Set.of("mining_speed_1"), d.unlockedTalents);
        play("tick 1");
        // After a tick the moved root's box, 218..246 on y, shows the learned colour.
        assertTrue(has(host.draw().image(), 233, 218, 261, 246, 0xFFE9C868));
    }

    @Test
    void theWheelZoomsAboutTheCursorWithinItsLimits() throws Exception {
        PlayerData d = openTree(2, 1);
        Field zoom = TalentTreeScreen.class.getDeclaredField("zoom");
        zoom.setAccessible(true);
        // Two notches at the mining root: the expected value reads as a start of 0.9 plus 0.12 per
        // notch, giving 1.14.
        play("scroll 247 132 2");
        assertEquals(0.9 + 2 * 0.12, (double) zoom.get(host.client.f_91080_), 1e-9);
        // The click lands on the root even after zooming, because zooming about the cursor keeps
        // the point under it fixed.
        play("click 247 132");
        assertEquals(Set.of("mining_speed_1"), d.unlockedTalents);
        // A hundred notches either way clamp the zoom at 2.5 and 0.35.
        play("scroll 427 300 100");
        assertEquals(2.5, (double) zoom.get(host.client.f_91080_));
        play("scroll 427 300 -100");
        assertEquals(0.35, (double) zoom.get(host.client.f_91080_));
    }
}
