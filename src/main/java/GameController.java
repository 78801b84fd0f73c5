import javax.microedition.lcdui.Display;

/**
 * The game loop: shows the canvas, then every 50 ms steps the world and repaints until stopped.
 */
public final class GameController implements Runnable {
    private MainCanvas canvas;
    private volatile boolean running = true;

    public GameController(GameMIDlet midlet, MainCanvas canvas) {
        this.canvas = canvas;
        Display display = Display.getDisplay(midlet);
        // On a resume the canvas is still current; setting it again would hide it, which stops
        // this loop.
        if (display.getCurrent() != canvas) {
            display.setCurrent(canvas);
        }
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            canvas.world.update();
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void stop() {
        running = false;
    }
}
