/*
 * Writes an interface's binder into a parcel, writing null for a null interface.
 */
package app.binder;

import android.os.IInterface;
import android.os.Parcel;

public final class BinderUtils {
    public static void writeInterface(Parcel parcel, IInterface iface) {
       parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

}
