package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.adapter.AccessoryListAdapter;
import app.adapter.InicioListAdapter;
import app.adapter.LocomotiveDataAdapter;
import app.adapter.OutputListAdapter;
import app.adapter.TabDbDialogAdapter;
import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.graphics.ImageRenderer;
import app.dcc.DatabaseLocator;
import app.model.AccessoryItem;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.labels.DccTextHelper;


public class StartConfigDialogFragment extends DialogFragment {


    private TextView stateLabel;
    private TextView titleText2;
    private TextView titleText3;
    private LinearLayout speedLayout;
    private CheckBox timeEnabledCheck;
    private CheckBox repeatCheck;
    private TextView groupTitleText;
    private EditText nameEdit;
    private ImageView objectImage;

    LocomotiveDataAdapter locomotiveAdapter;
    AccessoryListAdapter accessoryAdapter;
    OutputListAdapter outputAdapter;



    DccDatabase dccDatabase;

    private TextView timeValueText;
    private TextView repeatValueText;
    private int lastTime = 0;
    int startId = -1;
    int objectId = -1;
    private int groupType = 0;
    private ListView startListView;
    private TextView titleText1;
    InicioListAdapter startAdapter;
    private TextView speedLabel;
    private TextView stateValueText;
    private TextView speedValueText;
    ArrayList<GroupItem> startList;
    ArrayList<LocomotiveItem> locomotiveList;
    ArrayList<AccessoryItem> accessoryList;
    ArrayList<OutputItem> outputList;


    private void loadItemsForGroup() {
        logDebug("ConsultarListaDB grupo: " + groupType);
        switch (groupType) {
            case 0:
            default:
                // Any group other than 2 and 3, including functions (1), picks from the locomotive
                // list, since functions belong to a locomotive.
                locomotiveList = dccDatabase.sortLocoListByRegister(true, new AppPreferences().getNumLocos(getContext()));
                break;
            case 2:
                accessoryList = dccDatabase.getAccessoryList(false);
                break;
            case 3:
                outputList = dccDatabase.getOutputList(false);
                break;
        }
    }

    private void showObjectPicker() { //dialogo con ListView con los objetos

        logDebug("Seleccion Objeto inicio: grupo: " + groupType);



        final Dialog objectDialog;
        objectDialog = new Dialog(getActivity());
        objectDialog.setContentView(R.layout.dialog_seleccion_listview_objeto);
        objectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        objectDialog.setCancelable(true);
        ListView list = objectDialog.findViewById(R.id.List);


        boolean empty;
        loadItemsForGroup();
        switch (groupType) {
            case 0:
            default:
                // Only the list for the current group is loaded, so only that one is checked here.
                empty = locomotiveList.size() == 0;
                if (!empty) {
                    locomotiveAdapter = new LocomotiveDataAdapter(getActivity(), R.layout.listview_c_locomotoras, locomotiveList);
                    list.setAdapter(locomotiveAdapter);
                }
                break;
            case 2:
                empty = accessoryList.size() == 0;
                if (!empty) {
                    accessoryAdapter = new AccessoryListAdapter(getActivity(), R.layout.listview_c_accesorios, accessoryList);
                    list.setAdapter(accessoryAdapter);
                }
                break;
            case 3:
                empty = outputList.size() == 0;
                if (!empty) {
                    outputAdapter = new OutputListAdapter(getActivity(), R.layout.listview_c_salidas, outputList);
                    list.setAdapter(outputAdapter);
                }
                break;
        }

        list.setOnItemClickListener((parent, view, position, id) -> onObjectPicked(objectDialog, parent, view, position, id));

        // Exactly one outcome: the picker opens when there are items, otherwise only a message is
        // shown.
        if (!empty) {
            objectDialog.show();
        }
        if (empty) {
            new DatabaseLocator().showToast(getContext(), "La base de datos esta vacia");
        }


    }

    private void showStartActionPicker() {
        final Dialog acInicioDialog = new Dialog(requireContext());
        acInicioDialog.setContentView(R.layout.dialog_db);
        Objects.requireNonNull(acInicioDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        ListView listaGruposSeleccionInicio = acInicioDialog.findViewById(R.id.Listadbdatos);
        TextView titulogrupo = acInicioDialog.findViewById(R.id.Titulodialogo);
        titulogrupo.setText(getString(R.string.seleccionedospuntos));
        String[] arrayopciones = getContext().getResources().getStringArray(R.array.arrayInicioAccion);
        TabDbDialogAdapter grupoInicioAdapter = new TabDbDialogAdapter(getActivity(), arrayopciones);
        listaGruposSeleccionInicio.setAdapter(grupoInicioAdapter);
        listaGruposSeleccionInicio.setOnItemClickListener((parent, view, position, id) ->
                onGroupPicked(acInicioDialog, parent, view, position, id));
        acInicioDialog.show();
    }


    private void removeStartItem(int index) {

        startList.remove(index);


    }


//************************* Cambiar data de items

    private void showActionPicker(final int selection) {
        logDebug("Selecciona data Item: " +
                "\nSeleccion: " + selection +
                "\ngrupo: " + groupType +
                "\nidInicio: " + startId +
                "\nidObjeto: " + objectId);

        final Dialog acInicioDialog = new Dialog(requireContext());
        acInicioDialog.setContentView(R.layout.dialog_seleccion_ac_ini);
        Objects.requireNonNull(acInicioDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));



        ListView accioninicio = (acInicioDialog.findViewById(R.id.ListaSeleccionAccioInicio));
        TextView tituloaccioninicio = acInicioDialog.findViewById(R.id.TitulodialogoAccionesInicio);
        tituloaccioninicio.setText(
                new DccTextHelper().getStatusLabel(getContext(), groupType, selection));

        String[] datosTiposDatosOpciones =
                new DccTextHelper().getStateOptions(getContext(), groupType, selection, objectId);


        TabDbDialogAdapter accionInicioAdapter = new TabDbDialogAdapter(getActivity(),
                datosTiposDatosOpciones);
        accioninicio.setAdapter(accionInicioAdapter);

        final int grupo = groupType;
        // The group is copied when the picker opens, so the callback uses the group the options
        // were built for.
        accioninicio.setOnItemClickListener((parent, view, position, id) -> onActionPicked(selection, grupo, acInicioDialog, parent, view, position, id));

        acInicioDialog.show();
    }

    //***************************************
    //CAMBIAR LOS TEXTOS DE LOS OBJETOS
    private void refreshDetails() {


        logDebug("Selecciona texto: " +
                " Grupo: " + new DccTextHelper().getStartActionLabel(getContext(), groupType) +
                " idInicio: " + startId +
                " idObjeto: " + objectId);

        String NameData;
        String Locotxt = "";
        String tag2v = getString(R.string.seleccione);
        String tag3v = "";
        NameData = nameEdit.getText().toString();
        String velocidadCampo;
        String estadoCampo;
        // The shown values are kept, so a pick does not undo what was entered.
        String estadoactual = String.valueOf(dataValue);
        String velocidad = "0";
        String tiempoInicio = timeValueText.getText().toString();
        boolean repetir = repeatCheck.isChecked();


        if (groupType == 0) {//cambiar si se agrega una nueva opcion
            velocidadCampo = getString(R.string.ListaAcciones_velocidad);
            estadoCampo = getString(R.string.marcha);
        } else {
            velocidadCampo = getString(R.string.funcion);
            estadoCampo = getString(R.string.estadodp);
        }


        // Only locomotives and functions carry a speed or function number; other groups keep
        // "0".
        if (groupType == 0 || groupType == 1) {//cambiar si se añade otro grupo
            velocidad = speedValueText.getText().toString();
        }
        if (objectId != -1) {
            switch (groupType) {

                case 2://accesorios
                    String[] datostipoAccesorio = dccDatabase.getAccessoryRecord(objectId);
                    // A "-1" record is an accessory deleted after the entry was made.
                    if (datostipoAccesorio[0].equals("-1")) {
                        Locotxt = "Reg error";
                        estadoactual = "";
                        break;
                    }
                    String diremisor = datostipoAccesorio[2];
                    String direcciondp = datostipoAccesorio[3];
                    String tipoAccesorio = datostipoAccesorio[5];
                    String estadojson = datostipoAccesorio[4];
                    String descripcion = datostipoAccesorio[1];
                    logDebug("Tipo de datos: " + tipoAccesorio);
                    // Column 4 holds the stored accessory state as a number; the value from the
                    // start record in column 7 is converted the same way below.
                    String estadotxt = new DccTextHelper().getStateName(getContext(), new DccTextHelper().parseType(tipoAccesorio), Integer.parseInt(estadojson));

                    Locotxt = getString(R.string.lv_loc_id) + " " + objectId + " " + descripcion;
                    tag2v = getString(R.string.dirdospuntos) + " " + diremisor + " " + getString(R.string.sdirdospuntos) + " " + direcciondp;
                    tag3v = getString(R.string.tabDB_tipo) + " " + tipoAccesorio + " " + estadotxt;
                    estadoactual = new DccTextHelper().getStateName(getContext(), new DccTextHelper().parseType(tipoAccesorio), Integer.parseInt(estadoactual));


                    break;


                case 3://salidas
                    String[] datosSalidas = dccDatabase.getOutputRecord(objectId);
                    if (datosSalidas[0].equals("-1")) {
                        Locotxt = "Reg error";
                        estadoactual = "";
                        break;
                    }
                    String nsalida = datosSalidas[1];
                    String idsalida = datosSalidas[0];
                    String pinsalida = datosSalidas[2];
                    String estadosalida = datosSalidas[5];
                    if (estadosalida.equals("1")) {
                        estadosalida = getString(R.string.encendido);
                    } else {
                        estadosalida = getString(R.string.apagado);
                    }

                    if (estadoactual.equals("1")) {
                        estadoactual = getString(R.string.encendido);
                    } else {
                        estadoactual = getString(R.string.apagado);
                    }
                    Locotxt = getString(R.string.lv_loc_id) + " " + idsalida + " " + nsalida;
                    tag2v = getString(R.string.tabDB_PinSalida) + " " + pinsalida;
                    tag3v = getString(R.string.estadodp) + " " + estadosalida;
                    break;


                case 0://locomotoras

                default:

                    logDebug("Locomotota o funcion ");
                    String[] registroLoco = dccDatabase.getLocoRecord(objectId);

                    // A record whose column 0 is "-1" means no locomotive was found for this id.
                    if (!registroLoco[0].equals("-1")) {
                        String nombrelocomotora = registroLoco[1];
                        String numdccdp = registroLoco[2];
                        String pasosdp = registroLoco[3];
                        String marchadp = registroLoco[4];
                        String marchatxt;
                        if (marchadp.equals("1")) {
                            marchatxt = getContext().getString(R.string.avance);
                        } else {
                            marchatxt = getContext().getString(R.string.retroceso);
                        }

                        // The record number shown is one more than the stored id; for example, id
                        // 0 is shown as "Reg: 1".
                        int selected = objectId + 1;
                        Locotxt = "Reg: " + selected + "  " + nombrelocomotora;
                        tag2v = "DCC: " + numdccdp;
                        tag3v = getString(R.string.lv_loc_pasos) + " " + pasosdp + " "
                                + getString(R.string.tabDB_marcha) +
                                " " + marchatxt;
                        if (groupType == 0) {
                            if (estadoactual.equals("1")) {
                                estadoactual = getContext().getString(R.string.avance);
                            } else {
                                estadoactual = getContext().getString(R.string.retroceso);
                            }
                        } else {//funciones
                            if (estadoactual.equals("1")) {
                                estadoactual = getContext().getString(R.string.encendido);
                            } else {
                                estadoactual = getContext().getString(R.string.apagado);
                            }
                            // For functions the third line shows the function number and the
                            // locomotive direction instead of steps.
                            tag3v = getString(R.string.funciondp) +
                                    " " + velocidad + " " + getString(R.string.tabDB_estado) +
                                    " " + marchadp;
                        }
                    } else {
                        // Shown in the title, so the speed keeps a number Accept can store.
                        Locotxt = "Reg error";
                        estadoactual = "";
                    }

                    break;
            }
        } else {
            logDebug("creando nuevos textos para item");
            // With no object chosen, the state defaults to forward for locomotives and to on for
            // the other groups.
            if (groupType == 0) {
                estadoactual = getContext().getString(R.string.avance);
            } else {
                estadoactual = getContext().getString(R.string.encendido);
            }
        }

        titleText1.setText(Locotxt);
        titleText2.setText(tag2v);
        titleText3.setText(tag3v);
        groupTitleText.setText(new DccTextHelper().getStartActionLabel(getContext(), groupType));
        nameEdit.setText(NameData);
        speedLabel.setText(velocidadCampo);
        stateLabel.setText(estadoCampo);
        speedValueText.setText(velocidad);
        stateValueText.setText(estadoactual);
        timeValueText.setText(tiempoInicio);
        repeatCheck.setChecked(repetir);
    }

    //********************* CAMBIAR VISTA DE ITEMS***********************
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshObjectView() {

        logDebug("Selecciona vista: " +
                " Grupo: " + groupType +
                " idInicio: " + startId +
                " idObjeto: " + objectId);

        Drawable objetoimagen = null;
        Bitmap Objetoimagen_LocoFinal;
        // The speed row is collapsed to zero height for accessories and outputs, which have no
        // speed or function value, and is restored to wrap content for the other groups.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) speedLayout.getLayoutParams();

        float rotacion = 0;
        int estado = 0;
        switch (groupType) {
            case 2:
                param.height = 0;
                objetoimagen = getContext().getResources().getDrawable(R.drawable.accbtnoff);
                break;
            case 3:
                param.height = 0;
                objetoimagen = getContext().getResources().getDrawable(R.drawable.iconoenchufe);
                break;
            case 0:
            default:
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (groupType != 0) {
                    objetoimagen = getContext().getResources().getDrawable(R.drawable.funoff);
                } else {
                    objetoimagen = getContext().getResources().getDrawable(R.drawable.iconodcccab100);
                }
                break;
        }


        // The state stays 0 for a new entry; an edited one shows the state of its row.
        if (selectedIndex != -1) {
            estado = startList.get(selectedIndex).getState();
        }
        Objetoimagen_LocoFinal = null;

        if (objectId != -1) {
            logDebug("Grupo: " + groupType);
            switch (groupType) {

                case 2://accesorioss
                    String[] datos_accesorio = dccDatabase.getAccessoryRecord(objectId);
                    if (datos_accesorio[0].equals("-1")) {
                        break;
                    }
                    String tipoAccesorio = datos_accesorio[5];
                    String BP_Tiempo_S = datos_accesorio[8];
                    // The inverted flag is stored as "1", read as the accessory lists read it.
                    Objetoimagen_LocoFinal = new ImageRenderer().getAccessoryBitmap(getContext(),
                            new DccTextHelper().parseType(tipoAccesorio), estado,
                            BP_Tiempo_S != null && Integer.parseInt(BP_Tiempo_S) > 0);
                    // Column 7 of the accessory record holds its orientation, which is turned into
                    // the image rotation.
                    rotacion = new ImageRenderer().getRotation(Integer.parseInt(datos_accesorio[7]));

                    break;

                case 0:     ///imagen locos

                    // Only the locomotive group uses a stored image; every other case falls back
                    // to the group's default drawable below.
                    Objetoimagen_LocoFinal = dccDatabase.getLocoImage(objectId);

                    break;

                case 1://funciones

                    if (estado == 1) {
                        objetoimagen = getContext().getResources().getDrawable(R.drawable.funonn);
                    } else {
                        objetoimagen = getContext().getResources().getDrawable(R.drawable.funoff);

                    }

                    break;
            }
        } else {
            logDebug("creando nueva vista para item");
        }

        // A bitmap is taken from the drawable only if no bitmap was produced above, which assumes
        // the drawable resources are bitmaps.
        if (Objetoimagen_LocoFinal == null) {
            if (objetoimagen != null) {
                Objetoimagen_LocoFinal = ((BitmapDrawable) objetoimagen).getBitmap();

            }
        }
        objectImage.setImageBitmap(Objetoimagen_LocoFinal);
        objectImage.setRotation(rotacion);

        // The changed height only takes effect once the layout params are set back on the view.
        speedLayout.setLayoutParams(param);
    }


    private void onNewStartClick(View v) {

        selectedIndex = -1;
        // Starting a new entry clears every selection so the form opens blank: with selectedIndex
        // at -1 the entry is appended rather than replacing a row and its values are not read
        // from a row, and with objectId at -1 the form shows default texts.
        objectId = -1;
        startId = -1;
        groupType = 0;
        dataValue = 0;
        showStartDialog();
    }

    private void onDeleteStartClick(View v) {

        logDebug("Lista: " + (startList.size() + 1) + " posicion: " + selectedIndex);
        if (selectedIndex != -1) {
            // After removal the selection moves to the previous row. Deleting row 0 leaves
            // selectedIndex at -1, which counts as "nothing selected" for later moves and deletes.
            removeStartItem(selectedIndex);
            refreshStartList(--selectedIndex);
        } else {
            new DatabaseLocator().showToast(getContext(), getString(R.string.errorobjeto));
        }
    }

    private void onSaveStartClick(View v) {
        boolean incioguardado = dccDatabase.saveStarts(startList);
        new DatabaseLocator().showToast(getContext(), getString(incioguardado ? R.string.lista_ok : R.string.error));
        logDebug("Inicio guardado? " + incioguardado);
    }

    private void onStartItemClick(AdapterView<?> parent, View view, int position, long id) {

        selectedIndex = position;// selecciona la posicion en la listview
        // A new adapter is built on every refresh, which would reset the scroll, so the first
        // visible row is remembered and restored afterwards.
        int consevarposicion = startListView.getFirstVisiblePosition();
        refreshStartList(position);//actualiza lista
        startListView.setSelection(consevarposicion);

    }

    private boolean onStartItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;// selecciona la posicion en la listview
        if (startList.get(position).getStartId() != null) {
            // startId is only logged: the editor reads the row at selectedIndex, since saveStarts
            // renumbers the ids and rows added in this session have none.
            startId = startList.get(position).getStartId();
        }
        groupType = startList.get(position).getGroup();

        if (startList.get(position).getTargetId() != null) {
            objectId = startList.get(position).getTargetId();
        }
        dataValue = startList.get(position).getState();
        showStartDialog();
        // Returning false leaves the long press unconsumed, so the list may still deliver the
        // normal item click for this row.
        return false;
    }

    private void onMoveUpClick(View v) {
        logDebug("posicion subir= " + selectedIndex);
        if (selectedIndex != -1) {
            if (selectedIndex != 0) {
                // Row 0 cannot move up; the check keeps the swap index from reaching -1.
                Collections.swap(startList, selectedIndex, selectedIndex - 1);
                refreshStartList(--selectedIndex);
            }
        } else {
            new DatabaseLocator().showToast(getContext(), "Selecciona un elemento de la lista");
        }

    }

    private void onMoveDownClick(View v) {
        if (selectedIndex != -1) {
            startListView.setSelection(selectedIndex);//posiciona el listview
            int nuevaposicion = selectedIndex + 1;
            if (nuevaposicion >= startList.size()) {
                // On the last row the target is clamped to the same index, so the swap below swaps
                // the row with itself and the list order stays unchanged.
                nuevaposicion = startList.size() - 1;
            }
            Collections.swap(startList, selectedIndex, nuevaposicion);//cambiar de posicion la tarea
            selectedIndex = nuevaposicion;//establecer la nueva posicion para salvar
            refreshStartList(nuevaposicion);//actualizar lista
            startListView.setSelection(nuevaposicion);//posiciona el listview
        } else {
            new DatabaseLocator().showToast(getContext(), "Selecciona un elemento de la lista");
        }

        logDebug("posicion bajar = " + selectedIndex);
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean incioguardado = dccDatabase.saveStarts(startList);
            logDebug("Inicio guardado? " + incioguardado);
            dismiss();
        }
        // Returning true consumes every key the dialog receives, not just Back. Back saves the
        // list before leaving.
        return true;
    }

    private void onSpeedValueClick(View v) {
        showActionPicker(0);

    }

    private void onStateValueClick(View v) {
        showActionPicker(1);
    }

    private void onTimeValueClick(View v) {
        showNumberDialog(0, timeValueText.getText().toString());
    }

    private void onRepeatValueClick(View v) {
        showNumberDialog(1, repeatValueText.getText().toString());
    }

    private void onTimeEnabledChanged(CompoundButton buttonView, boolean isChecked) {
        // The time field only reacts to taps while its checkbox is ticked.
        timeValueText.setClickable(isChecked);
    }

    private void onRepeatChanged(CompoundButton buttonView, boolean isChecked) {
        repeatValueText.setClickable(isChecked);
    }

    private static void dismissDialog(Dialog confirmDialog, View v) {
        confirmDialog.dismiss();
    }

    private void onAcceptClick(Dialog inicioDialog, View v) {
        boolean error = saveStartItem();
        if (!error) {
            // saveStartItem returns true when it found an error. The dialog only closes if the
            // item was valid and the database write succeeded; otherwise it stays open with the
            // user's input.
            boolean guardarinicio = dccDatabase.saveStarts(startList);
            if (guardarinicio) {
                // The list is redrawn with the selected row highlighted, the row Eliminar, Subir
                // and Bajar act on.
                refreshStartList(selectedIndex);
                inicioDialog.dismiss();//cerrar dialogo
            } else if (selectedIndex == -1) {
                // A new entry is in the list already, so a second Accept replaces it.
                selectedIndex = startList.size() - 1;
            }
        }
    }

    private void onObjectPickClick(View v) {
        showObjectPicker();
    }

    private void onGroupTitleClick(View v) {
        showStartActionPicker();
    }

    private void onObjectPicked(Dialog objectDialog, AdapterView<?> parent, View view, int position, long id) {
        switch (groupType) {
            case 2:
                // The position indexes the same list that fed the adapter, so the list must not be
                // reloaded while the picker is open.
                objectId = accessoryList.get(position).getId();
                break;
            case 3:
                objectId = outputList.get(position).getId();
                break;
            case 0:
            default:
                objectId = locomotiveList.get(position).getRegister();
                break;
        }

        // The image is refreshed before the texts, and both read the new objectId.
        refreshObjectView();
        refreshDetails();
        objectDialog.dismiss();
    }

    private void onGroupPicked(Dialog acInicioDialog, AdapterView<?> parent, View view, int position, long id) {
        // Any object chosen earlier belongs to the old group, so it is cleared before the views
        // are rebuilt.
        objectId = -1;
        // The picked row position is used directly as the group type, so the order of
        // arrayInicioAccion must match the group numbers: 0 locomotives, 1 functions, 2
        // accessories, 3 outputs.
        groupType = position;
        refreshObjectView();
        refreshDetails();
        acInicioDialog.dismiss();
    }

    private void onActionPicked(int selection, int grupo, Dialog acInicioDialog, AdapterView<?> parent, View view, int position, long id) {
        String datocambiado = ((TextView) view.findViewById(R.id.TabDBdialogText)).getText().toString();
        switch (selection) {
            case 0:
                logDebug("VELOCIDAD FUNCION");
                speedValueText.setText(datocambiado);
                break;
            case 1:
                stateValueText.setText(datocambiado);
                // The row position of the state option is kept as the item's data3 and is written
                // into the entry when it is saved.
                dataValue = position;


                if (2 == grupo) {//cuando es un accesorio

                    String[] datos_accesorio = dccDatabase.getAccessoryRecord(objectId);
                    if (objectId != -1 && !datos_accesorio[0].equals("-1")) {
                        String tipoAccesorio = datos_accesorio[5];
                        String BP_Tiempo_S = datos_accesorio[8];
                        // For accessories the picked row position doubles as the state used to
                        // draw the preview, so the preview follows the choice before anything is
                        // saved.
                        Bitmap Objetoimagen_LocoFinal = new ImageRenderer().getAccessoryBitmap(getContext(),
                                new DccTextHelper().parseType(tipoAccesorio), position,
                                BP_Tiempo_S != null && Integer.parseInt(BP_Tiempo_S) > 0);
                        float rotacion = new ImageRenderer().getRotation(Integer.parseInt(datos_accesorio[7]));
                        objectImage.setRotation(rotacion);
                        objectImage.setImageBitmap(Objetoimagen_LocoFinal);
                    }
                }


                break;
        }


        acInicioDialog.dismiss();//cierra el segundo dialogo

    }


    private void onNumberEntered(EditText userInput, int numberFlag, Dialog dialog, View v) {
        String s = userInput.getText().toString();
        if (!s.equals("")) {

            // Only the empty string is screened out, so input that is not a whole number reaches
            // parseInt and throws.
            int value = Integer.parseInt(s);
            // Accepted values are 0 to 3599 inclusive; for example, 3600 is rejected with a
            // message and the text field keeps its old value.
            if (value >= 0 && value < 3600) {
                if (numberFlag == 0) {
                    timeValueText.setText(s);
                    lastTime = Integer.parseInt(s);
                } else {
                    repeatValueText.setText(s);
                }
            } else {
                new DatabaseLocator().showToast(getContext(), getContext().getString(R.string.valornovalido));
            }
        } else {
            lastTime = 0;
            (numberFlag == 0 ? timeValueText : repeatValueText).setText("0");
        }
        dialog.dismiss();
    }

    private static void cancelDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void logDebug(String text) {
        Log.i("D.Inicio", text);
    }

    //*******************ACTUALIZA LISTA
    private void refreshStartList(int index) {


        logDebug("Tamaño de listado: " + startList.size());
        // An empty list removes the adapter so rows from before deletions are not left on screen.
        if (!(startList.size() == 0)) {
            // The index is passed to the adapter for highlighting that row.
            startAdapter = new InicioListAdapter(getActivity(), R.layout.listview_dialog_inicio, startList, index);
            startAdapter.notifyDataSetChanged();
            startListView.setAdapter(startAdapter);//actualizar componentes tabla
        } else {
            new DatabaseLocator().showToast(getContext(), getString(R.string.lista_add_ok));
            startListView.setAdapter(null);
        }

    }


    //----------------------------------------------------------------------------------
    //Guarda la configuracion en la lista del dialogo inicio
    private boolean saveStartItem() {
        boolean existeerror;
        String notificacionerrr = "";
        logDebug("");
        // The start time is read back from the text view, so that view must always hold a whole
        // number; "0" is its default.
        int TdatoInicio = (Integer.parseInt(timeValueText.getText().toString()));
        String Nombre = nameEdit.getText().toString();
        existeerror = Nombre.equals("");
        if (!existeerror) {
            // Validation order is name, then object, then duplicate time; only the first failing
            // check is reported.
            if (objectId != -1) {
                if (!buscardup()) {

                    String Dato2 = speedValueText.getText().toString();
                    int dato3 = dataValue;
                    // Only locomotives (DCC address, column 2) and outputs (pin, column 2) supply
                    // a pin; other groups keep "-1".
                    String pin = "-1";

                    switch (groupType) {//grupo ID
                        case 0://locomotoras
                            String[] datoslocomotora = dccDatabase.getLocoRecord(objectId);
                            // A "-1" record (no locomotive in the register) keeps pin "-1".
                            if (!datoslocomotora[0].equals("-1")) {
                                pin = datoslocomotora[2];
                            }
                            break;
                        case 3://salidas
                            String[] datosSalida = dccDatabase.getOutputRecord(objectId);
                            if (!datosSalida[0].equals("-1")) {
                                pin = datosSalida[2];
                            }
                            break;
                    }//fin switch

                    // The timer is on when the time box is ticked.
                    boolean activartiempo = timeEnabledCheck.isChecked();
                    logDebug("idInicio: " + startId +
                            "\nPosLVprincipa: " + selectedIndex +
                            " Nombre: " + Nombre +
                            "\nTipo inicio: " + groupType +
                            " IDitem: " + objectId +
                            "\nDato2: " + Dato2 +
                            "\nDato3: " + dato3 +
                            "\nTactivado?: " + (activartiempo ? 1 : 0) +
                            " TdatoInicio: " + TdatoInicio +
                            " Trepetir: " + timeEnabledCheck.isChecked() +
                            " TdatoInicio: " + timeValueText.getText().toString());

                    GroupItem item = new GroupItem();
                    item.setName(Nombre);
                    item.setGroup(groupType);
                    item.setTargetId(objectId);
                    item.setData1(pin);
                    // The speed or function value must be numeric text; the "Reg error"
                    // placeholder would make parseInt throw.
                    item.setData2(Integer.parseInt(Dato2));
                    item.setState(dato3);
                    item.setActivationTime(activartiempo ? 1 : 0);
                    item.setStartTime(TdatoInicio);
                    item.setLoopTime(Integer.parseInt(repeatValueText.getText().toString()));
                    if (repeatCheck.isChecked()) {
                        item.setRepeat(1);
                    } else {
                        item.setRepeat(0);
                    }
                    //guardar item en lista
                    if (selectedIndex != -1) {

                        startList.remove(selectedIndex);

                        startList.add(selectedIndex, item);//guardar tarea en una posicion
                    } else {

                        startList.add(item);//guardar tarea al final
                    }
                } else {
                    notificacionerrr = getContext().getString(R.string.tiempodupilicado);
                    new DatabaseLocator().showToast(getContext(), notificacionerrr);
                    existeerror = true;
                }


            } else {
                notificacionerrr = getContext().getString(R.string.noobjetoseleccionado);
                new DatabaseLocator().showToast(getContext(), notificacionerrr);
                existeerror = true;
            }

        } else {
            notificacionerrr = getContext().getString(R.string.coerrornombre);
            new DatabaseLocator().showToast(getContext(), notificacionerrr);
            nameEdit.requestFocus();
            existeerror = true;
        }
        logDebug(notificacionerrr + selectedIndex + "1");
        // true means the entry was rejected and the list was not changed.
        return existeerror;
    }

    //--------------------------------------------------------------------------------------
    private boolean buscardup() {

        String dupiempoestr = timeValueText.getText().toString();// obtiene el texto
        // An empty or zero time never counts as a duplicate, so any number of entries may run
        // without a start time.
        if (!dupiempoestr.equals("") && !dupiempoestr.equals("0")) {
            for (int i = (startList.size() - 1); i >= 0; i--) {
                // The row being edited is skipped so that saving it unchanged does not clash with
                // its own time.
                if (i != selectedIndex) {

                    if (startList.get(i).getStartTime() == Integer.parseInt(dupiempoestr)) {
                        return true;
                    }
                }


            }

        }
        return false;
    }


    int selectedIndex = -1;
    private int dataValue = 0;//datos de objeto



    //--------------------------------------------------------------------------------------
    public Dialog createMenuDialog() {//se ejecute al crear el dialog fragment

        final Dialog mMenuDialog = new Dialog(requireContext());
        mMenuDialog.setContentView(R.layout.dialog_menu_inicio);

        mMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        startListView = mMenuDialog.findViewById(R.id.ListaInicio);

        Button mSubirObjeto = mMenuDialog.findViewById(R.id.BtnSubirObjetoInicio);
        Button mBajarObjeto = mMenuDialog.findViewById(R.id.BtnBajarObjetoInicio);

        Button mEliminarObjeto = mMenuDialog.findViewById(R.id.BtnEliminarObjetoInicio);
        Button mGuardarLista = mMenuDialog.findViewById(R.id.BtnGuardarObjetoInicio);
        Button mNuevoObjeto = mMenuDialog.findViewById(R.id.BtnNuevoObjetoInicio);
        // The database is opened with schema version 6; the same version is used when the item
        // dialog opens.
        dccDatabase = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        startList = dccDatabase.getStartList();
        logDebug("Dialogo  Lista inicio");
        refreshStartList(0);

        mNuevoObjeto.setOnClickListener(v -> onNewStartClick(v));

        mEliminarObjeto.setOnClickListener(v -> onDeleteStartClick(v));

        mGuardarLista.setOnClickListener(v -> onSaveStartClick(v));

        startListView.setOnItemClickListener(this::onStartItemClick);

        startListView.setOnItemLongClickListener(this::onStartItemLongClick);

        mSubirObjeto.setOnClickListener(v -> onMoveUpClick(v));
        mBajarObjeto.setOnClickListener(v -> onMoveDownClick(v));
        mMenuDialog.setOnKeyListener(this::onDialogKey);
        return mMenuDialog;
    }

    //--------------------------------------------------------------------------------------
    //dialogo de de configuracion
    public void showStartDialog() {
        logDebug("Dialogo inicio" +
                ", Grupo: " + groupType +
                " idInicio: " + startId);


        final Dialog inicioDialog = new Dialog(getActivity());
        inicioDialog.setContentView(R.layout.dialog_menu_objeto_inicio);
        inicioDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        groupTitleText = inicioDialog.findViewById(R.id.titulo_seleccion_grupo_inicio);
        nameEdit = inicioDialog.findViewById(R.id.ETdNombreDialogoInicio);
        titleText1 = inicioDialog.findViewById(R.id.txtTitulo1);
        titleText2 = inicioDialog.findViewById(R.id.txtTitulo2);
        titleText3 = inicioDialog.findViewById(R.id.txtTitulo3);
        speedLabel = inicioDialog.findViewById(R.id.txtVelocidadFuncion);
        stateLabel = inicioDialog.findViewById(R.id.txtMarchaEstado);
        speedValueText = inicioDialog.findViewById(R.id.txtDataVelocidadFuncion);
        repeatValueText = inicioDialog.findViewById(R.id.txtDataTiempoRepetir);
        timeValueText = inicioDialog.findViewById(R.id.txtDataTiempoinicio);//editar inicio
        stateValueText = (inicioDialog.findViewById(R.id.txtDataMarchaEstado));//编辑状态
        speedLayout = inicioDialog.findViewById(R.id.LYInicioVelocidadFuncion);
        timeEnabledCheck = inicioDialog.findViewById(R.id.cbdataTiempoActivado);
        repeatCheck = inicioDialog.findViewById(R.id.cbdataTiempoRepetir);
        objectImage = inicioDialog.findViewById(R.id.imgRecibeImagenObjeto);
        LinearLayout LYImagen_Objeto = inicioDialog.findViewById(R.id.LYButtondialogoseleccionobjeto);
        Button aceptarbtn = inicioDialog.findViewById(R.id.BtnAceptaSeleccionaInicio);
        Button cancelarbtn = inicioDialog.findViewById(R.id.BtnCancelaSeleccionaInicio);
        // The item dialog reopens the database so its lookups do not depend on the menu dialog
        // having created it.
        dccDatabase = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);//conectar con la BD


        // An entry being edited is read from its row of the list, which also holds the entries
        // added or moved since the last save. Its values are loaded once, so that later picks
        // keep what was entered.
        if (selectedIndex != -1) {
            GroupItem registroInicio = startList.get(selectedIndex);
            nameEdit.setText(registroInicio.getName());
            speedValueText.setText(String.valueOf(registroInicio.getData2()));
            timeValueText.setText(String.valueOf(registroInicio.getStartTime()));
            repeatCheck.setChecked(registroInicio.getRepeat() == 1);
            timeEnabledCheck.setChecked(registroInicio.getActivationTime() == 1);
            repeatValueText.setText(String.valueOf(registroInicio.getLoopTime()));
        }
        // Views must be looked up above before these refreshes, which write into them.
        refreshObjectView();
        refreshDetails();


        LYImagen_Objeto.setOnClickListener(v -> onObjectPickClick(v));

        groupTitleText.setOnClickListener(v -> onGroupTitleClick(v));

        speedValueText.setOnClickListener(v -> onSpeedValueClick(v));

        stateValueText.setOnClickListener(v -> onStateValueClick(v));

        timeValueText.setOnClickListener(v -> onTimeValueClick(v));

        repeatValueText.setOnClickListener(v -> onRepeatValueClick(v));

        timeEnabledCheck.setOnCheckedChangeListener(this::onTimeEnabledChanged);

        repeatCheck.setOnCheckedChangeListener(this::onRepeatChanged);

        cancelarbtn.setOnClickListener(v -> dismissDialog(inicioDialog, v));
        aceptarbtn.setOnClickListener(v -> onAcceptClick(inicioDialog, v));

        inicioDialog.show();
    }

    //************************************* dialogo donde se ingresa el tiempo en segundos
    void showNumberDialog(int numberFlag, String current) {
        final Dialog NumberDialog = new Dialog(getActivity());
        NumberDialog.setContentView(R.layout.dialog_introducir_numero);

        NumberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        NumberDialog.setCancelable(true);
        EditText userInput = NumberDialog.findViewById(R.id.etUserInput);
        Button okayBtn = NumberDialog.findViewById(R.id.btn_aceptar_dialog_insertar_num);
        Button cancelBtn = NumberDialog.findViewById(R.id.btn_cancelar_dialog_insertar_num);

        userInput.setText(current);
        userInput.requestFocus();

        okayBtn.setOnClickListener(v -> onNumberEntered(userInput, numberFlag, NumberDialog, v));

        cancelBtn.setOnClickListener(v -> cancelDialog(NumberDialog, v));

        NumberDialog.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createMenuDialog();
    }
}
