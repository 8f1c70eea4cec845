/*
 * Draws a pannable, zoomable talent tree from the talent config and player state held in
 * HardupgradeClient, and asks the server to unlock a node when it is clicked. Each frame draws, in
 * order, a starfield, the prerequisite edges, then the nodes with their icons, all clipped below
 * the top bar; the top bar and tooltip are drawn last, raised in z. Hover found while drawing
 * nodes is stored in hoveredId, and the press and release handlers read it to tell a click on a
 * node from a drag. Camera position and zoom map tree coordinates to the screen through
 * treeToScreen. Node colour, tooltip status and the unlock check all use the same prerequisite,
 * level and point helpers.
 */
package org.example.upgraderHard.hardupgrade.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.example.upgraderHard.hardupgrade.Hardupgrade;
import org.example.upgraderHard.hardupgrade.talent.TalentNode;

public class TalentTreeScreen extends Screen {

    // ---- Layout ----
    private static final int TOP_BAR_H = 28;
    /**
     * At zoom 0.9 the half-diagonal is round(28*0.9*0.5) = 13 px, and drawNodes never lets it fall
     * below 8.
     */
    private static final int NODE_SIZE = 28;        // diamond bounding box (px)
    /**
     * Wheel zoom is clamped to this range, and each wheel unit changes zoom by ZOOM_STEP, so one
     * notch up from the starting 0.9 gives 1.02.
     */
    private static final double ZOOM_MIN = 0.35;
    private static final double ZOOM_MAX = 2.5;
    private static final double ZOOM_STEP = 0.12;
    /**
     * A press becomes a drag only once the cursor has moved more than this on either axis from the
     * press point, so small jitter during a click still counts as a click.
     */
    private static final int DRAG_THRESHOLD_PX = 4;

    // Per-tree accent colors
    private static final int[] TREE_COLORS = {
            0xFFE2A53A, // mining   #E2A53A
            0xFFD24545, // combat   #D24545
            0xFF4DBE5A  // walking  #4DBE5A
    };

    /**
     * Cleared and recomputed on each render pass; the press and release handlers read the value
     * left by the most recent frame.
     */
    private String hoveredId = null;
    /**
     * Tree-space point shown at the screen centre; together with zoom it is the whole camera used
     * by treeToScreen.
     */
    private double camX = 0.0, camY = 0.0;
    private double zoom = 0.9;
    // drag-vs-click tracking (so a drag never triggers an unlock)
    private boolean panning = false;
    /**
     * Set once the current press has moved past DRAG_THRESHOLD_PX; while it is true a release
     * never unlocks.
     */
    private boolean dragMoved = false;
    /**
     * Screen position of the last press, used as the origin for the drag threshold.
     */
    private double pressMx, pressMy;
    /**
     * Node under the cursor when the left button went down; the release unlocks only if the cursor
     * is still on this same node.
     */
    private String pressedNodeId = null;

    public TalentTreeScreen() {
        super(Component.m_237115_("screen.hardupgrade.abilities"));
    }

    /**
     * Each time this runs the camera goes back to the tree origin at zoom 0.9, so any earlier pan
     * and zoom are discarded.
     */
    @Override
    public void m_7856_() {
        camX = 0.0; camY = 0.0; zoom = 0.9;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float delta) {
        // 1. Solid background
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF06060F);
        // Drawn before the scissor is set, so stars cover the whole screen, including the area
        // under the top bar.
        drawStarfield(g);

        int canvasTop = TOP_BAR_H;
        int canvasBot = this.f_96544_;

        // 2. Scissor canvas so nodes never overlap top bar / bottom edge
        g.m_280588_(0, canvasTop, this.f_96543_, canvasBot);

        // Cleared first so that a cursor resting on no node leaves it null.
        hoveredId = null;
        // Edges are drawn before nodes so each diamond covers the line ends at its centre.
        drawConnections(g);
        drawNodes(g, mx, my, canvasTop, canvasBot);

        g.m_280618_(); // release scissor

        // 3. Top bar drawn ABOVE nodes (z-translate so it occludes anything near y<canvasTop)
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        drawTopBar(g);
        g.m_280168_().m_85849_();

        // Lets the base screen draw its own widgets after the custom content.
        super.m_88315_(g, mx, my, delta);

        // 4. Tooltip last so it sits above everything
        if (hoveredId != null) {
            // drawNodes keeps only the id, so the node is looked up again; a null config or
            // unknown id skips the tooltip.
            TalentNode n = findNode(hoveredId);
            if (n != null) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 200);
                drawTooltip(g, n, mx, my);
                g.m_280168_().m_85849_();
            }
        }
    }

    // ---------------- Background ----------------

    /** Tiny deterministic starfield so the backdrop has depth (more dots when bigger). */
    private void drawStarfield(GuiGraphics g) {
        // The fixed seed gives every frame the same star positions; a fresh seed would make the
        // stars jump on each frame.
        Random rng = new Random(0xC0FFEE);
        // One star per 1600 px² with a floor of 80: a 640x360 screen gives 230400/1600 = 144
        // stars, while 320x240 would give 48 and is raised to 80.
        int count = Math.max(80, (this.f_96543_ * this.f_96544_) / 1600);
        for (int i = 0; i < count; i++) {
            int x = rng.nextInt(this.f_96543_);
            int y = rng.nextInt(this.f_96544_);
            // Red and green get 40..149 and blue 40 more (up to 189), giving a bluish grey; no
            // channel exceeds 255, so no byte spills into its neighbour.
            int b = 40 + rng.nextInt(110);
            // mostly grey stars
            g.m_280509_(x, y, x + 1, y + 1, 0xFF000000 | (b << 16) | (b << 8) | (b + 40));
        }
        // a few tree-colored stars for ambience
        for (int t = 0; t < TREE_COLORS.length; t++) {
            // Keeps the accent RGB and replaces alpha with 0x66, so these stars are translucent.
            int accent = (TREE_COLORS[t] & 0x00FFFFFF) | 0x66000000;
            for (int i = 0; i < 8; i++) {
                int x = rng.nextInt(this.f_96543_);
                int y = rng.nextInt(this.f_96544_);
                // The 2x1 and 1x2 rectangles overlap at (x, y), giving a three-pixel L-shaped
                // mark.
                g.m_280509_(x, y, x + 2, y + 1, accent);
                g.m_280509_(x, y, x + 1, y + 2, accent);
            }
        }
    }

    // ---------------- Connections ----------------

    private void drawConnections(GuiGraphics g) {
        // Null while no talent config is present; nothing is drawn then.
        List<TalentNode> nodes = getNodes();
        if (nodes == null) return;
        for (TalentNode n : nodes) {
            if (n.requires == null) continue;
            for (String pid : n.requires) {
                TalentNode p = findNode(pid);
                // A prerequisite id missing from the config draws no line instead of failing.
                if (p == null) continue;
                double[] a = treeToScreen(p.x, p.y);
                double[] b = treeToScreen(n.x, n.y);
                int color = connectionColor(p, n);
                // dark (wider) outlines first
                drawLineOutline(g, a[0], a[1], b[0], b[1], (dim(color, 0.35f) & 0x00FFFFFF) | 0xFF000000);
            }
        }
        // second pass: bright cores drawn on top of the dark outlines
        for (TalentNode n : nodes) {
            if (n.requires == null) continue;
            for (String pid : n.requires) {
                TalentNode p = findNode(pid);
                if (p == null) continue;
                double[] a = treeToScreen(p.x, p.y);
                double[] b = treeToScreen(n.x, n.y);
                // Each edge is drawn in both loops, so no outline from a later edge can paint over
                // an earlier edge's bright core where lines cross or share an endpoint.
                drawLineCore(g, a[0], a[1], b[0], b[1], connectionColor(p, n));
            }
        }
    }

    /**
     * Checks run in order: both unlocked gives gold; parent unlocked and child learnable right now
     * gives green; parent unlocked alone gives grey; a locked parent gives the dim colour whatever
     * the child's state.
     */
    private int connectionColor(TalentNode parent, TalentNode child) {
        boolean pu = HardupgradeClient.unlockedTalents.contains(parent.id);
        boolean cu = HardupgradeClient.unlockedTalents.contains(child.id);
        if (pu && cu) return 0xFFFFE08A;               // bright gold
        if (pu && canUnlockNow(child)) return 0xFF88DD88; // light green
        if (pu) return 0xFF6E6E92;                     // dark grey
        return 0xFF3C3C58;                             // dim
    }

    /** 4px-thick line drawn as a rotated rectangle from (x1,y1) to (x2,y2). */
    private void drawLineOutline(GuiGraphics g, double x1, double y1, double x2, double y2, int color) {
        double dx = x2 - x1, dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        // Segments shorter than half a pixel, such as between two nodes at the same position, are
        // skipped.
        if (len < 0.5) return;
        // The start point becomes the origin and the frame is turned by the segment angle, so a
        // horizontal bar of the segment's length lands on it: (0,0) to (30,40) gives length 50 at
        // about 53.13 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        int length = (int) Math.round(len);
        // The pose is saved here and restored at the end, so the translation and rotation apply
        // only to this rectangle.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((float) x1, (float) y1, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(angle));
        // This rectangle spans y -2..2, 4 px thick. The core in drawLineCore spans -1..1 (2 px), so
        // 1 px of outline shows on each side.
        g.m_280509_(0, -2, length, 2, color);
        g.m_280168_().m_85849_();
    }

    /**
     * Same transform as drawLineOutline but a 2 px band, y -1..1, centred on the same axis so the
     * outline shows on both sides.
     */
    private void drawLineCore(GuiGraphics g, double x1, double y1, double x2, double y2, int color) {
        double dx = x2 - x1, dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len < 0.5) return;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        int length = (int) Math.round(len);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((float) x1, (float) y1, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(angle));
        g.m_280509_(0, -1, length, 1, color);
        g.m_280168_().m_85849_();
    }

    // ---------------- Nodes ----------------

    private void drawNodes(GuiGraphics g, int mx, int my, int canvasTop, int canvasBot) {
        List<TalentNode> nodes = getNodes();
        if (nodes == null) return;
        for (TalentNode n : nodes) {
            double[] s = treeToScreen(n.x, n.y);
            int cx = (int) Math.round(s[0]);
            int cy = (int) Math.round(s[1]);
            // Scales with zoom but never drops below 8: at 0.9 it is round(12.6) = 13, at 0.35
            // round(4.9) = 5 is raised to 8, and at 2.5 it is 35.
            int half = Math.max(8, (int) Math.round((NODE_SIZE * zoom) * 0.5)); // outer diamond half-diag

            // off-screen cull
            if (cx + half < 0 || cx - half > this.f_96543_
                    || cy + half < canvasTop || cy - half > canvasBot) {
                // Diamonds lying wholly outside the canvas are skipped, which also keeps them from
                // setting hoveredId.
                continue;
            }

            boolean unlocked = HardupgradeClient.unlockedTalents.contains(n.id);
            boolean prereqsOk = prereqsMet(n);
            boolean levelOk = levelMet(n);
            // Kept apart from canUnlockNow so the fill can show the state where prerequisites and
            // levels are met but points are short.
            boolean canAfford = HardupgradeClient.talentPoints >= n.cost;

            // A Manhattan-distance test matches the diamond shape: with half 13, an offset of
            // (5,7) gives 12 and counts, while (10,10) gives 20 and does not.
            boolean inDiamond = Math.abs(mx - cx) + Math.abs(my - cy) <= half;
            boolean hovered = inDiamond && my >= canvasTop && my <= canvasBot; // can't hover behind top bar
            // Where diamonds overlap, the node later in the list wins because it is assigned last.
            if (hovered) hoveredId = n.id;

            int fill, border;
            // States in priority order: unlocked (gold), learnable now (green), only points
            // missing (amber), otherwise locked.
            if (unlocked) {
                fill = 0xFF3A2A0A;       // dark brown fill
                border = 0xFFE9C868;     // gold border
            } else if (prereqsOk && levelOk && canAfford) {
                fill = 0xFF0D2A12;       // dark green
                border = 0xFF55DD66;
            } else if (prereqsOk && levelOk) {
                fill = 0xFF231A0A;       // dark brown
                border = 0xFF9A7A2E;     // amber border
            } else {
                fill = 0xFF0E0E1C;       // dark locked
                border = 0xFF3A3A55;
            }
            // tree-accent border for pure-tree nodes (non-common) when learnable
            int treeAccent = pureTreeColor(n);
            if (treeAccent != 0 && !unlocked && prereqsOk && levelOk && canAfford) {
                border = treeAccent;
            }

            // The icon is drawn after the diamond so it sits on the fill.
            drawDiamond(g, cx, cy, half, fill, border, hovered);
            drawNodeIcon(g, n, cx, cy, half, unlocked, prereqsOk, levelOk);
        }
    }

    /** Filled diamond: rotate a square 45° with a 1px border. */
    private void drawDiamond(GuiGraphics g, int cx, int cy, int half, int fill, int border, boolean hovered) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(45));
        // A rotated square with half-side half/sqrt(2) has its corners half px from the centre:
        // half 13 gives sq = round(9.19) = 9, corners about 12.7 px away, in line with the hover
        // test.
        int sq = (int) Math.round(half / Math.sqrt(2.0)); // half-side of the rotated square
        g.m_280509_(-sq, -sq, sq, sq, fill);               // fill
        // 1px border
        g.m_280509_(-sq, -sq, sq, -sq + 1, border);        // top
        g.m_280509_(-sq, sq - 1, sq, sq, border);          // bottom
        g.m_280509_(-sq, -sq, -sq + 1, sq, border);        // left
        g.m_280509_(sq - 1, -sq, sq, sq, border);          // right
        // tiny top bevel
        g.m_280509_(-sq + 1, -sq + 1, sq - 1, -sq + 2, 0x33FFFFFF);
        // The glow edges lie one pixel outside the border on each side, in the same rotated frame.
        if (hovered) {
            // outer glow: a slightly larger faint diamond border
            g.m_280509_(-sq - 1, -sq - 1, sq + 1, -sq, 0x66FFFFFF);
            g.m_280509_(-sq - 1, sq, sq + 1, sq + 1, 0x66FFFFFF);
            g.m_280509_(-sq - 1, -sq, -sq, sq, 0x66FFFFFF);
            g.m_280509_(sq, -sq, sq + 1, sq, 0x66FFFFFF);
        }
        g.m_280168_().m_85849_();
    }

    /** Draw the node's icon (custom texture / scaled item / vanilla sprite) or an abbreviation chip. */
    private void drawNodeIcon(GuiGraphics g, TalentNode n, int cx, int cy, int half,
                              boolean unlocked, boolean prereqsOk, boolean levelOk) {
        // Nodes without an effect get no icon at all.
        if (n.effect == null) return;
        // The icon box is 90% of the half-diagonal, at least 8: half 13 gives 11, half 35 gives
        // 31.
        int iconSize = Math.max(8, (int) (half * 0.9)); // diamond interior square-ish icon box
        int ix = cx - iconSize / 2;
        int iy = cy - iconSize / 2;

        // Opaque when unlocked, 0.85 when prerequisites and levels are met, 0.4 otherwise.
        float alpha = unlocked ? 1.0f : (prereqsOk && levelOk ? 0.85f : 0.4f);

        // 1) Custom ability icon from hardupgrade textures/tree/<display_texture>
        if (n.effect.display_texture != null) {
            try {
                // Any exception from building the location or drawing falls through to the item,
                // sprite and chip options in turn.
                ResourceLocation texId = new ResourceLocation("hardupgrade",
                        "textures/tree/" + n.effect.display_texture);
                // base render size from display_scale (vs icon box), then aspect decides w/h
                int targetSize = (int) (iconSize * n.effect.display_scale);
                float aspect = n.effect.display_aspect;
                int drawW, drawH;
                if (aspect >= 1.0f) {           // wider than tall
                    drawW = targetSize;
                    drawH = Math.max(1, (int) (targetSize / aspect));
                } else {                        // taller than wide
                    drawH = targetSize;
                    drawW = Math.max(1, (int) (targetSize * aspect));
                }
                int tix = cx - drawW / 2;
                int tiy = cy - drawH / 2;
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(tix, tiy, 0);
                // The texture is drawn as a 16x16 region and scaled by drawW/16 and drawH/16,
                // which lets width and height differ.
                g.m_280168_().m_85841_(drawW / 16f, drawH / 16f, 1f);
                // The shader colour is reset right after the draw; otherwise this alpha would tint
                // everything drawn later.
                RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
                g.m_280163_(texId, 0, 0, 0, 0, 16, 16, 16, 16);
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                g.m_280168_().m_85849_();
                // Returns after drawing, so lower-priority icon sources are not drawn on top.
                return;
            } catch (Exception ignored) {}
        }

        // 2) Item icon (display_item)
        if (n.effect.display_item != null) {
            try {
                // A null item or an empty stack skips to the next option.
                Item item = ForgeRegistries.ITEMS
                        .getValue(new ResourceLocation(n.effect.display_item));
                if (item != null) {
                    ItemStack stack = new ItemStack(item);
                    if (!stack.m_41619_()) {
                        // Items render at 16 px, so an icon box of 11 gives a scale of 0.6875.
                        float scale = iconSize / 16.0f; // scale vanilla 16px item to icon
                        g.m_280168_().m_85836_();
                        g.m_280168_().m_252880_(ix, iy, 0);
                        g.m_280168_().m_85841_(scale, scale, 1f);
                        g.m_280480_(stack, 0, 0);
                        g.m_280168_().m_85849_();
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }

        // 3) Vanilla mob-effect sprite
        String iconType = n.effect.display_icon != null ? n.effect.display_icon : n.effect.type;
        // display_icon, when set, picks the sprite in place of the effect type.
        MobEffect vanilla = getVanillaEffect(iconType);
        if (vanilla != null) {
            try {
                // The sprite comes from the client's mob-effect texture atlas for that effect.
                TextureAtlasSprite sprite = Minecraft.m_91087_().m_91306_().m_118732_(vanilla);
                if (sprite != null) {
                    RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
                    g.m_280159_(ix, iy, 0, iconSize, iconSize, sprite);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    return;
                }
            } catch (Exception ignored) {}
        }

        // 4) Fallback: colored chip with 2-letter abbreviation
        int chipColor = getEffectColor(n.effect.type);
        // Locked chips darken to 85% when prerequisites and levels are met and to 50% otherwise;
        // dim keeps alpha.
        if (!unlocked) chipColor = dim(chipColor, prereqsOk && levelOk ? 0.85f : 0.5f);
        g.m_280509_(ix, iy, ix + iconSize, iy + iconSize, chipColor);
        // A lighter top row and darker bottom row give a small bevel.
        g.m_280509_(ix, iy, ix + iconSize, iy + 1, brighten(chipColor, 50));
        g.m_280509_(ix, iy + iconSize - 1, ix + iconSize, iy + iconSize, dim(chipColor, 0.6f));
        // Below 12 px only the coloured square is drawn, with no letters.
        if (iconSize >= 12) {
            String abbrev = getIconAbbrev(n.effect.type);
            // Same display_icon override as for the sprite.
            if (n.effect.display_icon != null) abbrev = getIconAbbrev(n.effect.display_icon);
            int tw = this.f_96547_.m_92895_(abbrev);
            // Text scales with the box, so a 14 px box is scale 1; drawing at -tw/2 in the scaled
            // frame centres it horizontally on the node, and -4 lifts it toward the middle.
            float scale = iconSize / 14.0f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            g.m_280168_().m_85841_(scale, scale, 1f);
            g.m_280056_(this.f_96547_, abbrev, -tw / 2, -4, 0xFFFFFFFF, true);
            g.m_280168_().m_85849_();
        }
    }

    /** Map effect type -> a real Minecraft MobEffect (for the sprite). */
    private static MobEffect getVanillaEffect(String type) {
        // Types with no case return null, which sends drawNodeIcon on to the chip.
        return switch (type) {
            case "haste" -> MobEffects.f_19598_;
            case "night_vision" -> MobEffects.f_19611_;
            case "strength" -> MobEffects.f_19600_;
            case "regeneration" -> MobEffects.f_19605_;
            case "jump_boost" -> MobEffects.f_19603_;
            case "slow_falling" -> MobEffects.f_19591_;
            case "speed" -> MobEffects.f_19596_;
            case "resistance" -> MobEffects.f_19606_;
            case "luck" -> MobEffects.f_19621_;
            case "fire_resistance" -> MobEffects.f_19607_;
            case "water_breathing" -> MobEffects.f_19608_;
            case "dolphins_grace" -> MobEffects.f_19593_;
            default -> null; // attribute-type effects use the colored chip fallback
        };
    }

    // ---------------- Top bar ----------------

    private void drawTopBar(GuiGraphics g) {
        // Slightly translucent background (alpha 0xEE) with a 1 px line along the bottom edge.
        g.m_280509_(0, 0, this.f_96543_, TOP_BAR_H, 0xEE0B0B1A);
        g.m_280509_(0, TOP_BAR_H - 1, this.f_96543_, TOP_BAR_H, 0xFF3A3A55);

        // Title
        String title = Component.m_237115_("screen.hardupgrade.abilities").getString();
        g.m_280056_(this.f_96547_, title, 10, 10, 0xFFFFC340, true);

        // Centered tree levels, each with a colored square
        int y = 10;
        // labels, vals and TREE_COLORS share the order mining, combat, walking.
        String[] labels = {
                Component.m_237115_("hud.hardupgrade.mining").getString(),
                Component.m_237115_("hud.hardupgrade.combat").getString(),
                Component.m_237115_("hud.hardupgrade.walking").getString(),
        };
        int[] vals = { HardupgradeClient.mLvl, HardupgradeClient.cLvl, HardupgradeClient.wLvl };
        int totalW = 0;
        String[] strs = new String[3];
        for (int i = 0; i < 3; i++) {
            // §f turns the level number white, while the label keeps the §7 grey added when
            // drawing.
            strs[i] = labels[i] + " §f" + vals[i];
            // The width is the text without § codes plus 18: a 10 px square-and-gap plus an 8 px
            // gap after. This must stay in step with the advances in the loop below.
            totalW += this.f_96547_.m_92895_(stripCodes(strs[i])) + 18;
        }
        // Example: entries of text width 50, 52 and 55 give totalW 211, so on a 400 px screen
        // drawing starts at x 94.
        int sx = (this.f_96543_ - totalW) / 2;
        for (int i = 0; i < 3; i++) {
            // colored square
            g.m_280509_(sx, y - 1, sx + 7, y + 7, TREE_COLORS[i]);
            sx += 10;
            g.m_280056_(this.f_96547_, "§7" + strs[i], sx, y, 0xFFFFFFFF, true);
            // Advances by the same width and 8 px gap used for totalW, so the row stays centred.
            sx += this.f_96547_.m_92895_(stripCodes(strs[i])) + 8;
        }

        // Right: talent points
        String tpLabel = Component.m_237115_("hud.hardupgrade.talent_points").getString();
        String tpVal = String.valueOf(HardupgradeClient.talentPoints);
        // Right-aligned 12 px from the edge; the label is placed labW + 6 px left of the value, so
        // its colon falls in that 6 px gap.
        int tpRight = this.f_96543_ - 12;
        int valW = this.f_96547_.m_92895_(tpVal);
        int labW = this.f_96547_.m_92895_(tpLabel);
        g.m_280056_(this.f_96547_, "§e" + tpVal, tpRight - valW, y, 0xFFFFFFFF, true);
        g.m_280056_(this.f_96547_, "§7" + tpLabel + ":", tpRight - valW - 6 - labW, y, 0xFFFFFFFF, true);
    }

    /** A tooltip line: text plus an optional colored square. */
    private static final class TextLine {
        final String text;
        final int swatch; // 0 = no swatch
        TextLine(String text, int swatch) { this.text = text; this.swatch = swatch; }
    }

    // ---------------- Tooltip ----------------

    private void drawTooltip(GuiGraphics g, TalentNode n, int mx, int my) {
        // Recomputed from current client state, not passed in from drawNodes.
        boolean unlocked = HardupgradeClient.unlockedTalents.contains(n.id);
        boolean prereqsOk = prereqsMet(n);
        boolean levelOk = levelMet(n);
        boolean canAfford = HardupgradeClient.talentPoints >= n.cost;

        List<TextLine> lines = new ArrayList<>();
        // Bold white title; the label falls back to a title-cased id when no translation exists.
        lines.add(new TextLine("§l§f" + getNodeLabel(n.id), 0));
        if (n.effect != null) {
            lines.add(new TextLine("§7" + getEffectDesc(n), 0));
        }
        // Empty lines act as spacers and still take a 10 px row.
        lines.add(new TextLine("", 0));
        // The cost is yellow when affordable and red otherwise.
        String costStr = "§7" + Component.m_237115_("info.hardupgrade.cost").getString()
                + ": " + (canAfford ? "§e" : "§c") + n.cost + " §7" + Component.m_237115_("info.hardupgrade.tp").getString();
        lines.add(new TextLine(costStr, 0));

        if (n.level_req != null && !n.level_req.isEmpty()) {
            lines.add(new TextLine("§7" + Component.m_237115_("info.hardupgrade.level_required").getString() + ":", 0));
            for (Map.Entry<String, Integer> e : n.level_req.entrySet()) {
                // An unknown tree name gives index -1, so no swatch, and level 0 from
                // playerLevelFor.
                int treeIdx = treeIndex(e.getKey());
                int playerLvl = playerLevelFor(e.getKey());
                boolean ok = playerLvl >= e.getValue();
                String label = Component.m_237115_("hud.hardupgrade." + e.getKey()).getString();
                // tree-colored swatch + "<tree> <required> (<current>)"
                String body = (ok ? "§a" : "§c") + label + " " + e.getValue()
                        + " §8(" + playerLvl + ")";
                lines.add(new TextLine("  " + body, treeIdx >= 0 ? TREE_COLORS[treeIdx] : 0));
            }
        }
        if (n.requires != null && !n.requires.isEmpty()) {
            lines.add(new TextLine("§7" + Component.m_237115_("info.hardupgrade.requires").getString() + ":", 0));
            for (String pid : n.requires) {
                boolean ok = HardupgradeClient.unlockedTalents.contains(pid);
                // Each prerequisite gets a check or cross by its own unlock state; its name comes
                // from getNodeLabel even when it is not in the config.
                lines.add(new TextLine("  " + (ok ? "§a✔ " : "§c✘ ") + getNodeLabel(pid), 0));
            }
        }
        lines.add(new TextLine("", 0));
        // Only the first failing reason is shown, in the order prerequisites, level, points, which
        // is the order attemptUnlock checks.
        if (unlocked) {
            lines.add(new TextLine("§6" + Component.m_237115_("tooltip.hardupgrade.status_unlocked").getString(), 0));
        } else if (!prereqsOk) {
            lines.add(new TextLine("§c" + Component.m_237115_("tooltip.hardupgrade.status_no_prereq").getString(), 0));
        } else if (!levelOk) {
            lines.add(new TextLine("§c" + Component.m_237115_("tooltip.hardupgrade.status_no_level").getString(), 0));
        } else if (!canAfford) {
            lines.add(new TextLine("§c" + Component.m_237115_("tooltip.hardupgrade.status_no_tp").getString(), 0));
        } else {
            lines.add(new TextLine("§a" + Component.m_237115_("tooltip.hardupgrade.status_click_to_learn").getString(), 0));
        }

        int textW = 0;
        for (TextLine ln : lines) {
            // The extra 10 px matches the swatch advance in the drawing loop below.
            int w = this.f_96547_.m_92895_(stripCodes(ln.text)) + (ln.swatch != 0 ? 10 : 0);
            if (w > textW) textW = w;
        }
        int padding = 6;
        int boxW = textW + padding * 2;
        // Ten pixels per line plus padding, minus 2: eight lines give 80 + 12 - 2 = 90.
        int boxH = lines.size() * 10 + padding * 2 - 2;

        // Starts below and right of the cursor; it flips to the cursor's left if it would pass the
        // right edge, is pulled up if it would pass the bottom, then is clamped to x 2 and to just
        // below the top bar.
        int boxX = mx + 14;
        int boxY = my + 10;
        if (boxX + boxW > this.f_96543_ - 2) boxX = mx - boxW - 14;
        if (boxY + boxH > this.f_96544_ - 2) boxY = this.f_96544_ - boxH - 4;
        if (boxX < 2) boxX = 2;
        // These clamps run last, so on a screen too short for the box it stays under the top bar
        // even if it runs off the bottom.
        if (boxY < TOP_BAR_H + 2) boxY = TOP_BAR_H + 2;

        // Dark box with 1px border
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xF20A0A18);
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + 1, 0xFF6E6E92);
        g.m_280509_(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xFF6E6E92);
        g.m_280509_(boxX, boxY, boxX + 1, boxY + boxH, 0xFF6E6E92);
        g.m_280509_(boxX + boxW - 1, boxY, boxX + boxW, boxY + boxH, 0xFF6E6E92);

        int lineY = boxY + padding;
        for (TextLine ln : lines) {
            int x = boxX + padding;
            if (ln.swatch != 0) {
                g.m_280509_(x, lineY - 1, x + 7, lineY + 7, ln.swatch);
                x += 10;
            }
            g.m_280056_(this.f_96547_, ln.text, x, lineY, 0xFFFFFFFF, true);
            lineY += 10;
        }
    }

    // ---------------- Input ----------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Presses on the top bar go to the base screen and never start a pan or a click.
        if (my < TOP_BAR_H) return super.m_6375_(mx, my, button);
        if (button == 0) {
            // record press; decide pan vs click on release/drag
            pressMx = mx; pressMy = my;
            dragMoved = false;
            // Uses the hover found in the last rendered frame.
            pressedNodeId = hoveredId;
            panning = (hoveredId == null); // pan only if not pressing a node
            return true;
        } else if (button == 1) {
            // The right button always pans, even over a node, and never unlocks.
            pressMx = mx; pressMy = my;
            panning = true;
            dragMoved = false;
            pressedNodeId = null;
            return true;
        }
        // Other buttons are passed on unchanged.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Click (no drag) on a node -> unlock. Drag never unlocks.
        if (button == 0 && !dragMoved && pressedNodeId != null && pressedNodeId.equals(hoveredId)) {
            // Also needs the cursor still on the pressed node, so releasing elsewhere cancels the
            // click.
            attemptUnlock(pressedNodeId);
        }
        // Reset on every release, for any button, so the next press starts clean.
        panning = false;
        pressedNodeId = null;
        dragMoved = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // promote a press into a drag/pan once it moves past the threshold on either axis
        if (!dragMoved) {
            // Distance is measured from the press point, not per event, so slow drags still cross
            // the threshold: 3 px and then 2 px more on x gives 5 > 4.
            if (Math.abs(mx - pressMx) > DRAG_THRESHOLD_PX || Math.abs(my - pressMy) > DRAG_THRESHOLD_PX) {
                dragMoved = true;
                if (button == 0 && pressedNodeId != null) {
                    panning = true; // press was on a node -> turn it into a pan
                    pressedNodeId = null;
                }
            }
        }
        if (panning && dragMoved) {
            // Dividing by zoom keeps the tree under the cursor: at zoom 2, a 10 px mouse move
            // shifts the camera 5 tree units, which is 10 screen px.
            camX -= dx / zoom;
            camY -= dy / zoom;
            return true;
        }
        // A press that has not yet crossed the threshold goes to the base screen.
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double mx, double my, double amount) {
        double oldZoom = zoom;
        // From 0.9, one wheel unit up gives 1.02; results past the range clamp to 0.35 or 2.5.
        double targetZoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom + amount * ZOOM_STEP));
        // At a limit the event is still consumed, but nothing changes.
        if (targetZoom == oldZoom) return true;
        // Zoom centered on cursor
        double tx = (mx - this.f_96543_ / 2.0) / oldZoom + camX;
        double ty = (my - this.f_96544_ / 2.0) / oldZoom + camY;
        zoom = targetZoom;
        camX = tx - (mx - this.f_96543_ / 2.0) / zoom;
        camY = ty - (my - this.f_96544_ / 2.0) / zoom;
        return true;
    }

    /**
     * Repeats every client-side check before sending, so a click on a node that is owned, blocked
     * or too costly sends nothing; this method changes no client state itself.
     */
    private void attemptUnlock(String id) {
        TalentNode n = findNode(id);
        if (n == null) return;
        if (HardupgradeClient.unlockedTalents.contains(id)) return;
        if (!prereqsMet(n) || !levelMet(n)) return;
        if (HardupgradeClient.talentPoints < n.cost) return;
        Hardupgrade.CHANNEL.sendToServer(new Hardupgrade.TalentSelectMsg(id));
    }

    // ---------------- Helpers ----------------

    /** Tree-space (px coords) -> screen-space, camera-relative. */
    private double[] treeToScreen(int tx, int ty) {
        // Tree point (100, 0) with the camera at the origin and zoom 0.9 on a 400x300 screen maps
        // to (290, 150).
        return new double[] {
                this.f_96543_ / 2.0 + (tx - camX) * zoom,
                this.f_96544_ / 2.0 + (ty - camY) * zoom,
        };
    }

    private List<TalentNode> getNodes() {
        // Null until HardupgradeClient holds a config; callers then draw nothing.
        return HardupgradeClient.talentConfig == null ? null : HardupgradeClient.talentConfig.nodes;
    }

    private TalentNode findNode(String id) {
        // Lookup is left to the config; null when there is no config.
        return HardupgradeClient.talentConfig == null ? null
                : HardupgradeClient.talentConfig.findById(id);
    }

    private boolean prereqsMet(TalentNode n) {
        // A node with no requirement list always passes, and an empty list also passes.
        if (n.requires == null) return true;
        for (String pid : n.requires) if (!HardupgradeClient.unlockedTalents.contains(pid)) return false;
        return true;
    }

    private boolean levelMet(TalentNode n) {
        if (n.level_req == null) return true;
        // Every listed tree must reach its level; unknown tree names count as level 0, so any
        // positive requirement on them fails.
        for (Map.Entry<String, Integer> e : n.level_req.entrySet()) if (playerLevelFor(e.getKey()) < e.getValue()) return false;
        return true;
    }

    /**
     * True only for a node not yet unlocked that passes every check attemptUnlock makes.
     */
    private boolean canUnlockNow(TalentNode n) {
        return !HardupgradeClient.unlockedTalents.contains(n.id)
                && prereqsMet(n) && levelMet(n)
                && HardupgradeClient.talentPoints >= n.cost;
    }

    /**
     * Tree names other than the three known ones give level 0.
     */
    private int playerLevelFor(String tree) {
        return switch (tree) {
            case "mining" -> HardupgradeClient.mLvl;
            case "combat" -> HardupgradeClient.cLvl;
            case "walking" -> HardupgradeClient.wLvl;
            default -> 0;
        };
    }

    /**
     * Index into TREE_COLORS, or -1 for an unknown tree.
     */
    private int treeIndex(String tree) {
        return switch (tree) {
            case "mining" -> 0;
            case "combat" -> 1;
            case "walking" -> 2;
            default -> -1;
        };
    }

    /** If the node belongs to a single tree (non-common), return that tree's color; else 0. */
    private int pureTreeColor(TalentNode n) {
        // A node with level requirements in two or more trees gets no accent, and so does one with
        // an empty map.
        if (n.level_req == null || n.level_req.size() != 1) return 0;
        // With exactly one entry, its key is the tree; an unknown name still gives 0 through
        // treeIndex.
        String only = n.level_req.keySet().iterator().next();
        int idx = treeIndex(only);
        return idx >= 0 ? TREE_COLORS[idx] : 0;
    }

    private String getNodeLabel(String id) {
        String key = "talent.hardupgrade." + id;
        String t = Component.m_237115_(key).getString();
        // A missing translation comes back as the key itself, and that equality triggers the
        // fallback: id iron_skin becomes Iron Skin.
        return t.equals(key) ? toTitle(id) : t;
    }

    private String getEffectDesc(TalentNode n) {
        if (n.effect == null) return "—";
        // Potion-style types show amplifier + 1, so amplifier 0 reads as level 1; fractional
        // values show as whole percent, 0.25 as 25%; flat values are cast to int. Unknown types
        // show the raw type string.
        return switch (n.effect.type) {
            case "haste" -> Component.m_237110_("effect.hardupgrade.haste", n.effect.amplifier + 1).getString();
            case "night_vision" -> Component.m_237115_("effect.hardupgrade.night_vision").getString();
            case "strength" -> Component.m_237110_("effect.hardupgrade.strength", n.effect.amplifier + 1).getString();
            case "regeneration" -> Component.m_237110_("effect.hardupgrade.regeneration", n.effect.amplifier + 1).getString();
            case "jump_boost" -> Component.m_237110_("effect.hardupgrade.jump_boost", n.effect.amplifier + 1).getString();
            case "slow_falling" -> Component.m_237115_("effect.hardupgrade.slow_falling").getString();
            case "armor" -> Component.m_237110_("effect.hardupgrade.armor", (int) n.effect.value).getString();
            case "armor_toughness" -> Component.m_237110_("effect.hardupgrade.armor_toughness", (int) n.effect.value).getString();
            case "attack_damage" -> Component.m_237110_("effect.hardupgrade.attack_damage", (int) n.effect.value).getString();
            case "speed" -> Component.m_237110_("effect.hardupgrade.speed", (int) (n.effect.value * 100.0) + "%").getString();
            case "max_health" -> Component.m_237110_("effect.hardupgrade.max_health", (int) n.effect.value).getString();
            case "xp_bonus_mining" -> Component.m_237110_("effect.hardupgrade.xp_bonus_mining", (int) (n.effect.value * 100.0) + "%").getString();
            case "xp_bonus_combat" -> Component.m_237110_("effect.hardupgrade.xp_bonus_combat", (int) (n.effect.value * 100.0) + "%").getString();
            case "xp_bonus_walking" -> Component.m_237110_("effect.hardupgrade.xp_bonus_walking", (int) (n.effect.value * 100.0) + "%").getString();
            case "resistance" -> Component.m_237110_("effect.hardupgrade.resistance", n.effect.amplifier + 1).getString();
            case "luck" -> Component.m_237110_("effect.hardupgrade.luck", n.effect.amplifier + 1).getString();
            case "fire_resistance" -> Component.m_237115_("effect.hardupgrade.fire_resistance").getString();
            case "water_breathing" -> Component.m_237115_("effect.hardupgrade.water_breathing").getString();
            case "dolphins_grace" -> Component.m_237115_("effect.hardupgrade.dolphins_grace").getString();
            case "attack_speed" -> Component.m_237110_("effect.hardupgrade.attack_speed", (int) (n.effect.value * 100.0) + "%").getString();
            case "knockback_resistance" -> Component.m_237110_("effect.hardupgrade.knockback_resistance", (int) (n.effect.value * 100.0) + "%").getString();
            case "mining_speed" -> Component.m_237110_("effect.hardupgrade.mining_speed", (int) (n.effect.value * 100.0) + "%").getString();
            case "double_strike" -> Component.m_237110_("effect.hardupgrade.double_strike", (int) (n.effect.value * 100.0) + "%").getString();
            default -> n.effect.type;
        };
    }

    /**
     * Colours for the chip fallback; any type not listed here uses 0xFF555577.
     */
    private static int getEffectColor(String type) {
        return switch (type) {
            case "armor" -> 0xFF6A88AA;
            case "armor_toughness" -> 0xFF55778A;
            case "attack_damage" -> 0xFFB23030;
            case "max_health" -> 0xFFB23055;
            case "xp_bonus_mining" -> 0xFFB28A2A;
            case "xp_bonus_combat" -> 0xFFB24A2A;
            case "xp_bonus_walking" -> 0xFF2A8A55;
            case "attack_speed" -> 0xFFD4882A;
            case "knockback_resistance" -> 0xFF8844AA;
            case "mining_speed" -> 0xFF44AA88;
            case "double_strike" -> 0xFFCC4422;
            default -> 0xFF555577;
        };
    }

    private static String getIconAbbrev(String type) {
        return switch (type) {
            case "armor" -> "AR";
            case "armor_toughness" -> "AT";
            case "attack_damage" -> "AD";
            case "max_health" -> "HP";
            case "xp_bonus_mining" -> "XM";
            case "xp_bonus_combat" -> "XC";
            case "xp_bonus_walking" -> "XW";
            case "attack_speed" -> "AS";
            case "knockback_resistance" -> "KB";
            case "mining_speed" -> "MS";
            case "double_strike" -> "2x";
            // Unlisted types use their first two letters upper-cased, so haste gives HA; a
            // one-letter type is used whole.
            default -> type.length() >= 2 ? type.substring(0, 2).toUpperCase() : type.toUpperCase();
        };
    }

    private static String toTitle(String id) {
        StringBuilder sb = new StringBuilder();
        // Underscores become spaces, and empty pieces from doubled separators are skipped; each
        // piece gets a capital first letter with the rest unchanged.
        for (String p : id.replace("_", " ").split(" ")) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    private static String stripCodes(String s) {
        // Removes each § and the character after it, so §7Mining §f5 measures as Mining 5; all
        // text widths here are measured on the stripped string.
        return s.replaceAll("§.", "");
    }

    private static int brighten(int color, int add) {
        // Adds to each colour channel, capped at 255, with alpha untouched: 0xFF555577 plus 50
        // gives 0xFF8787A9.
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + add);
        int gc = Math.min(255, ((color >> 8) & 0xFF) + add);
        int b = Math.min(255, (color & 0xFF) + add);
        return (a << 24) | (r << 16) | (gc << 8) | b;
    }

    private static int dim(int color, float factor) {
        // Scales each colour channel by factor and keeps alpha: 0xFF6A88AA at 0.5 gives
        // 0xFF354455.
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int gc = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (gc << 8) | b;
    }
}
