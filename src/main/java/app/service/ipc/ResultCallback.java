/*
 * Defines a one-method binder callback with both of its ends: the receiving side subclasses Stub,
 * and Proxy is what a holder of a remote binder calls. Proxy writes the interface token, the
 * result code, a presence flag and the bundle into a parcel, and onTransact reads them back in
 * that same order before calling the receiver's notifyResult. asInterface picks which end a given
 * binder gets.
 */
package app.service.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that carries a result code and data back to the sender, written the way the
 * AIDL tool generates it.
 */
public interface ResultCallback extends IInterface {

    void notifyResult(int resultCode, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback {
        private static final String DESCRIPTOR = "app.service.ipc.ResultCallback";
        /**
         * Proxy and onTransact must use the same code, or calls land in the default branch.
         */
        static final int TRANSACTION_notifyResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        // The local object itself when in the same process, else a proxy that transacts.
        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ResultCallback) {
                return (ResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyResult:
                    // Checks the token Proxy writes first; a mismatched descriptor throws before
                    // any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // The int before the bundle is 1 when a bundle follows and 0 for null,
                    // matching Proxy's write.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    notifyResult(resultCode, bundle);
                    return true;
                default:
                    // Other codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // One-way: the caller does not wait for the receiver.
            @Override
            public void notifyResult(int resultCode, Bundle data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(resultCode);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // The reply parcel is null because a one-way call gets no reply.
                    remote.transact(TRANSACTION_notifyResult, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in every case, including when transact throws.
                    parcel.recycle();
                }
            }
        }
    }
}
