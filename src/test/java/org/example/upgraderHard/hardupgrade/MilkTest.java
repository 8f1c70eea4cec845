package org.example.upgraderHard.hardupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** Runs with the stand-in launcher's class loader, which applies the mod's mixin config (see pom.xml). */
class MilkTest extends GameTest {

    @Test
    void milkKeepsThePermanentEffectsAndClearsTheRest() {
        play("login", "tick 1", "potion speed 30", "tick 1");
        assertTrue(effects().contains("speed 0 599"));
        play("milk");
        assertTrue(output().contains("milk removed effects: true"));
        assertEquals(Set.of("mining_fatigue 0 -1", "slowness 1 -1"), effects());
    }
}
