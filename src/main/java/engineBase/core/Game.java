package engineBase.core;

import engineBase.graphics.GraphicsContext;

/**
 * The game a canvas runs: started once, then updated and drawn every frame.
 */
public abstract class Game {

   public abstract void start();

   public abstract void update();

   public abstract void draw(GraphicsContext g);
}
