/*
 * Edits the records of the DCC database for one group at a time: locomotives, accessories, sensors
 * or outputs. On creation it restores the group and list position from AppPreferences and reloads
 * that group's list. updateItemLayout then shows the rows the group uses and picks the image, and
 * showItemDetails fills the fields and the shared index fields. Option dialogs write into those
 * index fields and labels, and saveRecord reads both back for ObjectSaver, then finds the saved
 * record again by name. Deleting counts the record's uses first, and syncing sends a TextFormatter
 * command to Actividad_Principal.
 */
package app.programming;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.adapter.AccessoryListAdapter;
import app.adapter.LocomotiveDataAdapter;
import app.adapter.OutputListAdapter;
import app.adapter.SensorListAdapter;
import app.adapter.TabDbDialogAdapter;
import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.dialog.ComparisonDialogFragment;
import app.dialog.OptionArrayProvider;
import app.format.TextFormatter;
import app.graphics.ImageDecoder;
import app.graphics.ImageRenderer;
import app.model.AccessoryItem;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.model.SensorItem;
import app.labels.DccTextHelper;
import app.dcc.DatabaseLocator;

/**
 * Every handler branches on group, and selectedPosition always indexes the cached list of that
 * same group, so the two must change together.
 */
public class DbEditorFragment extends Fragment {

    /**
     * Folder on external storage holding the temporary image file that saveRecord deletes after it
     * compresses a locomotive picture.
     */
    String imageDir = Environment.getExternalStorageDirectory() + "/DCCcab/images";
    /**
     * File name inside imageDir that saveRecord removes once the picture has been turned into
     * bytes.
     */
    String tempImageName = "imgtmp.jpg";

    private TextView groupTitleText;
    /**
     * Value labels of the form. saveRecord reads back subText, stepsText and flagText as text. The
     * other labels only display values whose saved form lives in the index fields below.
     */
    private TextView subText, rotationText, stepsText, stateText, pinOutText, pinInText, flagText, typeText, rangeText, resistanceText, speedText;
    private CheckBox invertCheck;
    private Button syncButton;

    // Grupos: 100 locomotoras, 101 accesorios, 102 sensores, 103 salidas
    private int group;
    /**
     * Index into the cached list of the current group, or -1 for a new, unsaved record. It is
     * mirrored in prefs through setListPosition so the same record reopens later.
     */
    private int selectedPosition;
    /**
     * Accessory type index. It is loaded from the record in updateItemLayout or set by the type
     * dialog. showOptionDialog also passes it as the item for every option other than 0, 5 and 6.
     */
    private int accessoryType = 0;
    /**
     * Shared by several groups: locomotive direction (1 goes with the avance label), accessory
     * state and output state. saveRecord stores it for all of them except sensors.
     */
    private int stateIndex = 0;
    /**
     * Range index. Sensors and outputs load it from the record's range, option 0 sets it, and the
     * pin dialogs (options 5 and 6) receive it so their list matches the range.
     */
    private int pinIndex = 0;
    /**
     * Numeric pin of the sensor or output being edited, or -1 for no pin. isPinInUse checks it
     * before a save and skips the check for -1.
     */
    private int pinValue = -1;
    /**
     * Sensor pull-up choice. It is stored as the sensor's extra value and shown through
     * getPullUpLabel.
     */
    private int optionIndex = 0;
    /**
     * Accessory rotation index. It is saved as-is, and the image is turned by the angle
     * ImageRenderer.getRotation gives for it.
     */
    private int rotationIndex = 0;


    /**
     * Set from getActivity in onCreateView. Every string lookup and preference call goes through
     * it, so nothing here may run before the view is created.
     */
    private Context activityContext;

    /**
     * Rows of the form. updateItemLayout hides a row by giving it height 0 and shows it with
     * WRAP_CONTENT.
     */
    private LinearLayout idLayout, addressLayout, subAddressLayout, rotationLayout, stepsLayout, stateLayout, pinOutLayout, pinInLayout, flagLayout, typeLayout, rangeLayout, speedLayout, resistanceLayout, invertLayout;

    /**
     * Starts on the locomotive group with no selection. onCreateView replaces both values with
     * those stored in prefs.
     */
    public DbEditorFragment() {
        group = 100;
        selectedPosition = -1;
    }

    /**
     * Preview of the record. For locomotives the bitmap it currently shows is what saveRecord
     * compresses and stores as the record's image.
     */
    ImageView itemImage;
    /**
     * Bound to the main looper, so the repeating width check runs on the UI thread where it may
     * touch views.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreateView around the sync button's layout params, and removed again in
     * onDestroyView.
     */
    Runnable widthUpdater;

    EditText idEdit, nameEdit, addressEdit;
    /**
     * Opened in onCreateView with schema version 6. It is used to read the lists, count rows per
     * group and delete rows.
     */
    DccDatabase databaseHelper;
    /**
     * The four lists are caches filled by reloadList. Any position that comes from a dialog or
     * prefs indexes the copy held at that moment.
     */
    ArrayList<LocomotiveItem> locomotiveList;
    ArrayList<AccessoryItem> accessoryList;
    ArrayList<SensorItem> sensorList;
    ArrayList<OutputItem> outputList;
    LocomotiveDataAdapter locomotiveAdapter;
    AccessoryListAdapter accessoryAdapter;
    SensorListAdapter sensorAdapter;
    OutputListAdapter outputAdapter;
    /**
     * Keeps the selected group, the list position, the connection state and the sync priority
     * between views.
     */
    private AppPreferences prefs;
    /**
     * Performs the four save operations. The usage counts in onDeleteClick use fresh ObjectSaver
     * instances instead.
     */
    private ObjectSaver coinDao;

    /**
     * Delay in milliseconds between runs of the sync button width check, and before the first run.
     */
    int widthDelayMs = 250;

    /**
     * 0 after a camera request and 1 after a gallery request. onImageResult uses it to choose how
     * to read the returned intent.
     */
    private int captureMode = 0;
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. The callback hands the result to
     * onImageResult.
     */
    ActivityResultLauncher<Intent> imageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onImageResult(result)
    );

    /**
     * Fills every form field from the record at position in the current group, or with new-record
     * defaults for -1. It also loads the shared index fields so an unchanged save keeps the
     * record's values. An out-of-range position logs the problem and falls back to the -1 form.
     */
    private void showItemDetails(int position) {
        int error = 0;
        boolean invert = false;
        String title, nameSelected, idSelected, addressSelected, subAddressSelected, typeAccessory, pin, flag, rotation, range, resistance, state, steps, speed;
        // Every text starts empty, so any field the group's branch does not set is blanked on
        // screen instead of keeping the previous record's value.
        title = nameSelected = idSelected = addressSelected = subAddressSelected = typeAccessory = pin = flag = rotation = range = resistance = state = steps = speed = "";
        int type;

        if (position != -1) {

            switch (group) {
                case 100:
                    title = activityContext.getString(R.string.locomotoras);
                    // Same as position < size. With 3 locomotives, positions 0 to 2 pass; any
                    // position fails on an empty list, which leads to the -1 fallback.
                    if (position <= locomotiveList.size() - 1) {
                        nameSelected = locomotiveList.get(position).getName();
                        addressSelected = String.valueOf(locomotiveList.get(position).getAddress());
                        steps = String.valueOf(locomotiveList.get(position).getSpeedSteps());
                        // The direction value goes into stateIndex, which saveRecord stores as the
                        // locomotive's direction. The label is avance when it is 1 and retroceso
                        // otherwise.
                        stateIndex = locomotiveList.get(position).getDirection();
                        speed = getString((locomotiveList.get(position).getDirection() == 1) ? R.string.avance : R.string.retroceso);
                        log(2, "Nombre: " + nameSelected + " Direccion: " + addressSelected + "\nPasos: " + steps + " S.Marcha: " + speed);
                    } else {
                        log(2, "Error posicion: " + position + " Array: " + locomotiveList.size());
                        error = 1;
                    }

                    break;
                case 101:
                    title = activityContext.getString(R.string.tabDB_Accesorios);
                    // Unlike the other groups, accessories are re-read from the database right
                    // here, and the assignment inside the condition replaces the cached
                    // accessoryList before the bounds check.
                    if (position <= (accessoryList = databaseHelper.getAccessoryList(false)).size() - 1) {
                        idSelected = String.valueOf(accessoryList.get(position).getId());
                        nameSelected = String.valueOf(accessoryList.get(position).getName());
                        addressSelected = String.valueOf(accessoryList.get(position).getAddress());
                        subAddressSelected = String.valueOf(accessoryList.get(position).getSubaddress());
                        type = accessoryList.get(position).getType();
                        rotationIndex = accessoryList.get(position).getRotation();
                        rotation = new DccTextHelper().getDirectionLabel(activityContext, accessoryList.get(position).getRotation());
                        stateIndex = accessoryList.get(position).getState();
                        invert = accessoryList.get(position).isInverted();
                        // The state label depends on both the type and the state index, because
                        // each accessory type has its own set of state names.
                        state = new DccTextHelper().getStateName(activityContext, type, stateIndex);
                        typeAccessory = new DccTextHelper().getTypeLabel(activityContext, type);

                    } else {
                        log(2, "Error posicion: " + position + " Array: " + accessoryList.size());
                        error = 1;
                    }
                    break;
                case 102:
                    title = activityContext.getString(R.string.tabDB_Sensores);
                    // Sensors do not set pinIndex here. updateItemLayout loads it from the
                    // sensor's range and runs before this method wherever both are called.
                    if (position <= sensorList.size() - 1) {

                        idSelected = String.valueOf(sensorList.get(position).getId());
                        nameSelected = sensorList.get(position).getName();

                        // Keeping the stored pin means a save without touching the pin keeps it,
                        // and isPinInUse checks that same pin.
                        pinValue = sensorList.get(position).getPin();
                        pin = String.valueOf(sensorList.get(position).getPin());
                        // A stored pin of -1 is shown with the nopin label instead of the number.
                        if (pin.equals("-1")) {
                            pin = getString(R.string.nopin);
                        }
                        // The stored range is used directly as an index into the dbRangosEntrada
                        // array, so it must lie within that array's bounds.
                        range = getResources().getStringArray(R.array.dbRangosEntrada)[sensorList.get(position).getRange()];
                        optionIndex = sensorList.get(position).getExtra();
                        resistance = new DccTextHelper().getPullUpLabel(activityContext, group, optionIndex);

                    } else {
                        log(2, "Error posicion: " + position + " Array: " + sensorList.size());
                        error = 1;
                    }

                    break;
                case 103:
                    title = activityContext.getString(R.string.tabDB_Salidas);
                    if (position <= outputList.size() - 1) {

                        idSelected = String.valueOf(outputList.get(position).getId());
                        nameSelected = outputList.get(position).getName();
                        pinValue = outputList.get(position).getPin();
                        // For outputs, the range index goes into pinIndex. saveRecord passes it to
                        // saveOutput after pinValue.
                        pinIndex = outputList.get(position).getRange();
                        stateIndex = outputList.get(position).getState();
                        pin = String.valueOf(outputList.get(position).getPin());
                        if (pin.equals("-1")) {
                            pin = getString(R.string.nopin);
                        }

                        // Outputs take their range label from the same dbRangosEntrada array as
                        // sensors.
                        range = getResources().getStringArray(R.array.dbRangosEntrada)[outputList.get(position).getRange()];

                        // The flag is kept as text. sendSelectedElement parses it as an integer,
                        // so stored flags must be numeric.
                        flag = outputList.get(position).getFlag();
                        // A state of 1 shows the encendido label; any other value shows apagado.
                        state = (outputList.get(position).getState() == 1) ?
                                getString(R.string.encendido) : getString(R.string.apagado);


                    } else {
                        log(2, "Error posicion: " + position + " Array: " + outputList.size());
                        range = "Out 0";
                        error = 1;
                    }
                    log(2,
                            "ID: " + idSelected + " Nombre: " + nameSelected + " Pin: " + pin + "\nFlag: " + flag + " Estado: " + state);
                    break;
            }

        } else { //-1
            // Reset for every group before its own branch, so a new record never inherits the last
            // record's state or pin.
            stateIndex = 0;
            pinValue = -1;
            switch (group) {
                case 100:
                    title = activityContext.getString(R.string.locomotoras);
                    nameSelected = "";
                    addressSelected = "";
                    subAddressSelected = "";
                    typeAccessory = "";
                    speed = activityContext.getString(R.string.avance);
                    // Direction 1 pairs with the avance label set just above, matching how stored
                    // records are shown.
                    stateIndex = 1;
                    steps = "126";
                    rotation = "";
                    state = "";
                    resistance = "";
                    pin = "";
                    range = "";

                    break;
                case 101:
                    // A new accessory starts at type 0 and rotation 0, matching the accesorio type
                    // label and the arriba rotation label shown with it.
                    accessoryType = 0;
                    rotationIndex = 0;
                    title = getString(R.string.tabDB_Accesorios);
                    typeAccessory = activityContext.getString(R.string.accesorio);
                    speed = "";
                    rotation = activityContext.getString(R.string.arriba);
                    state = activityContext.getString(R.string.apagado);
                    range = "";
                    pin = "";
                    nameSelected = "";
                    addressSelected = "";
                    subAddressSelected = "";
                    steps = "";
                    resistance = "";
                    break;
                case 102:
                    // A new sensor starts with pull-up option 1, shown with the conpullUp label,
                    // range 0 and no pin.
                    optionIndex = 1;
                    pinIndex = 0;
                    pinValue = -1;
                    title = activityContext.getString(R.string.tabDB_Sensores);
                    nameSelected = "";
                    pin = activityContext.getString(R.string.nopin);
                    addressSelected = "";
                    subAddressSelected = "";
                    typeAccessory = "";
                    steps = "";
                    speed = "";
                    rotation = "";
                    state = "";
                    resistance = activityContext.getString(R.string.conpullUp);
                    range = "In 0";
                    break;
                case 103:
                    // Las salidas usan los estados del tipo 0 (apagado, encendido)
                    accessoryType = 0;
                    pinIndex = 0;
                    pinValue = -1;
                    title = activityContext.getString(R.string.tabDB_Salidas);
                    state = activityContext.getString(R.string.apagado);
                    nameSelected = "";
                    pin = activityContext.getString(R.string.nopin);
                    addressSelected = "";
                    subAddressSelected = "";
                    typeAccessory = "";
                    speed = "";
                    rotation = "";
                    resistance = "";
                    range = "Out 0";
                    // Default flag "0" keeps the field numeric, as sendSelectedElement needs when
                    // it parses the flag.
                    flag = "0";
                    break;
            }

        }
        // On a bad position the -1 call fills the form instead. That call cannot fail because the
        // -1 branch never sets error, and the return stops this call from applying its empty
        // values on top.
        if (error != 0) {
            new Actividad_Principal().writeLogFile(activityContext, "Error DB, item = -1", 0);
            log(2, "Error DB, Se carga en memoria el item -1 **Texto**");
            showItemDetails(-1);
            return;
        }
        // Every field is written on each call, hidden rows included. The pin text goes to both pin
        // labels because sensors show the input label and outputs show the output label.
        groupTitleText.setText(title);
        nameEdit.setText(nameSelected);
        idEdit.setText(idSelected);
        addressEdit.setText(addressSelected);
        subText.setText(subAddressSelected);
        typeText.setText(typeAccessory);
        rotationText.setText(rotation);
        rangeText.setText(range);
        flagText.setText(flag);
        pinOutText.setText(pin);
        pinInText.setText(pin);
        resistanceText.setText(resistance);
        stateText.setText(state);
        invertCheck.setChecked(invert);
        stepsText.setText(steps);
        speedText.setText(speed);

    }

    /**
     * Shows the form rows the current group uses and sets the preview image, its rotation and
     * whether it can be clicked. A group default image is chosen first and then replaced by the
     * record's own image when a position is given. The record's accessory type, state and sensor
     * range are also loaded here. An out-of-range position resets the stored position to -1, shows
     * a toast and redraws with -1.
     */
    private void updateItemLayout(int position) {

        log(2, "Vista Item grupo: " + group + "\nposicion: " + position);
        // The params objects are changed in place and reassigned at the end, because
        // setLayoutParams is what makes the new heights take effect.
        LinearLayout.LayoutParams paramid = (LinearLayout.LayoutParams) idLayout.getLayoutParams();
        LinearLayout.LayoutParams paramDir = (LinearLayout.LayoutParams) addressLayout.getLayoutParams();
        LinearLayout.LayoutParams paramSubDir = (LinearLayout.LayoutParams) subAddressLayout.getLayoutParams();
        LinearLayout.LayoutParams paramRotacion = (LinearLayout.LayoutParams) rotationLayout.getLayoutParams();
        LinearLayout.LayoutParams paramPasos = (LinearLayout.LayoutParams) stepsLayout.getLayoutParams();
        LinearLayout.LayoutParams paramEstado = (LinearLayout.LayoutParams) stateLayout.getLayoutParams();
        LinearLayout.LayoutParams paramPinIn = (LinearLayout.LayoutParams) pinInLayout.getLayoutParams();
        LinearLayout.LayoutParams paramPinOut = (LinearLayout.LayoutParams) pinOutLayout.getLayoutParams();
        LinearLayout.LayoutParams paramFlag = (LinearLayout.LayoutParams) flagLayout.getLayoutParams();
        LinearLayout.LayoutParams paramTipo = (LinearLayout.LayoutParams) typeLayout.getLayoutParams();
        LinearLayout.LayoutParams paramRango = (LinearLayout.LayoutParams) rangeLayout.getLayoutParams();
        LinearLayout.LayoutParams paramMarcha = (LinearLayout.LayoutParams) speedLayout.getLayoutParams();
        LinearLayout.LayoutParams paramResistencia = (LinearLayout.LayoutParams) resistanceLayout.getLayoutParams();
        LinearLayout.LayoutParams paramInvertir = (LinearLayout.LayoutParams) invertLayout.getLayoutParams();

        Bitmap itemBitmap = null;
        float auxRotation = 0f;
        int error = 0;
        boolean clickable = false;

        // Altura 0 oculta la fila, WRAP_CONTENT la muestra
        switch (group) {
            case 100:
                // Group default image. The position branch below replaces it when a record
                // supplies its own.
                itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconodcccablong);
                paramid.height = 0;
                paramDir.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramSubDir.height = 0;
                paramRotacion.height = 0;
                paramPasos.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramTipo.height = 0;
                paramEstado.height = 0;
                paramInvertir.height = 0;
                paramPinOut.height = 0;
                paramPinIn.height = 0;
                paramFlag.height = 0;
                paramRango.height = 0;
                paramMarcha.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramResistencia.height = 0;
                // Only the locomotive image is clickable, and onImageClick also checks the group
                // before opening the camera or gallery choice.
                clickable = true;

                break;
            case 101:

                itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accbtnoff);
                paramid.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramDir.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramSubDir.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramRotacion.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramPasos.height = 0;
                paramTipo.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramPinOut.height = 0;
                paramInvertir.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramMarcha.height = 0;
                paramPinIn.height = 0;
                paramFlag.height = 0;
                paramRango.height = 0;
                paramResistencia.height = 0;
                paramEstado.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                break;
            case 102:
                itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accsensoff);
                paramid.height = 0;
                paramDir.height = 0;
                paramSubDir.height = 0;
                paramRotacion.height = 0;
                paramPasos.height = 0;
                paramTipo.height = 0;
                paramEstado.height = 0;
                paramPinOut.height = 0;
                paramInvertir.height = 0;
                paramMarcha.height = 0;
                paramPinIn.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramFlag.height = 0;
                paramRango.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramResistencia.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                break;
            case 103:
                itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iconoenchufe);
                paramid.height = 0;
                paramDir.height = 0;
                paramSubDir.height = 0;
                paramRotacion.height = 0;
                paramPasos.height = 0;
                paramTipo.height = 0;
                paramEstado.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramPinOut.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramInvertir.height = 0;
                paramMarcha.height = 0;
                paramPinIn.height = 0;
                paramFlag.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramRango.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramResistencia.height = 0;

                break;
        }

        if (position != -1) {

            switch (group) {
                case 100:
                    if (position <= locomotiveList.size() - 1) {
                        // The stored image bytes are decoded by ImageDecoder and replace the
                        // default image.
                        byte[] image = locomotiveList.get(position).getImage();
                        itemBitmap = new ImageDecoder().decode(image);
                    } else {
                        error = 1;
                    }

                    break;
                case 101:

                    if (position <= accessoryList.size() - 1) {
                        // Copying type and state here lets the option dialogs and the invert
                        // preview start from the record's current values.
                        accessoryType = accessoryList.get(position).getType();
                        stateIndex = accessoryList.get(position).getState();

                        // The accessory image depends on type, state and inversion. Rotation is
                        // applied separately, as an angle, through getRotation.
                        itemBitmap = new ImageRenderer().getAccessoryBitmap(activityContext, accessoryList.get(position).getType(), accessoryList.get(position).getState(), accessoryList.get(position).isInverted());

                        auxRotation = new ImageRenderer().getRotation(accessoryList.get(position).getRotation());

                    } else {
                        error = 1;
                    }
                    break;

                case 102:
                    if (position <= sensorList.size() - 1) {
                        // The sensor's range goes into pinIndex so the pin dialog lists pins of
                        // that range.
                        pinIndex = sensorList.get(position).getRange();
                        // The sensor image is chosen by its state.
                        itemBitmap = new ImageRenderer().getSensorBitmap(activityContext, sensorList.get(position).getState());

                    } else {
                        error = 1;
                    }
                    break;


                case 103:
                    if (position <= outputList.size() - 1) {
                        itemBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.iconoenchufe);
                    } else {
                        error = 1;
                    }
                    break;
            }

        } else {

            switch (group) {
                case 100:
                    itemBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.iconodcccablong);
                    auxRotation = 0f;
                    break;
                case 101:
                    itemBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.accbtnoff);
                    auxRotation = 0f;
                    break;
                case 102:
                    // A new sensor is shown with the accsenson image, while the row setup above
                    // uses accsensoff.
                    itemBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.accsenson);
                    auxRotation = 0f;
                    break;
                case 103:
                    itemBitmap = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.iconoenchufe);
                    auxRotation = 0f;
                    break;


            }

        }
        // The -1 call redraws the form. This call then goes on to apply its own values, which are
        // the group defaults from the first switch because the failing branch set no bitmap.
        if (error != 0) {

            log(2, "Error DB, Se carga en memoria el item -1 **Vista**");
            new Actividad_Principal().writeLogFile(activityContext, "Error DB, Item =1", 0);
            new AppPreferences().setListPosition(activityContext, -1);
            selectedPosition = -1;
            new DatabaseLocator().showToast(activityContext, activityContext.getString(R.string.base_datos_vacia));
            updateItemLayout(-1);
        }
        // Applied last so that image, rotation and row heights change together.
        itemImage.setClickable(clickable);
        itemImage.setRotation(auxRotation);
        itemImage.setImageBitmap(itemBitmap);
        idLayout.setLayoutParams(paramid);
        addressLayout.setLayoutParams(paramDir);
        subAddressLayout.setLayoutParams(paramSubDir);
        rotationLayout.setLayoutParams(paramRotacion);
        stepsLayout.setLayoutParams(paramPasos);
        typeLayout.setLayoutParams(paramTipo);
        pinOutLayout.setLayoutParams(paramPinOut);
        speedLayout.setLayoutParams(paramMarcha);
        pinInLayout.setLayoutParams(paramPinIn);
        flagLayout.setLayoutParams(paramFlag);
        rangeLayout.setLayoutParams(paramRango);
        resistanceLayout.setLayoutParams(paramResistencia);
        stateLayout.setLayoutParams(paramEstado);
        invertLayout.setLayoutParams(paramInvertir);

    }

    /**
     * Resets the StrictMode VM policy to an empty one, reminds the user to hold the camera
     * horizontally and starts the camera with request code 0. With no output URI given, the camera
     * returns only a small bitmap in the "data" extra, which setCameraImage reads.
     */
    private void captureFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        new DatabaseLocator().showToast(activityContext, getString(R.string.tabDB_camarahorizontal));
        captureMode = 0;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);


    }

    /**
     * Opens a chooser for any image content with request code 1. onActivityResult sends the result
     * to setGalleryImage.
     */
    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        captureMode = 1;
        startActivityForResult(Intent.createChooser(intent, "Selecciona una imagen"), 1);

    }


    /**
     * Accept button of the "name already exists" dialog. It saves with changeView false, which
     * also flags the selection tab for locomotives.
     */
    private void confirmOverwrite(Dialog dialog, View v) {
        saveRecord(false);
        dialog.dismiss();
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Accept button of the delete dialog. The stored position is cleared even if deleteItem
     * refuses or deletes nothing, while selectedPosition is cleared only on a successful delete.
     */
    private void deleteAfterConfirm(String name, Dialog dialog, View v) {
        deleteItem(name);
        prefs.setListPosition(activityContext, -1);
        dialog.dismiss();
    }

    private static void closeDeleteDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void captureFromDialog(Dialog dialog, View v) {
        captureFromCamera();
        dialog.dismiss();
    }

    private void pickFromDialog(Dialog dialog, View v) {
        pickFromGallery();
        dialog.dismiss();
    }

    private static void closeMediaDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The clicked position indexes the list that showListDialog reloaded just before.
     * updateItemLayout runs first because it sets accessoryType and the sensor pinIndex, which
     * showItemDetails does not set.
     */
    private void selectItemFromList(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        prefs.setListPosition(activityContext, position);
        updateItemLayout(position);
        showItemDetails(position);
        dialog.dismiss();
    }

    /**
     * Group codes are the list position plus 100, so the dbseleccion array must follow the order
     * 100 to 103. For example, position 2 gives 102. The title set here is replaced by
     * showItemDetails with the group's own title.
     */
    private void selectGroupFromList(String[] spinnerDialogMainMenu, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        groupTitleText.setText(spinnerDialogMainMenu[position]);
        group = position + 100;
        selectedPosition = -1;
        prefs.setGroup(activityContext, group);
        prefs.setListPosition(activityContext, -1);
        updateItemLayout(-1);
        showItemDetails(-1);
        log(2, spinnerDialogMainMenu[position] + position);
        dialog.dismiss();
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick, is ignored. captureMode tells
     * which picker produced the data.
     */
    private void onImageResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            switch (captureMode) {
                case 0:
                    log(2, "CAPTURA CAMARA");

                    setCameraImage(result.getData());
                    break;
                case 1:
                    log(2, "CAPTURA GALERIA");
                    setGalleryImage(result.getData());

                    break;
            }
        }
    }

    /**
     * The click handlers below only map a view to a dialog or action. The numbers are the option
     * codes onDialogOptionSelected switches on.
     */
    private void onSelectGroupClick(View v) {
        showGroupDialog();
    }

    private void onSelectItemClick(View v) {
        showListDialog();

    }

    /**
     * Option codes and the label each one fills: 0 range, 1 subaddress, 2 flag, 3 steps, 4
     * accessory type, 5 and 6 pin, 7 direction, 8 state, 9 pull-up, 10 rotation.
     */
    private void onTypeClick(View v) {
        showOptionDialog(4);

    }

    private void onPinOutClick(View v) {
        showOptionDialog(5);
    }

    /**
     * The pin list depends on pinIndex, the range chosen earlier, so the range should be picked
     * before the pin.
     */
    private void onPinInClick(View v) {
        log(2, rangeText.getText().toString());
        showOptionDialog(6);
    }

    private void onRangeClick(View v) {
        showOptionDialog(0);
    }

    private void onSpeedClick(View v) {
        showOptionDialog(7);
    }

    private void onStateClick(View v) {
        showOptionDialog(8);
    }

    private void onRotationClick(View v) {
        showOptionDialog(10);
    }

    private void onResistanceClick(View v) {
        showOptionDialog(9);
    }

    /**
     * Only accessories have an inverted image. It is redrawn from the current accessoryType and
     * stateIndex, so the preview follows edits that have not been saved yet.
     */
    private void onInvertChanged(CompoundButton buttonView, boolean isChecked) {
        if (group == 101) {
            Bitmap bitmap = new ImageRenderer().getAccessoryBitmap(activityContext, accessoryType, stateIndex, invertCheck.isChecked());
            itemImage.setImageBitmap(bitmap);
        }
    }

    // Muestra el boton de sincronizar segun la preferencia y se vuelve a programar
    private void updateSyncButtonWidth(LinearLayout.LayoutParams lp) {
        // The sync button takes room only when the getMemoriaDesvios preference is on and the
        // group is not locomotives; a width of 0 hides it.
        if (new AppPreferences().getMemoriaDesvios(activityContext) && group != 100) {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = 0;
        }
        syncButton.setLayoutParams(lp);
        // The method posts itself again, so the check repeats every widthDelayMs (250 ms) until
        // the view is destroyed.
        mainHandler.postDelayed(widthUpdater, widthDelayMs);
    }

    /**
     * Apply goes through the name-uniqueness check in onSaveClick before anything is stored.
     */
    private void onApplyClick(View v) {
        onSaveClick();
    }

    /**
     * Needs a non-empty name and a selected record. Id and name are taken from the list entry, so
     * a name edited in the field does not change which row is deleted. Records with a real id are
     * counted in start entries, actions, locomotive registers and sensor triggers. When any count
     * is above zero, a details dialog opens together with the delete confirmation.
     */
    private void onDeleteClick(View v) {
        String name = nameEdit.getText().toString();
        if (!name.equals("")) {
            log(2, "Posicion lista: " + selectedPosition + "\n" + nameEdit.getText().toString() + "\nGrupo: " + group);
            if (selectedPosition != -1) {

                int id = -1;
                switch (group) {
                    case 100:
                        // A locomotive whose register is -1 keeps id -1, so it skips the usage
                        // counts and goes straight to confirmation.
                        if (locomotiveList.get(selectedPosition).getRegister() != -1) {
                            id = locomotiveList.get(selectedPosition).getRegister();
                        } else {
                            id = -1;
                        }
                        name = locomotiveList.get(selectedPosition).getName();
                        break;
                    case 101:
                        id = accessoryList.get(selectedPosition).getId();
                        name = accessoryList.get(selectedPosition).getName();
                        break;
                    case 102:
                        id = sensorList.get(selectedPosition).getId();
                        name = sensorList.get(selectedPosition).getName();
                        break;
                    case 103:
                        id = outputList.get(selectedPosition).getId();
                        name = outputList.get(selectedPosition).getName();
                        break;
                }

                log(2, "Id antes de coincidencias: " + id);

                if (id != -1) {

                    // The counts of where the item is used are only looked up for items with a
                    // real id. Start entries and actions store group 0 (loco), 2 (accessory) or
                    // 3 (output); sensors are only counted as the trigger of actions.
                    int storedGroup = group == 100 ? 0 : group == 101 ? 2 : group == 103 ? 3 : -1;
                    long numCoinInicios = new ObjectSaver().countStartsByObject(getContext(), storedGroup, id);
                    long numCoinAcciones = new ObjectSaver().countActionsByObject(getContext(), storedGroup, id);
                    // Solo las locomotoras tienen registro de locomotora
                    long numCoinRegistroLoc = group == 100 ? new ObjectSaver().countLocosByRegister(getContext(), locomotiveList.get(selectedPosition).getRegister()) : 0;
                    long numConiSensores = group == 102 ? new ObjectSaver().countActionsBySensor(getContext(), id) : 0;
                    if (numCoinInicios > 0 || numCoinAcciones > 0 || numConiSensores > 0 || numCoinRegistroLoc > 0) {
                        log(2, "Id: " + id + "\nnumCoinInicios: " + numCoinInicios + "\nnumConiSensores: " + numConiSensores + "\nnumCoinAcciones: " + numCoinAcciones + "\nnumCoinRegistroLoc: " + numCoinRegistroLoc);
                        ComparisonDialogFragment fragcoincidencias = new ComparisonDialogFragment();
                        // Without a fragment manager neither the details dialog nor the
                        // confirmation opens, and nothing is deleted.
                        if (getFragmentManager() != null) {
                            Bundle datos = new Bundle();
                            datos.putInt("grupo", group);
                            datos.putInt("registro", id);
                            datos.putString("coinNombre", name);
                            datos.putLong("coinInicio", numCoinInicios);
                            datos.putLong("coinAccion", numCoinAcciones);
                            datos.putLong("coinSensor", numConiSensores);
                            datos.putLong("coinRegistroloc", numCoinRegistroLoc);
                            fragcoincidencias.setArguments(datos);

                            fragcoincidencias.show(getFragmentManager(), "DialogCoincidencias");

                            // The confirmation opens together with the usage details, so the user
                            // can still confirm deleting a record that is in use.
                            showDeleteConfirm(name);
                        }

                    } else {
                        log(2, "Sin coincidencias");
                        showDeleteConfirm(name);
                    }
                } else {
                    showDeleteConfirm(name);
                }

            } else {
                new DatabaseLocator().showToast(activityContext, activityContext.getString(R.string.errorobjeto));
            }
        } else {
            new DatabaseLocator().showToast(activityContext, activityContext.getString(R.string.tabDB_nombre_vacio));
        }
    }

    /**
     * An id field that is empty or exactly "0" blocks sending and shows the tabDB_id_vacio toast.
     */
    private void onSyncClick(View v) {
        String id = idEdit.getText().toString();
        if (!(id.equals("0") || id.equals(""))) {
            sendSelectedElement();
        } else {

            new DatabaseLocator().showToast(activityContext, getString(R.string.tabDB_id_vacio));


        }
    }

    /**
     * Only locomotives take a picture; other groups ignore the click.
     */
    private void onImageClick(View v) {
        if (group == 100) {
            showImageSourceDialog();
        }
    }

    /**
     * Opens the range list (option 0) for sensors and outputs only; other groups ignore the click.
     */
    private void onAddressClick(View v) {
        if (group == 102 || group == 103) {
            showOptionDialog(0);
        }
    }

    private void onSubClick(View v) {
        showOptionDialog(1);
    }

    private void onStepsClick(View v) {
        showOptionDialog(3);
    }

    private void onFlagClick(View v) {
        showOptionDialog(2);

    }


    /**
     * responseIndex is the option code of the dialog and position is the clicked row. The row's
     * text is read from its TabDBdialogText view and shown as the new label. Each code also
     * updates the index field saveRecord uses. Group 104 changes nothing and only closes the
     * dialog.
     */
    private void onDialogOptionSelected(int responseIndex, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        TextView textViewfinal = view.findViewById(R.id.TabDBdialogText);
        String message = textViewfinal.getText().toString();

        log(2, "Dialog Sel listener: " + message + " Grupo: " + group + " Opcion: " + responseIndex + " posicion: " + position);
        if (group != 104) {
            switch (responseIndex) {
                case 0:
                    // For option 0, position is the range index. It picks which pin is shown
                    // and saved: the first pin of the range, or no pin for range 4.
                    pinIndex = position;
                    rangeText.setText(message);
                    if (group == 103)
                        pinOutText.setText(new DccTextHelper().getPinName(pinIndex));

                    if (group == 102)
                        pinInText.setText(new DccTextHelper().getPinLabel(pinIndex));
                    // pinValue is reset to the numeric form of the range's first pin, or -1 when
                    // it has none, so a later save never keeps a pin from the previous range.
                    pinValue = new DccTextHelper().parseIntOrMinusOne(activityContext, new DccTextHelper().getPinName(pinIndex));

                    break;
                // Subaddress, flag and steps are kept only as label text; saveRecord reads them
                // back from these labels.
                case 1:
                    subText.setText(message);
                    break;
                case 2:
                    flagText.setText(message);
                    break;
                case 3:
                    stepsText.setText(message);
                    break;
                case 4:

                    // For accessories the chosen position is the type index. It is kept in
                    // accessoryType.
                    accessoryType = position;
                    // The new type starts at its first state, which the previous type's state may be past.
                    stateIndex = 0;

                    typeText.setText(message);

                    // The state label is rebuilt for the new type with state 0, because state
                    // names differ per type.
                    stateText.setText(new DccTextHelper().getStateName(activityContext, accessoryType, stateIndex));
                    // The new type is previewed with state 0 and no rotation.
                    Bitmap bitmap = new ImageRenderer().getAccessoryBitmap(activityContext, position, 0, invertCheck.isChecked());
                    itemImage.setImageBitmap(bitmap);
                    itemImage.setRotation(0f);

                    break;

                case 5:
                case 6:

                    // Both pin dialogs share this code. A pin held by another named sensor or
                    // output is rejected and replaced by no pin (-1).
                    boolean pinTaken = false;
                    pinValue = new DccTextHelper().parseIntOrMinusOne(activityContext, message);
                    // parseIntOrMinusOne returns -1 for the no-pin entry. Any other entry is parsed
                    // as an integer directly, so pin labels must be plain numbers.
                    if (pinValue != -1)
                        pinTaken = isPinInUse(Integer.parseInt(message));
                    // Both pin labels are updated because only one of them is visible for the
                    // group, and the other must not keep an old value.
                    if (pinTaken) {
                        pinInText.setText(getContext().getString(R.string.nopin));
                        pinOutText.setText(getContext().getString(R.string.nopin));
                        pinValue = -1;
                    } else {
                        pinInText.setText(message);
                        pinOutText.setText(message);

                    }

                    break;
                case 7:
                    // Locomotive direction shares stateIndex with accessory and output state, so
                    // the chosen row index is the stored direction.
                    stateIndex = position;
                    speedText.setText(message);
                    break;
                case 8:
                    // Only accessories redraw the preview on a state change, using the current
                    // type and the invert box.
                    stateIndex = position;
                    if (group == 101) {
                        Bitmap bitmap2 = new ImageRenderer().getAccessoryBitmap(activityContext, accessoryType, stateIndex, invertCheck.isChecked());
                        itemImage.setImageBitmap(bitmap2);
                    }
                    stateText.setText(message);
                    break;
                case 9:
                    // The chosen row index becomes the sensor's extra value when saved.
                    optionIndex = position;
                    resistanceText.setText(message);
                    break;
                case 10:
                    // The row index is saved as the rotation, and the preview is turned by the
                    // matching angle right away.
                    rotationIndex = position;
                    float rotation = new ImageRenderer().getRotation(position);
                    itemImage.setRotation(rotation);
                    rotationText.setText(message);
                    break;
            }
        }
        // Reached for every code and for group 104, so the dialog always closes after a pick.
        dialog.dismiss();
    }

    /**
     * Mode 2 logs at warning level and mode 1 at info level, both under the TAB_DB tag; any other
     * mode logs nothing.
     */
    private void log(int mode, String text) {
        if (mode == 2) Log.w("TAB_DB", text);
        if (mode == 1) Log.i("TAB_DB", text);
    }

    // Se ejecuta al volver de la camara
    private void setCameraImage(Intent result) {
        Bundle bundle = result.getExtras();
        // A null result intent fails on the line above and missing extras fail here, both with
        // NullPointerException.
        Objects.requireNonNull(bundle);
        Bitmap bitmap = (Bitmap) bundle.get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        itemImage.setImageBitmap(bitmap);
    }

    /**
     * Loads the full picked image through the content resolver. A null intent or an IOException
     * leaves the bitmap null, which clears the image view.
     */
    private void setGalleryImage(Intent result) {
        Bitmap bitmap = null;
        if (result != null) {

            try {
                bitmap = MediaStore.Images.Media.getBitmap(activityContext.getApplicationContext().getContentResolver(), result.getData());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        itemImage.setImageBitmap(bitmap);

    }

    /**
     * Builds a list dialog for one option code. Pin options (5 and 6) get their list for the
     * current pinIndex, and the others get theirs for a group or accessory type value. The click
     * listener captures the option code, so onDialogOptionSelected knows which field the picked
     * row belongs to. Group 104 uses the actualzar_sincronizar array instead.
     */
    private void showOptionDialog(int option) {
        log(2, "Sel.Dialogo: Grupo: " + group + " Opcion: " + option);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_db);
        String[] options;
        Objects.requireNonNull(dialog.getWindow());

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = dialog.findViewById(R.id.Listadbdatos);
        final TextView title = dialog.findViewById(R.id.Titulodialogo);
        // Every option dialog uses the same seleccione title.
        String titleString = getString(R.string.seleccione);
        if (group != 104) {
            int item;

            if (option == 5 || option == 6) {

                item = pinIndex;
                options = new OptionArrayProvider().getOptions(activityContext, option, item);
            } else {

                // This is a nested conditional. Option 0 passes 102 for sensors and 103 for every
                // other group. Every other option passes accessoryType, which holds the
                // accessory type index.
                item = option == 0 ? group == 102 ? 102 : 103 : accessoryType;
                options = new OptionArrayProvider().getOptions(activityContext, option, item);
            }
        } else {
            options = getResources().getStringArray(R.array.actualzar_sincronizar);
        }

        title.setText(titleString);
        listView.setAdapter(new TabDbDialogAdapter(getActivity(), options));
        listView.setOnItemClickListener((parent, view, position, id) -> onDialogOptionSelected(option, dialog, parent, view, position, id));
        dialog.show();
    }

    /**
     * Saves the form for the current group through ObjectSaver and shows the returned message,
     * then reloads the list and finds the record's new position. Sensors and outputs are saved
     * only when their pin is free. Otherwise the message stays empty, so the toast and log carry
     * no text after isPinInUse's own warning. changeView is passed through to ObjectSaver.
     */
    private void saveRecord(boolean changeView) {
        Bitmap locoBitmap;

        String message = "";
        String id_str = idEdit.getText().toString();
        // Keeps only digits: "A12b" becomes "12". Only the accessory save uses this id.
        String text_final = id_str.replaceAll("\\D+", "");
        String name = nameEdit.getText().toString();
        // Checked before the switch for every group; only the sensor and output branches act on
        // the result. pinValue -1 returns false without any database read.
        boolean pinTaken = isPinInUse(pinValue);

        switch (group) {
            case 100:

                // The locomotive image is taken from the view's drawable and stored as JPEG at
                // quality 15. The temporary file is then deleted and the deletion result is
                // logged.
                locoBitmap = ((BitmapDrawable) itemImage.getDrawable()).getBitmap();
                byte[] imageBytes = null;
                if (locoBitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    locoBitmap.compress(Bitmap.CompressFormat.JPEG, 15, outputStream);
                    imageBytes = outputStream.toByteArray();
                    File tmpImage = new File(imageDir, tempImageName);
                    message = "borrar archivo imagen: " + tmpImage.delete();
                } else {
                    message = "no se ha extraido la foto";
                }
                log(1, message);

                // Address and steps go to ObjectSaver as text, and stateIndex as the direction.
                message = coinDao.saveLocomotive(activityContext, name, addressEdit.getText().toString(), stepsText.getText().toString(), stateIndex, changeView, imageBytes);

                // Only overwrite saves (changeView false) flag the selection tab here; deleteItem
                // flags it after a delete.
                if (!changeView) {
                    notifySelectionTab(true);
                }
                break;
            case 101:
                message = coinDao.saveAccessory(activityContext, text_final, name, addressEdit.getText().toString(), subText.getText().toString(), stateIndex, invertCheck.isChecked(), rotationIndex, accessoryType, changeView);

                break;

            case 102:

                if (!pinTaken)
                    message = coinDao.saveSensor(activityContext, name, pinIndex, pinValue, optionIndex, changeView);

                break;
            case 103:
                if (!pinTaken)
                    message = coinDao.saveOutput(activityContext, name, pinValue, pinIndex, flagText.getText().toString(), stateIndex, changeView);
                break;
        }

        // The message is written to the log file and shown even when it is empty.
        new Actividad_Principal().writeLogFile(activityContext, "DB: " + message, 0);
        new DatabaseLocator().showToast(activityContext, message);

        log(2, message);
        log(2, "Guardando en DB grupo:" + group);
        reloadList(group);

        // The reloaded list may order the rows differently, so the saved record is looked up
        // again by its name; -1 when nothing was stored.
        selectedPosition = -1;
        // Any group other than 100 to 102 is counted as outputs here.
        int rows = group == 100 ? locomotiveList.size() : group == 101 ? accessoryList.size() : group == 102 ? sensorList.size() : outputList.size();
        // Every row is checked and the last row with the same name wins, for example names A, B, A
        // give position 2. No match leaves -1.
        for (int i = 0; i < rows; i++) {
            String rowName = group == 100 ? locomotiveList.get(i).getName() : group == 101 ? String.valueOf(accessoryList.get(i).getName()) : group == 102 ? sensorList.get(i).getName() : outputList.get(i).getName();
            if (rowName.equals(name)) {
                selectedPosition = i;
            }
        }
        // Stored so the same record is selected the next time the view is built.
        prefs.setListPosition(activityContext, selectedPosition);
    }

    /**
     * Marks operation type 3 in prefs. For a selected record it stores the group as priority,
     * passes three values to the activity and builds a command with TextFormatter. Locomotives
     * build no command, so the message stays empty. notifyActivityMessage is called even when
     * nothing is selected; both notify methods act only while prefs reports a connection.
     */
    private void sendSelectedElement() {
        String message_final = "";
        log(2, "Selecciona Tipo: " + group);
        new AppPreferences().setOperationType(activityContext, 3);
        if (selectedPosition != -1) {
            prefs.setPriority(activityContext, group);

            switch (group) {
                case 101:
                    // Accessories pass id, address and subaddress; the command is built from id
                    // and state.
                    notifyActivityItem(accessoryList.get(selectedPosition).getId(), accessoryList.get(selectedPosition).getAddress(), accessoryList.get(selectedPosition).getSubaddress());

                    message_final = new TextFormatter().setTurnout(accessoryList.get(selectedPosition).getId(), accessoryList.get(selectedPosition).getState());

                    break;
                case 102:
                    // Sensors pass id, pin and extra, both to the command and to the activity.
                    message_final = new TextFormatter().defineSensor(sensorList.get(selectedPosition).getId(), sensorList.get(selectedPosition).getPin(), sensorList.get(selectedPosition).getExtra());
                    notifyActivityItem(sensorList.get(selectedPosition).getId(), sensorList.get(selectedPosition).getPin(), sensorList.get(selectedPosition).getExtra());
                    break;
                case 103:
                    // The flag text is parsed with Integer.parseInt, so a non-numeric flag throws
                    // NumberFormatException; "0" becomes 0.
                    notifyActivityItem(outputList.get(selectedPosition).getId(), outputList.get(selectedPosition).getPin(), Integer.parseInt(outputList.get(selectedPosition).getFlag()));
                    message_final = new TextFormatter().defineOutput(outputList.get(selectedPosition).getId(), outputList.get(selectedPosition).getPin(), Integer.parseInt(outputList.get(selectedPosition).getFlag()));
                    break;
            }

        } else {
            new DatabaseLocator().showToast(activityContext, getString(R.string.tabDB_elementonoalmacenado));

        }

        notifyActivityMessage(message_final);

    }


    /**
     * Returns false as soon as an entry in the cached list of the current group has exactly the
     * typed name (case-sensitive), and true otherwise. A null list or an unknown group also gives
     * true. The cached list is not reloaded first, so it is only as fresh as the last reloadList
     * for this group.
     */
    private boolean isNameUnique() {
        String name = nameEdit.getText().toString();
        boolean diferencia = true;

        switch (group) {
            case 100:
                if (locomotiveList != null) {
                    String[] names = new String[locomotiveList.size()];
                    int i = 0;
                    for (LocomotiveItem loco : locomotiveList) {
                        names[i++] = loco.getName();
                        if (loco.getName().equals(name)) {
                            return false;
                        }
                    }
                }

                break;
            case 101:
                if (accessoryList != null) {
                    String[] names = new String[accessoryList.size()];
                    int i = 0;

                    for (AccessoryItem accessory : accessoryList) {
                        names[i++] = String.valueOf(accessory.getName());
                        if (String.valueOf(accessory.getName()).equals(name)) {
                            return false;
                        }
                    }
                }

                break;
            case 102:
                if (sensorList != null) {
                    String[] names = new String[sensorList.size()];
                    int i = 0;
                    for (SensorItem sensor : sensorList) {
                        names[i++] = String.valueOf(sensor.getName());
                        if (String.valueOf(sensor.getName()).equals(name)) {
                            return false;
                        }
                    }

                }

                break;
            case 103:
                if (outputList != null) {
                    String[] names = new String[outputList.size()];
                    int i = 0;
                    for (OutputItem output : outputList) {
                        names[i++] = String.valueOf(output.getName());
                        if (String.valueOf(output.getName()).equals(name)) {
                            return false;
                        }
                    }
                }

                break;
        }

        return diferencia;
    }

    /**
     * Re-reads one group's list from the database and replaces the cached field. Any other group
     * code leaves every list unchanged.
     */
    private void reloadList(int tipo) {
        log(2, "Consultando lista DB grupo " + tipo);
        switch (tipo) {
            case 100:
                locomotiveList = databaseHelper.getLocoList(false);
                break;
            case 101:
                accessoryList = databaseHelper.getAccessoryList(false);
                break;
            case 102:
                sensorList = databaseHelper.getSensorList(false);
                break;
            case 103:
                outputList = databaseHelper.getOutputList(false);
                break;
        }
    }

    /**
     * A new name saves with changeView true. An existing name opens a confirmation built on the
     * delete dialog layout; accepting saves with changeView false.
     */
    private void onSaveClick() {
        boolean isUnique = isNameUnique();
        log(2, "Guardar: " + isUnique);
        if (isUnique) {
            log(2, "Guardar");
            saveRecord(true);


        } else {
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_eliminar_reg);
            log(2, "Abriendo actualizar Item...");
            Objects.requireNonNull(dialog.getWindow());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView titulo = dialog.findViewById(R.id.texto_eliminar_reg_titulo);
            titulo.setText(getString(R.string.tab_sel_dial_eliminarreg_atencion));
            TextView texto = dialog.findViewById(R.id.texto_principal_eliminar_reg);
            Button aceptar = dialog.findViewById(R.id.btn_aceptar_eliminar_reg);
            Button cancelar = dialog.findViewById(R.id.btn_cancelar_eliminar_reg);
            String mensaje = nameEdit.getText().toString() + " " + getString(R.string.tabDB_ya_existe);
            texto.setText(mensaje);

            aceptar.setOnClickListener(a -> confirmOverwrite(dialog, a));
            cancelar.setOnClickListener(c -> closeDialog(dialog, c));

            dialog.show();


        }
    }

    /**
     * Reloads the current group's list and shows it in its adapter; choosing a row selects that
     * record. An empty list or an unknown group shows the base_datos_vacia toast instead of the
     * dialog. An unknown group returns without touching any list.
     */
    private void showListDialog() {

        Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(R.layout.dialog_seleccion_listview_objeto);
        Objects.requireNonNull(dialog.getWindow());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Raw ArrayAdapter so one variable can hold any of the four adapter types; each is also
        // kept in its own field.
        ArrayAdapter adapter = null;
        boolean error = false;
        ListView listView = dialog.findViewById(R.id.List);

        switch (group) {
            case 100:
                reloadList(100);
                if ((locomotiveList.size() != 0)) {
                    adapter = new LocomotiveDataAdapter(getActivity(), R.layout.listview_c_locomotoras, locomotiveList);
                    locomotiveAdapter = (LocomotiveDataAdapter) adapter;
                    listView.setAdapter(adapter);
                } else {
                    error = true;
                }
                break;
            case 101:
                reloadList(101);
                if (accessoryList.size() != 0) {
                    adapter = new AccessoryListAdapter(getActivity(), R.layout.listview_c_accesorios, accessoryList);
                    accessoryAdapter = (AccessoryListAdapter) adapter;
                    listView.setAdapter(adapter);
                } else {
                    error = true;
                }
                break;
            case 102:
                reloadList(102);
                if (sensorList.size() != 0) {
                    adapter = new SensorListAdapter(getActivity(), R.layout.listview_c_sensores, sensorList);
                    sensorAdapter = (SensorListAdapter) adapter;
                    listView.setAdapter(adapter);
                } else {
                    error = true;
                }
                break;
            case 103:
                reloadList(103);
                if (outputList.size() != 0) {
                    adapter = new OutputListAdapter(getActivity(), R.layout.listview_c_salidas, outputList);
                    outputAdapter = (OutputListAdapter) adapter;
                    listView.setAdapter(adapter);
                } else {
                    error = true;
                }
                break;
            default:
                error = true;
                break;
        }
        // Attached even when the dialog is not shown. The clicked position indexes the list
        // reloaded above.
        listView.setOnItemClickListener((parent, view, position, id) -> selectItemFromList(dialog, parent, view, position, id));

        if (!error) {
            dialog.show();
        } else {
            new DatabaseLocator().showToast(getContext(), getString(R.string.base_datos_vacia));
            ArrayList tempData;
            switch (group) {
                case 100:
                    tempData = locomotiveList;
                    break;
                case 101:
                    tempData = accessoryList;
                    break;
                case 102:
                    tempData = sensorList;
                    break;
                case 103:
                    tempData = outputList;
                    break;
                default:
                    return;
            }
            tempData.clear();
        }
    }

    /**
     * Lists the groups, each label prefixed with its row count from countRows(code). For example,
     * 5 locomotives give "5 " followed by the first label. The code is the array index plus 100,
     * the same rule selectGroupFromList uses to turn a pick back into a group.
     */
    private void showGroupDialog() {

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_db);

        Objects.requireNonNull(dialog.getWindow());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int i;
        ListView listView = dialog.findViewById(R.id.Listadbdatos);
        final TextView title = dialog.findViewById(R.id.Titulodialogo);
        title.setText(getResources().getText(R.string.seleccionedospuntos));
        String[] spinnerDialogMainMenu = getContext().getResources().getStringArray(R.array.dbseleccion);
        // Antepone a cada grupo su numero de elementos
        for (i = 0; i <= spinnerDialogMainMenu.length - 1; i++) {
            spinnerDialogMainMenu[i] = databaseHelper.countRows(i + 100).intValue() + " " + spinnerDialogMainMenu[i];
        }
        title.setText(getResources().getText(R.string.seleccionedospuntos));
        listView.setAdapter(new TabDbDialogAdapter(getActivity(), spinnerDialogMainMenu));
        listView.setOnItemClickListener((parent, view, position, id) -> selectGroupFromList(spinnerDialogMainMenu, dialog, parent, view, position, id));
        dialog.show();
    }

    /**
     * A pin counts as taken when a sensor or output with a different name than the one in the name
     * field uses it; the same name is treated as the record being edited. Both lists are reloaded
     * from the database first, which replaces the cached sensor and output lists. A sensor hit is
     * remembered while outputs are still checked; an output hit returns at once. Each hit shows
     * its own toast.
     */
    public boolean isPinInUse(int pin) {

        boolean isPinUseDevice = false;

        // -1 means no pin, so it is never in use and nothing is read.
        if (pin != -1) {
            log(2, "CompruebaPin Pin: " + pin);
            reloadList(102);
            if (!sensorList.isEmpty()) {
                for (int i = sensorList.size() - 1; i >= 0; i--) {

                    if (sensorList.get(i).getPin() == pin) {
                        if (!nameEdit.getText().toString().equals(sensorList.get(i).getName())) {
                            new DatabaseLocator().showToast(activityContext, getString(R.string.pinSensorenuso));
                            log(2, "Coincidencia Sensor " + true);
                            isPinUseDevice = true;
                        }
                        // Only the last list entry using the pin is compared. If that entry has
                        // the edited name, earlier entries with the same pin are not checked.
                        break;
                    }
                }
            }

            reloadList(103);
            if (!outputList.isEmpty()) {
                for (int i = outputList.size() - 1; i >= 0; i--) {
                    if (outputList.get(i).getPin() == pin) {
                        if (!nameEdit.getText().toString().equals(outputList.get(i).getName())) {
                            new DatabaseLocator().showToast(activityContext, getString(R.string.pinSalidaenuso));
                            log(2, "Coincidencia Salidas " + true);
                            return true;
                        }
                        break;
                    }
                }
            }
        }

        return isPinUseDevice;
    }

    /**
     * Shows a confirmation whose text depends on the group; accepting deletes by nombre through
     * deleteAfterConfirm. An unknown group shows an empty message.
     */
    public void showDeleteConfirm(String nombre) {

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_eliminar_reg);
        log(2, "Abriendo dialogo eliminar reg...");
        Objects.requireNonNull(dialog.getWindow());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titulo = dialog.findViewById(R.id.texto_eliminar_reg_titulo);
        titulo.setText(getString(R.string.tab_sel_dial_eliminarreg_atencion));
        TextView texto = dialog.findViewById(R.id.texto_principal_eliminar_reg);
        Button aceptar = dialog.findViewById(R.id.btn_aceptar_eliminar_reg);
        Button cancelar = dialog.findViewById(R.id.btn_cancelar_eliminar_reg);
        String mensaje = "";
        switch (group) {
            case 100:
                mensaje = getString(R.string.dialog_eliminar_loco) + " " + nombre + " ?";
                break;
            case 101:
                mensaje = getString(R.string.dialog_eliminar_acce) + " " + nombre + " ?";
                break;
            case 102:
                mensaje = getString(R.string.dialog_eliminar_sens) + " " + nombre + " ?";
                break;
            case 103:
                mensaje = getString(R.string.dialog_eliminar_sali) + " " + nombre + " ?";
                break;
        }
        texto.setText(mensaje);
        aceptar.setOnClickListener(a -> deleteAfterConfirm(nombre, dialog, a));
        cancelar.setOnClickListener(c -> closeDeleteDialog(dialog, c));

        dialog.show();


    }

    /**
     * Offers camera or gallery; each button starts its picker and closes the dialog, and the exit
     * button only closes it.
     */
    public void showImageSourceDialog() {
        Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(R.layout.dialog_medio_imagen);
        Objects.requireNonNull(dialog.getWindow());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        log(2, "Abriendo dialogo Selecciona medio imagen...");
        Button camara = dialog.findViewById(R.id.btn_medio_opcion1);
        Button galeria = dialog.findViewById(R.id.btn_medio_opcion2);
        Button salir = dialog.findViewById(R.id.btn_medio_salir);
        camara.setOnClickListener(a -> captureFromDialog(dialog, a));
        galeria.setOnClickListener(b -> pickFromDialog(dialog, b));
        salir.setOnClickListener(c -> closeMediaDialog(dialog, c));
        dialog.show();
    }

    /**
     * Deletes the rows with the given name from the current group's table; an empty name does
     * nothing. A locomotive with a register other than -1 is refused with a toast. Only exactly
     * one deleted row counts as success: the selection tab is flagged, the list reloaded and the
     * form reset to a new record. Any other count shows the not-found message.
     */
    public void deleteItem(String nombre) {
        String message = "";
        if (!nombre.equals("")) {
            int RecordsDeleted = 0;
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            // The name is bound as a query argument, so names containing quotes match literally.
            String[] whereArgs = {nombre};
            log(1, "EliminarItem Grupo: " + group + " nombre: " + whereArgs[0]);
            switch (group) {
                case 100:
                    boolean coincidencia = false;
                    // Scans the cached locomotive list; the first entry with this name that has a
                    // register stops the scan and blocks the delete.
                    for (int i = 0; i < locomotiveList.size(); i++) {
                        if ((locomotiveList.get(i).getName()).equals(whereArgs[0])) {
                            // Una locomotora con registro asignado no se puede borrar
                            if (locomotiveList.get(i).getRegister() != -1) {
                                coincidencia = true;
                                log(1, "coincidencia Registro: " + locomotiveList.get(i).getRegister());
                                break;
                            }
                        }
                    }
                    if (!coincidencia) {
                        if (database.isOpen()) {
                            // close on an SQLiteDatabase releases one reference, so it balances
                            // the acquireReference taken just before.
                            database.acquireReference();
                            RecordsDeleted = database.delete("locListado", "locNombre=?", whereArgs);
                            database.close();
                        }
                    } else {
                        new DatabaseLocator().showToast(activityContext, getString(R.string.tabDB_locoactiva));
                        return;
                    }
                    break;
                case 101:
                    RecordsDeleted = database.delete("accListado", "accNombre=?", whereArgs);
                    database.close();
                    break;
                case 102:
                    RecordsDeleted = database.delete("sensListado", "sensNombre=?", whereArgs);
                    database.close();
                    break;
                case 103:
                    RecordsDeleted = database.delete("outListado", "outNombre=?", whereArgs);
                    database.close();
                    break;
            }

            // Success text is the group's message followed by the deleted name.
            if (RecordsDeleted == 1) {
                switch (group) {
                    case 100:
                        message = activityContext.getString(R.string.eliminadaloco) + nombre;
                        break;
                    case 101:
                        message = activityContext.getString(R.string.eliminadaaccesorio) + nombre;
                        break;

                    case 102:
                        message = activityContext.getString(R.string.eliminadosensor) + nombre;
                        break;
                    case 103:
                        message = activityContext.getString(R.string.eliminadasalida) + nombre;
                        break;
                }
                // Acts only for locomotives; for other groups notifySelectionTab does nothing.
                notifySelectionTab(true);

                reloadList(group);

                selectedPosition = -1;
                updateItemLayout(-1);
                showItemDetails(-1);

            } else {
                switch (group) {
                    case 100:
                        message = activityContext.getString(R.string.tabDB_no_existe_Loc);
                        break;
                    case 101:
                        message = activityContext.getString(R.string.tabDB_no_existe_Acc);
                        break;

                    case 102:
                        message = activityContext.getString(R.string.tabDB_no_existe_Sen);
                        break;
                    case 103:
                        message = activityContext.getString(R.string.tabDB_no_existe_Sal);
                        break;
                }
            }

            new Actividad_Principal().writeLogFile(activityContext, message, 0);
            new DatabaseLocator().showToast(activityContext, message);
            log(2, message);
        }
    }

    /**
     * Runs only while prefs reports a connection, and needs the host activity to be
     * Actividad_Principal. Callers pass different triples: accessory id, address and subaddress;
     * sensor id, pin and extra; output id, pin and flag.
     */
    public void notifyActivityItem(int address, int subAddress, int state) {
        if (prefs.isConnected(activityContext)) {
            ((Actividad_Principal) getActivity()).setDesvioState(address, subAddress, state);
        }
    }

    /**
     * Sends the text as a command only while connected, including the empty text
     * sendSelectedElement produces for locomotives.
     */
    public void notifyActivityMessage(String message) {
        if (prefs.isConnected(activityContext)) ((Actividad_Principal) getActivity()).sendCommand(message);
    }

    /**
     * Only locomotive changes are passed on; the flag is handed to the selection tab's
     * setDatabaseChanged.
     */
    public void notifySelectionTab(boolean changed) {
        if (group == 100) {
            // The SelectionFragment is looked up by the selection tab tag. It must exist, or the
            // call below throws.
            String fragmentPageTag = ((Actividad_Principal) getActivity()).getSelectionTabTag();

            SelectionFragment fragmentRefrescar = (SelectionFragment) getActivity().getSupportFragmentManager().findFragmentByTag(fragmentPageTag);
            fragmentRefrescar.setDatabaseChanged(changed);
        }


    }


    /**
     * Handles the requests started by captureFromCamera (code 0) and pickFromGallery (code 1). Any
     * result other than RESULT_OK, such as a cancel, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    log(2, "CAPTURA CAMARA");

                    setCameraImage(data);
                    break;
                case 1:
                    log(2, "CAPTURA GALERIA");
                    setGalleryImage(data);

                    break;
            }
        }
    }

    /**
     * Builds the form and restores state. The group and position come from prefs, and the list is
     * reloaded before updateItemLayout and showItemDetails because both index it. The layout runs
     * first since it sets fields the details step relies on and may reset a bad position to -1.
     * Listeners are attached afterwards, so filling the invert box on this first load does not
     * trigger onInvertChanged.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab0_edit_db, container, false);

        activityContext = getActivity();
        // Schema version 6 is passed to the helper every time the view is created.
        databaseHelper = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        prefs = new AppPreferences();
        coinDao = new ObjectSaver();

        idLayout = v.findViewById(R.id.LYid);
        addressLayout = v.findViewById(R.id.LYDireccion);
        subAddressLayout = v.findViewById(R.id.LYSubDireccion);
        rotationLayout = v.findViewById(R.id.LYRotacion);
        stepsLayout = v.findViewById(R.id.LYPasos);
        stateLayout = v.findViewById(R.id.LYEstado);
        pinOutLayout = v.findViewById(R.id.LYPinOut);
        pinInLayout = v.findViewById(R.id.LYPinIn);
        flagLayout = v.findViewById(R.id.LYFlag);
        typeLayout = v.findViewById(R.id.LYTipo);
        rangeLayout = v.findViewById(R.id.LYRango);
        resistanceLayout = v.findViewById(R.id.LYResistencia);
        speedLayout = v.findViewById(R.id.LYMarcha);
        invertLayout = v.findViewById(R.id.LYEstadoInvertir);
        groupTitleText = v.findViewById(R.id.txtDBseleccionGrupo);
        subText = v.findViewById(R.id.txtDBdataSub);
        rotationText = v.findViewById(R.id.txtDBdataRotacion);
        stepsText = v.findViewById(R.id.txtDBdataPasos);
        stateText = v.findViewById(R.id.txtDBdataEstado);
        invertCheck = v.findViewById(R.id.CBDBdataEstadoinvertir);
        pinOutText = v.findViewById(R.id.txtDBdataPinOut);
        pinInText = v.findViewById(R.id.txtDBdataPinIn);
        flagText = v.findViewById(R.id.txtDBdataFlag);
        typeText = v.findViewById(R.id.txtDBdataTipo);
        rangeText = v.findViewById(R.id.txtDBdataRango);
        resistanceText = v.findViewById(R.id.txtDBdataResistencia);
        speedText = v.findViewById(R.id.txtDBdataMarcha);
        idEdit = v.findViewById(R.id.EditId);
        nameEdit = v.findViewById(R.id.EditNombre);
        // Clears every paint flag on the name field's text.
        nameEdit.setPaintFlags(0);
        addressEdit = v.findViewById(R.id.EditDireccion);
        final Button apply = v.findViewById(R.id.BtnAplicar);
        final Button delete = v.findViewById(R.id.BtnEliminar);
        syncButton = v.findViewById(R.id.BtnSincronizar);
        itemImage = v.findViewById(R.id.ImageTabDB);
        itemImage.setClickable(false);
        final TextView selectItemText = v.findViewById(R.id.txtDBseleccionitem);

        // The stored group must be 100 to 103; any other value matches no switch case and leaves
        // the form blank.
        this.group = prefs.getGroup(activityContext);
        int prefsAux = prefs.getGroup(activityContext);
        log(2, String.valueOf(prefsAux));
        // A stored position may be out of date against the database. updateItemLayout then falls
        // back to -1 and stores that.
        this.selectedPosition = prefs.getListPosition(activityContext);

        log(2, "Carga grupo: " + this.group + "\nCarga posicion lista: " + this.selectedPosition);
        this.reloadList(this.group);
        updateItemLayout(this.selectedPosition);


        showItemDetails(this.selectedPosition);

        groupTitleText.setOnClickListener(view -> onSelectGroupClick(view));
        selectItemText.setOnClickListener(view -> onSelectItemClick(view));
        apply.setOnClickListener(view -> onApplyClick(view));
        delete.setOnClickListener(view -> onDeleteClick(view));
        syncButton.setOnClickListener(view -> onSyncClick(view));
        itemImage.setOnClickListener(view -> onImageClick(view));

        // Replaces the VM policy with an empty one, so no VM-level StrictMode checks stay active
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        addressLayout.setOnClickListener(view -> onAddressClick(view));
        subText.setOnClickListener(view -> onSubClick(view));
        stepsText.setOnClickListener(view -> onStepsClick(view));
        flagText.setOnClickListener(view -> onFlagClick(view));
        typeText.setOnClickListener(view -> onTypeClick(view));
        pinOutText.setOnClickListener(view -> onPinOutClick(view));
        pinInText.setOnClickListener(view -> onPinInClick(view));
        rangeText.setOnClickListener(view -> onRangeClick(view));
        speedText.setOnClickListener(view -> onSpeedClick(view));
        stateText.setOnClickListener(view -> onStateClick(view));
        rotationText.setOnClickListener(view -> onRotationClick(view));
        resistanceText.setOnClickListener(view -> onResistanceClick(view));
        invertCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onInvertChanged(buttonView, isChecked));

        // The same params object is reused on every run of the updater, which only changes its
        // width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) syncButton.getLayoutParams();
        widthUpdater = () -> updateSyncButtonWidth(lp);
        // The first check runs after widthDelayMs; each run then schedules the next one.
        mainHandler.postDelayed(widthUpdater, widthDelayMs);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The width check goes with its view; onCreateView starts it again for the next one.
        mainHandler.removeCallbacks(widthUpdater);
    }

}
