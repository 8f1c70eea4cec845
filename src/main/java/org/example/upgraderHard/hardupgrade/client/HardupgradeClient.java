/*
 * Keeps the client-side copy of three progress categories (0 mining, 1 combat, 2 walking), talent
 * points and the talent tree, and draws them as animated HUD bars with short notices.
 * handleStatsSync and handleTalentTreeSync hand their work to execute, which updates both the
 * public fields and the private per-category arrays. Each END client tick counts down the show
 * timers and moves the floating "+N" gains. Each HUD frame after the hotbar overlay turns those
 * timers and the held stats key into a per-bar alpha, eases each fill toward pts/max, and draws
 * the bars and the notices. register must receive the mod bus so the two key mappings get created;
 * until then both key fields are null and every use of them is skipped.
 */
package org.example.upgraderHard.hardupgrade.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.example.upgraderHard.hardupgrade.Hardupgrade;
import org.example.upgraderHard.hardupgrade.config.TalentConfig;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "hardupgrade",
        bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HardupgradeClient {

    // ── Данные прогрессии ────────────────────────────────────────────────────

    // Три категории: 0 — Mining, 1 — Combat, 2 — Walking
    public static int mLvl, mPts, mMax = 1;
    /**
     * As on the mining line, only the max field starts at 1; levels and points start at 0 until a
     * stats packet rewrites all nine public fields.
     */
    public static int cLvl, cPts, cMax = 1;
    public static int wLvl, wPts, wMax = 1;
    public static int talentPoints = 0;
    /**
     * Each stats packet replaces this reference with msg.talents rather than merging into it.
     */
    public static Set<String> unlockedTalents = new HashSet<>();
    /**
     * Stays null until a tree message parses; a failed parse leaves the previous value in place.
     */
    public static TalentConfig talentConfig = null;

    // ── Текстуры ────────────────────────────────────────────────────────────

    private static final ResourceLocation[] BAR_TEXTURES = {
            new ResourceLocation("hardupgrade", "textures/mining_own_bar.png"),
            new ResourceLocation("hardupgrade", "textures/combatown_bar.png"),
            new ResourceLocation("hardupgrade", "textures/walk_own_bar.png"),
    };
    /**
     * Indexed by the same category index as BAR_TEXTURES and LABEL_KEYS, so all three arrays must
     * keep the same order.
     */
    private static final ResourceLocation[] FILL_TEXTURES = {
            new ResourceLocation("hardupgrade", "textures/mining_fill.png"),
            new ResourceLocation("hardupgrade", "textures/combat_fill.png"),
            new ResourceLocation("hardupgrade", "textures/walk_fill.png"),
    };

    // ── Константы логики ─────────────────────────────────────────────────────

    private static final String[] LABEL_KEYS = {
            "hud.hardupgrade.mining",
            "hud.hardupgrade.combat",
            "hud.hardupgrade.walking"
    };

    // Размеры бара (рисуются скалированно в drawBar)
    private static final int  BAR_W   = 98;
    private static final int  BAR_H   = 11;
    /**
     * The fill is inset by 2 on each side: 2 + 94 + 2 = 98 wide and 2 + 7 + 2 = 11 high, so it
     * sits exactly inside the bar frame.
     */
    private static final int  FILL_W  = 94;
    private static final int  FILL_H  = 7;
    private static final int  FILL_X  = 2;
    private static final int  FILL_Y  = 2;
    /**
     * Also the lower bound for hudScale in renderHud.
     */
    private static final float TEXT_SCALE = 0.75f;

    // Тайминги
    private static final int   AUTO_SHOW_TICKS  = 60;
    /**
     * Bar alpha is timer / 20, capped at 1, so a 60-tick auto-show stays opaque for 40 ticks and
     * then fades over the last 20.
     */
    private static final int   FADE_TICKS       = 20;
    /**
     * Applied once per rendered frame, not per tick: from 0 toward 1 the fill reads 0.12 after one
     * frame and 0.2256 after two, so the easing speed depends on frame rate.
     */
    private static final float LERP_SPEED       = 0.12f;
    /**
     * A float starting at alpha 1 fades out in about 30 ticks while rising 0.4 per tick, roughly
     * 12 units in all.
     */
    private static final float FLOAT_FADE_RATE  = 1f / 30;

    // Уведомления (Level Up / +TP) — чуть дольше полосы
    private static final int   NOTIF_SHOW_TICKS = 80;
    /**
     * An 80-tick notice stays opaque for 60 ticks and fades over the final 20.
     */
    private static final int   NOTIF_FADE_TICKS = 20;

    // ── Клиентское состояние полос ───────────────────────────────────────────

    private static final float[]  animProgress = new float[3];
    private static final int[]    autoShowTimer = new int[3];

    private static final String[] floatText = {"", "", ""};
    private static final float[]  floatDY   = new float[3];
    private static final float[]  floatAlpha = new float[3];

    /**
     * Private copies compared against each packet to detect increases before being overwritten.
     */
    private static final int[] levels  = new int[3];
    private static final int[] pts     = new int[3];
    private static final int[] maxPts  = {1, 1, 1};

    // ── Клиентское состояние уведомлений ─────────────────────────────────────

    private static int    levelUpTimer = 0;  // > 0 → показывать "Level Up!"
    private static int    tpGainTimer  = 0;  // > 0 → показывать "+N TP"
    private static String tpGainText   = "";
    /**
     * onClientTick sets this back to true whenever no world is loaded.
     */
    private static boolean firstSync   = true; // первый пакет — не триггерить уведомления

    // ── Регистрация клавиш ───────────────────────────────────────────────────

    public static KeyMapping statsKey;
    public static KeyMapping talentKey;

    /**
     * Must be given the mod event bus; the key mappings exist only after its registration event
     * fires.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(HardupgradeClient::onRegisterKeyMappings);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Defaults are left Alt for the stats overlay and J for the talent tree.
        statsKey = new KeyMapping("key.hardupgrade.show_stats",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, "category.hardupgrade.mod");
        talentKey = new KeyMapping("key.hardupgrade.talent_tree",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "category.hardupgrade.mod");
        event.register(statsKey);
        event.register(talentKey);
    }

    // ── Приём пакетов ────────────────────────────────────────────────────────

    public static void handleStatsSync(Hardupgrade.StatsSyncMsg msg) {
        // State changes go through execute so they happen on the client's own thread, which also
        // runs the tick and render handlers.
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            int[] newLvl = {msg.ml, msg.cl, msg.wl};
            int[] newPts = {msg.mp, msg.cp, msg.wp};
            int[] newMax = {msg.mm, msg.cm, msg.wm};

            // Определяем события до обновления state (только после первого пакета)
            if (!firstSync) {
                // Level Up — хотя бы одна категория выросла
                boolean anyLevelUp = false;
                // A level that stays the same or drops triggers no notice.
                for (int i = 0; i < 3; i++) if (newLvl[i] > levels[i]) anyLevelUp = true;
                if (anyLevelUp) levelUpTimer = NOTIF_SHOW_TICKS;

                // Изменение talentPoints
                int tpDelta = msg.tp - talentPoints;
                if (tpDelta > 0) {
                    tpGainText  = "+" + tpDelta + " TP";
                    tpGainTimer = NOTIF_SHOW_TICKS;
                }
            }
            firstSync = false;

            for (int i = 0; i < 3; i++) {
                // Unlike the notices, these per-bar effects are not gated by firstSync, so they
                // fire whenever a new value exceeds the stored one.
                if (newLvl[i] > levels[i]) autoShowTimer[i] = AUTO_SHOW_TICKS;

                // Points going from 40 to 55 give "+15" and restart the float at offset 0 with
                // full alpha; a lower or equal value leaves any running float untouched.
                int delta = newPts[i] - pts[i];
                if (delta > 0) {
                    floatText[i]  = "+" + delta;
                    floatDY[i]    = 0f;
                    floatAlpha[i] = 1f;
                }

                levels[i]  = newLvl[i];
                pts[i]     = newPts[i];
                maxPts[i]  = newMax[i];
            }
            // The public mirrors get the same values as the private arrays.
            mLvl = msg.ml; mPts = msg.mp; mMax = msg.mm;
            cLvl = msg.cl; cPts = msg.cp; cMax = msg.cm;
            wLvl = msg.wl; wPts = msg.wp; wMax = msg.wm;
            talentPoints   = msg.tp;
            unlockedTalents = msg.talents;
        });
    }

    public static void handleTalentTreeSync(Hardupgrade.TalentTreeMsg msg) {
        Minecraft.m_91087_().execute(() -> {
            try {
                // If parsing throws, the error is only logged and the previous config is kept.
                talentConfig = new Gson().fromJson(msg.json, TalentConfig.class);
            } catch (Exception e) {
                Hardupgrade.LOGGER.error("Ошибка разбора конфига талантов: {}", e.getMessage());
            }
        });
    }

    // ── Tick — анимации ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only END is handled, so the timers drop by one per tick and not by two.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no world loaded, timers and float animations stay frozen, and the next world's
        // first packet again raises no notice.
        if (mc.f_91073_ == null) { firstSync = true; return; }

        // With register never called, talentKey is null and this check is skipped.
        if (talentKey != null && talentKey.m_90859_()) {
            if (mc.f_91080_ == null) {
                mc.m_91152_(new TalentTreeScreen());
            }
        }

        // Timers stop at 0; a float rises 0.4 per tick until its alpha is clamped at 0.
        for (int i = 0; i < 3; i++) {
            if (autoShowTimer[i] > 0) autoShowTimer[i]--;
            if (floatAlpha[i] > 0f) {
                floatDY[i]    -= 0.4f;
                floatAlpha[i]  = Math.max(0f, floatAlpha[i] - FLOAT_FADE_RATE);
            }
        }
        if (levelUpTimer > 0) levelUpTimer--;
        if (tpGainTimer  > 0) tpGainTimer--;
    }

    // ── Отрисовка HUD ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        // Posted after every overlay: draw once a frame, after the hotbar.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        GuiGraphics graphics = event.getGuiGraphics();
        boolean keyHeld = statsKey != null && statsKey.m_90857_();

        // A fresh array each frame; a value of 0 means the bar is hidden.
        float[] barAlpha = new float[3];
        boolean anyVisible = false;
        for (int i = 0; i < 3; i++) {
            if (keyHeld) {
                barAlpha[i] = 1f;
            } else if (autoShowTimer[i] > 0) {
                // autoShowTimer 10 gives alpha 10 / 20 = 0.5.
                barAlpha[i] = Math.min(1f, autoShowTimer[i] / (float) FADE_TICKS);
            }
            if (barAlpha[i] > 0f) anyVisible = true;
        }

        if (anyVisible) {
            for (int i = 0; i < 3; i++) {
                if (barAlpha[i] > 0f) {
                    // The target is clamped to 1 and the max is floored at 1, so pts 30 with max
                    // 120 gives a target of 0.25, and a max of 0 divides by 1.
                    animProgress[i] = lerp(animProgress[i],
                            Math.min(1f, (float) pts[i] / Math.max(1, maxPts[i])),
                            LERP_SPEED);
                }
            }
            renderHud(graphics, mc, keyHeld, barAlpha);
        }

        // Уведомления рисуем всегда (независимо от полос)
        renderNotifications(graphics, mc);
    }

    // ── Уведомления (Level Up, +TP) ───────────────────────────────────────────

    private static void renderNotifications(GuiGraphics graphics, Minecraft mc) {
        if (levelUpTimer <= 0 && tpGainTimer <= 0) return;

        int x = 10;
        int y = 2;

        if (levelUpTimer > 0) {
            float a = Math.min(1f, (float) levelUpTimer / NOTIF_FADE_TICKS);
            // The alpha goes into the top byte: a = 0.5 gives 128 << 24 combined with the RGB
            // value.
            int color = (Math.round(a * 255) << 24) | 0xFFD700; // золотой
            graphics.m_280056_(mc.f_91062_, "Level Up!", x, y, color, true);
        }

        if (tpGainTimer > 0) {
            float a = Math.min(1f, (float) tpGainTimer / NOTIF_FADE_TICKS);
            int color = (Math.round(a * 255) << 24) | 0xFFFF55; // жёлтый
            // если рисуем оба — смещаем вертикально
            int ty = y + (levelUpTimer > 0 ? 11 : 0);
            graphics.m_280056_(mc.f_91062_, tpGainText, x, ty, color, true);
        }
    }

    private static void renderHud(GuiGraphics graphics, Minecraft mc,
                                  boolean keyHeld, float[] barAlpha) {
        // hudScale is screenW / 640 clamped to [0.75, 2]; screenW 960 gives 1.5 and spacing
        // round(22.5) = 23.
        float screenW  = mc.m_91268_().m_85445_();
        float hudScale = Math.max(TEXT_SCALE, Math.min(2.0f, screenW / 640f));
        int   spacing  = Math.round(15f * hudScale);

        // With the key held, all three bars occupy fixed rows with their float text, and the
        // talent line, if any, takes a fourth row.
        if (keyHeld) {
            int x = 10;
            for (int i = 0; i < 3; i++) {
                int y = 10 + i * spacing;
                drawBar(graphics, mc, i, x, y, hudScale, barAlpha[i],
                        floatText[i], floatDY[i], floatAlpha[i]);
            }
            if (talentPoints > 0) {
                String msg = Component.m_237115_("hud.hardupgrade.talent_points").getString()
                        + ": §e" + talentPoints + " §7[J]";
                graphics.m_280056_(mc.f_91062_, msg, 10, 10 + 3 * spacing, 0xFFFFDD00, true);
            }
        } else {
            // Otherwise only bars with alpha above 0 are drawn, packed into consecutive rows with
            // no gaps and without float text.
            int x = 10;
            int row = 0;
            for (int i = 0; i < 3; i++) {
                if (barAlpha[i] <= 0f) continue;
                int y = 10 + row * spacing;
                drawBar(graphics, mc, i, x, y, hudScale, barAlpha[i], "", 0f, 0f);
                row++;
            }
        }
    }

    // ── Рисование одной полосы ────────────────────────────────────────────────

    private static void drawBar(GuiGraphics graphics, Minecraft mc,
                                int idx, int x, int y, float hudScale,
                                float alpha, String fText, float fDY, float fAlpha) {

        // Each size is scaled and rounded separately: at hudScale 1.5 the bar is 147x17, the fill
        // area 141x11 and the offsets 3.
        int barW  = Math.round(BAR_W  * hudScale);
        int barH  = Math.round(BAR_H  * hudScale);
        int fillW = Math.round(FILL_W * hudScale);
        int fillH = Math.round(FILL_H * hudScale);
        int fillOffX = Math.round(FILL_X * hudScale);
        int fillOffY = Math.round(FILL_Y * hudScale);

        // The shader colour fades the textures; it is reset afterwards so that later drawing is
        // not faded, and the label instead carries alpha in its own colour.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        graphics.m_280163_(BAR_TEXTURES[idx], x, y, 0f, 0f,
                barW, barH, barW, barH);

        // Progress 0.25 with fillW 141 gives pw 35; a pw of 0 skips the fill draw.
        int pw = Math.round(animProgress[idx] * fillW);
        if (pw > 0) {
            graphics.m_280163_(FILL_TEXTURES[idx], x + fillOffX, y + fillOffY, 0f, 0f,
                    pw, fillH, fillW, fillH);
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        String text = Component.m_237115_(LABEL_KEYS[idx]).getString()
                + " " + levels[idx] + " (" + pts[idx] + "/" + maxPts[idx] + ")";

        float textScale = TEXT_SCALE * hudScale;
        float minScale  = 0.4f * hudScale;
        // Shrinks in 0.05 steps from 0.75·hudScale, stopping at or just below 0.4·hudScale even if
        // the text still does not fit; at hudScale 1 that is at most 7 steps.
        while (textScale > minScale &&
                mc.f_91062_.m_92895_(text) * textScale > barW - 4) {
            textScale -= 0.05f;
        }

        int textColor = (Math.round(alpha * 255) << 24) | 0xFFFFFF;

        // This call and the one at 345 bracket the label drawing with the bar's rectangle.
        graphics.m_280588_(x, y, x + barW, y + barH);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0f);
        graphics.m_280168_().m_85841_(textScale, textScale, 1f);

        // With barW 98 and textScale 0.75, the first term is (int) 65.33 = 65; ty becomes (11 − 6)
        // / 1.5, truncated to 3.
        int tx = (int) (barW / (2f * textScale)) - mc.f_91062_.m_92895_(text) / 2;
        int ty = (int) ((barH - 8f * textScale) / (2f * textScale));
        graphics.m_280056_(mc.f_91062_, text, tx, ty, textColor, true);

        graphics.m_280168_().m_85849_();
        graphics.m_280618_();

        if (fAlpha > 0f && !fText.isEmpty()) {
            int floatColor = (Math.round(fAlpha * 255) << 24) | 0xFFFF55;
            graphics.m_280168_().m_85836_();
            // The float sits 4·hudScale to the right of the bar, and fDY grows more negative as it
            // rises.
            graphics.m_280168_().m_252880_(x + barW + Math.round(4f * hudScale),
                    y + (barH - 8) / 2f + fDY, 0f);
            graphics.m_280168_().m_85841_(hudScale, hudScale, 1f);
            graphics.m_280056_(mc.f_91062_, fText, 0, 0, floatColor, true);
            graphics.m_280168_().m_85849_();
        }
    }

    // ── Вспомогательные ──────────────────────────────────────────────────────

    private static float lerp(float a, float b, float t) {
        // Plain linear interpolation; with t = 0.12 it covers 12% of the remaining gap per call.
        return a + (b - a) * t;
    }
}
