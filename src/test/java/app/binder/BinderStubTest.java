/*
 * Checks a BinderStub subclass end to end under Robolectric. Its descriptor decides what
 * queryLocalInterface returns, transact checks the interface token before reaching handleTransact,
 * and BinderUtils.writeInterface puts the stub, or null, into a parcel as a strong binder.
 */
package app.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderStubTest {

    private static final String DESCRIPTOR = "app.binder.ICounter";

    /**
     * The stub answers every code by writing the code times ten into the reply, so code 4 reads
     * back as 40.
     */
    private final BinderStub stub = new BinderStub(DESCRIPTOR) {
        @Override
        public boolean handleTransact(int code, Parcel reply) {
            reply.writeInt(code * 10);
            return true;
        }
    };

    @Test
    public void queryLocalInterfaceAnswersItsOwnDescriptorOnly() {
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        assertNull(stub.queryLocalInterface("app.binder.IOther"));
    }

    @Test
    public void userCallReachesHandleTransactAndAnotherDescriptorIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // transact accepts this call because the token written first equals DESCRIPTOR.
        data.writeInterfaceToken(DESCRIPTOR);
        assertTrue(stub.transact(4, data, reply, 0));
        // The reply is rewound before reading what handleTransact wrote.
        reply.setDataPosition(0);
        assertEquals(40, reply.readInt());

        // As across processes, the refusal comes back in the reply.
        Parcel other = Parcel.obtain();
        Parcel refused = Parcel.obtain();
        other.writeInterfaceToken("app.binder.IOther");
        // The return value is not checked here. The refusal is read from the reply, where
        // readException rethrows it as a SecurityException.
        stub.transact(4, other, refused, 0);
        assertThrows(SecurityException.class, refused::readException);
        data.recycle();
        reply.recycle();
        other.recycle();
        refused.recycle();
    }

    @Test
    public void writeInterfaceWritesItsBinderOrNull() {
        Parcel parcel = Parcel.obtain();
        BinderUtils.writeInterface(parcel, stub);
        BinderUtils.writeInterface(parcel, null);
        parcel.setDataPosition(0);
        assertSame(stub, parcel.readStrongBinder());
        assertNull(parcel.readStrongBinder());
        parcel.recycle();
    }
}
