// Stand-in for the host (Minecraft 1.20.1, Forge 47, Brigadier): only what the mod and the example host use.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws for real into an image, through the pose stack, the scissor and the shader colour. */
public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> textures = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public BufferedImage image() { return image; }

    public PoseStack m_280168_() { return pose; }

    /** fill: the rectangle between two corners, in ARGB. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        prepare(1f);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString: colour codes are dropped; a colour without alpha is opaque, as in the game. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        String plain = Font.strip(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        prepare(1f);
        g.setFont(font.awtFont);
        if (shadow) {
            g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(plain, x + 1, y + 9);
        }
        g.setColor(new Color(color, true));
        g.drawString(plain, x, y + 8);
        return x + font.m_92895_(plain);
    }

    /** blit: the region (u, v, width, height) of a texture taken as textureWidth x textureHeight. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage tex = textures.computeIfAbsent(texture, GuiGraphics::load);
        prepare(RenderSystem.getShaderColor()[3]);
        if (tex == null) { g.setColor(Color.MAGENTA); g.fillRect(x, y, width, height); return; }
        float sx = tex.getWidth() / (float) textureWidth, sy = tex.getHeight() / (float) textureHeight;
        g.drawImage(tex, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        prepare(RenderSystem.getShaderColor()[3]);
        g.setColor(new Color(sprite.color(), true));
        g.fillRect(x, y, width, height);
    }

    /** renderItem: a 16x16 square in a colour of the item's id. */
    public void m_280480_(ItemStack stack, int x, int y) {
        prepare(1f);
        g.setColor(new Color(0xFF000000 | ForgeRegistries.ITEMS.getKey(stack.getItem()).hashCode() & 0xFFFFFF, true));
        g.fillRect(x, y, 16, 16);
    }

    /** enableScissor, in screen coordinates. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() { g.setClip(null); }

    private void prepare(float alpha) {
        g.setTransform(pose.last());
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
    }

    private static BufferedImage load(ResourceLocation id) {
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath())) {
            return in == null ? null : ImageIO.read(in);
        } catch (Exception e) {
            return null;
        }
    }
}
