/*
 * Defines a Binder callback through which a remote service reports job details, progress, three
 * kinds of status codes, and start and stop events. Stub receives incoming transactions, checks
 * the interface token, reads the arguments in the order the proxy wrote them and calls the
 * matching method. Proxy does the reverse: it packs the arguments into a Parcel and sends a
 * numbered transaction. asInterface chooses between them, and both sides must agree on codes 1 to
 * 7 and on argument order.
 */
package com.epson.nenga.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EpsonServiceCallback extends IInterface {
  void notifyJobInfo(String first, String second, String third, String fourth, String fifth) throws RemoteException;

  void notifyProgress(int current, int total, boolean finished) throws RemoteException;

  void notifyStatusG(int status) throws RemoteException;

  void notifyStatusI(int status) throws RemoteException;

  void notifyStatusM(int status) throws RemoteException;

  void onServiceStarted();

  void onServiceStopped();

  /**
   * The constructor registers this object under the descriptor string, so queryLocalInterface on
   * it returns the object itself.
   */
  public abstract static class Stub extends Binder implements EpsonServiceCallback {
    public Stub() {
      this.attachInterface(this, "com.epson.nenga.print.service.IEpsonServiceCallback");
    }

    /**
     * Returns null for a null binder. A matching local implementation is returned as is, so calls
     * within the same process skip parceling; any other binder is wrapped in a Proxy.
     */
    public static EpsonServiceCallback asInterface(IBinder binder) {
      if(binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.epson.nenga.print.service.IEpsonServiceCallback");
        EpsonServiceCallback callback;
        if(localInterface != null && localInterface instanceof EpsonServiceCallback) {
          callback = (EpsonServiceCallback)localInterface;
        } else {
          callback = new Proxy(binder);
        }

        return callback;
      }
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes 1 through 16777215 must start with the interface token. enforceInterface throws on a
      // mismatch and also moves the parcel past the token before the arguments are read.
      if(code >= 1 && code <= 16777215) {
        data.enforceInterface("com.epson.nenga.print.service.IEpsonServiceCallback");
      }

      // The descriptor query lies outside the checked range and is answered with the descriptor
      // string alone.
      if(code == 1598968902) {
        reply.writeString("com.epson.nenga.print.service.IEpsonServiceCallback");
        return true;
      } else {
        switch(code) {
        case 1:
          this.onServiceStarted();
          reply.writeNoException();
          break;
        case 2:
          this.onServiceStopped();
          reply.writeNoException();
          break;
        case 3:
          // Java evaluates arguments left to right, so the five reads match the order
          // Proxy.notifyJobInfo writes; reordering either side swaps the values silently.
          this.notifyJobInfo(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
          reply.writeNoException();
          break;
        case 4:
          this.notifyStatusI(data.readInt());
          reply.writeNoException();
          break;
        case 5:
          this.notifyStatusM(data.readInt());
          reply.writeNoException();
          break;
        case 6:
          // The flag travels as an int, and any nonzero value counts as true; the proxy writes 1
          // or 0.
          this.notifyProgress(data.readInt(), data.readInt(), 0 != data.readInt());
          reply.writeNoException();
          break;
        case 7:
          this.notifyStatusG(data.readInt());
          reply.writeNoException();
          break;
        default:
          return super.onTransact(code, data, reply, flags);
        }

        return true;
      }
    }

    /**
     * Used when the callback lives in another process. Flags 0 makes each transact wait for the
     * remote reply.
     */
    private static class Proxy implements EpsonServiceCallback {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      /**
       * Writes the token and then the five strings, sends code 3, and rethrows any exception the
       * remote side wrote into the reply. The finally block recycles both parcels even when
       * transact or readException throws.
       */
      public void notifyJobInfo(String first, String second, String third, String fourth, String fifth) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.epson.nenga.print.service.IEpsonServiceCallback");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          data.writeString(fourth);
          data.writeString(fifth);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void notifyProgress(int current, int total, boolean finished) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.epson.nenga.print.service.IEpsonServiceCallback");
          data.writeInt(current);
          data.writeInt(total);
          data.writeInt(finished? 1 : 0);
          this.remote.transact(6, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void notifyStatusG(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.epson.nenga.print.service.IEpsonServiceCallback");
          data.writeInt(status);
          this.remote.transact(7, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void notifyStatusI(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.epson.nenga.print.service.IEpsonServiceCallback");
          data.writeInt(status);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void notifyStatusM(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.epson.nenga.print.service.IEpsonServiceCallback");
          data.writeInt(status);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void onServiceStarted() {
        // Not available through the proxy.
        throw new UnsupportedOperationException();
      }

      public void onServiceStopped() {
        // Not available through the proxy.
        throw new UnsupportedOperationException();
      }
    }
  }
}
