// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** The game font, drawn with a monospaced AWT font; § formatting codes take no width. */
public class Font {
    public final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awtFont);

    public int m_92895_(String text) { return metrics.stringWidth(strip(text)); }

    public static String strip(String text) { return text.replaceAll("§.", ""); }
}
