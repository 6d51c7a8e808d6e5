/*
 * Connects the MIDlet lifecycle to one shared GameCanvas. The constructor fetches the Display,
 * creates and shows the canvas only if no earlier instance already made one, and then publishes
 * itself in static fields. startApp and pauseApp forward to the canvas's showNotify and
 * hideNotify.
 */
package selvatro.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

public class ClientMIDlet extends MIDlet {
    public static Display display;
    public static GameCanvas gameCanvas;
    public static ClientMIDlet clientMIDlet;

    public ClientMIDlet() {
        display = Display.getDisplay(this);
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
            display.setCurrent(gameCanvas);
        }
        clientMIDlet = this;
    }

    @Override
    public void startApp() throws MIDletStateChangeException {
        gameCanvas.showNotify();
    }

    @Override
    public void pauseApp() {
        gameCanvas.hideNotify();
    }

    @Override
    public void destroyApp(boolean flag) throws MIDletStateChangeException {
    }

	/**
	 * Runs destroyApp before notifyDestroyed so cleanup happens first; a state-change exception is
	 * printed and notifyDestroyed is then skipped.
	 */
	public final void quitApp() {
		try {
			destroyApp(true);
            notifyDestroyed();
		} catch (MIDletStateChangeException err) {
			err.printStackTrace();
		}
	}

}
