/*
 * Holds app-wide state for every screen. This is the data model holder, a list of listeners for
 * incoming push messages, a launched flag, and a token service created on first use. The static
 * instance is set in the constructor, so getApp returns it once the platform has created the
 * application. resetDataModel swaps in a new holder that keeps only the configuration.
 * restoreDataModel swaps in a holder that was saved earlier.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Application;

import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.MessageBroadCastListener;
import com.sollario.shad.app8mockup2.Util.App8FirebaseTokenService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

public class App8App extends Application
{
    private static App8App mApp = null;
    private ArrayList<MessageBroadCastListener> mListeners = new ArrayList<>();
    private App8FirebaseTokenService mFirebaseTokenService = null;
    private boolean mIsLaunched = false;

    private DataModelHolder mHolder = null;

    public App8App()
    {
        // Set when the platform constructs the application, before any activity asks for it.
        mApp = this;
        mHolder = new DataModelHolder();
    }

    public DataModelHolder getDataHolder()
    {
        return mHolder;
    }

    public void resetDataModel(Configuration config)
    {
        //Whenever the model is reset, always set in a new instance of holder to guarantee new data
        DataModelHolder holder = new DataModelHolder();
        // Only the configuration is carried over; everything else comes from the new holder.
        holder.setConfiguration(config);
        mHolder = holder;
    }

    public void restoreDataModel(DataModelHolder holder)
    {
        // A null holder leaves the current one in place.
        if(holder == null){ return; }
        mHolder = holder;
    }

    public void setIsLaunched(boolean flag){ mIsLaunched = flag;}
    public Boolean isLaunched(){ return mIsLaunched;}

    public void registerListener(MessageBroadCastListener listener)
    {
        // Removing first means a listener appears once even when registered again. BaseActivity
        // registers on every onStart.
        removeListener(listener);
        mListeners.add(listener);
    }
    public void removeListener(MessageBroadCastListener listener)
    {
        if(mListeners.contains(listener)) { mListeners.remove(listener);}
    }

    public void broadCastMessage(RemoteMessage message)
    {
        // Messages are delivered in registration order.
        for (MessageBroadCastListener listener : mListeners)
        {
            listener.onMessageBroadCasted(message);
        }
    }

    public void registerAppNotificationsForUser(User user)
    {
        // Created on the first call and reused after that.
        if(mFirebaseTokenService == null) { mFirebaseTokenService = new App8FirebaseTokenService(this.getApplicationContext());}
        mFirebaseTokenService.registerToken(user);
    }

    public static App8App getApp(){ return mApp; }
}
