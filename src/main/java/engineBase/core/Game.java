package engineBase.core;

import engineBase.graphics.GraphicsContext;

/**
 * The game a canvas runs: started once, then updated and drawn every frame.
 */
public abstract class Game {

   public abstract void start();

   public abstract void update();

   public abstract void draw(GraphicsContext g);

   /** Sound call made through Game at one place; the game's own player does it. */
   public static void playSound(int channel, int loops, String name, int repeat) {
      valneRen.game.MessageBox.playSound(channel, loops, name, repeat);
   }
}
