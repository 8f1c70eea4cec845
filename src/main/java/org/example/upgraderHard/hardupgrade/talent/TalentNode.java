/*
 * Holds one talent's data in public mutable fields with defaults and a nested effect type; no
 * logic runs here, so callers read and set the fields directly.
 */
package org.example.upgraderHard.hardupgrade.talent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TalentNode {
    public String id = "";
    public int cost = 1;
    /**
     * A LinkedHashMap iterates entries in insertion order.
     */
    public Map<String, Integer> level_req = new LinkedHashMap<>();
    public List<String> requires = new ArrayList<>();
    public int x = 0;
    public int y = 0;
    /**
     * Stays null unless assigned, so readers must handle a node with no effect.
     */
    public TalentEffect effect;

    public static class TalentEffect {
        public String type = "";
        public double value = 0;
        public int amplifier = 0;
        public String display_icon = null;
        public String display_texture = null;
        public String display_item = null;
        public float display_scale = 1.0f;
        public float display_aspect = 1.0f;
    }
}
