/*
 * Binder base that registers itself as the local interface for a descriptor and funnels incoming
 * transactions into an overridable handler. User-range codes must carry the matching interface
 * token first; higher codes reach the handler only when the framework declines them.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Default reports every code as unhandled; subclasses override this to write results into
     * reply.
     */
    public boolean handleTransact(int code, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply,
                                    int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Codes beyond the user range go to the framework first.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransact(code, reply);
    }

}
