// Stand-in for the Play services binder base (the Stub base) that d.a.a.a.a.a.a_2 extends: a
// Binder that attaches itself under the descriptor given to its constructor.
package d.a.a.a.b.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class a extends Binder implements IInterface {

    protected a(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
