package scriptAPI.core;

import engineBase.graphics.GraphicsContext;
import engineBase.graphics.Image;
import engineBase.res.ResManager;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The engine's images by resource id, named animations, tile maps and the resource cache. It
 * draws where Graphics draws (the bound context or the current offscreen target). Alias names
 * sit beside each operation.
 */
public class ImageDrawer {
    static final HashMap<Integer, Image> images = new HashMap<Integer, Image>();
    static final HashMap<String, Anim> anims = new HashMap<String, Anim>();
    static final HashMap<String, TileMap> maps = new HashMap<String, TileMap>();
    static final HashMap<String, byte[]> downloads = new HashMap<String, byte[]>();
    static boolean autoRelease;
    static int cacheSize, bufferSize;

    public ImageDrawer() {
    }

    public static void setGraphics(GraphicsContext g) {
        Graphics.bind(g);
    }

    // Images by id

    /** The image for id, loaded on first use; null when the resource is not there. */
    static Image image(int id) {
        if (!images.containsKey(id)) {
            images.put(id, ResManager.loadImage(id));
        }
        return images.get(id);
    }

    /** Top-left at (x,y); transform 0 none, 1 vertical flip, 2 horizontal mirror, 3 rotate 180. */
    public static void drawImage(int id, int x, int y, int transform) {
        Image img = image(id);
        if (img != null) {
            Graphics.g().drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, 0);
        }
    }

    public static void draw(int id, int x, int y, int t) { drawImage(id, x, y, t); }
    public static void drawFrame(int id, int x, int y, int t) { drawImage(id, x, y, t); }
    public static void drawIcon(int id, int x, int y, int t) { drawImage(id, x, y, t); }

    /** Transforms 0-3 keep width and height. */
    public static int getWidth(int id, int transform) {
        Image img = image(id);
        return img == null ? 0 : img.getWidth();
    }

    public static int getImageWidth(int id, int t) { return getWidth(id, t); }
    public static int imageWidth(int id, int t) { return getWidth(id, t); }
    public static int width(int id, int t) { return getWidth(id, t); }
    public static int frameWidth(int id, int t) { return getWidth(id, t); }
    public static int getIconWidth(int id, int t) { return getWidth(id, t); }

    public static int getHeight(int id, int transform) {
        Image img = image(id);
        return img == null ? 0 : img.getHeight();
    }

    public static int imageHeight(int id, int t) { return getHeight(id, t); }
    public static int getImageHeight(int id, int t) { return getHeight(id, t); }
    public static int height(int id, int t) { return getHeight(id, t); }
    public static int frameHeight(int id, int t) { return getHeight(id, t); }
    public static int getIconHeight(int id, int t) { return getHeight(id, t); }
    public static int getResourceSize(int id, int t) { return getHeight(id, t); }

    /** Destination first: the region (sx,sy,w,h) of image id drawn with its top-left at (dx,dy). */
    public static void drawRegion(int id, int dx, int dy, int sx, int sy, int w, int h, int transform,
            boolean flag) {
        Image img = image(id);
        if (img != null) {
            Graphics.g().drawRegion(img, sx, sy, w, h, transform, dx, dy, 0);
        }
    }

    public static void drawImageRegion(int id, int dx, int dy, int sx, int sy, int w, int h, int t, boolean f) { drawRegion(id, dx, dy, sx, sy, w, h, t, f); }

    /** False when the image is not there; the caller then draws its own placeholder. */
    public static boolean isLoaded(int id) {
        return image(id) != null;
    }

    public static boolean hasImage(int id) { return isLoaded(id); }
    public static boolean exists(int id) { return isLoaded(id); }
    public static boolean isValidImage(int id) { return isLoaded(id); }

    public static void loadImage(int id) {
        image(id);
    }

    public static void load(int id) { loadImage(id); }

    public static void releaseImage(int id) {
        images.remove(id);
    }

    public static void unloadImage(int id) { releaseImage(id); }

    /** A pixel size; images are drawn at their own size, so it stays as it is. */
    public static int scale(int px, int t) {
        return px;
    }

    public static int prepare(int px, int t) { return scale(px, t); }
    public static int getScaledSize(int px, int t) { return scale(px, t); }

    // Named animations. A resource is an image strip of square frames (height x height); the
    // instance is drawn centred on its position.

    static class Anim {
        int resId;
        Image strip;
        int x, y;
        int action, loops = -1, loopsDone, frame, state;
        String map;

        int frames() {
            return strip == null ? 1 : Math.max(1, strip.getWidth() / Math.max(1, strip.getHeight()));
        }

        int cellW() {
            return strip == null ? 0 : strip.getWidth() / frames();
        }

        int cellH() {
            return strip == null ? 0 : strip.getHeight();
        }
    }

    /**
     * Creates the instance if absent. Returns 0 when created, 1 when the resource is not there
     * (nothing created), 2 when it already existed. With replace set, an existing instance of
     * another resource is made again.
     */
    public static int tryCreateAnim(String name, int animResId, int x, int y, boolean replace) {
        Anim a = anims.get(name);
        if (a != null && !(replace && a.resId != animResId)) {
            return 2;
        }
        Image strip = image(animResId);
        if (strip == null) {
            return 1;
        }
        a = new Anim();
        a.resId = animResId;
        a.strip = strip;
        a.x = x;
        a.y = y;
        anims.put(name, a);
        return 0;
    }

    public static int loadSprite(String n, int r, int x, int y, boolean f) { return tryCreateAnim(n, r, x, y, f); }
    public static int loadSpriteAt(String n, int r, int x, int y, boolean f) { return tryCreateAnim(n, r, x, y, f); }
    public static int loadAnimation(String n, int r, int x, int y, boolean f) { return tryCreateAnim(n, r, x, y, f); }
    public static int createAnimation(String n, int r, int x, int y, boolean f) { return tryCreateAnim(n, r, x, y, f); }

    public static int createAnim(String name, int animResId, int x, int y) {
        return tryCreateAnim(name, animResId, x, y, false);
    }

    public static int loadAnim(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int loadSprite(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int loadAnimation(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int createEffect(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int createAnimation(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int initEffect(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int create(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int createSprite(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int addLayer(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int addAnimation(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int placeAnim(String n, int r, int x, int y) { return createAnim(n, r, x, y); }
    public static int setAnimImage(String n, int r, int x, int y) { return createAnim(n, r, x, y); }

    /** Drops the instance so the next create starts fresh; freeImage also drops its resource. */
    public static void removeAnim(String name, boolean freeImage) {
        Anim a = anims.remove(name);
        if (a != null && freeImage) {
            images.remove(a.resId);
        }
    }

    public static void setAnimActive(String n, boolean f) { removeAnim(n, f); }
    public static void removeSprite(String n, boolean f) { removeAnim(n, f); }
    public static void setVisible(String n, boolean f) { removeAnim(n, f); }
    public static void setSpriteHidden(String n, boolean f) { removeAnim(n, f); }
    public static void setAnimEnabled(String n, boolean f) { removeAnim(n, f); }
    public static void resetAnim(String n, boolean f) { removeAnim(n, f); }
    public static void initAnimation(String n, boolean f) { removeAnim(n, f); }
    public static void releaseAnimation(String n, boolean f) { removeAnim(n, f); }
    public static void createAnimation(String n, boolean f) { removeAnim(n, f); }
    public static void initAnim(String n, boolean f) { removeAnim(n, f); }
    public static void setFlag(String n, boolean f) { removeAnim(n, f); }
    public static void loadImagePack(String n, boolean f) { removeAnim(n, f); }

    /**
     * Selects the action; loops -1 repeats forever, 0 plays once, n plays n more times. Restarts
     * only when the action or loops differ or the instance has finished.
     */
    public static void setAnimAction(String name, int action, int loops) {
        Anim a = anims.get(name);
        if (a != null && (a.action != action || a.loops != loops || a.state == 1)) {
            a.action = action;
            a.loops = loops;
            a.loopsDone = 0;
            a.frame = 0;
            a.state = 0;
        }
    }

    public static void setAction(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void playAnimation(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimationAction(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setEffectLoop(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimation(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setEffectAction(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimState(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void startAnimation(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimFrame(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void play(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setFrame(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setFrames(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimationLoop(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setAnimationMode(String n, int a, int l) { setAnimAction(n, a, l); }
    public static void setSpriteAction(String n, int a, int l) { setAnimAction(n, a, l); }

    /** Screen coordinates, or map coordinates for a sprite added to a map. */
    public static void setAnimPosition(String name, int x, int y) {
        Anim a = anims.get(name);
        if (a != null) {
            a.x = x;
            a.y = y;
        }
    }

    public static void setPosition(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void moveSprite(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void setSpritePosition(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void setAnimPos(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void setEffectPosition(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void setAnimationPos(String n, int x, int y) { setAnimPosition(n, x, y); }
    public static void setAnimationPosition(String n, int x, int y) { setAnimPosition(n, x, y); }

    /** One step; a finite action that has played its loops stays on its last frame in state 1. */
    public static void updateAnim(String name) {
        Anim a = anims.get(name);
        if (a == null || a.state == 1) {
            return;
        }
        if (++a.frame >= a.frames()) {
            if (a.loops < 0 || a.loopsDone < a.loops) {
                a.loopsDone++;
                a.frame = 0;
            } else {
                a.frame = a.frames() - 1;
                a.state = 1;
            }
        }
    }

    public static void updateSprite(String n) { updateAnim(n); }
    public static void updateAnimation(String n) { updateAnim(n); }
    public static void update(String n) { updateAnim(n); }
    public static void updateEffect(String n) { updateAnim(n); }
    public static void updateLayer(String n) { updateAnim(n); }

    /** Draws the current frame centred on the position. */
    public static void drawAnim(String name, int transform) {
        Anim a = anims.get(name);
        if (a != null && a.strip != null) {
            drawFrame(a, a.x, a.y, transform);
        }
    }

    static void drawFrame(Anim a, int x, int y, int transform) {
        int w = a.cellW(), h = a.cellH();
        Graphics.g().drawRegion(a.strip, a.frame * w, 0, w, h, transform, x - w / 2, y - h / 2, 0);
    }

    public static void drawSprite(String n, int t) { drawAnim(n, t); }
    public static void drawAnimation(String n, int t) { drawAnim(n, t); }
    public static void draw(String n, int t) { drawAnim(n, t); }
    public static void paint(String n, int t) { drawAnim(n, t); }
    public static void setSpriteMode(String n, int t) { drawAnim(n, t); }
    public static void resetEffect(String n, int t) { drawAnim(n, t); }
    public static void updateSprite(String n, int t) { drawAnim(n, t); }
    public static void stepAnimation(String n, int t) { drawAnim(n, t); }
    public static void setAnimationFlag(String n, int t) { drawAnim(n, t); }
    public static void setAnimationState(String n, int t) { drawAnim(n, t); }

    /** 0 playing, 1 a finite action has ended, 2 no such instance. */
    public static int getAnimState(String name) {
        Anim a = anims.get(name);
        return a == null ? 2 : a.state;
    }

    public static int spriteState(String n) { return getAnimState(n); }
    public static int getAnimationState(String n) { return getAnimState(n); }
    public static int animState(String n) { return getAnimState(n); }
    public static int state(String n) { return getAnimState(n); }

    public static int currentAction(String name) {
        Anim a = anims.get(name);
        return a == null ? -1 : a.action;
    }

    public static int getCurrentAnimation(String n) { return currentAction(n); }

    public static int currentFrame(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.frame;
    }

    public static int getAnimFrame(String n) { return currentFrame(n); }

    public static int frameCount(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.frames();
    }

    public static int getAnimFrameCount(String n) { return frameCount(n); }

    /** Jumps to a frame of the action (Battle starts idle loops at a random frame). */
    public static void setActionFrame(String name, int action, int frame, boolean flag) {
        Anim a = anims.get(name);
        if (a != null) {
            a.action = action;
            a.frame = Math.max(0, Math.min(frame, a.frames() - 1));
        }
    }

    public static void setFrame(String n, int a, int f, boolean h) { setActionFrame(n, a, f, h); }
    public static void setAnimFrame(String n, int a, int f, boolean h) { setActionFrame(n, a, f, h); }
    public static void setFrameRange(String n, int a, int f, boolean h) { setActionFrame(n, a, f, h); }

    // Bounding box of the current frame, relative to the position.

    public static int spriteOffsetX(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.cellW() / 2;
    }

    public static int spriteOffsetY(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.cellH() / 2;
    }

    public static int spriteWidth(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.cellW();
    }

    public static int spriteHeight(String name) {
        Anim a = anims.get(name);
        return a == null ? 0 : a.cellH();
    }

    public static int getAnimationOffsetY(String n) { return spriteOffsetY(n); }
    public static int getImageWidthByName(String n) { return spriteWidth(n); }
    public static int getImageHeightByName(String n) { return spriteHeight(n); }

    /** Switches the instance to another resource, keeping it as it is when the resource is the same. */
    public static void setAnimResource(String name, int resId) {
        Anim a = anims.get(name);
        if (a != null && a.resId != resId && image(resId) != null) {
            a.resId = resId;
            a.strip = image(resId);
            a.frame = 0;
        }
    }

    public static void setSpriteImage(String n, int r) { setAnimResource(n, r); }
    public static void bindImage(String n, int r) { setAnimResource(n, r); }
    public static void setAnimSprite(String n, int r) { setAnimResource(n, r); }

    /** The sprite is drawn with the map, at map coordinates. */
    public static void addToMap(String map, int layer, String sprite, int z) {
        Anim a = anims.get(sprite);
        if (a != null) {
            a.map = map;
        }
    }

    public static void setAnimationParams(String name, int a, int b, boolean f) {
    }

    public static void setOverlay(String sprite, int img, int a, int b, int c, int d) {
    }

    public static void attachImage(int img, String sprite, int dx, int dy, int t, boolean f) {
    }

    /** Draw order: by y, top first. */
    public static String[] sortByDepth(String[] names) {
        String[] sorted = names.clone();
        Arrays.sort(sorted, (p, q) -> {
            Anim a = anims.get(p), b = anims.get(q);
            return (a == null ? 0 : a.y) - (b == null ? 0 : b.y);
        });
        return sorted;
    }

    public static void tick() {
    }

    public static void beginFrame() {
    }

    // Tile maps: a map resource is one image; the view shows part of it from the scroll position.

    static class TileMap {
        Image image;
        int scrollX, scrollY, viewW, viewH;
    }

    static TileMap map(String name) {
        TileMap m = maps.get(name);
        if (m == null) {
            m = new TileMap();
            maps.put(name, m);
        }
        return m;
    }

    public static void loadMap(String name, int mapResId, int scrollX, int scrollY) {
        TileMap m = map(name);
        m.image = image(mapResId);
        m.scrollX = scrollX;
        m.scrollY = scrollY;
    }

    public static void loadMapImage(String n, int r, int x, int y) { loadMap(n, r, x, y); }

    /** Map data bytes for the region at the camera position; kept as the map's image when they are one. The view goes to the camera. */
    public static void loadMapAt(String name, int camX, int camY, byte[] data) {
        Image img = Image.decode(data);
        if (img != null) {
            map(name).image = img;
        }
        map(name).scrollX = camX;
        map(name).scrollY = camY;
    }

    public static void loadMapData(String n, int x, int y, byte[] d) { loadMapAt(n, x, y, d); }
    public static void storeRegion(String n, int x, int y, byte[] d) { loadMapAt(n, x, y, d); }
    public static void loadMap(String n, byte[] d) { loadMapAt(n, mapScrollX(n), mapScrollY(n), d); }
    public static void store(String n, byte[] d) { loadMapAt(n, mapScrollX(n), mapScrollY(n), d); }

    public static int mapWidth(String name) {
        TileMap m = maps.get(name);
        return m == null || m.image == null ? 0 : m.image.getWidth();
    }

    public static int getMapWidth(String n) { return mapWidth(n); }
    public static int getWidth(String n) { return mapWidth(n); }
    public static int getImageWidth(String n) { return mapWidth(n); }

    public static int mapHeight(String name) {
        TileMap m = maps.get(name);
        return m == null || m.image == null ? 0 : m.image.getHeight();
    }

    public static int getMapHeight(String n) { return mapHeight(n); }
    public static int getHeight(String n) { return mapHeight(n); }
    public static int getLayerHeight(String n) { return mapHeight(n); }
    public static int getImageHeight(String n) { return mapHeight(n); }

    public static int mapScrollX(String name) {
        return map(name).scrollX;
    }

    public static int mapX(String n) { return mapScrollX(n); }
    public static int getOffsetX(String n) { return mapScrollX(n); }

    public static int mapScrollY(String name) {
        return map(name).scrollY;
    }

    public static int mapY(String n) { return mapScrollY(n); }
    public static int getOffsetY(String n) { return mapScrollY(n); }

    public static void setMapScrollX(String name, int x) {
        map(name).scrollX = x;
    }

    public static void setMapX(String n, int x) { setMapScrollX(n, x); }
    public static void setMapOffsetX(String n, int x) { setMapScrollX(n, x); }
    public static void setOffsetX(String n, int x) { setMapScrollX(n, x); }
    public static void setViewX(String n, int x) { setMapScrollX(n, x); }
    public static void setScrollX(String n, int x) { setMapScrollX(n, x); }

    public static void setMapScrollY(String name, int y) {
        map(name).scrollY = y;
    }

    public static void setMapY(String n, int y) { setMapScrollY(n, y); }
    public static void setMapOffsetY(String n, int y) { setMapScrollY(n, y); }
    public static void setOffsetY(String n, int y) { setMapScrollY(n, y); }
    public static void setViewY(String n, int y) { setMapScrollY(n, y); }
    public static void setScrollY(String n, int y) { setMapScrollY(n, y); }

    /** Scroll and data changes take effect at the next draw, so there is nothing more to do. */
    public static void refreshMap(String name) {
    }

    public static void commit(String n) { refreshMap(n); }
    public static void select(String n) { refreshMap(n); }
    public static void commitMap(String n) { refreshMap(n); }
    public static void reloadMap(String n) { refreshMap(n); }
    public static void prepareMap(String n) { refreshMap(n); }

    public static void beginMapDraw(String name) {
    }

    public static void endMapDraw(String name) {
    }

    public static void beginMapUpdate(String name) {
    }

    public static void endMapUpdate(String name) {
    }

    public static void setMapViewport(String name, int w, int h) {
        TileMap m = map(name);
        m.viewW = w;
        m.viewH = h;
    }


    /** Draws the visible window at the screen origin, then the sprites added to the map. */
    public static void drawMap(String name, int viewW, int viewH) {
        TileMap m = maps.get(name);
        if (m == null) {
            return;
        }
        if (m.image != null) {
            // A scroll before the map's start (initForceMap's, one screen up-left of 0) reads as its start, as moveCamera keeps it.
            int sx = Math.max(0, m.scrollX), sy = Math.max(0, m.scrollY);
            int w = Math.min(viewW, m.image.getWidth() - sx);
            int h = Math.min(viewH, m.image.getHeight() - sy);
            if (w > 0 && h > 0) {
                Graphics.g().drawRegion(m.image, sx, sy, w, h, 0, 0, 0, 0);
            }
        }
        for (Anim a : anims.values()) {
            if (name.equals(a.map) && a.strip != null) {
                drawFrame(a, a.x - Math.max(0, m.scrollX), a.y - Math.max(0, m.scrollY), 0);
            }
        }
    }

    /** CityCoordPage's name for drawing the map in a screen-sized window. */
    public static void fitCamera(String n, int w, int h) { drawMap(n, w, h); }

    public static void drawMap(String name) {
        TileMap m = map(name);
        drawMap(name, m.viewW > 0 ? m.viewW : Screen.width(), m.viewH > 0 ? m.viewH : Screen.height());
    }

    /** CityCoordPage's name for drawing the force map as its page's background. */
    public static void useResource(String n) { drawMap(n); }

    /** Releases the map (callers pass false just before the caches are flushed). */
    public static void setMapActive(String name, boolean keep) {
        if (!keep) {
            maps.remove(name);
        }
    }

    public static void setCached(String n, boolean k) { setMapActive(n, k); }
    public static void resetMap(String n, boolean k) { setMapActive(n, k); }
    public static void resetMap(String n) { setMapActive(n, false); }

    /** A map is one image: one cell, whose size is the map's. */
    public static int getCellWidth(String n) { return mapWidth(n); }
    public static int getCellHeight(String n) { return mapHeight(n); }
    public static int getOriginColumn(String n) { return 0; }
    public static int getOriginRow(String n) { return 0; }

    /** Blocks still to fetch: none, a map is one image (null tells the caller not to ask). */
    public static short[][] mapCells(String name) {
        return null;
    }

    public static short[][] getLoadedBlocks(String n) { return new short[0][]; }

    /** Moves the view by the step in the direction bits (1 left, 2 right, 4 up, 8 down), not past 0; no block data needs reloading (no flags). */
    public static int moveCamera(String name, int dir, int stepX, int stepY) {
        TileMap m = map(name);
        m.scrollX = Math.max(0, m.scrollX + ((dir & 2) != 0 ? stepX : (dir & 1) != 0 ? -stepX : 0));
        m.scrollY = Math.max(0, m.scrollY + ((dir & 8) != 0 ? stepY : (dir & 4) != 0 ? -stepY : 0));
        return 0;
    }

    // Cache

    // Maps are released by name (setMapActive(name, false), as the battle and the scene loader do
    // before they clear the cache); the world map under a battle or the fief map stays.
    public static void clearCache() {
        images.clear();
        committedBytes = 0;
        anims.clear();
    }

    public static void flushMaps() { clearCache(); }
    public static void releaseAll() { clearCache(); }
    public static void clearImages() { clearCache(); }
    public static void unloadImages() { clearCache(); }
    public static void releaseImages() { clearCache(); }
    public static void releaseAnimations() { clearCache(); }
    public static void flushCache() { clearCache(); }
    public static void clearImage(String mapName) { resetMap(mapName); }

    public static void resetCache(boolean b) {
        autoRelease = b;
    }

    public static void setAutoRelease(boolean b) { resetCache(b); }

    public static void freeMemory() {
        System.gc();
    }

    public static void resetLayers() { freeMemory(); }
    public static void reset() { freeMemory(); }
    public static void releaseNative() { freeMemory(); }
    public static void reloadImages() { freeMemory(); }

    // Scene packs and downloads. A pack resource is ready once its image is on the device:
    // shipped with the app, or fetched from the pack host and path the server line gives
    // (initCache). Committed, it goes into the image cache, which is full once the committed
    // images reach the cache size (the settings' cache row).

    static String packHost, packPath;
    static int committedBytes;

    static byte[] packResource(int packResId) {
        byte[] data = ResManager.readAsset("res/" + packResId + ".png");
        if (data == null && packPath != null) {
            data = downloadResource(packHost, packPath, packResId + ".png", false);
        }
        return data;
    }

    public static boolean isResourceReady(int packResId) {
        return packResource(packResId) != null;
    }

    public static void commitResource(int packResId) {
        byte[] data = packResource(packResId);
        if (data != null && images.get(packResId) == null) {
            images.put(packResId, Image.decode(data));
            committedBytes += data.length;
        }
    }

    public static boolean isCacheFull() {
        return committedBytes >= cacheSize && cacheSize > 0;
    }

    /** Drops the fetches still running; what they bring is not kept. */
    public static void stopDownload() {
        synchronized (downloads) {
            downloads.values().removeIf(data -> data == null);
        }
    }

    public static void setCacheSize(int bytes) {
        cacheSize = bytes;
    }

    public static void setCacheLimit(int bytes) { setCacheSize(bytes); }

    public static void setBufferSize(int bytes) {
        bufferSize = bytes;
    }

    /**
     * Returns null until file has arrived (fetched in the background from the resource host
     * clientId, under the path baseUrl), then its bytes.
     */
    public static byte[] downloadResource(String clientId, String baseUrl, String file, boolean flag) {
        String host = clientId == null ? "" : clientId;
        final String url = (host.endsWith("/") && baseUrl.startsWith("/") ? host.substring(0, host.length() - 1) : host)
                + baseUrl + file;
        synchronized (downloads) {
            if (downloads.containsKey(url)) {
                return downloads.get(url);
            }
            downloads.put(url, null);
        }
        new Thread() {
            public void run() {
                byte[] data = fetch(url);
                synchronized (downloads) {
                    if (data == null) {
                        downloads.remove(url);
                    } else if (downloads.containsKey(url)) {
                        downloads.put(url, data);
                    }
                }
            }
        }.start();
        return null;
    }

    public static byte[] fetchResource(String c, String u, String f, boolean b) { return downloadResource(c, u, f, b); }
    public static byte[] loadRemote(String c, String u, String f, boolean b) { return downloadResource(c, u, f, b); }
    public static byte[] loadImageBytes(String c, String u, String f, boolean b) { return downloadResource(c, u, f, b); }

    static byte[] fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The pack host and path (the server line's resource host and first path), the fetch buffer. */
    public static void initCache(String store, String path, int size) {
        packHost = store;
        packPath = path;
        bufferSize = size;
    }

    public static void preload(String s, String p, int n) { initCache(s, p, n); }

    // Not drawing: called through this class at a few places; they do nothing here.

    public static void playSound(Object sound) {
    }

    public static void playSound(String sound, int a, int b) {
    }

    public static int readValue(int key, int def) {
        return 0;
    }

    public static void writeValue(int key, int value) {
    }

    public static void setGridSize(int a, int b, int c) {
    }

    public static void setIconIds(short[] ids) {
    }
}
