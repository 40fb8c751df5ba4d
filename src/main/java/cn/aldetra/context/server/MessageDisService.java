/*
 * Takes a string extra keyed by the app name and, when it is present and not empty, broadcasts it
 * again with the app name as the action. The broadcast carries the value under the app name joined
 * to the PT_FID resource.
 */
package cn.aldetra.context.server;

import android.app.IntentService;
import android.content.Intent;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.R;

/**
 * 分发信息的service：取出以应用名为键的信息，不为空时以应用名为action广播出去
 */
public class MessageDisService  extends IntentService{
    private static final String SERVER_NAME="MessageDisService_";
    
    

    public MessageDisService() {
        super(SERVER_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String app_name=getString(R.string.app_name);
        String ptfid=AppContext.getPT_FID(getApplicationContext());
        // Callers must send an intent that has extras, because getExtras() is dereferenced
        // directly.
        if(intent.getExtras().getString(app_name)!=null){
            String state=intent.getExtras().getString(app_name);
            if(!state.equalsIgnoreCase("")){
                
                Intent broadcastIntent=new Intent(app_name);
                // For app name "X" and PT_FID "7" the value travels under key "X7".
                broadcastIntent.putExtra(app_name+ptfid, state);
                sendBroadcast(broadcastIntent);
            }
        }
    }

}
