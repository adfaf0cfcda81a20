/*
 * Test helper that wraps a service binder in a second Binder, so clients see a foreign object and
 * must marshal calls into parcels.
 */
package com.pelnobex.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands for the process boundary: a plain binder that forwards every transaction to the
 * service's binder. It holds no local interface, so asInterface hands back the Proxy and each
 * call goes through the parcels and the Stub's onTransact.
 */
public class RemoteBinder
  extends Binder
{
  private final IBinder target;
  
  public RemoteBinder(IBinder target)
  {
    this.target = target;
  }
  
  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // The target's result is returned unchanged, so a code the target does not handle is reported
    // as unhandled here too.
    return this.target.transact(code, data, reply, flags);
  }
}
