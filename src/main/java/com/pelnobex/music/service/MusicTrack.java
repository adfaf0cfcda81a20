/*
 * An immutable track record that the playback service hands across the binder, written to a parcel
 * field by field and rebuilt from it by CREATOR.
 */
package com.pelnobex.music.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track as the playback service reports it. It crosses the binder inside the queue map and as
 * the result of getCurrentTrack and getTrack, so writeToParcel and CREATOR keep one field order.
 */
public class MusicTrack
  implements Parcelable
{
  public static final Parcelable.Creator<MusicTrack> CREATOR = new Parcelable.Creator<MusicTrack>()
  {
    @Override
    public MusicTrack createFromParcel(Parcel in)
    {
      // Reads back in the order writeToParcel writes: id, title, artist, album, path, then lyrics.
      // Java evaluates the arguments left to right, which keeps that order. A new field must be
      // added in both places.
      return new MusicTrack(in.readLong(), in.readString(), in.readString(), in.readString(),
        in.readString(), in.readString());
    }
    
    @Override
    public MusicTrack[] newArray(int size)
    {
      return new MusicTrack[size];
    }
  };
  
  public final long id;
  public final String title;
  public final String artist;
  public final String album;
  /**
   * The file or URL the player opens.
   */
  public final String path;
  public final String lyrics;
  
  public MusicTrack(long id, String title, String artist, String album, String path, String lyrics)
  {
    this.id = id;
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.path = path;
    this.lyrics = lyrics;
  }
  
  @Override
  public int describeContents()
  {
    // No file descriptors are inside, so no content flags are set.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    out.writeLong(this.id);
    out.writeString(this.title);
    out.writeString(this.artist);
    out.writeString(this.album);
    out.writeString(this.path);
    out.writeString(this.lyrics);
  }
}
