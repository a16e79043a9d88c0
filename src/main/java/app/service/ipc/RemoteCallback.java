/*
 * Passes a result callback across processes as a Parcelable. The writing side puts a binder stub
 * in the parcel, and the reading side turns it back into a ResultCallback through
 * Stub.asInterface. A notifyResult call made on the reading side crosses to the stub, which hands
 * the code and bundle to deliver.
 */
package app.service.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @cn <p>
 * 远程专递类
 * </p>
 */
public class RemoteCallback implements Parcelable {
    /**
     * Holds a local stub on the writing side and a proxy on an instance built from a parcel.
     */
    ResultCallback binder;

    final Handler handler = null;

    protected void deliver(int resultCode, Bundle data) {
    }


    class DeliverTask implements Runnable {
        final Bundle data;

        final int code;

        DeliverTask(int code, Bundle data) {
            this.code = code;
            this.data = data;
        }

        @Override
        public void run() {
            RemoteCallback.this.deliver(this.code, this.data);
        }
    }


    class BinderStub extends ResultCallback.Stub {
        BinderStub() {
        }

        @Override
        public void notifyResult(int resultCode, Bundle data) {
            if (RemoteCallback.this.handler != null) {
                RemoteCallback.this.handler.post(RemoteCallback.this.new DeliverTask(resultCode, data));
            } else {
                // With no handler set, deliver runs on the thread that received the binder call.
                RemoteCallback.this.deliver(resultCode, data);
            }
        }
    }


    @Override
    public void writeToParcel(Parcel out, int parcelableFlags) {
        // The lock makes concurrent writes share one stub, created on the first write, so every
        // parcel carries the same binder.
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new BinderStub();
            }
            out.writeStrongBinder(this.binder.asBinder());
        }
    }


    public static final Parcelable.Creator<RemoteCallback> CREATOR = new Parcelable.Creator<RemoteCallback>() {
        @Override
        public RemoteCallback createFromParcel(Parcel p) {
            return new RemoteCallback(p);
        }

        @Override
        public RemoteCallback[] newArray(int size) {
            return new RemoteCallback[size];
        }
    };


    RemoteCallback(Parcel p) {
        // readStrongBinder returns the binder written by writeToParcel; asInterface gives a proxy,
        // or the stub itself when read in the same process.
        this.binder = ResultCallback.Stub.asInterface(p.readStrongBinder());
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
