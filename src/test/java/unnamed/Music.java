package unnamed;

import static unnamed.Handset.*;

/** What SynchroAudio has the handset's player play. */
final class Music {
    private Music() {
    }

    static Object audio() throws Exception {
        return call(type("SynchroAudio"), "getInstance");
    }

    /** The track SynchroAudio plays now, if its player is started. */
    static String playing() throws Exception {
        Object audio = audio();
        int index = (Integer) get(audio, "currentIndex");
        return started() && index >= 0 ? ((String[]) get(audio, "sourceNames"))[index] : null;
    }

    static boolean started() throws Exception {
        Object player = get(audio(), "currentPlayer");
        // 400 is Player.STARTED.
        return player != null && (Integer) call(player, "getState") == 400;
    }
}
