/*
 * Edits an ordered list of sensor-triggered actions that is held in memory and written to the
 * database only by the Save button or the Back key. createMenuDialog loads the list from
 * DccDatabase, wires the reorder, delete, new and save buttons, and redraws the list through
 * refreshActionList with the index of the row to highlight. A long press or New sets the shared
 * fields group, objectId, sensorId and actionId and calls showActionDialog, which binds the
 * editor's views and draws them from those fields. The editor opens smaller pickers for sensor,
 * object group, object and values; each picker writes one field and redraws the views it affects.
 * Accept runs saveAction, which checks name, object and sensor, then replaces the row at
 * selectedIndex or appends a new one.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.adapter.AccessoryListAdapter;
import app.adapter.ActionAdapter;
import app.adapter.LocomotiveDataAdapter;
import app.adapter.OutputListAdapter;
import app.adapter.SensorListAdapter;
import app.adapter.TabDbDialogAdapter;

import app.dcc.DatabaseLocator;
import app.labels.DccTextHelper;
import app.graphics.ImageRenderer;

import app.model.AccessoryItem;
import app.model.ActionEntry;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.model.SensorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * All editor state lives in instance fields shared by every nested dialog, so a picker's result
 * reaches the next redraw without being passed as an argument.
 */
public class ActionDialogFragment extends DialogFragment {

    /**
     * Working copy of the actions. Row positions in actionListView index straight into it, and
     * changes reach the database only through saveActions.
     */
    ArrayList<ActionEntry> actionList;
    /**
     * Created in createMenuDialog and created again in showActionDialog. The record lookups below
     * return string arrays in which field 0 equal to "-1" marks a missing record.
     */
    DccDatabase database;
    /**
     * Rebuilt on every refresh, carrying the index of the row to highlight.
     */
    ActionAdapter actionAdapter;
    private ListView actionListView;

    // ===== DATOS SENSOR =====
    private TextView sensorInfo1;
    private TextView sensorInfo2;
    private TextView sensorInfo3;
    /**
     * Shows the label picked in the trigger list; the trigger field holds that row's position.
     */
    private TextView triggerText;
    /**
     * Tapping this row opens the trigger picker.
     */
    private LinearLayout sensorLayout;

    // ===== DATOS ITEM / OBJETO =====
    ArrayList<SensorItem> sensorList;
    /**
     * loadItems and loadSensors fill these lists just before a picker opens, so a picked position
     * maps back to the entry at the same index.
     */
    ArrayList<LocomotiveItem> locoList;
    ArrayList<AccessoryItem> accessoryList;
    ArrayList<OutputItem> outputList;
    SensorListAdapter sensorAdapter;
    LocomotiveDataAdapter locoAdapter;
    AccessoryListAdapter accessoryAdapter;
    private TextView itemInfo1;
    private TextView itemInfo2;
    private TextView itemInfo3;
    /**
     * Row for the speed or function number. updateImage sets it to zero height for accessories and
     * outputs, and tapping it opens the speed picker.
     */
    private LinearLayout speedLayout;
    /**
     * Shows either the object's own bitmap or the generic icon for its group, rotated for
     * accessories.
     */
    private ImageView objectImage;
    private TextView speedValue;
    private TextView stateValue;

    // ===== OTROS =====
    int selectedIndex = -1;
    OutputListAdapter outputAdapter;
    private TextView groupTitle;
    /**
     * Holds the action name; updateDisplay reads it and writes it back, so redraws keep what was
     * typed.
     */
    private EditText nameEdit;

    // ===== ESTADO =====
    private int group = 0;
    /**
     * -1 means showActionDialog loads no stored values, so the editor starts from the current
     * working fields.
     */
    private int actionId = -1;
    /**
     * Database id of the chosen accessory or output, or the register for the locomotive groups; -1
     * until one is picked, and reset whenever the group changes.
     */
    private int objectId = -1;
    /**
     * -1 until a sensor is picked. updateSensorLabels also sets it back to -1 when its record
     * lookup returns "-1".
     */
    private int sensorId = -1;
    /**
     * Position picked in the trigger list; reset to 0 after a successful Accept.
     */
    private int trigger = 0;
    /**
     * Position picked in the state list. In updateDisplay, 1 reads as forward for group 0 and as
     * on for the function and output groups.
     */
    private int state = 0;
    /**
     * Speed step or function number, parsed from the picked text and stored as data2 of the entry.
     */
    private int speed = 0;
    String sensorIdText = "";
    private TextView speedLabel;
    private TextView stateLabel;

    /**
     * Opens a list picker for one value: dialogType 0 picks speed or function, 1 picks state and 2
     * picks the sensor trigger. buildMessage gives the title and getOptions the entries, both
     * keyed on the current group, and onValueChosen handles the picked row.
     */
    private void showValueDialog(int dialogType, final int position) {

        logMessage("Selecciona data Item: \n" +
                "Seleccion: " + dialogType + "\n" +
                "grupo: " + group + "\n" +
                "idAccion: " + actionId + "\n" +
                "idObjeto: " + objectId);

        // requireContext throws if the fragment is no longer attached.
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_seleccion_ac_ini);
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ListView dataList = dialog.findViewById(R.id.ListaSeleccionAccioInicio);
        TextView title = dialog.findViewById(R.id.TitulodialogoAccionesInicio);

        String titlemessage = buildMessage(group, dialogType);

        title.setText(titlemessage);
        // getOptions returns null for combinations it has no list for, for example dialogType 0
        // with group 2 or 3.
        String[] items = getOptions(dialogType);
        TabDbDialogAdapter adapter = new TabDbDialogAdapter(getActivity(), items);
        dataList.setAdapter(adapter);

        // The dialog is passed along so the handler can close it after storing the value.
        dataList.setOnItemClickListener((parent, view1, pos, id) -> onValueChosen(dialogType, dialog, parent, view1, pos, id));

        dialog.show();
    }

    /**
     * Fills the object panel from the current group, objectId and the working fields (name,
     * trigger, speed and state), which showActionDialog loads once from an action opened for
     * editing.
     */
    private void updateDisplay() {

        String line1 = "";
        String line2 = getString(R.string.seleccione);
        String line3 = "";
        // Read here and written back at the end, so a redraw never loses the typed name.
        String actionName = nameEdit.getText().toString();
        String triggerDescription = "";
        String stateDescription = "";
        String stateText = "";
        String typeLabel = "";

        logMessage("Selecciona texto: \n" +
                "Grupo: " + group + "\n" +
                "idAccion: " + actionId + "\n" +
                "idSensor: " + sensorId + "\n" +
                "idObjeto: " + objectId);

        // Group 0 labels the two value rows as speed and direction; every other group labels them
        // as function and state.
        if (group == 0) {
            typeLabel = getString(R.string.ListaAcciones_velocidad);
            stateDescription = getString(R.string.marcha);
        } else {
            typeLabel = getString(R.string.funcion);
            stateDescription = getString(R.string.estadodp);
        }
        String[] fila;

        DccTextHelper textHelper = new DccTextHelper();
        // trigger is a list position, and the helper turns it into the matching label.
        triggerDescription = textHelper.getDisparoLabel(getContext(), trigger);
        String idItem;

        if (objectId != -1) {
            switch (group) {
                // Fields read: 1 name, 2 DCC address, 3 step count, 4 direction. The register is
                // shown one-based, so objectId 4 prints "Reg: 5".
                default: { //Locomotoras, funciones y resto de grupos: leer datos de la tabla de locomotoras
                    fila = database.getLocoRecord(objectId);
                    if (!fila[0].equals("-1")) {
                        String nombre = fila[1];
                        idItem = fila[2];
                        String pasos = fila[3];
                        String marcha = fila[4];
                        line1 = "Reg: " + (objectId + 1) + "  " + nombre;


                        line2 = "DCC: " + idItem;
                        line3 = getString(R.string.lv_loc_pasos) + " " + pasos + " " + getString(R.string.tabDB_marcha) + " " + marcha;

                    } else {
                        line3 = "";
                    }

                    if (group == 0) {
                        if (state == 1) stateText = getContext().getString(R.string.avance);
                        else stateText = getContext().getString(R.string.retroceso);
                    } else {
                        if (state == 1) stateText = getContext().getString(R.string.encendido);
                        else stateText = getContext().getString(R.string.apagado);
                        line3 = getString(R.string.funciondp) + " " + speed + " " + getString(R.string.tabDB_estado) + " " + state;

                    }


                    break;
                }
                case 2: {//Accesorios regulares y digitales
                    String pin = "";
                    String type = "";
                    String newDescription = "";
                    String oldDescription = "";
                    String apertura = "";
                    String cierre = "";
                    // The state text shown is the action's own state. The third line uses the
                    // accessory's stored state from field 4 instead.


                    fila = database.getAccessoryRecord(objectId);
                    // Field 1 gives the name, field 2 the first address, field 3 the second
                    // address, field 4 the stored state and field 5 the type. Field 4 must parse
                    // as an int or parseInt throws.
                    if (!fila[0].equals("-1")) {
                        pin = fila[2];
                        apertura = fila[3];
                        cierre = fila[4];
                        type = fila[5];
                        DccTextHelper stateHelper = new DccTextHelper();
                        line1 = fila[1];
                        newDescription = stateHelper.getStateName(getContext(), stateHelper.parseType(type), Integer.parseInt(cierre));
                        oldDescription = stateHelper.getStateName(getContext(), stateHelper.parseType(type), state);

                    }
                    stateText = oldDescription;
                    line1 = getString(R.string.lv_loc_id) + " " + objectId + " " + line1;

                    line2 = getString(R.string.dirdospuntos) + " " + pin + " " + getString(R.string.sdirdospuntos) + " " + apertura;
                    line3 = getString(R.string.tabDB_tipo) + " " + type + " " + newDescription;
                    break;
                }
                case 3: {//Salidas
                    fila = database.getOutputRecord(objectId);
                    // A "-1" record is an output deleted after the action was linked to it.
                    if (fila[0].equals("-1")) {
                        break;
                    }
                    // Fields used: 0 id, 1 name, 2 pin, 5 stored state.
                    String idSalida = fila[0];
                    String name = fila[1];
                    String pin = fila[2];
                    String estado = fila[5];
                    // The action's own state 1 counts as on; the third line shows the output's.
                    if (state == 1)
                        stateText = getString(R.string.encendido);
                    else
                        stateText = getString(R.string.apagado);

                    line1 = getString(R.string.lv_loc_id) + " " + idSalida + " " + name;
                    line2 = getString(R.string.tabDB_PinSalida) + " " + pin;
                    line3 = getString(R.string.estadodp) + " " + estado;

                    break;
                }
            }
        } else {
            if (group == 0)
                stateText = getContext().getString(R.string.avance);
            else
                stateText = getContext().getString(R.string.encendido);
            line3 = "";
        }


        DccTextHelper labelHelper = new DccTextHelper();
        // idItem is reused here to hold the group title text.
        idItem = labelHelper.getStartActionLabel(getContext(), group);                //Grupo de objetos para el titulo

        groupTitle.setText(idItem);                                  //Tipo de objeto seleccionado
        itemInfo1.setText(line1);                                  //Contenido objeto 1ª linea: id/nombre
        itemInfo2.setText(line2);                                  //Contenido objeto 2ª linea: dcc/pin
        itemInfo3.setText(line3);                                  //Contenido objeto 3ª linea: estado/tipo
        nameEdit.setText(actionName);                                       //Contenido nombre accion
        triggerText.setText(triggerDescription);                    //Estado disparador

        speedLabel.setText(typeLabel);                           //Texto tipo accion: velocidad/funcion
        stateLabel.setText(stateDescription);                          //Texto tipo accion: marcha/estado
        // speed is written even when updateImage collapses the row that shows it.
        speedValue.setText(String.valueOf(speed));//Valor velocidad/funcion
        stateValue.setText(stateText);//Valor: avance/retroceso/encendido/apagado


    }

    /**
     * Redraws the sensor panel from sensorId. A lookup whose field 0 is "-1" sets sensorId back to
     * -1, which makes saveAction reject the action until another sensor is picked.
     */
    private void updateSensorLabels() {

        String sensorName = getContext().getString(R.string.seleccione);
        String sensorPin = "";
        String sensorIdValue = "";
        // The lookup also runs when sensorId is already -1; only field 0 of the result is checked
        // before use.
        String[] sensorData = database.getSensorRecord(sensorId);

        if (sensorData[0].equals("-1")) {
            sensorId = -1;

        }

        if (sensorId != -1) {
            sensorIdValue = String.valueOf(sensorId);
            sensorIdText = sensorIdValue;
            sensorName = sensorData[1];
            // Field 1 is the sensor name and field 3 its input pin; a stored pin of "-1" is shown
            // as the no-pin text.
            sensorPin = sensorData[3];
            if (sensorPin.equals("-1"))
                sensorPin = getContext().getString(R.string.nopin);
        }

        String line1 = getContext().getString(R.string.tabDB_id) + " " + sensorIdValue + "  " + sensorName;
        String line2 = getContext().getString(R.string.tabDB_PinEntrada) + " " + sensorPin;
        String line3 = "";

        sensorInfo1.setText(line1);
        sensorInfo2.setText(line2);
        sensorInfo3.setText(line3);

    }

    /**
     * Picks a generic image and the speed row height for the group, then replaces the image with
     * the object's own picture when one is found.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateImage() {

        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) speedLayout.getLayoutParams();
        Drawable noImage = null;

        switch (group) {
            case 0:                 //Imagen "locomotoras"
            {
                // Speed or function values are only shown for locomotives and functions. Groups 2
                // and 3 collapse the row to zero height.
                parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                noImage = getContext().getResources().getDrawable(R.drawable.iconodcccab100);
                break;
            }
            case 1: {               //Funciones
                parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                noImage = getContext().getResources().getDrawable(R.drawable.iconoenchufe);
                break;
            }
            case 2: {               //Imagen "accesorios"
                parms.height = 0;
                noImage = getContext().getResources().getDrawable(R.drawable.accbtnoff);
                break;
            }
            case 3: {               //Imagen "salidas"
                parms.height = 0;
                noImage = getContext().getResources().getDrawable(R.drawable.iconoenchufe);
                break;
            }
            default: {
                parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                noImage = getContext().getResources().getDrawable(R.drawable.accbtnoff);
                break;
            }

        }


        // Rotation stays 0 unless an accessory is drawn, so moving away from an accessory also
        // resets the image angle.
        float rotation = 0;
        Bitmap loadedImage = null;

        if (objectId != -1) {
            String[] fila;
            // Group 1 and unlisted groups have no case here and always end with the generic image.
            switch (group) {
                case 0://Locomotoras
                {
                    // A locomotive with no stored image gives null here, and the generic image is
                    // used below.
                    loadedImage = database.getLocoImage(objectId);
                    objectImage.setImageBitmap(loadedImage);
                    break;
                }
                case 2: {//Accesorios
                    fila = database.getAccessoryRecord(objectId);
                    // A "-1" record is an accessory deleted after the action was linked to it.
                    if (fila[0].equals("-1")) {
                        break;
                    }

                    ImageRenderer renderer = new ImageRenderer();
                    // Field 5 holds the accessory type, field 8 the inverted flag stored as "1"
                    // (read as the accessory lists read it), and field 7 the rotation code.
                    loadedImage = renderer.getAccessoryBitmap(getContext(), new DccTextHelper().parseType(fila[5]), state, fila[8] != null && Integer.parseInt(fila[8]) > 0);               //Imagen accesorio


                    rotation = renderer.getRotation(Integer.parseInt(fila[7]));       //Angulo de rotacion de la imagen accesorio
                    objectImage.setImageBitmap(loadedImage);

                    break;
                }
                case 3: {//Salidas
                    // loadedImage stays null, so the generic-image step below still runs and draws
                    // the same icon as a bitmap.
                    objectImage.setImageResource(R.drawable.iconoenchufe);
                    break;
                }

            }
        }

        if (loadedImage == null && noImage != null) {
            // The cast needs the generic drawables to be BitmapDrawable; any other drawable type
            // would throw ClassCastException.
            Bitmap noImageBitmap = ((BitmapDrawable) noImage).getBitmap();
            objectImage.setImageBitmap(noImageBitmap);
        }  //Si no hay imagen cargada se pinta la imagen generica de cada tipo



        // Applied every time, so a non-accessory image is always upright.
        objectImage.setRotation(rotation);    //Contenido angulo imagen accesorios
        // Reassigning the params makes the height change take effect.
        speedLayout.setLayoutParams(parms);                 //Ajuste automatico tamaño caja

    }

    /**
     * New: clears the selection and ids, so showActionDialog loads nothing and Accept appends a
     * row. group, trigger, speed and state keep their current values.
     */
    private void onClearClick(View view) {

        selectedIndex = -1;
        actionId = -1;
        objectId = -1;
        sensorId = -1;

        showActionDialog();
    }

    /**
     * Highlights the tapped row by rebuilding the adapter with that index, then restores the first
     * visible row captured before the rebuild.
     */
    private void onActionClick(AdapterView<?> parent, View view1, int position, long id) {
        selectedIndex = position;
        int firstVisible = actionListView.getFirstVisiblePosition();
        refreshActionList(position);
        actionListView.setSelection(firstVisible);
    }

    /**
     * Opens the editor for the pressed row. actionId and selectedIndex both take the position, so
     * showActionDialog loads the row's values and Accept replaces it in place.
     */
    private boolean onActionLongClick(AdapterView<?> parent, View view1, int position, long id) {
        selectedIndex = position;
        logMessage("Pero esto que es?? " + position);
        actionId = position;
        sensorId = actionList.get(position).getSensorId();
        objectId = actionList.get(position).getObjectId();
        group = actionList.get(position).getGroup();

        showActionDialog();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * position indexes sensorList as loaded by loadSensors for this picker.
     */
    private void onSensorChosen(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        sensorId = sensorList.get(position).getId();
        updateSensorLabels();
        dialog.dismiss();
    }

    /**
     * Cancel closes the editor and leaves actionList unchanged, though the working fields keep
     * what the pickers set.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSensorButtonClick(View view) {
        showSensorSelector();
    }

    private void onObjectButtonClick(View view) {
        showObjectSelector();
    }

    private void onGroupTitleClick(View view) {
        showGroupSelector();
    }

    private void onSensorDataClick(View view) {
        // Opens the trigger picker.
        showValueDialog(2, sensorId);
    }

    private void onSpeedClick(View view) {
        // Opens the speed or function picker.
        showValueDialog(0, objectId);
    }

    private void onStateClick(View view) {
        // Opens the state picker.
        showValueDialog(1, objectId);
    }

    /**
     * saveAction returns true on a failed check, so the editor stays open with its values. On
     * success the value fields reset to 0 and the list redraws with selectedIndex highlighted,
     * which is -1 for an appended row.
     */
    private void onAcceptClick(Dialog dialog, View view) {
        boolean failed = saveAction();
        if (!failed) {

            trigger = 0;
            speed = 0;
            state = 0;
            refreshActionList(selectedIndex);
            dialog.dismiss();
        }
    }

    /**
     * The picked position is turned into a database id (a register for locomotives and functions)
     * using the list that matches the current group. That list must be the one loadItems filled
     * for this same group.
     */
    private void onObjectChosen(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Accessories and outputs store their table id; every other group stores the locomotive
        // register.
        if (group == 2)
            objectId = accessoryList.get(position).getId();
        else if (group == 3)
            objectId = outputList.get(position).getId();
        else
            objectId = locoList.get(position).getRegister();
        // The image is redrawn first and the text panel second, both from the new objectId.
        updateImage();
        updateDisplay();
        dialog.dismiss();
    }

    /**
     * The picked position becomes the group code, so the order of arrayInicioAccion sets codes 0
     * to 3. objectId is cleared because it belongs to the previous group's table.
     */
    private void onGroupChosen(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        group = position;
        objectId = -1;
        updateImage();
        updateDisplay();
        dialog.dismiss();
    }

    /**
     * Reads the picked label from the row view. Speed keeps the parsed number, while state and
     * trigger keep the row position rather than the text.
     */
    private void onValueChosen(int dialogType, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        TextView tv = view.findViewById(R.id.TabDBdialogText);
        String dato = tv.getText().toString();
        switch (dialogType) {
            case 0:   //Velocidad
            {
                logMessage("VELOCIDAD FUNCION");
                speedValue.setText(dato);
                // parseInt throws if the picked entry is not an integer.
                speed = Integer.parseInt(dato);

                break;
            }
            case 1:   //Estado
            {
                stateValue.setText(dato);
                // Picking the second row of the direction list stores state 1.
                state = position;
                float rotation = 0;
                // For accessories only the rotation from field 7 of the record is reapplied.
                if (2 == group) {
                    String[] fila = database.getAccessoryRecord(objectId);
                    if (objectId != -1 && !fila[0].equals("-1")) {

                        ImageRenderer renderer = new ImageRenderer();
                        rotation = renderer.getRotation(Integer.parseInt(fila[7]));       //Angulo de rotacion de la imagen accesorio
                        objectImage.setRotation(rotation);
                    }
                }
                break;
            }
            case 2: {   //Disparo
                trigger = position;
                triggerText.setText(dato);
                break;
            }

        }
        dialog.dismiss();
    }

    /**
     * Title for the value picker. Speed gives "0" for group 0 and the state label otherwise; state
     * gives the direction label for group 0 and the state label otherwise; trigger gives the
     * sensors title; any other dialogType gives an empty string.
     */
    private String buildMessage(int group, int dialogType) {

        logMessage("Mensaje: \n" +
                "Seleccion: " + group + "\n" +
                "Acion: " + dialogType);

        String titlemessage = "";
        switch (dialogType) {

            case 0:     //Velocidad function
            {
                if (group == 0)
                    titlemessage = "0";
                else
                    titlemessage = getString(R.string.estadodp);
                break;
            }
            case 1: {   //Estado
                if (group == 0) titlemessage = getString(R.string.marcha);
                else
                    titlemessage = getString(R.string.estadodp);
                break;
            }
            case 2: {//Sensor
                titlemessage = getString(R.string.tabDB_Sensores);
                break;
            }
        }
        logMessage("mensaje: " + titlemessage);
        return titlemessage;
    }

    private void logMessage(String message) {
        // All log lines of this class share one tag.
        Log.i("D.AccionV2", message);
    }

    /**
     * i is the row the adapter highlights. An empty list shows a toast and removes the adapter, so
     * no old rows stay on screen.
     */
    private void refreshActionList(int i) {

        if (actionList.size() == 0) {
            new DatabaseLocator().showToast(getContext(), getString(R.string.lista_add_ok));
            actionListView.setAdapter(null);
        } else {
            actionAdapter = new ActionAdapter(getActivity(), R.layout.listview_dialog_acciones, actionList, i);
            actionAdapter.notifyDataSetChanged();
            actionListView.setAdapter(actionAdapter);
        }
    }

    /**
     * Returns true when a check fails. Checks run in the order name, object, sensor, and only the
     * first failure is shown. On success it builds a new ActionEntry and replaces the row at
     * selectedIndex or appends it; nothing is written to the database here.
     */
    private boolean saveAction() {
        DatabaseLocator toastObject;

        String actionName = nameEdit.getText().toString();
        String errorMessage = "";

        boolean status = false;

        if (actionName.equals("")) {
            status = true;
            errorMessage = getString(R.string.coerrornombre);
            toastObject = new DatabaseLocator();
            toastObject.showToast(getContext(), errorMessage);
            nameEdit.requestFocus();

        } else if (objectId == -1) {
            status = true;
            errorMessage = getContext().getString(R.string.noobjetoseleccionado);
            toastObject = new DatabaseLocator();
            toastObject.showToast(getContext(), errorMessage);

        } else if (sensorId == -1) {
            status = true;
            errorMessage = getContext().getString(R.string.noactionsensor);
            toastObject = new DatabaseLocator();
            toastObject.showToast(getContext(), errorMessage);

        } else {
            // The shown speed text is read only for the log; the entry stores the speed field.
            String data2 = speedValue.getText().toString();
            logMessage("idAccion: " + actionId + " PosicionLVprincipa: " + selectedIndex + " Nombre: " + actionName + "\n" +
                    "Tipo inicio: " + group + " IDSensor: " + sensorId + " Disparo: " + trigger + "\n" +
                    "IDObjeto: " + objectId + " Dato2: " + data2 + " Dato3: " + state);

            ActionEntry actionEntry = new ActionEntry();
            actionEntry.setName(actionName);
            actionEntry.setGroup(group);
            actionEntry.setObjectId(objectId);
            actionEntry.setSensorId(sensorId);
            actionEntry.setTrigger(trigger);
            actionEntry.setData2(speed);
            actionEntry.setState(state);
            // A long press sets selectedIndex to the edited row, so the entry is replaced there;
            // New sets it to -1, so the entry is appended.
            if (selectedIndex != -1) {
                actionList.remove(selectedIndex);
                actionList.add(selectedIndex, actionEntry);
            } else {
                actionList.add(actionEntry);
            }

        }
        logMessage(errorMessage + selectedIndex + "1");
        return status;
    }

    /**
     * Refreshes only the list for the current group, so showObjectSelector and onObjectChosen must
     * use the list for that same group.
     */
    private void loadItems() {
        switch (group) {
            default://Locomotoras y resto de grupos
            {
                // The number of locomotive registers comes from the user's preference.
                int numLocos = new AppPreferences().getNumLocos(getContext());
                locoList = database.sortLocoListByRegister(true, numLocos);
                break;
            }
            case 2://Accesorios regulares / digitales
            {
                accessoryList = database.getAccessoryList(false);
                break;
            }
            case 3://Salidas
            {
                outputList = database.getOutputList(false);
                break;
            }

        }


    }

    /**
     * Reloaded before each sensor picker opens, so new or deleted sensors show up at once.
     */
    private void loadSensors() {
        sensorList = database.getSensorList(false);
    }

    /**
     * Sensors are reloaded every time. With none, the dialog is built but never shown, and a toast
     * reports the empty database instead.
     */
    private void showSensorSelector() {
        logMessage("Seleccion sensor accion");

        final Dialog opcionesDialog = new Dialog(getActivity());
        opcionesDialog.setContentView(R.layout.dialog_seleccion_listview_objeto);
        Window window = opcionesDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        opcionesDialog.setCancelable(true);
        boolean closeDialog = false;

        ListView lstSensores = opcionesDialog.findViewById(R.id.List);

        loadSensors();

        if (sensorList.size() == 0) {
            closeDialog = true;
        } else {
            sensorAdapter = new SensorListAdapter(getActivity(), R.layout.listview_c_sensores, sensorList);
            lstSensores.setAdapter(sensorAdapter);
        }

        // The listener is set even when the list is empty, because the dialog is not shown in that
        // case anyway.
        lstSensores.setOnItemClickListener((parent, view, position, id) -> onSensorChosen(opcionesDialog, parent, view, position, id));

        if (!closeDialog) {
            opcionesDialog.show();
        }

        if (closeDialog) {
            DatabaseLocator toastObject = new DatabaseLocator();
            toastObject.showToast(getContext(), "La base de datos esta vacia");
        }

    }

    /**
     * Same pattern as the sensor picker for objects of the current group. Functions fall into the
     * default branch, so they are picked from the locomotive list.
     */
    private void showObjectSelector() {

        logMessage("Seleccion Objeto inicio: grupo: " + group);

        final Dialog opcionesDialog = new Dialog(getActivity());
        opcionesDialog.setContentView(R.layout.dialog_seleccion_listview_objeto);
        Window window = opcionesDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        opcionesDialog.setCancelable(true);

        boolean closeDialog = false;

        ListView lstObjetosListView = opcionesDialog.findViewById(R.id.List);
        // Must run before the switch below, which reads the list that loadItems filled.
        loadItems();

        switch (group) {
            default:                                                 //Locomotoras y resto de grupos
            {
                if (locoList.size() == 0) {
                    closeDialog = true;
                } else {

                    locoAdapter = new LocomotiveDataAdapter(getActivity(), R.layout.listview_c_locomotoras, locoList);
                    lstObjetosListView.setAdapter(locoAdapter);
                }
                break;
            }
            case 2:                                           //Accesorios
            {
                if (accessoryList.size() == 0) {
                    closeDialog = true;
                } else {
                    accessoryAdapter = new AccessoryListAdapter(getActivity(), R.layout.listview_c_accesorios, accessoryList);
                    lstObjetosListView.setAdapter(accessoryAdapter);

                }

                break;
            }
            case 3:                                           //Salidas
            {
                if (outputList.size() == 0) {
                    closeDialog = true;
                } else {
                    outputAdapter = new OutputListAdapter(getActivity(), R.layout.listview_c_salidas, outputList);
                    lstObjetosListView.setAdapter(outputAdapter);
                }

                break;
            }

        }

        lstObjetosListView.setOnItemClickListener((parent, view, position, id) -> onObjectChosen(opcionesDialog, parent, view, position, id));

        if (!closeDialog) {
            opcionesDialog.show();
        }

        if (closeDialog) {
            DatabaseLocator toastObject = new DatabaseLocator();
            toastObject.showToast(getContext(), "La base de datos esta vacia");
        }
    }

    /**
     * Lists the object groups; the picked position goes to onGroupChosen as the new group code.
     */
    private void showGroupSelector() {
        final Dialog opcionesDialog = new Dialog(requireContext());
        opcionesDialog.setContentView(R.layout.dialog_db);
        Window window = Objects.requireNonNull(opcionesDialog.getWindow());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ListView groupListView = opcionesDialog.findViewById(R.id.Listadbdatos);
        TextView title = opcionesDialog.findViewById(R.id.Titulodialogo);
        title.setText(getString(R.string.seleccionedospuntos));

        String[] items = getContext().getResources().getStringArray(R.array.arrayInicioAccion);
        TabDbDialogAdapter adapter = new TabDbDialogAdapter(getActivity(), items);
        groupListView.setAdapter(adapter);

        groupListView.setOnItemClickListener((parent, view, position, id) -> onGroupChosen(opcionesDialog, parent, view, position, id));

        opcionesDialog.show();
    }

    /**
     * Removes the row from the in-memory list only; the caller must adjust selectedIndex and
     * redraw.
     */
    private void deleteAction(int index) {
        actionList.remove(index);
    }

    /**
     * Builds the picker entries from code (0 speed or function, 1 state, 2 trigger) and the
     * current group. Returns null when the fragment has no activity or when no branch matches.
     */
    private String[] getOptions(int code) {

        Context context = getActivity();

        String[] options = null;

        logMessage("Listado: \n" +
                "Grupo:" + group + "\n" +
                "Seleccion: " + code + "\n" +
                "idAccion: " + actionId + "\n" +
                "idObjeto: " + objectId + "\n" +
                "idSemspr: " + sensorId);

        if (context != null) {

            switch (code) {
                case 0:       //Velocidad
                {
                    switch (group) {
                        case 0:                                                                  //Locomotoras
                        {
                            // Without an object, or with an empty register ("-1" record), 126 is
                            // used as the step count. The list always runs from 0 up to and
                            // including the step count, so 28 steps give 29 entries, "0" to "28".
                            int nPasos = 126;
                            String[] fila = database.getLocoRecord(objectId);
                            if (objectId != -1 && !fila[0].equals("-1")) {
                                nPasos = Integer.parseInt(fila[3]);
                            }
                            options = new String[nPasos + 1];

                            for (int i = 0; i <= nPasos; i++) {
                                options[i] = String.valueOf(i);
                            }
                            
                            break;
                        }
                        case 1:                                                                  //Funciones
                        {
                            // Functions pick their number from a fixed resource list rather than a
                            // computed range.
                            options = getResources().getStringArray(R.array.spfuncion);

                            break;
                        }
                    }

                    break;
                }
                case 1:       //Estado
                {
                    switch (group) {
                        case 0:                                                                 //Locomotoras
                        {
                            //State=avance/retroceso
                            options = context.getResources().getStringArray(R.array.dbSentidoMarcha);

                            break;

                        }
                        // Functions and outputs share the accessory on/off state list, and the
                        // picked position becomes state.
                        case 1:                                                                 //Funciones
                        {
                            options = context.getResources().getStringArray(R.array.dbEstadoAccesorio);
                            break;
                        }
                        case 2:                                                                 //Accesorios regular/digital
                        {
                            // Without an object, or with a deleted one ("-1" record), type 1 is
                            // assumed. Types above 7 match no branch and leave options null.
                            int accessoryType = 1;
                            String[] fila = database.getAccessoryRecord(objectId);
                            if (objectId != -1 && !fila[0].equals("-1")) {
                                accessoryType = new DccTextHelper().parseType(fila[5]);
                            }
                            //State= valores segun accesorio
                            if (accessoryType == 0) {
                                options = getResources().getStringArray(R.array.dbEstadoAccesorio);
                            } else if (accessoryType == 1 || accessoryType == 2) {
                                options = getResources().getStringArray(R.array.dbEstadoCruce);
                            } else if (accessoryType == 3 || accessoryType == 4) {
                                options = getResources().getStringArray(R.array.dbEstadoDesvio);
                            } else if (accessoryType == 5) {
                                options = getResources().getStringArray(R.array.dbEstadoDesvioTriple);
                            } else if (accessoryType == 6) {
                                options = getResources().getStringArray(R.array.dbEstadoDesenganchador);
                            } else if (accessoryType == 7) {
                                options = getResources().getStringArray(R.array.dbEstadoSemaforo);
                            }

                            break;


                        }
                        case 3:                                                                 //Salidas
                        {
                            options = context.getResources().getStringArray(R.array.dbEstadoAccesorio);
                            break;
                        }
                    }

                    break;
                }
                case 2:       //Sensor
                {
                    // The trigger list does not depend on the group.
                    options = context.getResources().getStringArray(R.array.dbdisparo);
                    break;
                }
            }
        }
        return options;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's dialog is the action list menu; the editor and pickers are separate
        // Dialog objects opened from it.
        return createMenuDialog();
    }

    /**
     * Builds the main list dialog. The database handle and actionList are created here, so the
     * other methods rely on this having run first.
     */
    public Dialog createMenuDialog() {

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_menu_acciones);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        actionListView = dialog.findViewById(R.id.ListaAccionesInicio);
        Button btnSubir = dialog.findViewById(R.id.BtnSubirObjeto);
        Button btnBajar = dialog.findViewById(R.id.BtnBajarObjeto);
        Button btnEliminar = dialog.findViewById(R.id.BtnEliminarObjeto);
        Button btnGuardar = dialog.findViewById(R.id.BtnGuardarObjeto);
        Button btnNuevo = dialog.findViewById(R.id.BtnNuevoObjeto);

        // Opens the database under its shared name with schema version 6.
        database = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        actionList = database.getActionList();
        logMessage("Dialogo Accion V2");
        // The first row is highlighted, but selectedIndex stays -1 until a row is tapped.
        refreshActionList(0);


        btnNuevo.setOnClickListener(v -> onClearClick(v));

        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage("Lista: " + (actionList.size() + 1) + " posicion: " + selectedIndex);
                // After removal the highlight moves to the previous row; deleting row 0 leaves
                // selectedIndex at -1, so the next Delete shows the error toast.
                if (selectedIndex != -1) {
                    deleteAction(selectedIndex);
                    refreshActionList(--selectedIndex);
                } else {
                    new DatabaseLocator().showToast(getContext(), getString(R.string.errorobjeto));

                }

            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the whole list; the toast picks the success or error text from the
                // result.
                boolean response = database.saveActions(actionList);
                new DatabaseLocator().showToast(getContext(), getString(response ? R.string.lista_ok : R.string.error));
                logMessage("Accion guardada? " + response);
            }
        });

        actionListView.setOnItemClickListener((parent, view, position, id) -> onActionClick(parent, view, position, id));

        actionListView.setOnItemLongClickListener((parent, view, position, id) -> onActionLongClick(parent, view, position, id));

        btnSubir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage("posicion subir= " + selectedIndex);

                // Moves the selected row one place up and keeps it selected; row 0 stays where it
                // is with no message.
                if (selectedIndex != -1) {
                    if (selectedIndex != 0) {
                        Collections.swap(actionList, selectedIndex, selectedIndex - 1);

                        refreshActionList(--selectedIndex);

                    }
                } else {
                    new DatabaseLocator().showToast(getContext(), "Selecciona un elemento de la lista");
                }

            }
        });

        btnBajar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedIndex != -1) {

                    actionListView.setSelection(selectedIndex);
                    int posicionBajar = selectedIndex + 1;
                    // The target is clamped to the last row, so with 3 rows and row 2 selected the
                    // row swaps with itself and stays last.
                    if (posicionBajar >= actionList.size()) posicionBajar = actionList.size() - 1;
                    Collections.swap(actionList, selectedIndex, posicionBajar);
                    selectedIndex = posicionBajar;
                    refreshActionList(selectedIndex);
                    actionListView.setSelection(selectedIndex);


                } else {
                    new DatabaseLocator().showToast(getContext(), "Selecciona un elemento de la lista");
                }

                logMessage("posicion bajar = " + selectedIndex);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back saves the whole list before dismiss() is called.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    boolean respuesta = database.saveActions(actionList);
                    logMessage("Respuesta Guardado Accion " + respuesta);
                    // dismiss here is the DialogFragment's own, closing the whole fragment.
                    dismiss();
                }

                return true;
            }
        });
        return dialog;
    }

    /**
     * Builds the editor for one action from the shared fields set by the caller. Its views are
     * bound again on every call, so the update methods always draw into the newest editor.
     */
    public void showActionDialog() {

        logMessage("Grupo: " + group + " idSensor: " + sensorId + " idItem: " + objectId);

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialog_menu_objeto_accion);
        Window window = Objects.requireNonNull(dialog.getWindow());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout btnEstado = dialog.findViewById(R.id.btndialogobaccion1);
        nameEdit = dialog.findViewById(R.id.ETdNombreDialogo);
        // An action opened for editing loads its stored values once, here, so redraws after
        // picking another object or group keep the user's edits. actionId is a position in
        // actionList, not a database key.
        if (actionId != -1) {
            nameEdit.setText(actionList.get(actionId).getName());
            trigger = actionList.get(actionId).getTrigger();
            speed = actionList.get(actionId).getData2();
            state = actionList.get(actionId).getState();
        }

        sensorInfo1 = dialog.findViewById(R.id.txtDataSensor1);
        sensorInfo2 = dialog.findViewById(R.id.txtDataSensor2);
        sensorInfo3 = dialog.findViewById(R.id.txtDataSensor3);
        groupTitle = dialog.findViewById(R.id.titulo_seleccion_grupo);
        itemInfo1 = dialog.findViewById(R.id.txtDataItem1);
        itemInfo2 = dialog.findViewById(R.id.txtDataItem2);
        itemInfo3 = dialog.findViewById(R.id.txtDataItem3);

        speedLayout = dialog.findViewById(R.id.LYAccionVelocidadFuncion);
        sensorLayout = dialog.findViewById(R.id.LYDialogoSensorDisparo);
        triggerText = dialog.findViewById(R.id.BtnSensorDataDisparo);
        speedLabel = dialog.findViewById(R.id.txtAccionVelocidadFuncion);
        stateLabel = dialog.findViewById(R.id.txtAccionMarchaEstado);
        speedValue = dialog.findViewById(R.id.txtAccionDataVelocidadFuncion);
        stateValue = dialog.findViewById(R.id.txtAccionDataMarchaEstado);
        objectImage = dialog.findViewById(R.id.imgRecibeImagenObjetoAccion);

        LinearLayout btnSelectObjeto = dialog.findViewById(R.id.LYButtondialogoseleccionobjeto);
        LinearLayout btnSelectSensor = dialog.findViewById(R.id.LYButtondialogoseleccionSensor);
        Button btnAcepta = dialog.findViewById(R.id.BtnAceptaSeleccionaAccion);
        Button btnCancela = dialog.findViewById(R.id.BtnCancelaSeleccionaAccion);

        // Replaces the handle created in createMenuDialog with a fresh one.
        database = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        // The views must be bound before these calls, because each one writes into them; the
        // sensor panel is drawn first, then the text panel, then the image.
        updateSensorLabels();
        updateDisplay();
        updateImage();

        btnSelectSensor.setOnClickListener(v -> onSensorButtonClick(v));

        btnSelectObjeto.setOnClickListener(v -> onObjectButtonClick(v));

        groupTitle.setOnClickListener(v -> onGroupTitleClick(v));

        sensorLayout.setOnClickListener(v -> onSensorDataClick(v));


        speedLayout.setOnClickListener(v -> onSpeedClick(v));

        btnEstado.setOnClickListener(v -> onStateClick(v));

        // Accept closes this editor only when saveAction reports no failure.
        btnAcepta.setOnClickListener(v -> onAcceptClick(dialog, v));

        btnCancela.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }
}
