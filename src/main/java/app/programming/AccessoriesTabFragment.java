package app.programming;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;
import java.util.Objects;

import app.adapter.TabDbDialogAdapter;
import app.backup.AppPreferences;
import app.bluetooth.DccBluetoothActivity;
import app.database.DccDatabase;
import app.format.TextFormatter;
import app.model.AccessoryItem;
import app.model.ActionEntry;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.model.SensorItem;
import app.recycler.AccessoryAdapter;
import app.recycler.ActionAdapter;
import app.recycler.LocomotiveListAdapter;
import app.recycler.OutputAdapter;
import app.recycler.SensorAdapter;
import app.recycler.StartAdapter;

/**
 * Tab that shows one of six database lists (accessories, locomotives, start, actions, sensors,
 * outputs) and sends the commands for the accessory and output rows the user taps. The list shown
 * and the accessory filter are read from AppPreferences on every use, not cached, so a change made
 * elsewhere takes effect on the next refresh.
 */
public class AccessoriesTabFragment extends Fragment {

    Context context;
    private TextView listLabel,
            accessoriesLabel;
    private DccBluetoothActivity commandBuilder;
    private RecyclerView recyclerView;
    /**
     * Row index of the last tap. It is shared by every list type, restored from "ultimapos" in
     * onCreateView and saved in onPause. It is also the row that a pending "H" or "Y" action acts
     * on.
     */
    private int ultimaPosicionlista = -1;
    DccDatabase manejaBD;
    ArrayList<AccessoryItem> accessoriesList;
    ArrayList<LocomotiveItem> locomotivesList;
    ArrayList<GroupItem> startList;
    ArrayList<ActionEntry> actionsList;
    ArrayList<SensorItem> sensorsList;
    ArrayList<OutputItem> outputsList;

    private AccessoryAdapter accessoriesAdapter;
    private OutputAdapter outputsAdapter;
    private SensorAdapter sensorsAdapter;
    /**
     * Static, so it is shared by all instances of this fragment and can be set before any instance
     * exists. An empty string means nothing is pending.
     */
    public static String pendingAction = "";   // acción solicitada desde otra Activity
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable pollRunnable;
    /**
     * Poll interval in milliseconds for pollPendingAction, so a pending action is picked up within
     * about 200 ms once the connection is up.
     */
    int pollDelay = 200; // cada 200 ms

    /**
     * Registra una acción pendiente proveniente de otra Activity.
     * Las acciones soportadas son:
     * <ul>
     *   <li>{@code "H"}: activar accesorio</li>
     *   <li>{@code "Y"}: activar salida</li>
     * </ul>
     *
     * @param action Acción a registrar.
     */
    public void setPendingAction(String action) {
        pendingAction = action;
    }

    /**
     * Activa un accesorio previamente seleccionado en la lista actual.
     * <p>
     * El método realiza las siguientes acciones:
     * <ol>
     *   <li>Actualiza las etiquetas del filtro mediante {@link #updateLabels(int, int)}.</li>
     *   <li>Obtiene el identificador y estado del accesorio.</li>
     *   <li>Actualiza el estado en la base de datos.</li>
     *   <li>Refresca el contenido del {@link RecyclerView}.</li>
     * </ol>
     */
    private void activateAccessory() {
        // Reloads accessoriesList from the database before it is indexed, so the state read below
        // is the stored one. A reply for a row this tab does not show (another list, a shorter
        // filter, a sync from the DB editor) is left alone.
        updateLabels(getListType(), getAccessoryFilterType());
        if (getListType() != 0 || ultimaPosicionlista >= accessoriesList.size()) return;
        int accAddress = accessoriesList.get(ultimaPosicionlista).getId();
        int accState = accessoriesList.get(ultimaPosicionlista).getState();

        logMessage("OK ACC ID: " + accAddress + " Estado: " + accState, false);
        // Writes the state the database already holds back to it, then redraws the list.
        manejaBD.updateAccessoryState(accAddress, accState);
        refreshList();
    }

    /**
     * Refresca el contenido del {@link RecyclerView} en función
     * del tipo de lista seleccionado.
     * <p>
     * Soporta los siguientes tipos:
     * <ul>
     *   <li>Accesorios</li>
     *   <li>Locomotoras</li>
     *   <li>Inicio</li>
     *   <li>Acciones</li>
     *   <li>Sensores</li>
     *   <li>Salidas</li>
     * </ul>
     * <p>
     * Después de actualizar el adaptador, también vuelve a adjuntar
     * los listeners correspondientes mediante {@link #attachAdapterListeners(int)}.
     */
    private void refreshList() {
        logMessage("Actualizando lista", false);
        // A new adapter is built on every refresh. Any listener set on the previous adapter is
        // lost, which is why attachAdapterListeners runs at the end. An unknown list type leaves
        // the current adapter in place.
        switch (getListType()) {
            case 0:
                accessoriesAdapter = new AccessoryAdapter(context, accessoriesList);
                // Marcar selección
                accessoriesAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(accessoriesAdapter);
                break;
            case 1:
                LocomotiveListAdapter locoAdapter = new LocomotiveListAdapter(context, locomotivesList);
                locoAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(locoAdapter);
                break;
            case 2:
                StartAdapter startAdapter = new StartAdapter(context, startList);
                startAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(startAdapter);
                break;
            case 3:
                ActionAdapter actionAdapter = new ActionAdapter(context, actionsList);
                actionAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(actionAdapter);
                break;
            case 4:
                sensorsAdapter = new SensorAdapter(context, sensorsList);
                sensorsAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(sensorsAdapter);
                break;
            case 5:
                outputsAdapter = new OutputAdapter(context, outputsList);
                outputsAdapter.setSelectedPosition(ultimaPosicionlista);
                recyclerView.setAdapter(outputsAdapter);
                break;
        }
        // Si está seleccionado fuera del rango visible, hacer scroll
        if (ultimaPosicionlista >= 5) {
            recyclerView.scrollToPosition(ultimaPosicionlista);
        }
        // Re-bind listeners después de cambiar adapters
        attachAdapterListeners(getListType());
    }

    /**
     * Obtiene el tipo de lista seleccionado por el usuario.
     *
     * @return Valor seleccionado.
     */
    private int getListType() {
        return new AppPreferences().getListType(context);
    }

    /**
     * Obtiene el tipo de accesorio actualmente seleccionado
     * como filtro de búsqueda.
     *
     * @return Identificador del tipo de filtro de accesorios.
     */
    private int getAccessoryFilterType() {
        return new AppPreferences().getAccessoryType(context);
    }

    /**
     * Actualiza las etiquetas visibles de la interfaz según el tipo de lista
     * y el tipo de accesorio indicados.
     *
     * <p>Este método consulta la base de datos para actualizar los textos de los
     * labels {@code listLabel} y {@code accessoriesLabel}. También carga en memoria
     * la lista correspondiente según la selección.</p>
     *
     * @param listType  Identificador del tipo de lista seleccionado:
     *                  <ul>
     *                      <li>0 - Accesorios</li>
     *                      <li>1 - Locomotoras</li>
     *                      <li>2 - Inicio</li>
     *                      <li>3 - Acciones</li>
     *                      <li>4 - Sensores</li>
     *                      <li>5 - Salidas</li>
     *                  </ul>
     *
     * @param filterType Tipo de filtro aplicado cuando la lista corresponde a
     *                  accesorios:       <ul>
     *                      <li>0 - Todos</li>
     *                      <li>1 - Accesorios básicos</li>
     *                      <li>2 - Desvíos</li>
     *                      <li>3 - Cruces</li>
     *                      <li>4 - Desenganchadores</li>
     *                      <li>5 - Semáforos</li>
     *                  </ul>
     *
     */
    private void updateLabels(int listType, int filterType) {
        String listName = "";
        String accessoryName = "";

        // Only the branch for listType is reloaded; the other lists keep whatever they last held.
        // With an unknown listType or filterType, both labels are set to empty text and no list is
        // reloaded.
        switch (listType) {
            case 0: {
                listName = context.getString(R.string.t3lista0accesorios);

                switch (filterType) {
                    case 0:
                        accessoryName = context.getString(R.string.t3lista1completa);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoryList(false);
                        break;
                    case 1:
                        accessoryName = context.getString(R.string.t3lista1accesorios);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoriesByType(1);
                        break;
                    case 2:
                        accessoryName = context.getString(R.string.t3lista1desvios);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoriesByType(2);
                        break;
                    case 3:
                        accessoryName = context.getString(R.string.t3lista1cruces);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoriesByType(3);
                        break;
                    case 4:
                        accessoryName = context.getString(R.string.t3lista1desenganchador);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoriesByType(4);
                        break;
                    case 5:
                        accessoryName = context.getString(R.string.t3lista1semaforos);
                        // Obtenemos del SQLite
                        accessoriesList = manejaBD.getAccessoriesByType(5);
                        break;
                }
                break;
            }

            case 1: {
                // Locomotoras
                listName = context.getString(R.string.t3lista0locomotoras);
                // Obtenemos del SQLite
                locomotivesList = manejaBD.getLocoList(false);
                break;
            }

            case 2: {
                // Inicio
                listName = context.getString(R.string.t3lista0inicio);
                // Obtenemos del SQLite
                startList = manejaBD.getStartList();
                break;
            }

            case 3: {
                // Acciones
                listName = context.getString(R.string.t3lista0acciones);
                // Obtenemos del SQLite
                actionsList = manejaBD.getActionList();
                break;
            }

            case 4: {
                // Sensores
                listName = context.getString(R.string.t3lista0sensores);
                // Obtenemos del SQLite
                sensorsList = manejaBD.getSensorList(false);
                break;
            }

            case 5: {
                // Salidas
                listName = context.getString(R.string.t3lista0salidas);
                // Obtenemos del SQLite
                outputsList = manejaBD.getOutputList(false);
                break;
            }
        }
        listLabel.setText(listName);
        accessoriesLabel.setText(accessoryName);
    }

    /**
     * Ajusta el tamaño del label {@code accessoriesLabel} según el tipo de lista seleccionado.
     *
     * <p>Para la lista de accesorios (índice 0) se utiliza un tamaño automático
     * {@link ViewGroup.LayoutParams#WRAP_CONTENT}; para el resto de listas se establece
     * un tamaño de 1 px, dejando el label prácticamente oculto.</p>
     *
     * @param listIndex Índice de la lista seleccionada.
     *                  <p>0 corresponde a "Accesorios", cualquier otro valor a listas diferentes.</p>
     */
    private void adjustLabelSize(int listIndex) {
        // For lists other than accessories the filter label is shrunk to 1 px in each direction
        // rather than removed. It stays in the layout and can still be clicked.
        final int ONE_PX = 1;           // en px
        final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
        accessoriesLabel.getLayoutParams().height = (listIndex == 0) ? WRAP_CONTENT : ONE_PX;
        accessoriesLabel.getLayoutParams().width = (listIndex == 0) ? WRAP_CONTENT : ONE_PX;
        // The params object is passed back so the new height and width are applied.
        accessoriesLabel.setLayoutParams(accessoriesLabel.getLayoutParams());
    }

    /**
     * Muestra un diálogo de selección con un menú personalizado.
     *
     * @param options     Lista de opciones a mostrar.
     * @param listSelector {@code true} si se está seleccionando lista;
     *                    {@code false} si se está seleccionando tipo de accesorio.
     */
    private void showSelectorDialog(String[] options, boolean listSelector) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_db);

        // The window background is made transparent so only the custom layout of dialog_db is
        // drawn.
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView list = dialog.findViewById(R.id.Listadbdatos);
        TextView title = dialog.findViewById(R.id.Titulodialogo);

        title.setText(getContext().getResources().getString(R.string.seleccionedospuntos));

        // Adaptador personalizado
        TabDbDialogAdapter adapter = new TabDbDialogAdapter(getActivity(), options);
        list.setAdapter(adapter);

        // The dialog is dismissed from inside onSelectorItemSelected, after the new selection has
        // been applied.
        list.setOnItemClickListener((parent, view, position, id) ->
                onSelectorItemSelected(listSelector, dialog, parent, view, position, id)
        );
        dialog.show();
    }

    /**
     * Gestiona la selección realizada en el diálogo de elección de filtro o lista.
     *
     * <p>Si se selecciona un filtro de accesorios ({@code listSelector == false}), se actualiza
     * la preferencia correspondiente. Si se selecciona un cambio de lista, se actualiza
     * el tipo de lista y se ajusta el tamaño del label.</p>
     *
     * <p>Tras aplicar la selección, actualiza las etiquetas y refresca la lista en pantalla.</p>
     *
     * @param listSelector indica si se trata de un cambio de lista (true) o de un filtro de accesorios (false).
     * @param dialog    diálogo abierto actualmente, que se cerrará al completar la acción.
     * @param adapterListView parámetro requerido por el listener del diálogo; no utilizado.
     * @param adapterView     vista interna del diálogo, parámetro del listener; no se utiliza.
     * @param position        índice de la opción seleccionada en el diálogo (modo filtro o lista).
     * @param adapterViewId   ID del elemento seleccionado; no utilizado.
     */
    private void onSelectorItemSelected(boolean listSelector, Dialog dialog, AdapterView<?> adapterListView,
                                        View adapterView, int position, long adapterViewId) {
        // listSelector is true for the list selector and false for the accessory filter selector.
        // The position in the dialog is stored as the preference value, so the order of the string
        // arrays must match the numbering used in updateLabels.
        if (!listSelector) {
            // Update accessory filter type
            new AppPreferences().setAccessoryType(context, position);
        } else {
            // Update list type
            new AppPreferences().setListType(context, position);
            // Only a change of list changes the filter label's size. A filter change leaves it as
            // it is.
            adjustLabelSize(position);
        }

        logMessage("Lista: " + getListType() +
                        " Accesorio: " + getAccessoryFilterType(),
                false);

        // The labels must be updated before refreshList, because updateLabels is what loads the
        // list that the new adapter receives.
        updateLabels(getListType(), getAccessoryFilterType());
        refreshList();
        dialog.dismiss();
    }

    /**
     * Abre el diálogo para seleccionar el tipo de lista.
     *
     * @param view Vista que activó el evento.
     */
    private void onListSelectorClick(View view) {
        String[] opciones = getResources().getStringArray(R.array.selectorListaAccesoriostab3);
        showSelectorDialog(opciones, true);
    }

    /**
     * Abre el diálogo para seleccionar el tipo de accesorio
     * cuando la lista activa corresponde a accesorios.
     *
     * @param view Vista que activó el evento.
     */
    private void onAccessorySelectorClick(View view) {
        String[] opciones = getResources().getStringArray(R.array.selectorAccesoriostab3);
        showSelectorDialog(opciones, false);
    }

    /**
     * Comprueba periódicamente si existe una acción pendiente y,
     * si la conexión está activa, ejecuta la acción correspondiente.
     * <p>
     * Acciones soportadas:
     * <ul>
     *   <li>{@code "H"}: activar accesorio</li>
     *   <li>{@code "Y"}: activar salida</li>
     * </ul>
     * <p>
     * Tras procesar la acción, reinicia el campo {@code pendingAction}
     * y vuelve a programar la siguiente comprobación.
     */
    private void pollPendingAction() {

        // While there is no connection the action is not consumed. It stays pending and runs on
        // the first poll after the connection comes up.
        if (new AppPreferences().isConnected(context)) {
            if (!pendingAction.equals("")) {

                // "H" and "Y" both act on ultimaPosicionlista, not on a row passed in with the
                // request. Any other value is dropped without effect.
                if (pendingAction.equals("H")) {
                    activateAccessory();
                }
                if (pendingAction.equals("Y")) {
                    activateOutput();
                }
                // The action is cleared after one attempt so the next poll does not repeat it.
                pendingAction = ""; // Reset para no repetir
            }
        }
        // The poll schedules itself again on every run, whether or not anything was done, so it
        // keeps running on the main looper at this interval until the view is destroyed.
        handler.postDelayed(pollRunnable, pollDelay); // Reprogramar
    }

    /**
     * Activa la salida seleccionada en la lista de salidas.
     * <p>
     * Obtiene el identificador y el estado de la salida anterior,
     * actualiza el estado en la base de datos y refresca la lista visible.
     */
    private void activateOutput() {
        updateLabels(getListType(), getAccessoryFilterType());
        // As in activateAccessory, only a row of the output list shown is acted on.
        if (getListType() != 5 || ultimaPosicionlista >= outputsList.size()) return;
        int accAddress = outputsList.get(ultimaPosicionlista).getId();
        int accState = outputsList.get(ultimaPosicionlista).getState();

        logMessage("OK OUT ID: " + accAddress + " Estado: " + accState, false);
        manejaBD.updateOutputState(accAddress, accState);
        refreshList();
    }

    /**
     * Imprime mensajes de log identificados con el tag del fragmento.
     *
     * @param message     Texto a mostrar.
     * @param showError   {@code true} para usar {@link Log#e(String, String)};
     *                    {@code false} para usar {@link Log#i(String, String)}.
     */
    private void logMessage(String message, boolean showError) {
        if (!showError) {
            Log.i("TAB_Accesorios", message);
        } else {
            Log.e("TAB_Accesorios", message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            logMessage("visibletoUser: " + isVisibleToUser, false);
            // This can be called before onCreateView. Until then context, the views and the
            // database are not set, so the refresh is skipped.
            if (context != null) {
                updateLabels(getListType(), getAccessoryFilterType());
                refreshList();
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab3_accesorios, container, false);


        logMessage("Iniciando Tab Accesorios", false);
        commandBuilder = new DccBluetoothActivity();
        context = getActivity();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to row 0 when no position has been saved yet.
        ultimaPosicionlista = pref.getInt("ultimapos", 0);

        // Database schema version 6 is passed to the DccDatabase constructor.
        manejaBD = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);

        //Obtenemos los widget de la vista
        listLabel = root.findViewById(R.id.selectorRVlista);
        accessoriesLabel = root.findViewById(R.id.selectorRVaccesorios);
        recyclerView = root.findViewById(R.id.RecyVAccesorios);

        // Must run after accessoriesLabel has been found, because adjustLabelSize changes its
        // layout params.
        adjustLabelSize(getListType()); //Ajustamos el tamaño de labels

        // --- Configuración del RecyclerView ---
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        //Dibujo de divisores entre elementos
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerView.ItemDecoration dotted = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dotted);


        // --- Listeners de los labels ---
        listLabel.setOnClickListener(this::onListSelectorClick);
        accessoriesLabel.setOnClickListener(this::onAccessorySelectorClick);

        //Mirar si se ha pulsado un acceso directo a accesorios
        pollRunnable = () -> pollPendingAction();
        // This starts the polling loop, which reschedules itself from then on.
        handler.postDelayed(pollRunnable, pollDelay); // llamada inicial

        // The pager may have called setUserVisibleHint(true) before this view existed.
        if (getUserVisibleHint()) {
            updateLabels(getListType(), getAccessoryFilterType());
            refreshList();
        }

        return root;
    }

    @Override
    public void onPause() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = pref.edit();
        // apply() saves the position in the background, so onPause does not wait for the write to
        // finish.
        editor.putInt("ultimapos", ultimaPosicionlista);
        editor.apply();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll goes with its view; onCreateView starts it again, and a pending action waits.
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Envía información específica a la {@code Actividad_Principal} para actualizar
     * el estado de los desvíos.
     *
     * <p>Solo se ejecuta si la conexión está activa (verificada mediante
     * {@link AppPreferences}).</p>
     *
     * @param switchID     Identificador del desvío afectado.
     * @param switchOutput Puerto o salida asociada al desvío.
     * @param switchState  Estado actual del desvío.
     */
    public void sendToMainActivity(int switchID, int switchOutput, int switchState) {
        // The cast requires the host activity to be Actividad_Principal. With any other host it
        // throws a ClassCastException. Nothing is sent while the connection is not active.
        if (new AppPreferences().isConnected(context))
            ((Actividad_Principal) getActivity()).setDesvioState(switchID, switchOutput, switchState);
    }

    /**
     * Envía un comando a la {@code Actividad_Principal} para su procesamiento.
     *
     * @param dataSend Cadena con el comando o datos a enviar.
     */
    public void sendDataToMainActivity(String dataSend) {
        // A null command is only logged, never sent. A non-null command is also dropped silently
        // while the connection is not active.
        if (dataSend != null) {
            if (new AppPreferences().isConnected(context))
                ((Actividad_Principal) getActivity()).sendCommand(dataSend);
        } else
            logMessage("error SendActividadPrincipal datasend = null", true);
    }

    /**
     * Procesa la selección de un accesorio (desvío, cruce normal, inglés, etc.),
     * cambiando su estado y enviando el comando correspondiente.
     *
     * @param posicion Posición del accesorio seleccionado.
     */
    public void handleAccessoryPosition(int posicion) {
        // The tapped row is stored first, because later confirmations and pending actions look the
        // row up through ultimaPosicionlista.
        ultimaPosicionlista = posicion; //NEcesario para deteccion de paneles
        final int STATE_CLOSED = 0;
        final int STATE_THROWN = 1;

        int displayedState = accessoriesList.get(posicion).getState();
        // Calcula el nuevo estado (alternando entre 1 y 0)
        int newState = (displayedState == STATE_THROWN) ? STATE_CLOSED : STATE_THROWN;

        //Obtenemos el comando para enviar
        String comando = commandBuilder.buildAccessoryCommand(context,
                accessoriesList.get(posicion).getId(),
                accessoriesList.get(posicion).getAddress(),
                accessoriesList.get(posicion).getSubaddress(),
                String.valueOf(accessoriesList.get(posicion).getType()),
                newState);

        //Enviamos el comando
        sendDataToMainActivity(comando);
        //Enviamos a actividad_principal para control de paneles virtuales
        sendToMainActivity(accessoriesList.get(posicion).getId(),
                accessoriesList.get(posicion).getAddress(),
                accessoriesList.get(posicion).getSubaddress());

        //mostramos debug
        logMessage("SendData: " + comando +
                        " Posicion " + posicion
                , false);

        //Actualizamos base de datos local
        // Con el comando <T> el estado no se actualiza aquí, sino al confirmarse (<H>)
        new AppPreferences().setPriority(context, 101);      //INDICAMOS CODIGO
        new AppPreferences().setOperationType(context, 3);
        new AppPreferences().setAccessoryPosition(context, posicion);   //Para confirmar

        // The <a> form (type 0, or any type without DCC memory) gets no <H> reply, so the new
        // state is stored and shown at once. After a <T> the database and the list are left
        // unchanged here.
        if (comando.startsWith("<a")) {
            manejaBD.updateAccessoryState(accessoriesList.get(posicion).getId(), newState);
            updateLabels(getListType(), getAccessoryFilterType());
            refreshList();
        }
    }

    /**
     * Procesa la selección de una salida, invirtiendo su estado y enviando
     * el comando correspondiente.
     *
     * @param posicion Posición de la salida seleccionada.
     */
    public void handleOutputPosition(int posicion) {
        // The row is stored so that later confirmations and pending "Y" actions refer to this
        // output.
        ultimaPosicionlista = posicion; //Necesario para detección de paneles virtuales

        int displayedState = outputsList.get(posicion).getState();
        // Calcula el nuevo estado (alternando entre 1 y 0)
        int newState = (displayedState == 1) ? 0 : 1;
        int nuevaZona = outputsList.get(posicion).getId();

        // Code 103, type 3 and the row are recorded before the command is sent, so a reply can be
        // matched to this output.
        new AppPreferences().setPriority(context, 103);      //INDICAMOS CODIGO
        new AppPreferences().setOperationType(context, 3);
        new AppPreferences().setOutputPosition(context, posicion);

        sendDataToMainActivity(new TextFormatter().setOutput(nuevaZona, newState));
        sendToMainActivity(outputsList.get(posicion).getId(),
                outputsList.get(posicion).getPin(),
                Integer.parseInt(outputsList.get(posicion).getFlag()));

        // The output's new state is written to the database immediately, without waiting for a
        // confirmation. The labels are updated and the list is reloaded, but the adapter is not
        // rebuilt here.
        manejaBD.updateOutputState(outputsList.get(posicion).getId(), newState);
        updateLabels(getListType(), getAccessoryFilterType());
    }

    /**
     * Adjunta el listener apropiado al adaptador actual según el tipo de lista seleccionado.
     *
     * <ul>
     *   <li><b>0:</b> Lista de accesorios → {@link AccessoryAdapter}</li>
     *   <li><b>4:</b> Lista de sensores → {@link SensorAdapter}</li>
     *   <li><b>5:</b> Lista de salidas → {@link OutputAdapter}</li>
     * </ul>
     *
     * @param listType Tipo de lista actualmente seleccionado.
     */
    void attachAdapterListeners(int listType) {
        // Only the accessory, sensor and output adapters get a listener. Rows in the other lists
        // do nothing when tapped. The adapter field for the given type must already have been set
        // by refreshList.
        switch (listType) {
            case 0: // Lista de Accesorios
                accessoriesAdapter.setListener(new AccessoryAdapter.OnAccessoryClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        handleAccessoryPosition(position);
                    }

                    @Override
                    public void onItemLongClick(int position, View view) {
                    }
                });
                break;

            case 4: // Lista de Sensores
                // The sensor listener overrides no methods, so it only provides whatever the
                // interface itself defines.
                sensorsAdapter.setListener(new SensorAdapter.OnSensorClickListener() {
                });
                break;

            case 5: // Lista de Salidas
                outputsAdapter.setListener(new OutputAdapter.OnOutputClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        handleOutputPosition(position);
                    }

                    @Override
                    public void onItemLongClick(int position, View view) {
                    }
                });
                break;
        }
    }
}
