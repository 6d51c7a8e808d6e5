/*
 * Stand-in for the handset's JSR-135 media player. MicroEmulator 2.0.4's MIDI
 * player returns null from getControls() and needs a sound card; this one makes
 * no sound. Its players move through the JSR-135 states, tell their listeners
 * of STARTED, STOPPED and CLOSED from a thread of their own, as a handset does,
 * and hold a VolumeControl.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

public final class Manager {

    private Manager() {
    }

    /**
     * A null stream throws MediaException here, where JSR-135 specifies IllegalArgumentException;
     * any other stream gives a player without its data being read.
     */
    public static Player createPlayer(InputStream stream, String type) throws MediaException {
        if (stream == null) {
            throw new MediaException("no media for " + type);
        }
        return new SilentPlayer(type);
    }

    private static final class SilentPlayer implements Player, VolumeControl, Runnable {
        private final String type;
        private final Vector listeners = new Vector();
        private final Vector events = new Vector();
        private Thread dispatcher;
        private int state = UNREALIZED;
        private int level = 100;
        private boolean muted;

        SilentPlayer(String type) {
            this.type = type;
        }

        public synchronized void realize() {
            checkOpen();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public synchronized void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() {
            prefetch();
            if (state == PREFETCHED) {
                state = STARTED;
                post(PlayerListener.STARTED);
            }
        }

        public synchronized void stop() {
            checkOpen();
            if (state == STARTED) {
                state = PREFETCHED;
                post(PlayerListener.STOPPED);
            }
        }

        public synchronized void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state != CLOSED) {
                state = CLOSED;
                post(PlayerListener.CLOSED);
            }
        }

        private void checkOpen() {
            if (state == CLOSED) {
                throw new IllegalStateException("player closed");
            }
        }

        // the events go out in order, from the dispatcher thread, never from inside the call that made them
        private void post(String event) {
            synchronized (events) {
                events.addElement(event);
                if (dispatcher == null) {
                    dispatcher = new Thread(this);
                    dispatcher.setDaemon(true);
                    dispatcher.start();
                }
            }
        }

        public void run() {
            while (true) {
                String event;
                synchronized (events) {
                    if (events.isEmpty()) {
                        dispatcher = null;
                        return;
                    }
                    event = (String) events.elementAt(0);
                    events.removeElementAt(0);
                }
                Object[] targets;
                synchronized (listeners) {
                    targets = new Object[listeners.size()];
                    listeners.copyInto(targets);
                }
                for (int i = 0; i < targets.length; i++) {
                    ((PlayerListener) targets[i]).playerUpdate(this, event, null);
                }
            }
        }

        /**
         * The argument is ignored and 0 is returned, and getMediaTime also always gives 0, whereas
         * a real player reports its position.
         */
        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public synchronized int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return type;
        }

        /**
         * The count is ignored, and no end-of-media event is ever posted.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public Control getControl(String name) {
            return name.endsWith("VolumeControl") ? this : null;
        }

        /**
         * Mute and level changes post no VOLUME_CHANGED event to listeners, unlike JSR-135.
         */
        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int value) {
            level = value < 0 ? 0 : value > 100 ? 100 : value;
            return level;
        }

        public int getLevel() {
            return level;
        }
    }
}
