/*
 * Stand-in for the CMB payment keyboard SDK (cmb.pb), which no registry serves; there is no secure
 * keyboard or bank here, so no payment is made.
 * The keyboard's service: it binds nothing.
 */
package cmb.pb.cmbsafe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CmbService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
