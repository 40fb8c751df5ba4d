/*
 * Service that allows no binding: onBind returns null, and the class defines nothing else.
 */
package cn.aldetra.context.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ContextMesDisService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
