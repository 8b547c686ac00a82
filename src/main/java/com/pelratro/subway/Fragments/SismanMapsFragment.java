/*
 * Shows a map with markers for branches, for technicians when the signed-in user has type 1, and
 * for locations sent by a bound service. onCreateView asks for the map and reads the stored user,
 * and onMapReady then starts the server calls, so mMap and userModelSD are set before any answer.
 * onResponse adds a marker for each entry whose coordinates parse and moves the camera to fit
 * them. onStart binds BindLocationService and onStop unbinds it; once connected, the service
 * reports locations to onLocationChanged.
 */
package com.pelratro.subway.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Listeners.SismanLocationListener;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Services.BindLocationService;
import com.pelratro.subway.Sisman;

public class SismanMapsFragment extends Fragment implements OnMapReadyCallback, ConnectionListener, SismanLocationListener {

    /**
     * Null until onMapReady; onResponse relies on it because the calls it handles start only from
     * onMapReady.
     */
    private GoogleMap mMap;
    private AsyncTask<String, Object, Object> getSucursalesServerCall;
    private GetSucursalesControllers getSucursalesControllers;
    private GetAllTechnicoUsuarioControllers getAllTechnicoUsuarioControllers;
    private BindLocationService mService;
    /**
     * Set true when the service connects, and false on disconnect or onStop.
     */
    private boolean mBound = false;
    private UserModel userModelSD;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static SismanMapsFragment newInstance(String param1, String param2) {
        SismanMapsFragment fragment = new SismanMapsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SismanMapsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // Loads the stored user before the map is ready, since onMapReady reads its
        // Codigo_Tipo_Usuario.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userModelSD = Sisman.getGsonObject().fromJson(sharedPreferences.getString("User_Model", ""), UserModel.class);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The branch code from Sisman.getBranchId is sent unless it is "0", which goes as an empty
        // string.
        getSucursalesServerCall = new ConnectToServer(getActivity(), "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", (!Sisman.getBranchId(getContext()).equals("0"))? Sisman.getBranchId(getContext()) : "");

        // Only users of type 1 also get technician markers. That call uses the thread pool, so it
        // does not queue behind the branch call on the serial executor.
        if(userModelSD.Codigo_Tipo_Usuario==1){
            new ConnectToServer(getActivity(), "GetAllTipoUsuarioTecnico", this, getResources().getString(R.string.ldfspw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResponse(Object object, String method_Name) {
        switch (method_Name) {
            case "Get_General_Gen_Sucursales":
                if(object!=null){
                    getSucursalesControllers = (GetSucursalesControllers) object;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Entries missing either coordinate are skipped. As in the technician loop, a
                    // coordinate that fails to parse drops only that marker.
                    for (Gen_Sucursales_Model gen_sucursales_model : getSucursalesControllers.getGenSucursaleModels(getActivity())){
                        if (gen_sucursales_model.Latitude != null && gen_sucursales_model.Longitude != null){
                            try {
                                LatLng current_Location = new LatLng(Double.parseDouble(gen_sucursales_model.Latitude),Double.parseDouble(gen_sucursales_model.Longitude));
                                builder.include(current_Location);
                                mMap.addMarker(new MarkerOptions().position(current_Location).icon(BitmapDescriptorFactory.fromResource(R.drawable.branch_map_icon)).title(gen_sucursales_model.Descripcion));
                            }
                            catch (Exception e){}
                        }
                    }
                    // Building the bounds fails when no branch has coordinates
                    try {
                        // Padding 0 lets the outermost markers sit on the view edge.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                    }
                    catch (Exception e){}
                }
                break;

            case "GetAllTipoUsuarioTecnico":
                if(object!=null){
                    getAllTechnicoUsuarioControllers = (GetAllTechnicoUsuarioControllers) object;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Technician markers carry the user's Cedula as their title.
                    for (UserModel userModel : getAllTechnicoUsuarioControllers.getAllTechnicoUsuario()){
                        if (userModel.Latitude != null && userModel.Longitude != null){
                            try {
                                LatLng current_Location = new LatLng(Double.parseDouble(userModel.Latitude),Double.parseDouble(userModel.Longitude));
                                builder.include(current_Location);
                                mMap.addMarker(new MarkerOptions().position(current_Location).icon(BitmapDescriptorFactory.fromResource(R.drawable.user_map_icon)).title(userModel.Cedula));
                            }
                            catch (Exception e){}
                        }
                    }
                    try {
                        // Frames only the technicians, so whichever of the two answers arrives
                        // last decides the camera.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                    }
                    catch (Exception e){}
                }
                break;
        }
    }

    @Override
    public void onError(Exception exception, String method_Name) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String method_Name) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not running. Each bind here is matched by
        // the unbind in onStop.
        Intent intent = new Intent(getActivity(), BindLocationService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unbindService(mConnection);
        // Cleared here because unbinding does not call onServiceDisconnected.
        mBound = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The branch list is read with the fragment's activity, which a detached fragment no
        // longer has.
        if (getSucursalesServerCall != null) getSucursalesServerCall.cancel(true);
    }


    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder and get the BindLocationService instance
            BindLocationService.LocalBinder binder = (BindLocationService.LocalBinder) service;
            // The cast holds only for a service in this process whose binder is a LocalBinder.
            mService = binder.getService();
            // From now on the service delivers location updates to onLocationChanged.
            mService.setLocationListener(SismanMapsFragment.this);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public void onLocationChanged(Double latitude, Double longitude) {
        // Updates that arrive before the map is ready are dropped.
        if (mMap != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored user is read again on each update to get the marker title.
            userModelSD = Sisman.getGsonObject().fromJson(sharedPreferences.getString("User_Model", ""), UserModel.class);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng current_Location = new LatLng(latitude, longitude);
            builder.include(current_Location);
            // Each update adds another marker titled with the user's Cedula, and earlier markers
            // stay on the map.
            mMap.addMarker(new MarkerOptions().position(current_Location).title(userModelSD.Cedula));
        }
    }
}
