// Stand-in for Google Maps' SupportMapFragment: a Fragment (inflatable from a layout's <fragment> or
// FragmentContainerView) whose view is a plain MapCanvas; getMapAsync hands its GoogleMap to the callback on the main
// looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapCanvas(inflater.getContext(), map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.view = view;
        for (OnMapReadyCallback cb : pending) post(cb);
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map.view != null) post(callback); else pending.add(callback);
    }

    private void post(final OnMapReadyCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { cb.onMapReady(map); }
        });
    }
}
