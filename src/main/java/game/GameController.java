/*
 * Connects the engine's Game lifecycle to the static PageManager: start opens the home page,
 * update ticks the current page, draw renders it, and reset, pause and resume call the matching
 * PageManager methods.
 */
package game;

import engineBase.core.Game;
import engineBase.graphics.GraphicsContext;

import valneRen.PageManager;

public class GameController extends Game {

    @Override
    public void draw(GraphicsContext g) {
        PageManager.drawPage();
    }

    @Override
    public void start() {
        PageManager.toHome();
    }

    @Override
    public void update() {
        PageManager.tick();
    }

    public void reset() {
        PageManager.runPendingTask();
    }

    public void pause() {
        PageManager.pauseGame();
    }

    public void resume() {
        PageManager.resumeGame();
    }
}
