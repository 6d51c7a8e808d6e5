/*
 * Singleton music player that keeps one prefetched Player per resource name and plays one track at
 * a time. play loads the track if needed. With nothing current, it starts the track at once;
 * otherwise it records the track as pending and stops the current one, and the listener's STOPPED
 * event then starts the pending track. END_OF_MEDIA counts down the loop budget set by
 * setLoopCount, and DEVICE_UNAVAILABLE/AVAILABLE events gate start, stop and resume.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SynchroAudio {

	private Player					currentPlayer;
	private Player[] 				players;
	private String[] 				sourceNames;
	private int 					playerCount;
	/**
	 * Index queued by play while the current track stops; -1 means none is queued.
	 */
	private int 					pendingIndex = -1;
	private int 					currentIndex = -1;
	private int 					loopCount = -1;
	/**
	 * Loops left for the current track, reset from loopCount on each start and decremented on
	 * END_OF_MEDIA.
	 */
	private int 					remainingLoops;
	private boolean 				deviceUnavailable;
	private static SynchroAudio 	instance;
	public int 						volume = 50;
	private boolean					enabled = true;
	

	private SynchroAudio()
	{
		volume = GameState.musicVolume;
		players = null;
		sourceNames = null;
		playerCount = 0;
	}

	/**
	 * Does nothing for a name already cached; otherwise grows both parallel arrays by 3 when full
	 * and appends the new player. If creation fails, the name is not added, so the caller's lookup
	 * finds nothing.
	 */
	private void loadSound(String fileName)
	{
		if (players != null && sourceNames != null)
		{
			for (int i = 0; i < playerCount; i++)
			{
				if (sourceNames[i].equals(fileName))
				{
					return;
				}
			}
			if (playerCount >= players.length)
			{
				Player[] tempPlayer = new Player[playerCount + 3];
				System.arraycopy(players, 0, tempPlayer, 0, playerCount);
				players = tempPlayer;
				String[] tempTone = new String[playerCount + 3];
				System.arraycopy(sourceNames, 0, tempTone, 0, playerCount);
				sourceNames = tempTone;
			}
		} else	{
			players = new Player[3];
			sourceNames = new String[3];
			playerCount = 0;
		}
		
		try	{
			Player mediaPlayer = createPlayer(fileName);
	        	players[playerCount] = mediaPlayer;
	        	sourceNames[playerCount] = fileName;
	        	playerCount++;
		} catch (Exception e) {
			/*可以加一个异常处理*/
		}
	}


	private Player createPlayer(String toneName) throws IOException, MediaException {
        String type;
		// Only names ending in wav or mid get a content type; any other name throws, and loadSound
		// absorbs the exception.
		if (toneName.endsWith("wav")) {
			type = "audio/x-wav";
		} else if (toneName.endsWith("mid")) {
            type = "audio/midi";
        } else {
        	throw new MediaException();
        }
        
        InputStream sourceInputStream = getClass().getResourceAsStream(toneName);
        Player mediaPlayer = Manager.createPlayer(sourceInputStream, type);
        mediaPlayer.addPlayerListener(playerListener);
        if (mediaPlayer.getState() == Player.UNREALIZED) {
                mediaPlayer.realize();
        }
        if (mediaPlayer.getState() == Player.REALIZED) {
                mediaPlayer.prefetch();
        }
        return mediaPlayer;
	}


	public final void play(String pTone)
	{
		// Requesting the track that is already current returns without restarting it, even if it
		// was paused.
		if (currentIndex >= 0)   {
			if (sourceNames[currentIndex].equals(pTone))   {
				return;
			}
			loadSound(pTone);
			for (int i = 0; i < playerCount; i++)   {
				if (sourceNames[i].equals(pTone))   {
					pendingIndex = i;
					break;
				}
			}
			// Stopping here fires STOPPED in the listener, which starts pendingIndex; if pTone
			// failed to load, pendingIndex keeps its earlier value.
			pause();
		} else   {
			loadSound(pTone);
			for (int i = 0; i < playerCount; i++)   {
				if (sourceNames[i].equals(pTone))   {
					try	{
						startPlayer(i);
					}   catch (MediaException mediaex)   {
						mediaex.printStackTrace();
					}
					break;
				}
			}
		}
	}


	public final void pause()
	{
		if (currentPlayer != null)	{
			// the STOPPED listener may start the next track as currentPlayer while this waits
			Player stopping = currentPlayer;
			try {
				if (deviceUnavailable)	{
					System.out.println("[SynchroAudio.pause()] Audio Device Unavailable!");
					return;
				}
				currentPlayer.stop();
			} catch (MediaException mediaex) {
				mediaex.printStackTrace();
			}
			
			
			// Polls every 10 ms until the stopped player leaves STARTED, so the call returns only
			// after playback has halted.
			while (stopping.getState() == Player.STARTED) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException interruptedex)	{
					interruptedex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Walks the player through realize and prefetch as needed before starting, and does nothing
	 * while disabled, with no current player, or with the device unavailable.
	 */
	public final void resume()
	{
		if (deviceUnavailable) {
			System.out.println("[SynchroAudio.resume()] Audio Device Unavailable!");
			return;
		}
		if (currentPlayer != null && enabled)	{
			try {
				if (currentPlayer.getState() == Player.UNREALIZED) {
					currentPlayer.realize();
				}
				if (currentPlayer.getState() == Player.REALIZED) {
					currentPlayer.prefetch();
				}
				if (currentPlayer.getState() == Player.PREFETCHED) {
					currentPlayer.start();
				}
			} catch (MediaException mediaex) {
				mediaex.printStackTrace();
			}
		}
	}

	/**
	 * Non-positive counts become -1, which counts down past 0 and so keeps repeating the track; a
	 * count of 2 reaches 0 after the second play.
	 */
	public final void setLoopCount(int pCount) {
		if (pCount > 0) {
			loopCount = pCount;
		} else {
			loopCount = -1;
		}
	}

	/**
	 * Closes every cached player, ignores close errors and clears each slot in finally, then drops
	 * the singleton so getInstance builds a new one.
	 */
	public final void release() {
		int i = playerCount;
		do {
		if (i <= 0) break;
			i--;

            try {
            	players[i].close();
            } catch (Exception ex) {}

            finally{
			players[i] = null;
			sourceNames[i] = null;
            }
		} while (true);
		
		playerCount = 0;
		currentIndex = -1;
		currentPlayer = null;
		instance = null;
	}

	private void startPlayer(int index) throws MediaException
	{
		if (  enabled )  {
			currentIndex = index;
			currentPlayer = players[index];
			// A player left CLOSED is rebuilt from its stored name before it starts.
			if (currentPlayer.getState() == Player.CLOSED)	{
				try {
					currentPlayer = players[index] = createPlayer(sourceNames[index]);
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
			remainingLoops = loopCount;
			// The track is recorded as current before this check, so the resume triggered by
			// DEVICE_AVAILABLE can start it later.
			if (deviceUnavailable) {
				System.out.println("[SynchroAudio.start()] Audio Device Unavailable!");
				return;
			}
			currentPlayer.start();
		}
	}

	/**
	 * Clamps the level to 0..100 and stores it; with no current player, only the field changes.
	 */
	public final void setVolume(int level) {
		if (level <= 0) {
			volume = 0;
		} else if (level > 100) {
			volume = 100;
		} else {
			volume = level;
		}

		if (currentPlayer == null) {
			return;
		}

		VolumeControl control = null;
		Control[] controls;
		// Searches the controls from the last one back for the first that casts to VolumeControl,
		// skipping the others through the caught ClassCastException.
		int i = (controls = currentPlayer.getControls()).length;
		do {
			if (i <= 0) break;
              	i--;

                try {
                	control = (VolumeControl) controls[i];
                	break;
                } catch (ClassCastException ex) {
                }
            } while (true);
            if (control != null) {
                // A level of 0 mutes instead of setting the level; any other level unmutes first.
                if (volume == 0) {
                    control.setMute(true);
                    return;
                }
                if (control.isMuted()) {
                    control.setMute(false);
                }
                control.setLevel(volume);
            }
        }

	public static SynchroAudio getInstance() {
		if (instance == null) {
			instance = new SynchroAudio();
		}
		return instance;
	}

	private final PlayerListener playerListener = new PlayerListener()
	{
		public final void playerUpdate(Player player, String event, Object eventData)
		{
				// Constant events are matched by reference to the PlayerListener fields; the
				// volume event is matched by string equality.
				if (event == PlayerListener.CLOSED)	{
					System.out.println("MediaPlayerEvent: CLOSED");
				} else if (event == PlayerListener.DEVICE_AVAILABLE)   {
					System.out.println("MediaPlayerEvent: DEVICE_AVAILABLE");
					deviceUnavailable = false;
					resume();
				} else if (event == PlayerListener.DEVICE_UNAVAILABLE)   {
					System.out.println("MediaPlayerEvent: DEVICE_UNAVAILABLE");
					deviceUnavailable = true;
				} else if (event == PlayerListener.DURATION_UPDATED)	{
					System.out.println("MediaPlayerEvent: DURATION_UPDATED");
				} else if (event == PlayerListener.END_OF_MEDIA)  {
					System.out.println("MediaPlayerEvent: END_OF_MEDIA");
					remainingLoops--;
					// Restarts the same player until the count reaches 0, then clears the current
					// track so the next play starts directly.
					if (remainingLoops != 0)   {
						try {
							currentPlayer.start();
						} catch (MediaException mediaex)   {
							mediaex.printStackTrace();
						}
					} else  {
						currentIndex = -1;
						currentPlayer = null;
					}
				} else if (event == PlayerListener.ERROR)	{
					System.out.println("MediaPlayerEvent: ERROR");
				} else if (event == PlayerListener.STARTED)	{
					System.out.println("MediaPlayerEvent: STARTED");
				} else if (event == PlayerListener.STOPPED)	  {
					System.out.println("MediaPlayerEvent: STOPPED");
					// Starts the track queued by play, then clears the queue.
					if (pendingIndex >= 0)   {
						try {
							startPlayer(pendingIndex);
						} catch (MediaException p_ex)   {
							p_ex.printStackTrace();
						}
						pendingIndex = -1;
					}
				} else if (event.equals("volumeChanged")) {
					System.out.println("MediaPlayerEvent: VOLUME_CHANGED");
				}
		}


		
	};

	
}
