/*
 * Lets the user set the command station's address, port and TCP or WebSocket mode. The fields
 * start from the saved settings. The connect button checks the input, saves it and asks the main
 * activity to connect or reconnect. The dialog closes only when the input passes the checks.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.backup.AppPreferences;
import app.dcc.DatabaseLocator;
import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.Objects;

/**
 * Pide la direccion, el puerto y el tipo de conexion (TCP o WebSocket), los guarda y conecta con
 * la central.
 */
public class WifiDialogFragment extends DialogFragment {

    private Context context;
    private EditText hostEdit;
    private EditText portEdit;
    private CheckBox webSocketCheck;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.dialog_wifi);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stored for connect(), which runs later from the button listener and uses it for toasts
        // and settings.
        context = getContext();
        hostEdit = dialog.findViewById(R.id.wifi_host_edit);
        portEdit = dialog.findViewById(R.id.wifi_puerto_edit);
        webSocketCheck = dialog.findViewById(R.id.wifi_websocket_check);
        Button connectButton = dialog.findViewById(R.id.wifi_conectar_button);

        // Muestra los valores guardados
        AppPreferences settings = new AppPreferences();
        hostEdit.setText(settings.getWifiHost(context));
        portEdit.setText(String.valueOf(settings.getWifiPort(context)));
        webSocketCheck.setChecked(settings.isWebSocketMode(context));

        connectButton.setOnClickListener(view -> connect());
        return dialog;
    }

    private void connect() {
        String host = hostEdit.getText().toString().trim();
        // A port text that does not parse gives null, which the range check below rejects.
        Integer port = DatabaseLocator.parseIntOrNull(portEdit.getText().toString());
        // The host is trimmed first, so a host made only of spaces counts as empty; the dialog
        // stays open after the toast.
        if (host.equals("")) {
            new DatabaseLocator().showToast(context, context.getString(R.string.wifi_host_vacio));
            return;
        }
        // Rejects a port that is null or above 65535, the largest TCP port, and keeps the dialog
        // open.
        if (port == null || port > 65535) {
            new DatabaseLocator().showToast(context, context.getString(R.string.wifi_puerto_novalido));
            return;
        }
        boolean webSocket = webSocketCheck.isChecked();
        AppPreferences settings = new AppPreferences();
        // The settings are saved before the activity is called, so they are stored whatever the
        // connection attempt does.
        settings.setWifiHost(context, host);
        settings.setWifiPort(context, port);
        settings.setWebSocketMode(context, webSocket);

        Actividad_Principal mainActivity = (Actividad_Principal) getActivity();
        // getActivity can be null if the fragment is detached; then nothing is called, but the
        // dialog still closes.
        if (mainActivity != null) {
            if (webSocket) {
                // WebSocket mode calls reconnectWifi, and plain TCP calls connectWifi.
                mainActivity.reconnectWifi();
            } else {
                mainActivity.connectWifi();
            }
        }
        dismiss();
    }
}
