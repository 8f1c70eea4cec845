/*
 * Holds progression settings: per-key mining and combat values, a walking ratio defaulting to 1.0,
 * and three level tables keyed by level number.
 */
package org.example.upgraderHard.hardupgrade.config;

import java.util.HashMap;
import java.util.Map;

public class ModProgress {
    public Map<String, Integer> mining          = new HashMap<>();
    public Map<String, Integer> combat          = new HashMap<>();
    public double               walking_ratio   = 1.0;

    // источник: файлы *_levels.json
    public Map<Integer, Integer> miningLevels   = new HashMap<>();
    public Map<Integer, Integer> combatLevels   = new HashMap<>();
    public Map<Integer, Integer> walkingLevels  = new HashMap<>();
}
