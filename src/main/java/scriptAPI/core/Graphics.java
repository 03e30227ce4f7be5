/*
 * Keeps all drawing state in static fields that every caller shares: the screen context from bind,
 * an optional offscreen target, the current colour and font, a font cache keyed by size, and a map
 * from names to images. Each draw call goes through g(), which picks the target if one is set and
 * otherwise the screen. g() then pushes the current font and colour onto that context, so setColor
 * and setFont take effect at the next draw. bind must run before any draw or clip call, because
 * screen starts null. Most public methods are one-line aliases that forward to a core operation.
 */
package scriptAPI.core;

import engineBase.graphics.GraphicsContext;
import engineBase.graphics.Image;
import engineBase.graphics.TextMeasurer;
import engineBase.res.ResManager;
import java.util.HashMap;

/**
 * The engine's drawing: colour, clip, rectangles, text and named images on the bound context
 * (or on an offscreen image between setTarget and resetTarget). Alias names sit beside each
 * operation.
 */
public class Graphics {
    /**
     * Set only by bind. While it is null and no target is set, g(), getClip and setClip throw
     * NullPointerException.
     */
    static GraphicsContext screen;
    /**
     * Offscreen context installed by setTarget and cleared by resetTarget. While it is non-null it
     * takes precedence over screen for every draw and clip call.
     */
    static GraphicsContext target;
    /**
     * Fallback font that resetFont returns to. Only setFont(TextMeasurer) replaces it.
     */
    static TextMeasurer baseFont = new TextMeasurer(16);
    /**
     * Font used for all measuring and drawing. setFont(style, size) changes only this field and
     * leaves baseFont as the fallback.
     */
    static TextMeasurer font = baseFont;
    static final HashMap<Integer, TextMeasurer> fonts = new HashMap<Integer, TextMeasurer>();
    /**
     * A name may map to null, because image() stores the loader's result even when nothing was
     * found.
     */
    static final HashMap<String, Image> images = new HashMap<String, Image>();
    static final int DEFAULT_COLOR = 0xFFFFFF;
    /**
     * Held as 24-bit RGB, because setColor masks off the top byte.
     */
    static int color = DEFAULT_COLOR;

    public Graphics() {
    }

    /** The context drawing goes to now. */
    static GraphicsContext g() {
        // Font and colour are pushed here on every call, so whichever context is chosen draws with
        // the current settings. setColor and setFont never touch a context themselves.
        GraphicsContext g = target != null ? target : screen;
        g.setFont(font);
        g.setColor(color);
        return g;
    }

    /**
     * Replaces only the screen; an active offscreen target still receives drawing until
     * resetTarget.
     */
    public static void bind(GraphicsContext g) {
        screen = g;
    }

    /**
     * Same as bind; it replaces only the screen context and leaves any offscreen target in place.
     */
    public static void setGraphics(GraphicsContext g) {
        bind(g);
    }

    /**
     * Sets both the current font and the fallback, so a later resetFont returns to f rather than
     * to the earlier default.
     */
    public static void setFont(TextMeasurer f) {
        baseFont = f;
        font = f;
    }

    // Colour

    public static void setColor(int rgb) {
        // The top byte is dropped. For example, 0xFF112233 becomes 0x112233, so any alpha in the
        // argument has no effect here.
        color = rgb & 0xFFFFFF;
    }

    public static void resetColor() {
        // Goes back to white (0xFFFFFF), the starting colour, which the next draw then applies to
        // the context.
        color = DEFAULT_COLOR;
    }

    // Clip: setClip replaces the clip; getClip returns a new {x, y, w, h}.

    public static int[] getClip() {
        // Reads the active context directly instead of through g(), so font and colour are not
        // reapplied. A new array is built on each call, so a caller can keep it and pass it back
        // to setClip later, as drawFlow does.
        GraphicsContext g = target != null ? target : screen;
        return new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
    }

    public static int[] saveClip() {
        return getClip();
    }

    public static void setClip(int x, int y, int w, int h) {
        (target != null ? target : screen).setClip(x, y, w, h);
    }

    // Rectangles and lines

    public static void fillRect(int x, int y, int w, int h) {
        g().fillRect(x, y, w, h);
    }

    public static void drawRect(int x, int y, int w, int h) {
        g().drawRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        g().drawLine(x1, y1, x2, y2);
    }

    /** Translucent fill; alpha is percent opacity. */
    public static void fillAlphaRect(int rgb, int alpha, int x, int y, int w, int h) {
        // The rgb argument colours this fill only and the shared color field is not changed,
        // although g() still pushes that field onto the context first.
        g().fillAlphaRect(rgb, alpha, x, y, w, h);
    }

    /**
     * Takes six ints, unlike the four-int fillRect above, which fills in the current colour.
     */
    public static void fillRect(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void fillAlpha(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void fillArea(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawBox(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawBitmap(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void fillBackground(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void fillTranslucentRect(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawGradient(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawOverlay(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawMask(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void fillRectAlpha(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }
    public static void drawImageBox(int rgb, int alpha, int x, int y, int w, int h) { fillAlphaRect(rgb, alpha, x, y, w, h); }

    // Fonts: setFont(style, size) holds until a resetFont-family call brings back the default.

    public static int getFontHeight() {
        // Measured from the current font, so the value changes after setFont(style, size) and
        // reverts after resetFont.
        return font.getHeight();
    }

    public static int fontHeight() { return getFontHeight(); }
    public static int getLineHeight() { return getFontHeight(); }
    public static int getMediaHeight() { return getFontHeight(); }
    public static int lineHeight() { return getFontHeight(); }
    public static int lineCount() { return getFontHeight(); }

    /**
     * The cache is looked up by size only, and a missing font is built with the default face and
     * default style. The style argument is never read, so setFont(1, 20) followed by setFont(0,
     * 20) yields the same cached size-20 font.
     */
    public static void setFont(int style, int size) {
        TextMeasurer f = fonts.get(size);
        if (f == null) {
            f = TextMeasurer.getFont(TextMeasurer.FACE_DEFAULT, TextMeasurer.STYLE_DEFAULT, size);
            fonts.put(size, f);
        }
        // Only the current font changes; baseFont is left alone, so resetFont undoes this.
        font = f;
    }

    public static void pushFont(int style, int size) { setFont(style, size); }
    public static void setFontStyle(int style, int size) { setFont(style, size); }
    public static void setStyle(int style, int size) { setFont(style, size); }

    public static void resetFont() {
        // The push and pop aliases do not nest: however many setFont calls came before, one call
        // returns straight to baseFont.
        font = baseFont;
    }

    public static void restoreFont() { resetFont(); }
    public static void popFont() { resetFont(); }
    public static void restoreFontStyle() { resetFont(); }
    public static void setDefaultFont() { resetFont(); }
    public static void reset() { resetFont(); }

    // Text

    public static int stringWidth(String s) {
        // Uses the current font, so a width measured before a setFont call differs from one
        // measured after it.
        return font.stringWidth(s);
    }

    public static int getStringWidth(String s) { return stringWidth(s); }
    public static int textWidth(String s) { return stringWidth(s); }
    public static int getTextWidth(String s) { return stringWidth(s); }
    public static int measureString(String s) { return stringWidth(s); }

    /** Anchor 0: (x,y) is the top-left of the text. */
    public static void drawString(String s, int x, int y, int anchor) {
        // Font and colour are taken from g() at draw time, not at the moment setFont or setColor
        // was called.
        g().drawString(s, x, y, anchor);
    }

    public static void drawText(String s, int x, int y, int anchor) { drawString(s, x, y, anchor); }

    /**
     * Draws text from (x,y), wrapping character by character at areaX + areaW back to areaX;
     * "\n" and "<br/>" also break; "<color=N:" ... "</color>" draws its text in colour N (decimal)
     * and is neither drawn nor measured. Lines step fontHeight + 2, as TipPanel.wrapHeight measures.
     * Drawing is clipped to the area within the current clip, and the clip is restored after.
     * Returns {x after the last character, y just below the last line}.
     */
    public static int[] drawFlow(String text, int x, int y, int areaX, int areaY, int areaW, int areaH,
            int mode) {
        int[] clip = getClip();
        // Intersects the area with the current clip. For example, area x 10..110 with clip x 0..80
        // gives left 10 and right 80, so the width is 70. With no overlap, the width or height
        // comes out zero or negative.
        int left = Math.max(areaX, clip[0]);
        int top = Math.max(areaY, clip[1]);
        int right = Math.min(areaX + areaW, clip[0] + clip[2]);
        int bottom = Math.min(areaY + areaH, clip[1] + clip[3]);
        setClip(left, top, right - left, bottom - top);
        // Read once, so line spacing stays fixed for the whole call; colour tags change only the
        // colour.
        int fh = getFontHeight();
        int len = text.length();
        // Characters gathered for the current line and colour. They are drawn as one string at
        // runX whenever the colour changes, a line breaks or the text ends.
        StringBuilder run = new StringBuilder();
        int runX = x;
        // Colour at entry, which every "</color>" restores. Tags are not stacked, so any closing
        // tag returns to this colour. A "<color=N:" that is never closed stays in effect after the
        // call returns.
        int base = color;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // For "</color>", tagEnd is the index of its '>' (i + 7). For "<color=", it is the
            // index of the ':' that ends the number, for example "<color=255:" at i 0 gives 10.
            // Otherwise it is -1, and also -1 when no ':' follows, in which case '<' is drawn as
            // an ordinary character.
            int tagEnd = ch != '<' ? -1 : text.startsWith("</color>", i) ? i + 7
                    : text.startsWith("<color=", i) ? text.indexOf(':', i) : -1;
            if (tagEnd > 0) {
                drawString(run.toString(), runX, y, 0);
                run.setLength(0);
                // The next run starts where this one ended, because x has already advanced past
                // every appended character.
                runX = x;
                // Parses the digits between '=' and ':', for example substring(7, 10) = "255".
                // Anything other than a decimal integer there throws NumberFormatException.
                setColor(text.charAt(i + 1) == '/' ? base : Integer.parseInt(text.substring(i + 7, tagEnd)));
                // Jumps to the tag's last character; the loop's i++ then moves past it.
                i = tagEnd;
                continue;
            }
            boolean br = ch == '<' && i + 4 < len && text.startsWith("<br/>", i);
            if (ch == '\n' || br) {
                drawString(run.toString(), runX, y, 0);
                run.setLength(0);
                // Each break advances y by the font height plus 2 and returns x to areaX, not to
                // the starting x, so only the first line starts at x.
                y += fh + 2;
                x = runX = areaX;
                if (br) {
                    // Skips the remaining four characters of "<br/>"; the loop's i++ covers the
                    // fifth.
                    i += 4;
                }
                continue;
            }
            // Each character is measured on its own, so a line can break in the middle of a word.
            int w = stringWidth(String.valueOf(ch));
            // Wraps when this character would pass the right edge. For example, with areaX 10,
            // areaW 100, x 105 and w 8, the test is 105 - 10 + 8 = 103 > 100, so the character
            // starts the next line.
            if (x - areaX + w > areaW) {
                drawString(run.toString(), runX, y, 0);
                run.setLength(0);
                y += fh + 2;
                x = runX = areaX;
            }
            run.append(ch);
            x += w;
        }
        // Draws the final run. The x returned below is where further text would continue on the
        // same line.
        drawString(run.toString(), runX, y, 0);
        setClip(clip[0], clip[1], clip[2], clip[3]);
        // y + fh is the bottom of the last line. For example, starting at y 0 with fh 16 and one
        // break, y becomes 18 and 34 is returned.
        return new int[]{x, y + fh};
    }

    public static int[] drawWrappedText(String t, int x, int y, int ax, int ay, int aw, int ah, int mode) { return drawFlow(t, x, y, ax, ay, aw, ah, mode); }
    public static int[] drawStyledBox(String t, int x, int y, int ax, int ay, int aw, int ah, int mode) { return drawFlow(t, x, y, ax, ay, aw, ah, mode); }
    public static int[] drawWrappedAligned(String t, int x, int y, int ax, int ay, int aw, int ah, int mode) { return drawFlow(t, x, y, ax, ay, aw, ah, mode); }
    public static int[] drawFlowText(String t, int x, int y, int ax, int ay, int aw, int ah, int mode) { return drawFlow(t, x, y, ax, ay, aw, ah, mode); }
    public static int[] drawTextBox(String t, int x, int y, int ax, int ay, int aw, int ah, int mode) { return drawFlow(t, x, y, ax, ay, aw, ah, mode); }

    /** drawFlow returning only the y just below the last line. */
    public static int drawWrapped(String text, int x, int y, int areaX, int areaY, int areaW, int areaH) {
        return drawFlow(text, x, y, areaX, areaY, areaW, areaH, 0)[1];
    }

    public static int drawWrappedText(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawStringBox(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTextBox(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawWrappedString(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawClippedText(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTextBlock(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawText(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawClippedString(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTable(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawClipped(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawScrollText(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTextInRect(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawStringInBox(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTextArea(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawTextBounded(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }
    public static int drawClipText(String t, int x, int y, int ax, int ay, int aw, int ah) { return drawWrapped(t, x, y, ax, ay, aw, ah); }

    // Named images: assets by name, bytes registered with putImage, offscreen images.

    /** The named image, loaded from the assets on first use; null when there is none. */
    static Image image(String name) {
        // Uses containsKey rather than a null check, so a failed load stays cached as null and is
        // not retried until loadImage or releaseImage clears it.
        if (!images.containsKey(name)) {
            images.put(name, ResManager.loadImage(name));
        }
        return images.get(name);
    }

    public static void loadImage(String name) {
        // Drops a cached null so that image() asks the assets again; an image that already loaded
        // is kept, not reloaded.
        if (images.get(name) == null) {
            images.remove(name);
        }
        image(name);
    }

    /** Width of a named image, 0 when it is absent. */
    public static int getImageWidth(String name) {
        Image img = image(name);
        return img == null ? 0 : img.getWidth();
    }

    public static int imageWidth(String name) { return getImageWidth(name); }

    public static int getImageHeight(String name) {
        Image img = image(name);
        return img == null ? 0 : img.getHeight();
    }

    public static int imageHeight(String name) { return getImageHeight(name); }
    public static int getStringHeight(String name) { return getImageHeight(name); }

    /** Top-left at (x,y). */
    public static void drawImage(String name, int x, int y, int anchor, int transform) {
        Image img = image(name);
        if (img != null) {
            // Draws the whole image through drawRegion so the transform can apply; anchor and
            // transform are passed through unchanged.
            g().drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        }
    }

    public static void drawNamedImage(String name, int x, int y, int anchor, int transform) { drawImage(name, x, y, anchor, transform); }
    public static void drawCached(String name, int x, int y, int anchor, int transform) { drawImage(name, x, y, anchor, transform); }
    public static void drawBuffer(String name, int x, int y, int anchor, int transform) { drawImage(name, x, y, anchor, transform); }

    /** J2ME drawRegion order: source region, transform, destination. */
    public static void drawImage(String name, int sx, int sy, int w, int h, int transform, int dx, int dy,
            int anchor) {
        Image img = image(name);
        if (img != null) {
            g().drawRegion(img, sx, sy, w, h, transform, dx, dy, anchor);
        }
    }

    public static void releaseImage(String name) {
        // The next image() call for this name goes back to the assets, so bytes given to putImage
        // or an image made by createImage are lost.
        images.remove(name);
    }

    public static void freeImage(String name) { releaseImage(name); }

    public static void putImage(String name, byte[] png) {
        // Replaces any entry under the name, including an offscreen image or an asset already
        // loaded.
        images.put(name, Image.decode(png));
    }

    public static void cacheImage(String name, byte[] png) { putImage(name, png); }

    /** Creates an offscreen image; returns true if it already existed. */
    public static boolean createImage(String key, int w, int h, boolean alpha) {
        // Only a non-null entry counts as existing, so a cached failed load is overwritten. When
        // the image does exist, w, h and alpha are ignored even if they differ from its size.
        if (images.get(key) != null) {
            return true;
        }
        images.put(key, Image.create(w, h, alpha));
        return false;
    }

    public static boolean createBuffer(String key, int w, int h, boolean alpha) { return createImage(key, w, h, alpha); }

    /** Sends the following Graphics and ImageDrawer drawing into the named offscreen image. */
    public static void setTarget(String key) {
        // Goes through image(), so a name not yet in the map is looked up in the assets. If
        // nothing is found, the previous target, or the screen, stays in use.
        Image img = image(key);
        if (img != null) {
            // A second setTarget replaces the first without stacking, and resetTarget then returns
            // straight to the screen.
            target = img.getGraphics();
        }
    }

    public static void beginOffscreen(String key) { setTarget(key); }
    public static void beginCache(String key) { setTarget(key); }
    public static void beginBuffer(String key) { setTarget(key); }

    public static void resetTarget() {
        // Drawing and clip calls go back to the screen context; the offscreen image keeps whatever
        // was drawn into it.
        target = null;
    }

    public static void endOffscreen() { resetTarget(); }
    public static void endCache() { resetTarget(); }
    public static void endBuffer() { resetTarget(); }
}
