/*
 * Declares a remote call contract of 52 methods and the Binder plumbing that carries those calls
 * between processes. Callers get an implementation from Stub.asInterface. That returns the serving
 * object itself when it lives in the same process, and otherwise wraps the binder in a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * fixed transaction code, and then reads an exception header followed by the result.
 * Stub.onTransact switches on the same code, checks the token, reads the arguments in the same
 * order, calls the abstract method and writes the header and result back. Both sides must agree on
 * three things: the DESCRIPTOR string, the code table and each call's argument order.
 */
package com.pelnobex.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelnobex.music.service.MusicTrack;

import java.util.Map;

/**
 * Every method declares RemoteException because a call through Proxy crosses a process boundary
 * and can fail in transport. An implementation reached locally through asInterface is an ordinary
 * Java call and throws only what its own code throws.
 */
public interface MediaAidlInterface
  extends IInterface
{
  /**
   * The path travels as a Parcel string, so a null path is written by the Proxy and read back as
   * null by the Stub instead of failing before the call is sent.
   */
  public abstract void setDataSource(String path)
    throws RemoteException;
  
  /**
   * On the wire the Map comes first, then the id array, then the int. The Stub reads them back in
   * exactly that order, so changing the parameter order here means changing both the Proxy writer
   * and the Stub reader together.
   */
  public abstract void loadQueue(Map trackMap, long[] ids, int position)
    throws RemoteException;
  
  public abstract void play()
    throws RemoteException;
  
  public abstract void pause()
    throws RemoteException;
  
  public abstract void stop()
    throws RemoteException;
  
  /**
   * The flag crosses the binder as an int, 1 for true and 0 for false. On the receiving side any
   * nonzero int is taken as true.
   */
  public abstract void setShuffleMode(boolean enabled)
    throws RemoteException;
  
  public abstract void next()
    throws RemoteException;
  
  /**
   * Carries the same three types as loadQueue, but with the id array written before the Map and
   * under its own transaction code. The two calls are therefore distinct on the wire, and a caller
   * must pick the one whose argument order it means.
   */
  public abstract void loadQueueWithIds(long[] ids, Map trackMap, int position)
    throws RemoteException;
  
  /**
   * The result is written with writeMap and rebuilt on the calling side as a HashMap using the
   * Proxy's class loader. Any application types stored as map values must be loadable by that
   * loader.
   */
  public abstract Map getQueueMap()
    throws RemoteException;
  
  public abstract void setRepeatMode(int mode)
    throws RemoteException;
  
  public abstract void skipTo(int index)
    throws RemoteException;
  
  public abstract void removeTrack(int index)
    throws RemoteException;
  
  /**
   * The two ints are written and read in from-then-to order. Swapping them on only one side would
   * silently turn every move around.
   */
  public abstract void moveTrack(int from, int to)
    throws RemoteException;
  
  public abstract void release()
    throws RemoteException;
  
  public abstract void clearQueue()
    throws RemoteException;
  
  public abstract boolean isPlaying()
    throws RemoteException;
  
  /**
   * A null array is sent as a length of -1 and arrives as null, while an empty array arrives as an
   * empty array. Callers of the Proxy must handle both.
   */
  public abstract long[] getQueueIds()
    throws RemoteException;
  
  public abstract long getTrackIdAt(int index)
    throws RemoteException;
  
  public abstract int getQueueSize()
    throws RemoteException;
  
  public abstract int getCurrentIndex()
    throws RemoteException;
  
  public abstract int getNextIndex(int index)
    throws RemoteException;
  
  public abstract int getRepeatMode()
    throws RemoteException;
  
  /**
   * Uses the same array encoding as getQueueIds: a length int and then the elements, with -1
   * standing for a null array.
   */
  public abstract int[] getShuffleOrder()
    throws RemoteException;
  
  public abstract long getDuration()
    throws RemoteException;
  
  public abstract long getPosition()
    throws RemoteException;
  
  public abstract int getState()
    throws RemoteException;
  
  /**
   * Sends a long and receives a long. Unlike setPosition, whose reply carries only the exception
   * header, the caller gets a value back from the serving side.
   */
  public abstract long seek(long position)
    throws RemoteException;
  
  public abstract void setPosition(long position)
    throws RemoteException;
  
  public abstract long getBufferedPosition()
    throws RemoteException;
  
  /**
   * A null result is encoded as a 0 presence flag with no body and comes back as null, so callers
   * must check for null.
   */
  public abstract MusicTrack getCurrentTrack()
    throws RemoteException;
  
  /**
   * The index goes out as an int. The reply uses the same presence flag as getCurrentTrack, so an
   * absent track reaches the caller as null rather than as an exception.
   */
  public abstract MusicTrack getTrack(int index)
    throws RemoteException;
  
  public abstract long getTotalPlayed()
    throws RemoteException;
  
  public abstract long getStartTime()
    throws RemoteException;
  
  public abstract long getUpdateTime()
    throws RemoteException;
  
  public abstract long getSessionId()
    throws RemoteException;
  
  public abstract String getTitle()
    throws RemoteException;
  
  public abstract String getArtist()
    throws RemoteException;
  
  public abstract boolean isLooping()
    throws RemoteException;
  
  public abstract String getAlbum()
    throws RemoteException;
  
  public abstract String getDataSource()
    throws RemoteException;
  
  /**
   * Sent with writeStringArray, so a null array stays null and null elements inside it stay null
   * after the trip.
   */
  public abstract String[] getTrackNames()
    throws RemoteException;
  
  public abstract String getLyrics()
    throws RemoteException;
  
  public abstract int getAudioSessionId()
    throws RemoteException;
  
  /**
   * The two ints are written first then second and the single int reply is handed back unchanged.
   * The transaction itself adds no range checks.
   */
  public abstract int computeIndex(int first, int second)
    throws RemoteException;
  
  public abstract int getTrackIndexById(long id)
    throws RemoteException;
  
  /**
   * The long id is written before the int index. The boolean reply travels as an int that is 1 for
   * true and 0 for false.
   */
  public abstract boolean insertTrack(long id, int index)
    throws RemoteException;
  
  public abstract int getVolume()
    throws RemoteException;
  
  public abstract int getMaxVolume()
    throws RemoteException;
  
  public abstract int getBufferPercent()
    throws RemoteException;
  
  /**
   * Like setShuffleMode, the boolean is encoded as 1 or 0 and decoded as any nonzero value meaning
   * true.
   */
  public abstract void setMuted(boolean muted)
    throws RemoteException;
  
  public abstract void shutdown()
    throws RemoteException;
  
  public abstract void setVolume(int volume)
    throws RemoteException;
  
  /**
   * Server-side base class: a concrete subclass supplies the abstract methods, and this class
   * turns incoming Binder transactions into calls on them. Because it extends Binder, an instance
   * can be passed to other processes, which reach it through Proxy, while callers in the same
   * process get the instance directly.
   */
  public static abstract class Stub
      extends Binder
    implements MediaAidlInterface
  {
    /**
     * Interface token written by Proxy and checked by the Stub. A peer built with another value
     * has every call rejected by enforceInterface.
     */
    private static final String DESCRIPTOR = "com.pelnobex.music.MediaAidlInterface";
    /**
     * Transaction codes shared by Stub and Proxy; each value from 1 through 52 names exactly one
     * method. Both peers must use the same table, so renumbering or reusing a code makes a peer
     * built with the old table call the wrong method. A code that no case handles is passed on to
     * Binder's own onTransact.
     */
    static final int TRANSACTION_clearQueue = 15;
    static final int TRANSACTION_computeIndex = 44;
    static final int TRANSACTION_getAlbum = 39;
    static final int TRANSACTION_getArtist = 37;
    static final int TRANSACTION_getAudioSessionId = 43;
    static final int TRANSACTION_getBufferPercent = 49;
    static final int TRANSACTION_getBufferedPosition = 29;
    static final int TRANSACTION_getCurrentIndex = 20;
    static final int TRANSACTION_getCurrentTrack = 30;
    static final int TRANSACTION_getDataSource = 40;
    static final int TRANSACTION_getDuration = 24;
    static final int TRANSACTION_getLyrics = 42;
    static final int TRANSACTION_getMaxVolume = 48;
    static final int TRANSACTION_getNextIndex = 21;
    static final int TRANSACTION_getPosition = 25;
    static final int TRANSACTION_getQueueIds = 17;
    static final int TRANSACTION_getQueueMap = 9;
    static final int TRANSACTION_getQueueSize = 19;
    static final int TRANSACTION_getRepeatMode = 22;
    static final int TRANSACTION_getSessionId = 35;
    static final int TRANSACTION_getShuffleOrder = 23;
    static final int TRANSACTION_getStartTime = 33;
    static final int TRANSACTION_getState = 26;
    static final int TRANSACTION_getTitle = 36;
    static final int TRANSACTION_getTotalPlayed = 32;
    static final int TRANSACTION_getTrack = 31;
    static final int TRANSACTION_getTrackIdAt = 18;
    static final int TRANSACTION_getTrackIndexById = 45;
    static final int TRANSACTION_getTrackNames = 41;
    static final int TRANSACTION_getUpdateTime = 34;
    static final int TRANSACTION_getVolume = 47;
    static final int TRANSACTION_insertTrack = 46;
    static final int TRANSACTION_isLooping = 38;
    static final int TRANSACTION_isPlaying = 16;
    static final int TRANSACTION_loadQueue = 2;
    static final int TRANSACTION_loadQueueWithIds = 8;
    static final int TRANSACTION_moveTrack = 13;
    static final int TRANSACTION_next = 7;
    static final int TRANSACTION_pause = 4;
    static final int TRANSACTION_play = 3;
    static final int TRANSACTION_release = 14;
    static final int TRANSACTION_removeTrack = 12;
    static final int TRANSACTION_seek = 27;
    static final int TRANSACTION_setDataSource = 1;
    static final int TRANSACTION_setMuted = 50;
    static final int TRANSACTION_setPosition = 28;
    static final int TRANSACTION_setRepeatMode = 10;
    static final int TRANSACTION_setShuffleMode = 6;
    static final int TRANSACTION_setVolume = 52;
    static final int TRANSACTION_shutdown = 51;
    static final int TRANSACTION_skipTo = 11;
    static final int TRANSACTION_stop = 5;

    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder returns
      // it. Without this step asInterface would wrap even a same-process instance in a Proxy, and
      // every call would be parceled.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Converts a raw binder from any source into this interface. It picks the direct object when
     * possible and a marshalling Proxy otherwise, so callers never need to know which side of a
     * process boundary the implementation is on.
     */
    public static MediaAidlInterface asInterface(IBinder binder)
    {
      // A null binder yields null rather than a Proxy around nothing, so callers must check the
      // result before use.
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns non-null only when the binder object lives in this process and
      // was registered under this exact descriptor string.
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // When the local object is accepted, calls go straight to it as Java calls. Arguments and
      // results are then passed as references and are not parceled.
      if (localInterface != null && localInterface instanceof MediaAidlInterface) {
        return (MediaAidlInterface)localInterface;
      }
      // A remote binder is wrapped in a new Proxy on every call. Repeated asInterface calls
      // produce separate Proxy objects that all share the same binder.
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      // The stub is itself the binder, so handing this object to another process exposes
      // onTransact as the entry point.
      return this;
    }
    
    /**
     * Entry point for calls arriving through the binder, which for remote callers run on a binder
     * thread rather than the caller's thread. Each case checks the token, reads arguments in the
     * Proxy's order, calls the subclass method and writes a success header followed by any result.
     * Returning true marks the code as handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        // Codes outside the table go to Binder's own handling, which covers the platform's
        // reserved transaction codes.
        return super.onTransact(code, data, reply, flags);
      // The platform's interface query returns the descriptor without calling the implementation.
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_setDataSource: 
        // enforceInterface reads the token that the Proxy wrote first and throws SecurityException
        // on a mismatch, so the implementation is never reached. It must come before any argument
        // read, because the token sits at the front of the Parcel.
        data.enforceInterface(DESCRIPTOR);
        setDataSource(data.readString());
        // For a void call this header is the whole reply. It is written only after the method
        // returns, so when the implementation throws, no success header is written by this case.
        reply.writeNoException();
        return true;
      case TRANSACTION_loadQueue: 
        data.enforceInterface(DESCRIPTOR);
        // The class loader comes from the concrete subclass's class, so map values of application
        // types resolve through the loader that loaded the service implementation.
        Map loadMap = data.readHashMap(getClass().getClassLoader());
        // The id array is read second and the position third, matching the Proxy's writeMap,
        // writeLongArray, writeInt sequence; reading in any other order would misinterpret the
        // bytes.
        long[] loadIds = data.createLongArray();
        int loadPosition = data.readInt();
        loadQueue(loadMap, loadIds, loadPosition);
        reply.writeNoException();
        return true;
      case TRANSACTION_play: 
        data.enforceInterface(DESCRIPTOR);
        play();
        reply.writeNoException();
        return true;
      case TRANSACTION_pause: 
        data.enforceInterface(DESCRIPTOR);
        pause();
        reply.writeNoException();
        return true;
      case TRANSACTION_stop: 
        data.enforceInterface(DESCRIPTOR);
        stop();
        reply.writeNoException();
        return true;
      case TRANSACTION_setShuffleMode: 
        data.enforceInterface(DESCRIPTOR);
        // Decodes the boolean from the int the Proxy wrote. Any nonzero value counts as true, so a
        // peer sending values other than 1 still gets the same result.
        setShuffleMode(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_next: 
        data.enforceInterface(DESCRIPTOR);
        next();
        reply.writeNoException();
        return true;
      case TRANSACTION_loadQueueWithIds: 
        data.enforceInterface(DESCRIPTOR);
        // The reverse of loadQueue: here the id array sits before the Map, as loadQueueWithIds in
        // Proxy writes it.
        long[] queueIds = data.createLongArray();
        Map queueTrackMap = data.readHashMap(getClass().getClassLoader());
        int queuePosition = data.readInt();
        loadQueueWithIds(queueIds, queueTrackMap, queuePosition);
        reply.writeNoException();
        return true;
      case TRANSACTION_getQueueMap: 
        data.enforceInterface(DESCRIPTOR);
        Map queueMap = getQueueMap();
        reply.writeNoException();
        // The header must precede the map because the Proxy calls readException before reading the
        // payload. Writing the map first would make the Proxy read map bytes as the exception
        // code.
        reply.writeMap(queueMap);
        return true;
      case TRANSACTION_setRepeatMode: 
        data.enforceInterface(DESCRIPTOR);
        setRepeatMode(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_skipTo: 
        data.enforceInterface(DESCRIPTOR);
        skipTo(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_removeTrack: 
        data.enforceInterface(DESCRIPTOR);
        removeTrack(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_moveTrack: 
        data.enforceInterface(DESCRIPTOR);
        // The two ints must be read in the order the Proxy wrote them: from, then to.
        int moveFrom = data.readInt();
        int moveTo = data.readInt();
        moveTrack(moveFrom, moveTo);
        reply.writeNoException();
        return true;
      case TRANSACTION_release: 
        data.enforceInterface(DESCRIPTOR);
        release();
        reply.writeNoException();
        return true;
      case TRANSACTION_clearQueue: 
        data.enforceInterface(DESCRIPTOR);
        clearQueue();
        reply.writeNoException();
        return true;
      case TRANSACTION_isPlaying: 
        data.enforceInterface(DESCRIPTOR);
        boolean playing = isPlaying();
        reply.writeNoException();
        // Booleans in replies are encoded as 1 or 0 after the header, and the Proxy turns any
        // nonzero int back into true.
        reply.writeInt(playing ? 1 : 0);
        return true;
      case TRANSACTION_getQueueIds: 
        data.enforceInterface(DESCRIPTOR);
        long[] ids = getQueueIds();
        reply.writeNoException();
        // writeLongArray writes the length and then each element, or -1 for a null array, which
        // the Proxy's createLongArray turns back into null.
        reply.writeLongArray(ids);
        return true;
      case TRANSACTION_getTrackIdAt: 
        data.enforceInterface(DESCRIPTOR);
        // The index argument is consumed from data before the call, and the long result goes to
        // reply only after the success header.
        long trackId = getTrackIdAt(data.readInt());
        reply.writeNoException();
        reply.writeLong(trackId);
        return true;
      case TRANSACTION_getQueueSize: 
        data.enforceInterface(DESCRIPTOR);
        int queueSize = getQueueSize();
        reply.writeNoException();
        reply.writeInt(queueSize);
        return true;
      case TRANSACTION_getCurrentIndex: 
        data.enforceInterface(DESCRIPTOR);
        int currentIndex = getCurrentIndex();
        reply.writeNoException();
        reply.writeInt(currentIndex);
        return true;
      case TRANSACTION_getNextIndex: 
        data.enforceInterface(DESCRIPTOR);
        int nextIndex = getNextIndex(data.readInt());
        reply.writeNoException();
        reply.writeInt(nextIndex);
        return true;
      case TRANSACTION_getRepeatMode: 
        data.enforceInterface(DESCRIPTOR);
        int repeatMode = getRepeatMode();
        reply.writeNoException();
        reply.writeInt(repeatMode);
        return true;
      case TRANSACTION_getShuffleOrder: 
        data.enforceInterface(DESCRIPTOR);
        int[] shuffleOrder = getShuffleOrder();
        reply.writeNoException();
        // Uses the same length-prefixed encoding as the long arrays; a null int array round-trips
        // as null.
        reply.writeIntArray(shuffleOrder);
        return true;
      case TRANSACTION_getDuration: 
        data.enforceInterface(DESCRIPTOR);
        long duration = getDuration();
        reply.writeNoException();
        reply.writeLong(duration);
        return true;
      case TRANSACTION_getPosition: 
        data.enforceInterface(DESCRIPTOR);
        long position = getPosition();
        reply.writeNoException();
        reply.writeLong(position);
        return true;
      case TRANSACTION_getState: 
        data.enforceInterface(DESCRIPTOR);
        int state = getState();
        reply.writeNoException();
        reply.writeInt(state);
        return true;
      case TRANSACTION_seek: 
        data.enforceInterface(DESCRIPTOR);
        // The requested position is read as a long and the method's long return value is written
        // back. This differs from setPosition, which returns nothing.
        long seekResult = seek(data.readLong());
        reply.writeNoException();
        reply.writeLong(seekResult);
        return true;
      case TRANSACTION_setPosition: 
        data.enforceInterface(DESCRIPTOR);
        setPosition(data.readLong());
        reply.writeNoException();
        return true;
      case TRANSACTION_getBufferedPosition: 
        data.enforceInterface(DESCRIPTOR);
        long bufferedPosition = getBufferedPosition();
        reply.writeNoException();
        reply.writeLong(bufferedPosition);
        return true;
      case TRANSACTION_getCurrentTrack: 
        data.enforceInterface(DESCRIPTOR);
        MusicTrack currentTrack = getCurrentTrack();
        reply.writeNoException();
        // A presence flag precedes the track so the Proxy can tell a null result from a written
        // object. For example, a null track sends only the int 0 after the header.
        if (currentTrack != null)
        {
          reply.writeInt(1);
          // This flag tells writeToParcel the object is being returned from a call.
          currentTrack.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case TRANSACTION_getTrack: 
        data.enforceInterface(DESCRIPTOR);
        // Reads the index, then uses the same 1-and-body or 0-alone encoding as getCurrentTrack.
        MusicTrack track = getTrack(data.readInt());
        reply.writeNoException();
        if (track != null)
        {
          reply.writeInt(1);
          track.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      case TRANSACTION_getTotalPlayed: 
        data.enforceInterface(DESCRIPTOR);
        long totalPlayed = getTotalPlayed();
        reply.writeNoException();
        reply.writeLong(totalPlayed);
        return true;
      case TRANSACTION_getStartTime: 
        data.enforceInterface(DESCRIPTOR);
        long startTime = getStartTime();
        reply.writeNoException();
        reply.writeLong(startTime);
        return true;
      case TRANSACTION_getUpdateTime: 
        data.enforceInterface(DESCRIPTOR);
        long updateTime = getUpdateTime();
        reply.writeNoException();
        reply.writeLong(updateTime);
        return true;
      case TRANSACTION_getSessionId: 
        data.enforceInterface(DESCRIPTOR);
        long sessionId = getSessionId();
        reply.writeNoException();
        reply.writeLong(sessionId);
        return true;
      case TRANSACTION_getTitle: 
        data.enforceInterface(DESCRIPTOR);
        String title = getTitle();
        reply.writeNoException();
        // writeString handles null, so a null title reaches the Proxy as null rather than as an
        // empty string.
        reply.writeString(title);
        return true;
      case TRANSACTION_getArtist: 
        data.enforceInterface(DESCRIPTOR);
        String artist = getArtist();
        reply.writeNoException();
        reply.writeString(artist);
        return true;
      case TRANSACTION_isLooping: 
        data.enforceInterface(DESCRIPTOR);
        boolean looping = isLooping();
        reply.writeNoException();
        reply.writeInt(looping ? 1 : 0);
        return true;
      case TRANSACTION_getAlbum: 
        data.enforceInterface(DESCRIPTOR);
        String album = getAlbum();
        reply.writeNoException();
        reply.writeString(album);
        return true;
      case TRANSACTION_getDataSource: 
        data.enforceInterface(DESCRIPTOR);
        String dataSource = getDataSource();
        reply.writeNoException();
        reply.writeString(dataSource);
        return true;
      case TRANSACTION_getTrackNames: 
        data.enforceInterface(DESCRIPTOR);
        String[] trackNames = getTrackNames();
        reply.writeNoException();
        // The whole array goes as a length followed by each string, so both a null array and null
        // elements inside it are preserved.
        reply.writeStringArray(trackNames);
        return true;
      case TRANSACTION_getLyrics: 
        data.enforceInterface(DESCRIPTOR);
        String lyrics = getLyrics();
        reply.writeNoException();
        reply.writeString(lyrics);
        return true;
      case TRANSACTION_getAudioSessionId: 
        data.enforceInterface(DESCRIPTOR);
        int audioSessionId = getAudioSessionId();
        reply.writeNoException();
        reply.writeInt(audioSessionId);
        return true;
      case TRANSACTION_computeIndex: 
        data.enforceInterface(DESCRIPTOR);
        // first and second are read in the order the Proxy wrote them before the call. The
        // computed int follows the header in the reply.
        int first = data.readInt();
        int second = data.readInt();
        int computedIndex = computeIndex(first, second);
        reply.writeNoException();
        reply.writeInt(computedIndex);
        return true;
      case TRANSACTION_getTrackIndexById: 
        data.enforceInterface(DESCRIPTOR);
        int trackIndex = getTrackIndexById(data.readLong());
        reply.writeNoException();
        reply.writeInt(trackIndex);
        return true;
      case TRANSACTION_insertTrack: 
        data.enforceInterface(DESCRIPTOR);
        // The long id is read before the int index. Reading them in the other order would take
        // part of the long as the index and misalign every later read.
        long insertId = data.readLong();
        int insertIndex = data.readInt();
        boolean inserted = insertTrack(insertId, insertIndex);
        reply.writeNoException();
        reply.writeInt(inserted ? 1 : 0);
        return true;
      case TRANSACTION_getVolume: 
        data.enforceInterface(DESCRIPTOR);
        int volume = getVolume();
        reply.writeNoException();
        reply.writeInt(volume);
        return true;
      case TRANSACTION_getMaxVolume: 
        data.enforceInterface(DESCRIPTOR);
        int maxVolume = getMaxVolume();
        reply.writeNoException();
        reply.writeInt(maxVolume);
        return true;
      case TRANSACTION_getBufferPercent: 
        data.enforceInterface(DESCRIPTOR);
        int bufferPercent = getBufferPercent();
        reply.writeNoException();
        reply.writeInt(bufferPercent);
        return true;
      case TRANSACTION_setMuted: 
        data.enforceInterface(DESCRIPTOR);
        // Decodes the muted flag the same way as setShuffleMode, with nonzero meaning true.
        setMuted(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_shutdown: 
        data.enforceInterface(DESCRIPTOR);
        shutdown();
        reply.writeNoException();
        return true;
      case TRANSACTION_setVolume: 
        data.enforceInterface(DESCRIPTOR);
        // The volume int is passed through unchanged; any range limits are the implementation's
        // concern, since this case applies none.
        setVolume(data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    /**
     * Client-side implementation that marshals each call into a Parcel and sends it to the remote
     * binder. Each call obtains its own pair of parcels, so concurrent calls on one Proxy do not
     * share buffers.
     */
    private static class Proxy
      implements MediaAidlInterface
    {
      /**
       * Binder of the serving object, set once in the constructor and used for every transact.
       */
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        // Returns the remote binder, not this wrapper. Writing the proxy into another Parcel or
        // calling asInterface again therefore reaches the same serving object.
        return this.remote;
      }
      
      @Override
      public void setDataSource(String path)
        throws RemoteException
      {
        // Parcels come from a shared pool and must be handed back with recycle, which the finally
        // block does on every exit path.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token goes first because the Stub's enforceInterface reads it before any argument.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(path);
          // A flags value of 0 makes the call synchronous, so this blocks until the Stub has
          // written its reply. transact throws RemoteException if the call cannot be delivered,
          // for example when the serving process has died.
          this.remote.transact(TRANSACTION_setDataSource, data, reply, 0);
          // readException consumes the header written by the Stub. If the serving side wrote an
          // exception instead of a success header, it rethrows that exception in the caller's
          // process.
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled in finally, so they return to the pool even when transact or
          // readException throws. Anything needed from reply must be read before this runs.
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void loadQueue(Map trackMap, long[] ids, int position)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // writeMap writes each key and value through writeValue. A value of a type Parcel cannot
          // marshal makes this throw here, before anything is sent.
          data.writeMap(trackMap);
          data.writeLongArray(ids);
          data.writeInt(position);
          this.remote.transact(TRANSACTION_loadQueue, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void play()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_play, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void pause()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_pause, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void stop()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_stop, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setShuffleMode(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The boolean is flattened to 1 or 0 because the wire format carries ints, and the Stub
          // reads it back with a nonzero test.
          data.writeInt(enabled ? 1 : 0);
          this.remote.transact(TRANSACTION_setShuffleMode, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void next()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_next, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void loadQueueWithIds(long[] ids, Map trackMap, int position)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The id array is written before the Map, matching the Stub's loadQueueWithIds case but
          // not loadQueue's order.
          data.writeLongArray(ids);
          data.writeMap(trackMap);
          data.writeInt(position);
          this.remote.transact(TRANSACTION_loadQueueWithIds, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public Map getQueueMap()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getQueueMap, data, reply, 0);
          reply.readException();
          // The return expression is evaluated before the finally block recycles reply, so the map
          // is fully read while the Parcel is still valid. It is built with the Proxy's class
          // loader.
          return reply.readHashMap(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setRepeatMode(int mode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(mode);
          this.remote.transact(TRANSACTION_setRepeatMode, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void skipTo(int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_skipTo, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void removeTrack(int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_removeTrack, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void moveTrack(int from, int to)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(from);
          // from is written before to, the order in which the Stub's moveTrack case reads them.
          data.writeInt(to);
          this.remote.transact(TRANSACTION_moveTrack, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void release()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_release, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void clearQueue()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_clearQueue, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean isPlaying()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_isPlaying, data, reply, 0);
          reply.readException();
          // The reply's exception header was already consumed by readException, so this reads the
          // payload int. Only a nonzero int is true.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long[] getQueueIds()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getQueueIds, data, reply, 0);
          reply.readException();
          // createLongArray returns null when the Stub wrote a null array, so the result may be
          // null as well as empty.
          long[] result = reply.createLongArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getTrackIdAt(int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_getTrackIdAt, data, reply, 0);
          reply.readException();
          // The long result is read only after readException has consumed the header. Reading
          // first would take the header int as part of the value.
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getQueueSize()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getQueueSize, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getCurrentIndex()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getCurrentIndex, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getNextIndex(int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_getNextIndex, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getRepeatMode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getRepeatMode, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int[] getShuffleOrder()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getShuffleOrder, data, reply, 0);
          reply.readException();
          // Returns null when the serving side returned a null order array, and otherwise an array
          // of the length that was written.
          int[] result = reply.createIntArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getDuration()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getDuration, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getPosition()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getPosition, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getState()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getState, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long seek(long position)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The position is sent as a long and the long written by the Stub's seek case is
          // returned.
          data.writeLong(position);
          this.remote.transact(TRANSACTION_seek, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setPosition(long position)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The reply holds only the exception header, so nothing is read after readException.
          data.writeLong(position);
          this.remote.transact(TRANSACTION_setPosition, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getBufferedPosition()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getBufferedPosition, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public MusicTrack getCurrentTrack()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getCurrentTrack, data, reply, 0);
          reply.readException();
          // The presence flag decides whether a track body follows. With 0 nothing is read and
          // null is returned; otherwise MusicTrack.CREATOR rebuilds the object from the remaining
          // reply bytes.
          return reply.readInt() != 0 ? MusicTrack.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public MusicTrack getTrack(int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_getTrack, data, reply, 0);
          reply.readException();
          // The index is written after the token, and the reply is decoded with the same presence
          // flag and CREATOR as getCurrentTrack.
          return reply.readInt() != 0 ? MusicTrack.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getTotalPlayed()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getTotalPlayed, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getStartTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getStartTime, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getUpdateTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getUpdateTime, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public long getSessionId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getSessionId, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String getTitle()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getTitle, data, reply, 0);
          reply.readException();
          // readString returns null when the Stub wrote a null string, so getTitle and the other
          // string getters can return null.
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String getArtist()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getArtist, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean isLooping()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_isLooping, data, reply, 0);
          reply.readException();
          // Decodes the looping flag written by the Stub as 1 or 0, so 1 yields true and 0 yields
          // false.
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String getAlbum()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getAlbum, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String getDataSource()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getDataSource, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String[] getTrackNames()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getTrackNames, data, reply, 0);
          reply.readException();
          // createStringArray mirrors writeStringArray on the serving side and yields null for a
          // null array.
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public String getLyrics()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getLyrics, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getAudioSessionId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getAudioSessionId, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int computeIndex(int first, int second)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The argument order first then second must stay aligned with the Stub's computeIndex
          // case.
          data.writeInt(first);
          data.writeInt(second);
          this.remote.transact(TRANSACTION_computeIndex, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getTrackIndexById(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The id is sent as a long and the position comes back as an int. The widths on each
          // side must match the Stub's readLong and writeInt.
          data.writeLong(id);
          this.remote.transact(TRANSACTION_getTrackIndexById, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean insertTrack(long id, int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Writes the long id before the int index; the boolean result is decoded from the reply
          // int.
          data.writeLong(id);
          data.writeInt(index);
          this.remote.transact(TRANSACTION_insertTrack, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getVolume()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getVolume, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getMaxVolume()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getMaxVolume, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int getBufferPercent()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(TRANSACTION_getBufferPercent, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setMuted(boolean muted)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // muted is flattened to 1 or 0 for the wire, like setShuffleMode.
          data.writeInt(muted ? 1 : 0);
          this.remote.transact(TRANSACTION_setMuted, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void shutdown()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Like every call here it is synchronous, so the caller waits until the serving side's
          // shutdown returns and writes its header.
          this.remote.transact(TRANSACTION_shutdown, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setVolume(int volume)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // The int is sent as is; the Stub's setVolume case reads one int and passes it straight
          // to the implementation.
          data.writeInt(volume);
          this.remote.transact(TRANSACTION_setVolume, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
