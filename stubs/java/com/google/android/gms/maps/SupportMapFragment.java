// Stand-in for Google Maps' SupportMapFragment: an androidx Fragment showing a plain empty view
// (no map is rendered). getMapAsync hands its GoogleMap to the callback on the main looper once
// the fragment is attached to a context; getMap() lets a test reach the same map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mMap == null) {
            mMap = new GoogleMap(context.getApplicationContext());
        }
        for (OnMapReadyCallback callback : mPending) {
            deliver(callback);
        }
        mPending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mPending.add(callback);
        } else {
            deliver(callback);
        }
    }

    /** For tests: the map this fragment hands out, or null before it is attached. */
    public GoogleMap getMap() {
        return mMap;
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
