package app.programming;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dcc.DatabaseLocator;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.adapter.LocomotiveDataAdapter;
import app.adapter.LocomotiveListAdapter;

import app.backup.AppPreferences;

import app.database.DccDatabase;
import app.database.ObjectSaver;

import app.dialog.ComparisonDialogFragment;

import app.model.LocomotiveItem;

/**
 * Fragmento para seleccionar la locomotora que se quiere controlar en la Tab 1. Se puede rellenar los huecos o eliminar existentes de manera
 * dimanica.
 */

public class SelectionFragment extends Fragment {

    ListView listView;
    LocomotiveListAdapter tabAdapter;
    LocomotiveDataAdapter locoAdapter; //lo relleno con la lista de locomotoras de la base de datos
    DccDatabase dbHelper;// conexion con mi base de datos
    private ArrayList<LocomotiveItem> slots;//lista de registros que se muestra en la tab
    private ArrayList<LocomotiveItem> locomotives;//lista de locomotoras de la base de datos
    private Context activityContext; //contexto de activity main
    public boolean databaseChanged = false;


    private void showDeleteDialog(final int slot) {

        final Dialog dialog_eliminar_reg = new Dialog(getActivity());
        dialog_eliminar_reg.setContentView(R.layout.dialog_eliminar_reg);
        log("Abriendo dialogo eliminar reg...");
        dialog_eliminar_reg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView texto_titulo_eliminar_reg = dialog_eliminar_reg.findViewById(R.id.texto_eliminar_reg_titulo);
        texto_titulo_eliminar_reg.setText(getString(R.string.tab_sel_dial_eliminarreg_atencion));
        final TextView texto_eliminar_reg = dialog_eliminar_reg.findViewById(R.id.texto_principal_eliminar_reg);
        Button btn_aceptar_eliminar_reg = dialog_eliminar_reg.findViewById(R.id.btn_aceptar_eliminar_reg);
        Button btn_cancelar_eliminar_reg = dialog_eliminar_reg.findViewById(R.id.btn_cancelar_eliminar_reg);
        // The slot number shown to the user is 1-based.
        texto_eliminar_reg.setText(getString(R.string.eliminarReg) + " " + (slot + 1) + " ?");

        final int GROUP_REGISTRO = 0;//grupo de las locomotoras (registro) en inicios y acciones
        long numCoinInicios = 0;
        long numCoinAcciones = 0;
        long numConiSensores = 0;
        
        // The counts check whether start entries or actions refer to this slot; a slot is no
        // sensor, so no sensor count is asked. If any count is above zero, the comparison dialog
        // opens on top of the delete dialog. The delete dialog is still shown either way.
        numCoinInicios = new ObjectSaver().countStartsByObject(getContext(), GROUP_REGISTRO, slot);
        numCoinAcciones = new ObjectSaver().countActionsByObject(getContext(), GROUP_REGISTRO, slot);
        if((numCoinInicios > 0) || (numCoinAcciones > 0) || (numConiSensores > 0)){
            log("Id: " + slot+"\nnumCoinInicios: " + numCoinInicios + "\nnumConiSensores: " + numConiSensores + "\nnumCoinAcciones: " + numCoinAcciones);
            ComparisonDialogFragment frag = new ComparisonDialogFragment();
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                Bundle arguments = new Bundle();
                arguments.putInt("grupo", GROUP_REGISTRO);
                arguments.putInt("registro", slot);
                arguments.putLong("coinInicio", numCoinInicios);
                arguments.putLong("coinAccion", numCoinAcciones);
                arguments.putLong("coinSensor", numConiSensores);
                frag.setArguments(arguments);
                frag.show(fm, "DialogCoincidencias");
            }
        }

        btn_aceptar_eliminar_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DCC address is read from slots when the click happens, not when the dialog
                // opens. Removing a locomotive means setting its register back to -1.
                final int DCC = slots.get(slot).getAddress();
                removeLocomotive(true, DCC);


                //volver a mostrar lista

                dialog_eliminar_reg.dismiss();
            }
        });
        btn_cancelar_eliminar_reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //cerrar dialogo
                dialog_eliminar_reg.dismiss();


            }
        });
        dialog_eliminar_reg.show();//abro el dialogo
    }

    private void showSelectionDialog(final int slot) {

        log("Dialogo seleccion Registro...");

        // The list is loaded fresh from the database each time, so the dialog always reflects the
        // current database.
        locomotives = dbHelper.getLocoList(false);//DESCARGO de la base de datos la lista de loc para dialogo

        //si no hay elementos nos salimos con error y no mostramos listview si esta vacia
        if (locomotives.size() == 0) {
            new DatabaseLocator().showToast(getContext(), getString(R.string.base_datos_vacia));

        } else {
            //funcion para crear dialogo tipo listview vcon la lista descargada
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_seleccion_listview_objeto);


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setCancelable(true);
            final ListView dialogListView = dialog.findViewById(R.id.List);


            locoAdapter = new LocomotiveDataAdapter(getActivity(), R.layout.listview_c_locomotoras, locomotives);//adaptamos la lista descargada
            dialogListView.setAdapter(locoAdapter);

            //Elemento seleccionado en listview

            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String Registro;
                    String Seleccion;
                    String ErrorRegistro;
                    int error_repetido = 0;
                    final int VACIO = 0;
                    final int INI = 0;
                    final int SIN_REGISTRO = -1;

                    ArrayList<String> lista = new ArrayList<>();
                    // The loop stops one item before the end, so the last locomotive is never
                    // added to this list. The list is only logged.
                    for (int i = 0; i < locomotives.size() - 1; i++) {
                        lista.add(String.valueOf(locomotives.get(i).getRegister()));
                    }
                    log("lista" + lista);


                    // A match counts as a conflict only when the shared register is not -1,
                    // because -1 marks a locomotive without a slot. The loop stops at the first
                    // conflict, and the slot number shown is 1-based: a match at index 2 reports
                    // slot 3.
                    for (int indice = INI; indice <= slots.size() - 1; indice++) {
                        if (locomotives.get(position).getRegister().equals(slots.get(indice).getRegister())) {
                            if (slots.get(indice).getRegister() != SIN_REGISTRO) {
                                ErrorRegistro = getString(R.string.error_coincidencia_tab_seleccion) + " " + (indice + 1);
                                error_repetido = 1;
                                new DatabaseLocator().showToast(getContext(),ErrorRegistro);
                                log(ErrorRegistro);
                                break;
                            }
                        } else {
                            log("Registro " + indice + " Dato extra = null");

                        }
                    }
                    //si no existe registro repetido guardamos registro
                    if (error_repetido == 0) {

                        log("Guardando Locomotora " + locomotives.get(position).getAddress() + " en posicion: " + slot);
                        // If the slot already holds a locomotive, its register is set back to -1
                        // before the new one is saved. This keeps two locomotives from claiming
                        // the same slot. It passes false, so the list is reloaded only once, just
                        // below.
                        if (slots.get(slot).getId() != VACIO) {
                            removeLocomotive(false, slots.get(slot).getAddress());
                        }
                        saveSlot(slot, locomotives.get(position).getAddress());
                        reloadList(true);
                        // A register of -1 is shown as S/R. Other registers are shown 1-based.
                        if (locomotives.get(position).getRegister() != SIN_REGISTRO) {
                            Registro = "REG: " + (locomotives.get(position).getRegister() + 1) + " ";
                        } else {
                            Registro = "REG: S/R ";

                        }
                        Seleccion = "Sel: " + locomotives.get(position).getId() + " " + getString(R.string.nombre) + " " + locomotives.get(position).getName() + " DCC: " + locomotives.get(position).getAddress() + " " + getString(R.string.tabDB_pasos) + " " + locomotives.get(position).getSpeedSteps();

                        new DatabaseLocator().showToast(getContext(),Registro + Seleccion);
                        new Actividad_Principal().writeLogFile(getContext(), Registro + Seleccion, 0);
                        log(Seleccion + Registro);

                        notifyMainTab(true);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

        }

    }

    /**
     * This stores the slot number as the register of the locomotive with the given DCC address.
     */
    private void saveSlot(int registro, int DCC) {
        log("GUARDANDO REGISTRO " + registro);
        int error = dbHelper.updateLocoExtra(registro, DCC);//guardo el registro elegido para esa locomotora
        log("ERROR = " + error);

    }

    /**
     * The refresh argument decides whether the list is reloaded and the main tab is notified right
     * after the register is cleared.
     */
    private void removeLocomotive(boolean refresh, int DCC) {
        final int SIN_REGISTRO = -1;
        dbHelper.updateLocoExtra(SIN_REGISTRO, DCC);//quito el registro de esa locomotora
        log("ELIMINANDO ELEMENTO CON DCC: " + DCC);

        if (refresh == true) {
            reloadList(true);//refrecco lista
            notifyMainTab(true);
        }

    }

    /**
     * The refresh argument only controls notifyDataSetChanged on the new adapter. The adapter is
     * always set on the ListView again.
     */
    private void reloadList(boolean refresh) {

        final int maxLoco = new AppPreferences().getNumLocos(activityContext);

        // The empty list is created first and then replaced by the sorted list. Only the sorted
        // result stays in slots. The create call is kept because the database may rely on those
        // rows existing before the sort.
        slots = dbHelper.createEmptyLocoList(maxLoco);//creo la lista vacia de registros en la base de datos

        slots = dbHelper.sortLocoListByRegister(false, maxLoco);//Ordeno la base y la pongo en slots

        locomotives = dbHelper.getLocoList(false);//DESCARGO de la base de datos la lista de loc y la pongo en locomotives

        //adaptamos la lista descargada slots
        tabAdapter = new LocomotiveListAdapter(getActivity(), R.layout.listview_tab1_seleccion, slots);

        listView.setBackgroundColor(getResources().getColor(R.color.ap_black));

        if (refresh == true)
        {
            tabAdapter.notifyDataSetChanged();//refrescar lista
        }

        listView.setAdapter(tabAdapter);

    }

    private void log(String logMessage) {
        Log.i("TAB_Seleccion", logMessage);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView slots is still null; onCreateView then loads the list itself.
        if (isVisibleToUser && slots != null) {
            // This call sets the flag to the value it already has.
            setDatabaseChanged(databaseChanged);
            Log.i("Visibilidad", "tabseleccion" + databaseChanged);

            int sizeList = new AppPreferences().getNumLocos(getContext());
            log("locmax: " + sizeList + " listado: " + slots.size());

            // When the configured maximum differs from the current slot count, the list is
            // rebuilt. Any locomotive whose register is beyond the new size loses its register.
            // For example, if the maximum drops from 8 to 5, registers 5 to 7 are set to -1.
            if (sizeList != slots.size())//Si ha cambiado el tamaño del listado
            {
                reloadList(true);
                // This loop uses the locomotives list loaded by reloadList just above. It passes
                // false to removeLocomotive, so the list is not refreshed again for each
                // locomotive removed.
                for (int indice = 0; indice <= (locomotives.size() - 1); indice++) {
                    if (locomotives.get(indice).getRegister() >= sizeList) {
                        removeLocomotive(false, locomotives.get(indice).getAddress());//elimino la loco si fuera de lista
                    }
                }
            }

            // The flag is cleared before reloading, so each change triggers one reload per time
            // the tab becomes visible.
            if (databaseChanged == true)//si algo de base de datos ha cambiado
            {
                databaseChanged = false;
                reloadList(true);
                log("Cambio en base de datos");
            }
        }
    }

    public void setDatabaseChanged(boolean changed) {
        this.databaseChanged = changed;
    }

    /**
     * This looks up the main tab by the tag stored in the activity and sets its refresh flag. It
     * assumes the activity is Actividad_Principal and that the tag matches a ThrottleFragment.
     */
    public void notifyMainTab(boolean refresh) {
        String mainTabName = ((Actividad_Principal) getActivity()).getThrottleTabTag();
        ((ThrottleFragment) getActivity().getSupportFragmentManager().findFragmentByTag(mainTabName)).setPendingRefresh(refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootViewContainer, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab1_seleccion, rootViewContainer, false);
        activityContext = getActivity();
        // The database helper is opened with schema version 6.
        dbHelper = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);//conectar base de datos


        listView = rootView.findViewById(R.id.ListaSeleccion);

        reloadList(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showSelectionDialog(position);//abro dialogo locomotora


            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                //si el registro no es en blanco
                if (slots.get(position).getRegister() != -1) {
                    showDeleteDialog(position);
                } else {
                    //error registro no existe registro asignado

                    new DatabaseLocator().showToast(activityContext,activityContext.getString(R.string.error_eliminar_tab_seleccion));

                }
                return true;
            }
        });

        // This fragment's own tag is stored in the activity.
        String selectionTabTag = getTag();
        ((Actividad_Principal) getActivity()).setSelectionTabTag(selectionTabTag);
        return rootView;
    }
}
