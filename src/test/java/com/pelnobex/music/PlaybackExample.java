/*
 * Plays a three-track queue on the service under Robolectric and prints the client's view after
 * each step. The tracks last 3000, 4000 and 5000 ms, and time moves only when the main looper is
 * idled.
 */
package com.pelnobex.music;

import android.os.IBinder;

import com.pelnobex.music.service.MusicService;
import com.pelnobex.music.service.MusicTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the service the way Android does, binds a client to it across the forwarder that stands
 * for the process boundary, and plays through a queue of three sample files.
 * Run it with: mvn -B -q test -Dtest=PlaybackExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackExample
{
  @Test
  public void playThroughQueue()
    throws Exception
  {
    Map<Long, MusicTrack> tracks = new HashMap<>();
    String[] titles = { "Morning", "Noon", "Night" };
    for (int i = 0; i < titles.length; i++) {
      String path = "/sdcard/Music/" + titles[i].toLowerCase() + ".mp3";
      // Robolectric's player plays only the files it has been told of: these stand for the device's media.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000 + 1000 * i, 0));
      tracks.put(10L + i, new MusicTrack(10L + i, titles[i], "The Examples", "Sample Album", path, null));
    }
    // create runs onCreate, which builds the binder and the player.
    MusicService service = Robolectric.buildService(MusicService.class).create().get();
    IBinder binder = service.onBind(null);
    // Wrapping the binder in RemoteBinder makes asInterface return a proxy rather than the stub
    // itself, so every call passes through parcels.
    MediaAidlInterface client = MediaAidlInterface.Stub.asInterface(new RemoteBinder(binder));
    
    client.loadQueue(tracks, new long[] { 10, 11, 12 }, 0);
    print("loaded", client);
    client.play();
    print("play", client);
    // 2000 of the first track's 3000 ms.
    ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
    print("after 2 s", client);
    // Another 1500 ms passes the end at 3000. Completion calls next, so the second track plays for
    // the remaining 500 ms.
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    print("first track finished", client);
    client.next();
    print("next", client);
    // The seek completes on the looper, so idling before printing shows 4000 of 5000.
    client.seek(4000);
    ShadowLooper.idleMainLooper();
    print("seek 4000", client);
    client.pause();
    print("pause", client);
    // Reopens track 0 at position 0 and starts it.
    client.skipTo(0);
    print("skipTo 0", client);
    client.stop();
    print("stop", client);
  }
  
  /** PlaybackState's values from STATE_NONE to STATE_ERROR. */
  private static final String[] STATES = { "none", "stopped", "paused", "playing", "4", "5", "6", "error" };
  
  private static void print(String step, MediaAidlInterface client)
    throws Exception
  {
    // getState indexes STATES directly. The service sets only NONE, STOPPED, PAUSED, PLAYING and
    // ERROR, so the lookup stays inside the array.
    System.out.printf("%-22s queue %s, current %d '%s', %s, position %d of %d ms%n", step,
      Arrays.toString(client.getTrackNames()), client.getCurrentIndex(), client.getTitle(),
      STATES[client.getState()], client.getPosition(), client.getDuration());
  }
}
