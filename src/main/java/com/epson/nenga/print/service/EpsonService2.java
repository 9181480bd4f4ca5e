/*
 * Defines the remote printing service interface and the Binder plumbing that carries its calls
 * between processes. A client turns a service IBinder into an EpsonService2 through
 * Stub.asInterface, which yields the local object when the service lives in the same process and a
 * Proxy otherwise. Each Proxy method packs the interface token and its arguments into a Parcel,
 * sends it under a fixed transaction code and unpacks the reply. Stub.onTransact on the service
 * side reads the same fields in the same order, calls the matching abstract method and writes back
 * the result. ParcelUtils frames the Parcelable arguments so that null can cross as well.
 */
package com.epson.nenga.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import jobs.PrintJobList;

public interface EpsonService2 extends IInterface
{
	public abstract int checkJob(PrintJobList jobs);

	public abstract int findPrinter(String jobs) throws RemoteException;

	public abstract int getConnectionState() throws RemoteException;

	public abstract int getErrorCode();

	public abstract boolean isReady() throws RemoteException;

	public abstract int getLevel(int id);

	public abstract int getPrinterCount();
	
	public abstract int[] getPairs(int printerId, int key);

	public abstract int getPrinterState() throws RemoteException;

	public abstract int[] getRange(int mid, int id);

	public abstract int[] getSettings(int mid, int id);

	public abstract int getStatusCode(boolean force) throws RemoteException;

	public abstract int[] getTable(int mid, int id);

	public abstract int getValue(int mid, int id);

	public abstract int[] getValues(int mid);

	public abstract int[] getValuesFor(String name);

	public abstract boolean isBusy() throws RemoteException;

	public abstract int printWithSettings(List<String> uris,
			PrintSettings setting, boolean preview) throws RemoteException;

	public abstract void registerCallback(EpsonServiceCallback callback)
			throws RemoteException;

	public abstract void unregisterCallback(EpsonServiceCallback callback)
			throws RemoteException;

	public abstract int setOption(boolean flag) throws RemoteException;

	public abstract int submitJob(PrintJobList jobs, int jobMode,
			boolean flag) throws RemoteException;

	/**
	 * Every Parcelable argument in both directions goes through this pair, so writer and reader
	 * share one framing: a presence int, then the object's own fields.
	 */
	abstract static class ParcelUtils
	{
		static void writeParcelable(Parcel out, Parcelable p, int flags)
		{
			writeNullableParcelable(out, p, flags);
		}
		
		static Object readParcelable(Parcel in, Parcelable.Creator creator)
		{
		    return readNullableParcelable(in, creator);
		}
		
		/**
		 * Writes 1 followed by the object's fields, or a single 0 for null; a null PrintSettings
		 * therefore costs one int and reaches the service as null.
		 */
		private static void writeNullableParcelable(Parcel out, Parcelable p, int flags)
		{
		    if (p != null)
		    {
		      out.writeInt(1);
		      p.writeToParcel(out, flags);
		    }
		    else
		    {
		      out.writeInt(0);
		    }
		 }
		
		private static Object readNullableParcelable(Parcel in, Parcelable.Creator creator)
		{
			// isNull holds true when the flag is nonzero, which is when writeNullableParcelable
			// wrote an object, and the creator then reads the fields that follow; a 0 flag returns
			// null without reading further.
			boolean isNull = in.readInt() != 0;
		    if (isNull) {
		    	return creator.createFromParcel(in);
		    }
		    return null;
		}
	}

	public static abstract class Stub extends Binder implements EpsonService2
	{
		/**
		 * Both sides write and check this exact string on every call, so client and service must
		 * be built with the same value; it is also the reply to a descriptor query.
		 */
		private static final String DESCRIPTOR = "com.epson.nenga.print.service.IEpsonService";
		/**
		 * The codes 1 through 22 are each used exactly once, and Proxy and onTransact both pick
		 * the branch by these values, so changing one changes the wire protocol for any peer built
		 * separately.
		 */
		static final int TRANSACTION_checkJob = 7;
		static final int TRANSACTION_findPrinter = 3;
		static final int TRANSACTION_getConnectionState = 4;
		static final int TRANSACTION_getErrorCode = 15;
		static final int TRANSACTION_isReady = 14;
		static final int TRANSACTION_getLevel = 5;
		static final int TRANSACTION_getPairs = 21;
		static final int TRANSACTION_getPrinterCount = 10;
		static final int TRANSACTION_getPrinterState = 6;
		static final int TRANSACTION_getRange = 18;
		static final int TRANSACTION_getSettings = 19;
		static final int TRANSACTION_getStatusCode = 11;
		static final int TRANSACTION_getTable = 20;
		static final int TRANSACTION_getValue = 22;
		static final int TRANSACTION_getValues = 17;
		static final int TRANSACTION_getValuesFor = 16;
		static final int TRANSACTION_isBusy = 13;
		static final int TRANSACTION_printWithSettings = 9;
		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_unregisterCallback = 2;
		static final int TRANSACTION_setOption = 12;
		static final int TRANSACTION_submitJob = 8;

		public Stub()
		{
			// Registering this object under DESCRIPTOR is what lets asInterface find it through
			// queryLocalInterface in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. When the binder is a local Stub the object itself is returned
		 * and calls are direct Java calls with no parceling; any other binder, such as one from
		 * another process, is wrapped in a new Proxy.
		 */
		public static EpsonService2 asInterface(IBinder objBinder)
		{
			if(objBinder == null)
				return null;
			IInterface obj =
			objBinder.queryLocalInterface(DESCRIPTOR);
			if((obj != null) && (obj instanceof EpsonService2))
				return (EpsonService2)obj;
			return new Proxy(objBinder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			// Every caller-defined code from 1 to 16777215, which covers all 22 constants, must
			// begin with the interface token; enforceInterface throws SecurityException when it
			// does not match DESCRIPTOR.
			if((code >= 1) && (code <= 16777215))
				data.enforceInterface(DESCRIPTOR);
			// For this code the reply is only the descriptor string, with no exception header and
			// no call to the implementation.
			if(code == 1598968902)
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch(code)
			{
				// The callback arrives as a binder and is rebuilt into an EpsonServiceCallback
				// before it is handed to the implementation.
				case TRANSACTION_registerCallback:
				{

					this.registerCallback(
							EpsonServiceCallback.Stub.asInterface(
							data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{

					this.unregisterCallback(
							EpsonServiceCallback.Stub.asInterface(
							data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_findPrinter:
				{

					String _arg0 =
					data.readString();
					int _result = this.findPrinter(_arg0);

					// This header is what Proxy's readException consumes before it reads the
					// result, so every branch writes it first and the result after it.
					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getConnectionState:
				{

					int _result = this.getConnectionState();

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getLevel:
				{

					int __arg0;

					__arg0 = data.readInt();
					int _result = this.getLevel(__arg0);
					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getPrinterState:
				{

					int _result = this.getPrinterState();

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_checkJob:
				{

					// Reads the presence flag and, when it is set, the PrintJobList fields; a 0
					// flag passes null to checkJob.
					PrintJobList _arg0 = (PrintJobList) ParcelUtils.readParcelable(data,
							PrintJobList.CREATOR);
					int _result = this.checkJob((PrintJobList)_arg0);

					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_submitJob:
				{

					// Fields are read in the order Proxy.submitJob wrote them: the framed job
					// list, the int, then the boolean sent as an int, so submitJob(jobs, 3, true)
					// arrives as flag, job fields, 3, 1.
					PrintJobList _arg0 = (PrintJobList) ParcelUtils.readParcelable(data,
							PrintJobList.CREATOR);
					int __arg1;
					__arg1 = data.readInt();
					boolean _arg2;

					_arg2 = data.readInt() != 0;

					int _result = this.submitJob((PrintJobList)_arg0, __arg1,
							_arg2);

					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_printWithSettings:
				{

					// The URI list comes first, then the framed settings, then the flag, matching
					// Proxy.printWithSettings; a null list sent by the proxy arrives as null.
					List _arg0 = data.createStringArrayList();
					PrintSettings _arg1 = (PrintSettings) ParcelUtils.readParcelable(data,
							PrintSettings.CREATOR);

					boolean _arg2;

					_arg2 = data.readInt() != 0;

					int _result = this.printWithSettings((List)_arg0,
							(PrintSettings)_arg1, _arg2);

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getPrinterCount:
				{

					int _result = this.getPrinterCount();

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getStatusCode:
				{

					boolean _arg0;

					// Any nonzero int counts as true, which matches the 1 or 0 the proxy writes.
					_arg0 = data.readInt() != 0;

					int _result = this.getStatusCode(_arg0);

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_setOption:
				{

					boolean _arg0;

					_arg0 = data.readInt() != 0;

					int _result = this.setOption(_arg0);

					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_isBusy:
				{

					boolean _result = this.isBusy();

					reply.writeNoException();

					// Booleans travel as ints, 1 for true and 0 for false, and the proxy reads any
					// nonzero value back as true.
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_isReady:
				{

					boolean _result = this.isReady();

					reply.writeNoException();

					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_getErrorCode:
				{

					int _result = this.getErrorCode();
					reply.writeNoException();

					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getValuesFor:
				{

					String _arg0 =
					data.readString();
					int[] _result = this.getValuesFor(_arg0);

					reply.writeNoException();

					// writeIntArray sends the length before the elements and a null array as
					// length -1, which the proxy's createIntArray turns back into null.
					reply.writeIntArray(_result);
					return true;
				}
				case TRANSACTION_getValues:
				{

					int __arg0;

					__arg0 = data.readInt();
					int[] _result = this.getValues(__arg0);
					reply.writeNoException();

					reply.writeIntArray(_result);
					return true;
				}
				case TRANSACTION_getRange:
				{

					int __arg0;
					int __arg1;
					// getRange, getSettings, getTable, getPairs and getValue all send the same two
					// ints in argument order; only the transaction code tells them apart.
					__arg0 = data.readInt();
					__arg1 = data.readInt();

					int[] _result = this.getRange(__arg0, __arg1);

					reply.writeNoException();
					reply.writeIntArray(_result);
					return true;
				}
				case TRANSACTION_getSettings:
				{

					int __arg0;
					int __arg1;
					__arg0 = data.readInt();
					__arg1 = data.readInt();

					int[] _result = this.getSettings(__arg0, __arg1);

					reply.writeNoException();
					reply.writeIntArray(_result);
					return true;
				}
				case TRANSACTION_getTable:
				{

					int __arg0;
					int __arg1;
					__arg0 = data.readInt();
					__arg1 = data.readInt();

					int[] _result = this.getTable(__arg0, __arg1);

					reply.writeNoException();
					reply.writeIntArray(_result);
					return true;
				}
				case TRANSACTION_getPairs:
				{

					int __arg0;
					int __arg1;
					__arg0 = data.readInt();
					__arg1 = data.readInt();

					int[] _result = this.getPairs(__arg0, __arg1);

					reply.writeNoException();
					reply.writeIntArray(_result);
					
					return true;
				}
				case TRANSACTION_getValue:
				{

					int __arg0;
					int __arg1;
					__arg0 = data.readInt();
					__arg1 = data.readInt();

					int _result = this.getValue(__arg0, __arg1);

					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
			}
			// Codes not listed above, including unknown ones, fall through to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		// Methods declared without RemoteException wrap transport failures in a RuntimeException.
		private static class Proxy implements EpsonService2
		{
			/**
			 * The remote service's binder; every proxied call goes through its transact, and
			 * asBinder hands out this same object.
			 */
			private IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			public IBinder asBinder()
			{
				return this.remote;
			}

			public void registerCallback(EpsonServiceCallback callback)
					throws RemoteException
			{
				// Both parcels come from Android's pool and are returned in finally on every exit,
				// including when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					// The token goes first because onTransact checks it before reading any
					// argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongInterface(callback);
					// Flags 0 makes a two-way call, so transact blocks until the service has
					// filled _reply.
					this.remote.transact(Stub.TRANSACTION_registerCallback,
						_data, _reply, 0);
					// Rethrows here any exception the service wrote into the reply, before
					// anything else is read.
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void unregisterCallback(EpsonServiceCallback callback)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The callback is sent as its binder; the service must receive the same binder
					// to match it for unregistering.
					_data.writeStrongInterface(callback);
					this.remote.transact(Stub.TRANSACTION_unregisterCallback,
						_data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int findPrinter(String name) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeString(name);
					this.remote.transact(Stub.TRANSACTION_findPrinter, _data,
						_reply, 0);
					_reply.readException();
					// The result is read only after readException has consumed the header,
					// mirroring the service side's write order.
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getConnectionState() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_getConnectionState,
						_data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getLevel(int index)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(index);
					this.remote.transact(Stub.TRANSACTION_getLevel, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				catch (RemoteException e)
				{
					// The original RemoteException stays reachable as the cause of the unchecked
					// exception.
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getPrinterState() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_getPrinterState,
						_data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int checkJob(PrintJobList jobs)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					// A null job list is sent as a lone 0 flag, which onTransact turns back into
					// null.
					ParcelUtils.writeParcelable(_data, jobs, 0);
					this.remote.transact(Stub.TRANSACTION_checkJob, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int submitJob(PrintJobList jobs, int printerId, boolean priority)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					// Arguments are written as framed job list, then printerId, then the flag, the
					// exact order the submitJob branch of onTransact reads them.
					ParcelUtils.writeParcelable(_data, jobs, 0);
					_data.writeInt(printerId);

					// Booleans go as 1 or 0, and onTransact reads any nonzero value as true.
					_data.writeInt(priority ? 1 : 0);
					this.remote.transact(Stub.TRANSACTION_submitJob, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int printWithSettings(List<String> uris,
					PrintSettings setting, boolean priority)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// This order is the contract with onTransact: string list, framed settings,
					// then the flag.
					_data.writeStringList(uris);
					ParcelUtils.writeParcelable(_data, setting, 0);
					_data.writeInt(priority ? 1 : 0);
					this.remote.transact(Stub.TRANSACTION_printWithSettings,
						_data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getPrinterCount()
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_getPrinterCount,
						_data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int setOption(boolean flag) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(flag ? 1 : 0);
					this.remote.transact(Stub.TRANSACTION_setOption, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean isBusy() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_isBusy, _data,
						_reply, 0);
					_reply.readException();
					// Any nonzero reply int means true.
					return _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean isReady() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_isReady, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getErrorCode()
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					this.remote.transact(Stub.TRANSACTION_getErrorCode, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getValuesFor(String condition)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeString(condition);
					this.remote.transact(Stub.TRANSACTION_getValuesFor, _data,
						_reply, 0);
					_reply.readException();
					// Returns null when the service replied with a null array, so callers must
					// handle a null result.
					return _reply.createIntArray();
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getValues(int index)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(index);
					this.remote.transact(Stub.TRANSACTION_getValues, _data,
						_reply, 0);
					_reply.readException();
					return _reply.createIntArray();
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getStatusCode(boolean flag) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeInt(flag ? 1 : 0);
					this.remote.transact(Stub.TRANSACTION_getStatusCode, _data,
						_reply, 0);
					_reply.readException();
					return _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getRange(int mid, int id)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					int[] _result;

					_data.writeInt(mid);
					_data.writeInt(id);
					this.remote.transact(Stub.TRANSACTION_getRange, _data,
						_reply, 0);
					_reply.readException();
					// The reply holds a length followed by that many ints, rebuilt into a new
					// array here.
					_result = _reply.createIntArray();
					return _result;
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getSettings(int mid, int id)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					int[] _result;

					_data.writeInt(mid);
					_data.writeInt(id);
					this.remote.transact(Stub.TRANSACTION_getSettings, _data,
						_reply, 0);
					_reply.readException();
					_result = _reply.createIntArray();
					return _result;
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getTable(int mid, int id)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					int[] _result;

					_data.writeInt(mid);
					_data.writeInt(id);
					this.remote.transact(Stub.TRANSACTION_getTable, _data,
						_reply, 0);
					_reply.readException();
					_result = _reply.createIntArray();
					return _result;
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int[] getPairs(int mid, int id)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					
					int[] _result;
					_data.writeInt(mid);
					_data.writeInt(id);
					this.remote.transact(Stub.TRANSACTION_getPairs, _data,
						_reply, 0);
					_reply.readException();
					_result = _reply.createIntArray();
					return _result;
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getValue(int mid, int id)
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					int _result;

					_data.writeInt(mid);
					_data.writeInt(id);
					this.remote.transact(Stub.TRANSACTION_getValue, _data,
						_reply, 0);
					_reply.readException();
					// Unlike the array getters beside it, this reply carries a single int after
					// the header.
					_result = _reply.readInt();
					return _result;
				}
				catch (RemoteException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
