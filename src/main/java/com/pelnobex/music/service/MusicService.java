/*
 * Plays a queue of tracks through a single MediaPlayer and exposes every control and query to
 * bound clients through a binder. A client loads a map of tracks plus a list of ids. The binder
 * keeps the queue, the current index, the repeat mode and an optional shuffle permutation that
 * sets the play order, and it opens the current track's path in the player. The player's
 * completion and buffering listeners call back into the same binder, so a finished track advances
 * through next and buffering progress updates the reported percent. State changes also keep
 * per-session timing, which restarts whenever a queue is loaded or cleared.
 */
package com.pelnobex.music.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.IBinder;
import android.os.SystemClock;

import com.pelnobex.music.MediaAidlInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts playback: one MediaPlayer, the queue and its play order, and the binder that clients
 * reach through MediaAidlInterface.
 */
public class MusicService
  extends Service
{
  /**
   * Stored by setRepeatMode. REPEAT_CURRENT makes the player loop the open track and makes
   * getNextIndex return the same index. REPEAT_ALL wraps from the last place in the play order
   * back to the first. Any other value behaves like REPEAT_NONE.
   */
  public static final int REPEAT_NONE = 0;
  public static final int REPEAT_CURRENT = 1;
  public static final int REPEAT_ALL = 2;
  
  /**
   * Shared by the service and the binder. release sets it to null, and setDataSource builds a new
   * one on the next open.
   */
  private MediaPlayer player;
  private AudioManager audioManager;
  private ServiceBinder binder;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Volume and mute calls all act on the music stream through this manager.
    this.audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
    this.binder = new ServiceBinder();
    this.player = createPlayer();
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  @Override
  public void onDestroy()
  {
    // Frees the player before the service goes away.
    this.binder.release();
    super.onDestroy();
  }
  
  private MediaPlayer createPlayer()
  {
    MediaPlayer mediaPlayer = new MediaPlayer();
    // Every natural end of a track advances through next, which plays the following track or stops
    // at the end of the order. A looping player under REPEAT_CURRENT does not report completion,
    // so the track repeats instead.
    mediaPlayer.setOnCompletionListener(mp -> this.binder.next());
    // Streams report their progress here; local files are set to 100 when they are opened.
    mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> this.binder.setBufferPercent(percent));
    return mediaPlayer;
  }
  
  /**
   * The binder and the playback state behind it. Its methods run on binder threads, and the
   * player's listeners call it from the main thread, so every entry point is synchronized.
   */
  private class ServiceBinder
    extends MediaAidlInterface.Stub
  {
    /**
     * Track ids in queue order. An id missing from tracks yields a null track at that index rather
     * than an error.
     */
    private List<Long> queue = new ArrayList<>();
    /**
     * Every track the client passed in, keyed by id, including tracks that are not queued;
     * insertTrack accepts only ids found here.
     */
    private Map<Long, MusicTrack> tracks = new HashMap<>();
    /**
     * Index in queue of the open track, or -1 once the queue is empty.
     */
    private int current = -1;
    private int repeatMode = REPEAT_NONE;
    /** The play order while shuffle is on, null while off. */
    private int[] shuffleOrder;
    /**
     * Changed only through setState, which keeps the timing figures in step; the binder sets only
     * NONE, STOPPED, PAUSED, PLAYING and ERROR.
     */
    private int state = PlaybackState.STATE_NONE;
    /** The path open in the player, null when nothing is open. */
    private String dataSource;
    /**
     * Percent from 0 to 100; getBufferedPosition scales the duration by it.
     */
    private int bufferPercent;
    /**
     * Incremented by newSession on every loadQueue and clearQueue.
     */
    private long sessionId;
    /**
     * Wall-clock millis of the session's first switch to playing; 0 until then.
     */
    private long startTime;
    /**
     * Wall-clock millis of the last state change or seek.
     */
    private long updateTime;
    /**
     * Milliseconds from finished playing stretches; getTotalPlayed adds the stretch still running.
     */
    private long totalPlayed;
    /** SystemClock.elapsedRealtime when the stretch of playing under way began. */
    private long playingSince;
    
    @Override
    public synchronized void setDataSource(String path)
    {
      // After release the player is null, so a fresh one is built with the same listeners.
      if (player == null) {
        player = createPlayer();
      }
      // reset returns the player to idle from any state, because MediaPlayer accepts a new source
      // only when idle. Clearing dataSource first means any failure below leaves nothing reported
      // as open.
      player.reset();
      this.dataSource = null;
      try
      {
        player.setDataSource(path);
        // The prepare is synchronous, so the duration is valid as soon as this returns.
        player.prepare();
        // Looping belongs to the player, so each newly opened file picks up the current repeat
        // mode.
        player.setLooping(this.repeatMode == REPEAT_CURRENT);
        this.dataSource = path;
        // Stream paths start at 0 and are raised by the buffering listener. Anything else counts
        // as fully buffered.
        this.bufferPercent = path.startsWith("http:") || path.startsWith("https:") ? 0 : 100;
        // An opened track is ready at position 0 but has not started.
        setState(PlaybackState.STATE_PAUSED);
      }
      catch (IOException | RuntimeException e)
      {
        // Covers unreadable or unknown paths and illegal player states. The player goes back to
        // idle and dataSource stays null, so getDuration and getPosition report 0.
        player.reset();
        setState(PlaybackState.STATE_ERROR);
      }
    }
    
    @Override
    public synchronized void loadQueue(Map trackMap, long[] ids, int position)
    {
      // A null ids array gives an empty queue.
      this.queue = new ArrayList<>();
      if (ids != null) {
        for (long id : ids) {
          this.queue.add(id);
        }
      }
      this.tracks = new HashMap<>(trackMap);
      // A position outside the queue falls back to the first track, or to -1 for an empty queue.
      // For example, position 7 with three ids gives 0.
      this.current = position >= 0 && position < this.queue.size() ? position : (this.queue.isEmpty() ? -1 : 0);
      // The old shuffle order describes the old queue, so it is rebuilt for the new one, with the
      // new current track at place 0.
      if (this.shuffleOrder != null) {
        setShuffleMode(true);
      }
      // openCurrent must run before newSession. If a track was playing, opening the new one closes
      // that stretch into totalPlayed, and newSession then zeroes it, so the old session's time
      // does not carry into the new one.
      openCurrent();
      newSession();
    }
    
    @Override
    public synchronized void loadQueueWithIds(long[] ids, Map trackMap, int position)
    {
      // The same load, with the arguments in a different order.
      loadQueue(trackMap, ids, position);
    }
    
    @Override
    public synchronized void play()
    {
      // After stop or release nothing is open, so the current track is reopened at 0 before
      // starting; a stopped MediaPlayer cannot start without preparing again.
      if (this.dataSource == null && getCurrentTrack() != null) {
        openCurrent();
      }
      // With an empty queue or a failed open nothing starts, and the state stays as it was.
      if (this.dataSource != null) {
        player.start();
        setState(PlaybackState.STATE_PLAYING);
      }
    }
    
    @Override
    public synchronized void pause()
    {
      if (this.dataSource != null) {
        // The player is paused only if it is running, yet the state always becomes PAUSED, so a
        // prepared but unstarted track also reads as paused.
        if (player.isPlaying()) {
          player.pause();
        }
        setState(PlaybackState.STATE_PAUSED);
      }
    }
    
    @Override
    public synchronized void stop()
    {
      // Dropping dataSource makes the next play reopen and re-prepare the current track from 0.
      // The state becomes STOPPED even when nothing was open.
      if (this.dataSource != null) {
        player.stop();
        this.dataSource = null;
      }
      setState(PlaybackState.STATE_STOPPED);
    }
    
    @Override
    public synchronized void setShuffleMode(boolean enabled)
    {
      // Turning shuffle off restores queue order at once. Turning it on again always reshuffles.
      if (!enabled) {
        this.shuffleOrder = null;
        return;
      }
      List<Integer> order = new ArrayList<>();
      for (int i = 0; i < this.queue.size(); i++) {
        order.add(i);
      }
      Collections.shuffle(order);
      if (this.current >= 0) {
        // Integer.valueOf makes this remove the value current, not the element at position
        // current. Current then moves to place 0, so play continues from the track already open.
        // For example, with four tracks and current 2, a shuffled [3,2,0,1] becomes [2,3,0,1].
        order.remove(Integer.valueOf(this.current));
        order.add(0, this.current);
      }
      this.shuffleOrder = order.stream().mapToInt(Integer::intValue).toArray();
    }
    
    @Override
    public synchronized void next()
    {
      // A result of -1 marks the end of the play order, which can happen only when repeat is off.
      // Stopping then leaves current on the last track.
      int index = getNextIndex(this.current);
      if (index < 0) {
        stop();
      } else {
        // skipTo reopens and starts the track, so next always plays, even from pause.
        skipTo(index);
      }
    }
    
    @Override
    public synchronized Map getQueueMap()
    {
      // A copy, so holders of the result do not see later edits.
      return new HashMap<>(this.tracks);
    }
    
    @Override
    public synchronized void setRepeatMode(int mode)
    {
      this.repeatMode = mode;
      // With nothing open, setDataSource applies the mode on the next open.
      if (this.dataSource != null) {
        player.setLooping(mode == REPEAT_CURRENT);
      }
    }
    
    @Override
    public synchronized void skipTo(int index)
    {
      // An out-of-range index is ignored and leaves the track and state unchanged.
      if (index >= 0 && index < this.queue.size()) {
        this.current = index;
        openCurrent();
        play();
      }
    }
    
    @Override
    public synchronized void removeTrack(int index)
    {
      if (index < 0 || index >= this.queue.size()) {
        return;
      }
      // Read before editing, because reopening a track sets the state to PAUSED.
      boolean playing = isPlaying();
      this.queue.remove(index);
      if (this.shuffleOrder != null) {
        // Drops the removed index and shifts later indexes down by one, so the order stays a
        // permutation of the shorter queue. For example, removing 1 from [2,0,3,1] gives [1,0,2].
        int[] order = new int[this.shuffleOrder.length - 1];
        int n = 0;
        for (int i : this.shuffleOrder) {
          if (i != index) {
            order[n++] = i > index ? i - 1 : i;
          }
        }
        this.shuffleOrder = order;
      }
      // A removal before current shifts current down. Removing the current track makes the one
      // that slid into its slot current, or the new last track when the last one went, or -1 once
      // the queue is empty, in which case openCurrent stops. For example, [10,11,12] at index 1,
      // after removing index 1, gives [10,12] with 12 current.
      if (index < this.current) {
        this.current--;
      } else if (index == this.current) {
        this.current = Math.min(this.current, this.queue.size() - 1);
        openCurrent();
        // Play resumes only if it was running; otherwise the new track is left open and paused.
        if (playing) {
          play();
        }
      }
    }
    
    @Override
    public synchronized void moveTrack(int from, int to)
    {
      int size = this.queue.size();
      if (from < 0 || from >= size || to < 0 || to >= size) {
        return;
      }
      // Removing first shifts later elements down, so adding at to places the track exactly at to
      // in the final list.
      this.queue.add(to, this.queue.remove(from));
      // moved remaps current and every shuffle entry, so the same track stays current and each
      // place in the play order keeps the same id.
      this.current = moved(this.current, from, to);
      if (this.shuffleOrder != null) {
        for (int i = 0; i < this.shuffleOrder.length; i++) {
          this.shuffleOrder[i] = moved(this.shuffleOrder[i], from, to);
        }
      }
    }
    
    @Override
    public synchronized void release()
    {
      // The queue, repeat mode and shuffle order survive; the next open builds a new player.
      if (player != null) {
        player.release();
        player = null;
      }
      this.dataSource = null;
      setState(PlaybackState.STATE_NONE);
    }
    
    @Override
    public synchronized void clearQueue()
    {
      stop();
      this.queue.clear();
      this.tracks.clear();
      this.current = -1;
      if (this.shuffleOrder != null) {
        // An empty order rather than null keeps shuffle on, so the next loadQueue reshuffles the
        // new queue.
        this.shuffleOrder = new int[0];
      }
      newSession();
    }
    
    @Override
    public synchronized boolean isPlaying()
    {
      return this.state == PlaybackState.STATE_PLAYING;
    }
    
    @Override
    public synchronized long[] getQueueIds()
    {
      // Unboxed into a fresh long array so it can cross the binder.
      return this.queue.stream().mapToLong(Long::longValue).toArray();
    }
    
    @Override
    public synchronized long getTrackIdAt(int index)
    {
      return index >= 0 && index < this.queue.size() ? this.queue.get(index) : -1;
    }
    
    @Override
    public synchronized int getQueueSize()
    {
      return this.queue.size();
    }
    
    @Override
    public synchronized int getCurrentIndex()
    {
      return this.current;
    }
    
    @Override
    public synchronized int getNextIndex(int index)
    {
      int size = this.queue.size();
      if (index < 0 || index >= size) {
        return -1;
      }
      // REPEAT_CURRENT returns the same index whatever the order, so next reopens and restarts the
      // same track.
      if (this.repeatMode == REPEAT_CURRENT) {
        return index;
      }
      // Takes the next place in the play order and wraps only under REPEAT_ALL. For example,
      // without shuffle, with three tracks at index 2, place 3 is past the end, so REPEAT_ALL
      // gives 0 and the other modes give -1.
      int place = placeInOrder(index) + 1;
      if (place < size) {
        return indexAt(place);
      }
      return this.repeatMode == REPEAT_ALL ? indexAt(0) : -1;
    }
    
    @Override
    public synchronized int getRepeatMode()
    {
      return this.repeatMode;
    }
    
    @Override
    public synchronized int[] getShuffleOrder()
    {
      // A copy, so callers cannot change the live order.
      return this.shuffleOrder == null ? null : this.shuffleOrder.clone();
    }
    
    @Override
    public synchronized long getDuration()
    {
      // Without an open file the player is not prepared, so 0 is reported instead of querying it.
      return this.dataSource == null ? 0 : player.getDuration();
    }
    
    @Override
    public synchronized long getPosition()
    {
      return this.dataSource == null ? 0 : player.getCurrentPosition();
    }
    
    @Override
    public synchronized int getState()
    {
      return this.state;
    }
    
    @Override
    public synchronized long seek(long position)
    {
      if (this.dataSource == null) {
        return 0;
      }
      // The player seeks in the background, so the target is the position after it.
      long target = Math.max(0, Math.min(position, getDuration()));
      // The clamp maps 9000 on a 3000 ms track to 3000, and -5 to 0. updateTime marks the jump as
      // it would a state change.
      player.seekTo((int)target);
      this.updateTime = System.currentTimeMillis();
      return target;
    }
    
    @Override
    public synchronized void setPosition(long position)
    {
      seek(position);
    }
    
    @Override
    public synchronized long getBufferedPosition()
    {
      // Multiplies before dividing, in long. For example, 8000 ms at 25 percent gives 2000, and
      // with nothing open the duration is 0, so the result is 0.
      return getDuration() * this.bufferPercent / 100;
    }
    
    @Override
    public synchronized MusicTrack getCurrentTrack()
    {
      // Null when the queue is empty, or when the current id has no entry in tracks.
      return this.current < 0 ? null : this.tracks.get(this.queue.get(this.current));
    }
    
    @Override
    public synchronized MusicTrack getTrack(int index)
    {
      return index >= 0 && index < this.queue.size() ? this.tracks.get(this.queue.get(index)) : null;
    }
    
    @Override
    public synchronized long getTotalPlayed()
    {
      // Adds the stretch still running. For example, 700 ms played, 500 ms paused and 300 ms more
      // gives 1000.
      return this.totalPlayed + (isPlaying() ? SystemClock.elapsedRealtime() - this.playingSince : 0);
    }
    
    @Override
    public synchronized long getStartTime()
    {
      return this.startTime;
    }
    
    @Override
    public synchronized long getUpdateTime()
    {
      return this.updateTime;
    }
    
    @Override
    public synchronized long getSessionId()
    {
      return this.sessionId;
    }
    
    @Override
    public synchronized String getTitle()
    {
      MusicTrack track = getCurrentTrack();
      return track == null ? null : track.title;
    }
    
    @Override
    public synchronized String getArtist()
    {
      MusicTrack track = getCurrentTrack();
      return track == null ? null : track.artist;
    }
    
    @Override
    public synchronized boolean isLooping()
    {
      // After release there is no player, so this reports false.
      return player != null && player.isLooping();
    }
    
    @Override
    public synchronized String getAlbum()
    {
      MusicTrack track = getCurrentTrack();
      return track == null ? null : track.album;
    }
    
    @Override
    public synchronized String getDataSource()
    {
      return this.dataSource;
    }
    
    @Override
    public synchronized String[] getTrackNames()
    {
      String[] names = new String[this.queue.size()];
      for (int i = 0; i < names.length; i++) {
        MusicTrack track = getTrack(i);
        // Ids without a track give null titles at their positions, which keeps the names aligned
        // with queue indexes.
        names[i] = track == null ? null : track.title;
      }
      return names;
    }
    
    @Override
    public synchronized String getLyrics()
    {
      MusicTrack track = getCurrentTrack();
      return track == null ? null : track.lyrics;
    }
    
    @Override
    public synchronized int getAudioSessionId()
    {
      // After release there is no player, so 0 is returned.
      return player == null ? 0 : player.getAudioSessionId();
    }
    
    @Override
    public synchronized int computeIndex(int first, int second)
    {
      int size = this.queue.size();
      if (first < 0 || first >= size) {
        return -1;
      }
      // Steps second places from first's place in the play order and wraps with floorMod, so
      // negative offsets work. Without shuffle on three tracks, (0,-1) gives 2 and (2,2) gives 1.
      return indexAt(Math.floorMod(placeInOrder(first) + second, size));
    }
    
    @Override
    public synchronized int getTrackIndexById(long id)
    {
      // The id is boxed to Long, so values are compared. With duplicates the first occurrence
      // wins, and -1 means the id is absent.
      return this.queue.indexOf(id);
    }
    
    @Override
    public synchronized boolean insertTrack(long id, int index)
    {
      // Only ids present in tracks can be queued. An index equal to the queue size appends.
      if (!this.tracks.containsKey(id) || index < 0 || index > this.queue.size()) {
        return false;
      }
      this.queue.add(index, id);
      // Inserting at or before current shifts it, so the same track stays current.
      if (this.current >= index) {
        this.current++;
      }
      if (this.shuffleOrder != null) {
        int[] order = new int[this.shuffleOrder.length + 1];
        for (int i = 0; i < this.shuffleOrder.length; i++) {
          // Existing indexes at or above the insert point shift up, and the new index goes to the
          // last place in the play order. For example, [2,0,1] with an insert at 1 becomes
          // [3,0,2,1].
          order[i] = this.shuffleOrder[i] >= index ? this.shuffleOrder[i] + 1 : this.shuffleOrder[i];
        }
        order[this.shuffleOrder.length] = index;
        this.shuffleOrder = order;
      }
      return true;
    }
    
    @Override
    public synchronized int getVolume()
    {
      return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public synchronized int getMaxVolume()
    {
      return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public synchronized int getBufferPercent()
    {
      return this.bufferPercent;
    }
    
    @Override
    public synchronized void setMuted(boolean muted)
    {
      // Flags 0 change the stream without showing the volume panel.
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
        muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
    
    @Override
    public synchronized void shutdown()
    {
      release();
      // Ends the started service once the player is freed.
      stopSelf();
    }
    
    @Override
    public synchronized void setVolume(int volume)
    {
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    /**
     * Called by the buffering listener on the main thread, so it takes the same lock as the binder
     * calls.
     */
    private synchronized void setBufferPercent(int percent)
    {
      this.bufferPercent = percent;
    }
    
    /**
     * Opens the current track, ready at 0 and not playing, or leaves nothing open when there is
     * none.
     */
    private void openCurrent()
    {
      // Called only from this binder's synchronized methods, so it runs under their lock. With no
      // current track it stops, which leaves the state STOPPED.
      MusicTrack track = getCurrentTrack();
      if (track != null) {
        setDataSource(track.path);
      } else {
        stop();
      }
    }
    
    private void newSession()
    {
      // Called by loadQueue and clearQueue. A startTime of 0 means the new session has not played
      // yet.
      this.sessionId++;
      this.startTime = 0;
      this.totalPlayed = 0;
    }
    
    /**
     * Changes the play state, and keeps the session's figures: when it first played, the time
     * spent playing, and when anything last changed.
     */
    private void setState(int newState)
    {
      // Playing stretches are measured on the monotonic clock, while startTime and updateTime use
      // wall-clock time.
      long now = SystemClock.elapsedRealtime();
      // Leaving PLAYING closes the stretch into totalPlayed. Entering PLAYING opens a stretch and
      // stamps startTime only on the session's first play. A change from PLAYING to PLAYING
      // touches neither.
      if (this.state == PlaybackState.STATE_PLAYING && newState != PlaybackState.STATE_PLAYING) {
        this.totalPlayed += now - this.playingSince;
      } else if (this.state != PlaybackState.STATE_PLAYING && newState == PlaybackState.STATE_PLAYING) {
        this.playingSince = now;
        if (this.startTime == 0) {
          this.startTime = System.currentTimeMillis();
        }
      }
      this.state = newState;
      this.updateTime = System.currentTimeMillis();
    }
    
    /** The queue index at a place in the play order. */
    private int indexAt(int place)
    {
      // The identity mapping while shuffle is off.
      return this.shuffleOrder == null ? place : this.shuffleOrder[place];
    }
    
    /** The place of a queue index in the play order. */
    private int placeInOrder(int index)
    {
      // A linear search that returns -1 when the index is not in the order.
      if (this.shuffleOrder == null) {
        return index;
      }
      for (int place = 0; place < this.shuffleOrder.length; place++) {
        if (this.shuffleOrder[place] == index) {
          return place;
        }
      }
      return -1;
    }
  }
  
  /** Where a queue index lands when the track at from moves to to. */
  private static int moved(int index, int from, int to)
  {
    // For example, moving 3 to 0 sends 3 to 0 and moves 0 through 2 up by one, while moving 0 to 3
    // sends 0 to 3 and moves 1 through 3 down by one; all other indexes are unchanged.
    if (index == from) {
      return to;
    }
    if (from < index && index <= to) {
      return index - 1;
    }
    if (to <= index && index < from) {
      return index + 1;
    }
    return index;
  }
}
