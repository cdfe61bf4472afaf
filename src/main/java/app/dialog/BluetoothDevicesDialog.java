/*
 * Shows a dialog listing the phone's paired Bluetooth devices and hands the one the user taps to
 * the host activity's connectBluetooth before closing. createDialog inflates the layout, stores
 * the context and list view, resolves the adapter and asks for BLUETOOTH_CONNECT.
 * loadPairedDevices then fills deviceNames with one "name \naddress" entry per bonded device and
 * binds it to the list. The permission request answers asynchronously, so the list is filled
 * either directly in createDialog when the permission is already held, or later from the launcher
 * callback. Both paths rely on createDialog having set context and deviceList first.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import app.adapter.BluetoothListAdapter;
import app.dcc.DatabaseLocator;
import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class BluetoothDevicesDialog extends DialogFragment {

    /**
     * Stays null when the device reports no Bluetooth adapter; every call to loadPairedDevices is
     * guarded by a null check on it.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private Context context;
    ListView deviceList;
    BluetoothListAdapter deviceAdapter;
    /**
     * Backing list for the list view; it is cleared and refilled on each load that finds the
     * adapter enabled, so repeated loads do not duplicate entries.
     */
    final ArrayList<String> deviceNames = new ArrayList<>();

    /**
     * registerForActivityResult has to run before the fragment is created, which a field
     * initializer guarantees. Once a permission is granted the paired devices are listed.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    // This callback runs after the dialog was built, so deviceList and context are
                    // already set; a denied request leaves the list unfilled.
                    if (isGranted && bluetoothAdapter != null) {
                        loadPairedDevices();
                    }
                }
            });

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        return createDialog();
    }
    public Dialog createDialog(){
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.dialog_com_bt);
        Window window = dialog.getWindow(); // Obtener la ventana del diálogo
        // requireNonNull throws if the dialog has no window; otherwise the default window
        // background is replaced by a transparent one so only the layout's own drawing shows.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deviceList = dialog.findViewById(R.id.ListaBt);
        context = getContext();
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter managerAdapter = bluetoothManager.getAdapter();
        // Only this null check uses the manager's adapter; the stored field comes from
        // BluetoothAdapter.getDefaultAdapter and stays null when the manager reports none.
        if (managerAdapter == null) {
            logDebug("Dispositivo no soporta Bluetooth");
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        //ask permission
        requestPermission(Manifest.permission.BLUETOOTH_CONNECT);
        // The request above does not block, so on a first request this check is still false and
        // the list is filled later by permissionLauncher's callback instead.
        if(hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
            if (bluetoothAdapter != null) {
                loadPairedDevices();
            }
            // This runs only when loadPairedDevices found entries. The listener set here replaces
            // the connectToDevice listener loadPairedDevices just installed, so a list built at
            // creation sends taps to connectAfterScan, while a list built from the permission
            // callback keeps connectToDevice.
            if(deviceNames.size() != 0) {
                deviceAdapter = new BluetoothListAdapter(getActivity() ,deviceNames);
                deviceList.setOnItemClickListener((parent, view, position, id) -> connectAfterScan(parent, view, position, id));

            }
        }
        return dialog;
    }

    // Verifica si el usuario otorgo permiso
    private boolean hasPermission(String permission){
        return (getContext().checkSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED);
    }
    /**
     * getBondedDevices and getName need BLUETOOTH_CONNECT; both callers reach this only after the
     * permission is confirmed, and a SecurityException is still caught and logged instead of
     * ending the dialog.
     */
    @SuppressLint("MissingPermission")
    private void loadPairedDevices(){
        try{
            if (bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter != null) {
                    deviceNames.clear();
                    logDebug("CargaListaDispositivos " + bluetoothAdapter);
                    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                    // Si hay dispositivos emparejados
                    if (pairedDevices.size() > 0) {
                        // Bucle que recorre cada uno de los dispositivos
                        for (BluetoothDevice device : pairedDevices) {
                            // Each entry ends with a space, a newline and the address. The connect
                            // handlers cut the last 19 characters of this text, which for a
                            // 17-character address plus those two separator characters leaves the
                            // device name, e.g. "Cab \n00:11:22:33:44:55" becomes "Cab".
                            deviceNames.add(device.getName() + " \n" + device.getAddress());
                        }
                    } else {
                        showToast(context.getString(R.string.bt_lista_vacia));
                    }
                } else {
                    String message = context.getString(R.string.bt_adaptadornoencontrado);
                    showToast(message);
                    logDebug(message);
                }
            }
            // With no entries, neither an adapter nor a click listener is set and the list view is
            // left untouched.
            if(deviceNames.size() != 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_list_item_1,
                        deviceNames
                );
                deviceList.setAdapter(adapter);
                deviceList.setOnItemClickListener((parent, view, position, id) -> connectToDevice(parent, view, position, id));
            }
        }catch (SecurityException error){
            Log.e("Dial COM BT","error" + error);
        }
    }

    // Pide al usuario permiso para ciertas funciones de bluetooth
    private void requestPermission(String permission){

        // Does nothing when the permission is already granted. Otherwise it launches the system
        // prompt directly, or, if the user denied before, from the OK button of an explanatory
        // alert whose Cancel only closes it.
        if(!hasPermission(permission)) {
            logDebug("Pidiendo permisos...");
            // Muestra un cuadro de dialogo explicando la necesidad del permiso
            // si el usuario previamente nego los permisos
            if(shouldShowRequestPermissionRationale(permission)){
                showAlert("permisosBL", "necesitas dar permnisos",
                        "ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                permissionLauncher.launch(permission);
                            }
                        }, "cancel", null) ;
            } else {
                logDebug("Pidiendo permisos...");
                // Muestra el cuadro de dialogo directamente la primera vez que se pide el permiso
                permissionLauncher.launch(permission);
            }
        }

    }

    private void connectToDevice(AdapterView<?> parent, View view, int position, long id) {
        String selectedDevice = ((TextView) view).getText().toString();
        // Throws StringIndexOutOfBoundsException when the tapped text is shorter than 19
        // characters; for entries built by loadPairedDevices the result is the part before " \n",
        // and that is what is passed on as macAddress.
        String macAddress = selectedDevice.substring(0, selectedDevice.length() - 19);
        // The cast assumes the host is Actividad_Principal; when detached getActivity returns null
        // and nothing is sent, but the dialog is dismissed either way.
        Actividad_Principal mainActivity = (Actividad_Principal)getActivity();
        if (mainActivity != null) {
            showToast(context.getString(R.string.bt_conectado_a) + " \n" + macAddress);
            mainActivity.connectBluetooth(macAddress);
        } else {
            System.out.println("No se envia nada a la actividad principal");
        }
        dismiss();
    }
    private void connectAfterScan(AdapterView<?> parent, View view, int position, long id) {
        String selectedDevice = ((TextView) view).getText().toString();
        String macAddress = selectedDevice.substring(0, selectedDevice.length() - 19);
        // The scan-permission request is not awaited; the connection below goes ahead whatever the
        // user answers.
        requestPermission(Manifest.permission.BLUETOOTH_SCAN);
        Actividad_Principal mainActivity = (Actividad_Principal) getActivity();
        if (mainActivity != null) {
            showToast(context.getString(R.string.bt_conectado_a) + " \n" + macAddress);
            mainActivity.connectBluetooth(macAddress);
        } else {
            System.out.println("No se envia nada a la actividad principal");

        }
        dismiss();
    }
    private void logDebug(String message){
        Log.w("Dial COM BT", message);
    }
    private void showToast(String content ){
        // Each toast goes through a new DatabaseLocator with the context stored by createDialog,
        // so this must not run before createDialog.
        DatabaseLocator locator = new DatabaseLocator();
        locator.showToast(context, content);

    }
    /**
     * Builds and shows a standard alert from the stored context; either listener may be null, in
     * which case that button only dismisses the alert.
     */
    void showAlert(String title, String message,
                          String positiveButton,
                          DialogInterface.OnClickListener positiveOnClickListener,
                          String negativeButton,
                          DialogInterface.OnClickListener negativeOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveOnClickListener)
                .setNegativeButton(negativeButton, negativeOnClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
