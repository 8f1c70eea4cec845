/*
 * Holds the talent nodes; findById returns the first node with an equal id, or null for a null id
 * or no match.
 */
package org.example.upgraderHard.hardupgrade.config;

import java.util.ArrayList;
import java.util.List;

import org.example.upgraderHard.hardupgrade.talent.TalentNode;

public class TalentConfig {
    public List<TalentNode> nodes = new ArrayList<>();

    public TalentNode findById(String id) {
        if (id == null) return null;
        for (TalentNode n : nodes) if (id.equals(n.id)) return n;
        return null;
    }
}
