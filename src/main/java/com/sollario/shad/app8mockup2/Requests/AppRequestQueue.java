/*
 * Keeps one process-wide Volley RequestQueue whose HTTP stack adds a certificate transparency
 * check to HTTPS connections. GetInstance builds the single instance on first use. Its constructor
 * stores the context in a static field and then creates the queue, so the context is set before
 * GetRequestQueue needs it.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.babylon.certificatetransparency.CTHostnameVerifierBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class AppRequestQueue {
    private static AppRequestQueue mInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    private AppRequestQueue(Context context) {
        mContext = context;
        mRequestQueue = GetRequestQueue();
    }

    /**
     * synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context argument and return the existing one.
     */
    public static synchronized AppRequestQueue GetInstance(Context context){
        if(mInstance == null){
            mInstance = new AppRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue GetRequestQueue(){
        if(mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(mContext, new HurlStack(){
                    @Override
                    protected HttpURLConnection createConnection(URL url) throws IOException {
                        HttpURLConnection urlConnection = super.createConnection(url);
                        // Plain HTTP connections are returned unchanged; only HTTPS connections
                        // get the wrapped verifier.
                        if(urlConnection instanceof HttpsURLConnection) {
                            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                            HostnameVerifier defaultVerifier = httpsURLConnection.getHostnameVerifier();
                            // The new verifier wraps the connection's existing verifier, so the
                            // usual hostname check still runs, and adds a certificate transparency
                            // check for hosts matching the included pattern.
                            HostnameVerifier ctVerifier =
                                    new CTHostnameVerifierBuilder(defaultVerifier)
                                            .includeHost("*.vendor.example")
                                            .build();
                            httpsURLConnection.setHostnameVerifier(ctVerifier);
                        }
                        return urlConnection;
                    }
            });
        }
        return mRequestQueue;
    }

}
