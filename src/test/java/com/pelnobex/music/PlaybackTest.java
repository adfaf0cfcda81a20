/*
 * Exercises the service through a client built on RemoteBinder, so arguments and results travel
 * through parcels as they would between processes. setUp registers four local files of 1, 2, 3 and
 * 4 seconds and an 8-second stream with Robolectric's player, and records each player the service
 * creates. Time advances only through idle, which runs the main looper where completion and seek
 * callbacks fire. Most tests queue ids 10, 11 and 12 and leave 13 in the map for inserts.
 */
package com.pelnobex.music;

import static android.media.session.PlaybackState.STATE_ERROR;
import static android.media.session.PlaybackState.STATE_NONE;
import static android.media.session.PlaybackState.STATE_PAUSED;
import static android.media.session.PlaybackState.STATE_PLAYING;
import static android.media.session.PlaybackState.STATE_STOPPED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.pelnobex.music.service.MusicService;
import com.pelnobex.music.service.MusicTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each job through the Proxy, the parcels and the Stub, as a client in another process reaches
 * the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest
{
  /**
   * Starts with https, so opening it sets the buffer to 0 instead of 100.
   */
  private static final String STREAM = "https://radio.invalid/live";
  
  private final Map<Long, MusicTrack> tracks = new HashMap<>();
  private MusicService service;
  private IBinder binder;
  private MediaAidlInterface client;
  private MediaPlayer lastPlayer;
  
  @Before
  public void setUp()
  {
    // Track 10 + i lasts (i + 1) seconds.
    for (int i = 0; i < 4; i++) {
      String path = "/music/" + i + ".mp3";
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000 * (i + 1), 0));
      this.tracks.put(10L + i, new MusicTrack(10L + i, "Title " + i, "Artist " + i, "Album " + i, path, "Lyrics " + i));
    }
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(8000, 0));
    // Keeps the newest MediaPlayer, so tests can reach its listeners and tell players apart across
    // release.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> this.lastPlayer = player);
    this.service = Robolectric.buildService(MusicService.class).create().get();
    this.binder = this.service.onBind(null);
    this.client = MediaAidlInterface.Stub.asInterface(new RemoteBinder(this.binder));
  }
  
  private void load(int position)
    throws Exception
  {
    this.client.loadQueue(this.tracks, new long[] { 10, 11, 12 }, position);
  }
  
  private static void idle(long ms)
  {
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
  }
  
  @Test
  public void binding()
  {
    assertNull(MediaAidlInterface.Stub.asInterface(null));
    // A local caller gets the stub itself; only the wrapped binder yields a proxy.
    assertSame(this.binder, MediaAidlInterface.Stub.asInterface(this.binder));
    assertNotSame(this.binder, this.client);
    assertTrue(this.client.asBinder() instanceof RemoteBinder);
  }
  
  @Test
  public void loadingAndReadingTheQueue()
    throws Exception
  {
    // Position 1 of [12, 10, 11] selects id 10, whose file /music/0.mp3 is opened and left paused.
    this.client.loadQueueWithIds(new long[] { 12, 10, 11 }, this.tracks, 1);
    assertArrayEquals(new long[] { 12, 10, 11 }, this.client.getQueueIds());
    assertEquals(3, this.client.getQueueSize());
    assertEquals(1, this.client.getCurrentIndex());
    assertEquals(11, this.client.getTrackIdAt(2));
    assertEquals(2, this.client.getTrackIndexById(11));
    assertEquals("Title 2", this.client.getTrack(0).title);
    assertArrayEquals(new String[] { "Title 2", "Title 0", "Title 1" }, this.client.getTrackNames());
    Map map = this.client.getQueueMap();
    // All four map entries come back, not just the three queued ids.
    assertEquals(4, map.size());
    assertEquals("/music/3.mp3", ((MusicTrack)map.get(13L)).path);
    assertEquals("/music/0.mp3", this.client.getDataSource());
    assertEquals(STATE_PAUSED, this.client.getState());
    
    load(7);
    assertArrayEquals(new long[] { 10, 11, 12 }, this.client.getQueueIds());
    assertEquals("a position outside the queue takes the first track", 0, this.client.getCurrentIndex());
    // Null ids give an empty queue with no current track.
    this.client.loadQueue(this.tracks, null, 0);
    assertEquals(0, this.client.getQueueSize());
    assertEquals(-1, this.client.getCurrentIndex());
  }
  
  @Test
  public void playPauseAndStop()
    throws Exception
  {
    load(0);
    this.client.play();
    assertTrue(this.client.isPlaying());
    idle(400);
    // Position follows idled time exactly: 400 ms idled means 400 ms played.
    assertEquals(400, this.client.getPosition());
    this.client.pause();
    idle(300);
    assertEquals(STATE_PAUSED, this.client.getState());
    assertEquals(400, this.client.getPosition());
    this.client.stop();
    assertEquals(STATE_STOPPED, this.client.getState());
    // stop closes the file, so the position reads 0; play then reopens the current track.
    assertEquals(0, this.client.getPosition());
    this.client.play();
    assertEquals(STATE_PLAYING, this.client.getState());
    assertEquals("/music/0.mp3", this.client.getDataSource());
    
    this.client.clearQueue();
    // After clearQueue there is no track to open, so play keeps the STOPPED state that clearing
    // set.
    this.client.play();
    assertEquals("nothing to play", STATE_STOPPED, this.client.getState());
  }
  
  @Test
  public void nextAndFinishingUnderEachRepeatMode()
    throws Exception
  {
    load(0);
    this.client.play();
    // Track 10 lasts 1000 ms, so its completion moves to index 1 and keeps playing.
    idle(1000);
    assertEquals("the first track finished by itself", 1, this.client.getCurrentIndex());
    assertTrue(this.client.isPlaying());
    this.client.next();
    assertEquals(2, this.client.getCurrentIndex());
    assertEquals(-1, this.client.getNextIndex(2));
    // Track 12 lasts 3000 ms. Its completion finds no next index and stops, leaving current on 2.
    idle(3000);
    assertEquals("the last track ends playback", STATE_STOPPED, this.client.getState());
    assertEquals(2, this.client.getCurrentIndex());
    
    this.client.setRepeatMode(MusicService.REPEAT_ALL);
    assertEquals(MusicService.REPEAT_ALL, this.client.getRepeatMode());
    // REPEAT_ALL wraps from the last place to 0 and plays.
    this.client.next();
    assertEquals(0, this.client.getCurrentIndex());
    assertTrue(this.client.isPlaying());
    
    this.client.setRepeatMode(MusicService.REPEAT_CURRENT);
    assertEquals(0, this.client.getNextIndex(0));
    // Under REPEAT_CURRENT, next reopens index 0.
    this.client.next();
    assertEquals(0, this.client.getCurrentIndex());
    this.client.release();
    // play after release builds a new player through setDataSource, which applies looping from the
    // stored repeat mode.
    this.client.play();
    assertTrue("a new player loops too", this.client.isLooping());
    // 2500 ms is more than twice the 1000 ms track, yet a looping player never completes, so the
    // index stays 0.
    idle(2500);
    assertEquals("the track loops", 0, this.client.getCurrentIndex());
    assertTrue(this.client.isPlaying());
  }
  
  @Test
  public void shuffle()
    throws Exception
  {
    // Current is 2 before shuffling, so it must land at place 0.
    this.client.loadQueue(this.tracks, new long[] { 10, 11, 12, 13 }, 2);
    assertNull(this.client.getShuffleOrder());
    this.client.setShuffleMode(true);
    int[] order = this.client.getShuffleOrder();
    assertEquals(2, order[0]);
    int[] sorted = order.clone();
    Arrays.sort(sorted);
    assertArrayEquals(new int[] { 0, 1, 2, 3 }, sorted);
    assertEquals(order[1], this.client.getNextIndex(2));
    // From place 1, two steps reach place 3; from place 3, one step wraps to place 0.
    assertEquals(order[3], this.client.computeIndex(order[1], 2));
    assertEquals(order[0], this.client.computeIndex(order[3], 1));
    this.client.next();
    assertEquals(order[1], this.client.getCurrentIndex());
    // Records the ids in play order from the current track, to compare after the move.
    long[] playOrder = new long[4];
    for (int place = 0; place < 4; place++) {
      playOrder[place] = this.client.getTrackIdAt(this.client.computeIndex(order[1], place));
    }
    // A move changes indexes but not which track sits at each place in the play order.
    this.client.moveTrack(0, 1);
    for (int place = 0; place < 4; place++) {
      assertEquals("a move keeps the play order", playOrder[place],
        this.client.getTrackIdAt(this.client.computeIndex(this.client.getCurrentIndex(), place)));
    }
    
    this.client.removeTrack(0);
    // Inserting at 3 in a three-track queue appends. With the removal before it, the order must
    // still cover every index exactly once.
    this.client.insertTrack(13, 3);
    sorted = this.client.getShuffleOrder();
    Arrays.sort(sorted);
    assertArrayEquals("edits keep a permutation of the queue", new int[] { 0, 1, 2, 3 }, sorted);
    this.client.setShuffleMode(false);
    assertNull(this.client.getShuffleOrder());
    // With shuffle off, the play order is the queue order.
    assertEquals(1, this.client.getNextIndex(0));
  }
  
  @Test
  public void skipTo()
    throws Exception
  {
    load(0);
    this.client.skipTo(2);
    assertEquals(2, this.client.getCurrentIndex());
    assertEquals(STATE_PLAYING, this.client.getState());
    assertEquals("/music/2.mp3", this.client.getDataSource());
    // Index 3 is past the three-track queue, so it is ignored.
    this.client.skipTo(3);
    assertEquals(2, this.client.getCurrentIndex());
  }
  
  @Test
  public void editingTheQueue()
    throws Exception
  {
    load(1);
    // Inserting at 1 pushes the current track from index 1 to 2.
    assertTrue(this.client.insertTrack(13, 1));
    assertArrayEquals(new long[] { 10, 13, 11, 12 }, this.client.getQueueIds());
    assertEquals(2, this.client.getCurrentIndex());
    // Each move shifts current as moved computes: (3,0) takes 2 to 3, (0,3) takes 3 back to 2, and
    // (2,0) moves the current track itself to 0.
    this.client.moveTrack(3, 0);
    assertEquals(3, this.client.getCurrentIndex());
    this.client.moveTrack(0, 3);
    assertEquals(2, this.client.getCurrentIndex());
    this.client.moveTrack(2, 0);
    assertArrayEquals(new long[] { 11, 10, 13, 12 }, this.client.getQueueIds());
    assertEquals(0, this.client.getCurrentIndex());
    this.client.removeTrack(1);
    // Both calls pass an out-of-range index and change nothing.
    this.client.moveTrack(0, 5);
    this.client.removeTrack(-1);
    assertArrayEquals(new long[] { 11, 13, 12 }, this.client.getQueueIds());
    assertEquals(0, this.client.getCurrentIndex());
    
    long session = this.client.getSessionId();
    this.client.clearQueue();
    assertEquals(0, this.client.getQueueSize());
    assertEquals(0, this.client.getQueueMap().size());
    assertEquals(-1, this.client.getCurrentIndex());
    assertNull(this.client.getDataSource());
    assertEquals(session + 1, this.client.getSessionId());
  }
  
  @Test
  public void removingTheCurrentTrack()
    throws Exception
  {
    load(1);
    this.client.play();
    this.client.removeTrack(1);
    // Removing current index 1 from [10,11,12] lets 12 slide into that slot, and because play was
    // running, the new track starts.
    assertEquals("the next one takes its place", 12, this.client.getTrackIdAt(this.client.getCurrentIndex()));
    assertEquals("/music/2.mp3", this.client.getDataSource());
    assertTrue(this.client.isPlaying());
    this.client.removeTrack(1);
    // The queue is now [10]; index 1 no longer exists, so current clamps to 0.
    assertEquals("the new last one", 0, this.client.getCurrentIndex());
    this.client.removeTrack(0);
    // The queue is empty, so openCurrent stops and leaves nothing open.
    assertEquals(-1, this.client.getCurrentIndex());
    assertNull(this.client.getDataSource());
    assertFalse(this.client.isPlaying());
  }
  
  @Test
  public void insertTrackRefusesUnknownIdsAndIndexesOutsideTheQueue()
    throws Exception
  {
    load(0);
    assertFalse(this.client.insertTrack(99, 0));
    assertFalse(this.client.insertTrack(13, -1));
    // 4 is past the end of a three-track queue, while 3 appends.
    assertFalse(this.client.insertTrack(13, 4));
    assertTrue(this.client.insertTrack(13, 3));
    assertEquals(3, this.client.getTrackIndexById(13));
  }
  
  @Test
  public void endsOfTheQueue()
    throws Exception
  {
    // With nothing loaded, every index is out of range.
    assertEquals(-1, this.client.computeIndex(0, 1));
    load(0);
    assertEquals(-1, this.client.getTrackIdAt(3));
    assertEquals(-1, this.client.getTrackIdAt(-1));
    assertEquals(-1, this.client.getTrackIndexById(99));
    assertNull(this.client.getTrack(3));
    assertEquals(-1, this.client.getNextIndex(3));
    assertEquals(-1, this.client.computeIndex(3, 1));
    // Offsets wrap both ways on three tracks: 0 minus 1 gives 2, and 2 plus 2 gives 1.
    assertEquals(2, this.client.computeIndex(0, -1));
    assertEquals(1, this.client.computeIndex(2, 2));
  }
  
  @Test
  public void positionSeekAndBuffering()
    throws Exception
  {
    load(2);
    assertEquals(3000, this.client.getDuration());
    assertEquals(1200, this.client.seek(1200));
    // idle(0) lets the background seek finish before the position is read.
    idle(0);
    assertEquals(1200, this.client.getPosition());
    // A seek past the end is clamped to the 3000 ms duration.
    assertEquals(3000, this.client.seek(9000));
    this.client.setPosition(-5);
    idle(0);
    assertEquals(0, this.client.getPosition());
    // Local files count as fully buffered, so the buffered position is the whole 3000 ms.
    assertEquals(100, this.client.getBufferPercent());
    assertEquals(3000, this.client.getBufferedPosition());
    
    this.client.setDataSource(STREAM);
    assertEquals(0, this.client.getBufferPercent());
    // Fetches the listener the service registered on the newest player and fires it as the player
    // would.
    MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(this.lastPlayer, "mOnBufferingUpdateListener");
    listener.onBufferingUpdate(this.lastPlayer, 25);
    assertEquals(25, this.client.getBufferPercent());
    // 25 percent of the stream's 8000 ms.
    assertEquals(2000, this.client.getBufferedPosition());
  }
  
  @Test
  public void nowPlaying()
    throws Exception
  {
    // Before any load, current is -1.
    assertNull("a null track crosses the wire as null", this.client.getCurrentTrack());
    assertNull(this.client.getTitle());
    load(1);
    MusicTrack track = this.client.getCurrentTrack();
    assertEquals(11, track.id);
    assertEquals("Title 1", this.client.getTitle());
    assertEquals("Artist 1", this.client.getArtist());
    assertEquals("Album 1", this.client.getAlbum());
    assertEquals("Lyrics 1", this.client.getLyrics());
    // The service reports the audio session of the player it created for the opened track.
    assertEquals(this.lastPlayer.getAudioSessionId(), this.client.getAudioSessionId());
  }
  
  @Test
  public void setDataSource()
    throws Exception
  {
    this.client.setDataSource("/music/3.mp3");
    assertEquals("/music/3.mp3", this.client.getDataSource());
    assertEquals(STATE_PAUSED, this.client.getState());
    assertEquals(4000, this.client.getDuration());
    
    // No media info was added for this path, so opening it fails: the state is ERROR, nothing is
    // open and the duration is 0.
    this.client.setDataSource("/music/missing.mp3");
    assertEquals(STATE_ERROR, this.client.getState());
    assertNull(this.client.getDataSource());
    assertEquals(0, this.client.getDuration());
  }
  
  @Test
  public void listeningSession()
    throws Exception
  {
    load(2);
    long session = this.client.getSessionId();
    assertEquals(0, this.client.getStartTime());
    this.client.play();
    long started = this.client.getStartTime();
    assertTrue(started > 0);
    idle(700);
    // Only time in PLAYING counts, so the 500 ms paused below adds nothing.
    assertEquals(700, this.client.getTotalPlayed());
    this.client.pause();
    idle(500);
    assertEquals(700, this.client.getTotalPlayed());
    assertTrue(this.client.getUpdateTime() >= started);
    this.client.play();
    idle(300);
    // 700 plus the 300 ms after resuming.
    assertEquals(1000, this.client.getTotalPlayed());
    
    // Loading while playing closes the running stretch before the new session zeroes the totals.
    this.client.loadQueueWithIds(new long[] { 10 }, this.tracks, 0);
    assertEquals(session + 1, this.client.getSessionId());
    assertEquals(0, this.client.getStartTime());
    assertEquals(0, this.client.getTotalPlayed());
  }
  
  @Test
  public void volumeAndMute()
    throws Exception
  {
    // Compares against the same AudioManager the service reads.
    AudioManager audio = (AudioManager)this.service.getSystemService(Context.AUDIO_SERVICE);
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), this.client.getMaxVolume());
    this.client.setVolume(3);
    assertEquals(3, this.client.getVolume());
    this.client.setMuted(true);
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    this.client.setMuted(false);
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
  }
  
  @Test
  public void releaseAndShutdown()
    throws Exception
  {
    load(0);
    this.client.play();
    MediaPlayer first = this.lastPlayer;
    this.client.release();
    assertEquals(STATE_NONE, this.client.getState());
    assertNull(this.client.getDataSource());
    // release keeps the queue; only the player and the open file are dropped.
    assertEquals(3, this.client.getQueueSize());
    this.client.play();
    // play reopened the current track on a new player.
    assertNotSame(first, this.lastPlayer);
    assertTrue(this.client.isPlaying());
    
    this.client.shutdown();
    assertEquals(STATE_NONE, this.client.getState());
    // shutdown ends with stopSelf, which Robolectric's service shadow records.
    assertTrue(shadowOf(this.service).isStoppedBySelf());
  }
}
