/*
 * Declares a Binder interface whose stub maps transaction code 1 to getLevel and code 2 to
 * refreshBattery, leaving subclasses to implement both methods.
 */
package com.melnotro.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBattery extends IInterface
{
	
	public static abstract class BatteryStub extends Binder implements IBattery
	{

		public BatteryStub()
		{
			attachInterface(this, "com.melnotro.battery.IBattery");
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code)
			{
			case 1:
				// Rejects the call unless the caller wrote this same interface token first.
				data.enforceInterface("com.melnotro.battery.IBattery");
				int i = getLevel();
				// The reply carries the no-exception marker first, then the level as an int.
				reply.writeNoException();
				reply.writeInt(i);
				return true;

			case 2:
				data.enforceInterface("com.melnotro.battery.IBattery");
				refreshBattery();
				reply.writeNoException();
				return true;

			// INTERFACE_TRANSACTION
			case 1598968902:
				reply.writeString("com.melnotro.battery.IBattery");
				return true;

			default:
				// Other codes fall through to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

	}

	public abstract int getLevel() throws RemoteException;

	public abstract void refreshBattery() throws RemoteException;
}
