package com.cyrelin.hackex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrelin.hackex.R;
import com.cyrelin.hackex.adapter.WallpaperAdapter;
import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.model.Wallpaper;
import com.cyrelin.hackex.utils.AppEnvironment;

/**
 * The wallpaper picker of My Device: the player chooses one of the wallpapers the device offers
 */
public class PurchaseIpDialog extends BaseDialog implements WebServiceClient.WallpaperChangeCallback {

    private PurchaseIpDialogListener listener;

    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wallpaper_grid_layout, container, false);

        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        gridView = (GridView) view.findViewById(R.id.gridview);

        titleView.setTypeface(titleTypeface);
        setupGrid();

        return view;
    }

    public void setListener(PurchaseIpDialogListener listener) {
        this.listener = listener;
    }

    public void setupGrid() {
        gridView.setAdapter(new WallpaperAdapter(getActivity(), Wallpaper.listAvailable()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Wallpaper wallpaper = (Wallpaper) parent.getItemAtPosition(position);

                showSpinner();
                WebServiceClient.getInstance(getActivity()).changeWallpaper(PurchaseIpDialog.this, wallpaper.getId());
            }
        });
    }

    @Override
    public void onWallpaperChanged(int wallpaperId) {
        hideSpinner();
        AppEnvironment.getInstance().getDefaultConfig().wallpaper = wallpaperId;

        if (listener != null) {
            listener.onWallpaperChanged();
        }

        dismiss();
    }

    @Override
    public void onError(String message) {
        hideSpinner();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackScreen(getActivity(), getString(R.string.ga_wallpaper_screen));
    }

    @Override
    public void onStop() {
        super.onStop();
        WebServiceClient.getInstance(getActivity()).cancelRequests(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onWallpaperDone();
        }
    }

    public interface PurchaseIpDialogListener {
        void onWallpaperChanged();

        void onWallpaperDone();
    }
}
