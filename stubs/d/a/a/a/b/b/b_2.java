// Stand-in for the Play services binder proxy base that d.a.a.a.a.a.a_2.a_3 extends: holds the
// remote IBinder and its interface descriptor.
package d.a.a.a.b.b;

import android.os.IBinder;
import android.os.IInterface;

public class b_2 implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected b_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
