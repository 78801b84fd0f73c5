/*
 * Builds the canvas and publishes this MIDlet through the static instance; startApp attaches a new
 * GameController to that canvas, and pauseApp calls the canvas's hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private MainCanvas game;
    public static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
        game = new MainCanvas();
        Display.getDisplay(instance);
    }

    protected void startApp() {
        game.controller = new GameController(instance, game);
    }

    protected void pauseApp() {
        game.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
