/*
 * Lets the user pick an icon and a touch-and-release (1) or oscillating (0) behaviour for one
 * function button of the locomotive selected in the throttle carousel, and stores the choice.
 * createDialog reads the selected card index from AppPreferences and looks up that card's
 * locomotive. It loads the locomotive's stored function string from DccDatabase by address and
 * uses FunctionStore to preselect the saved icon and checkbox state for the function index passed
 * in the arguments. The spinner and checkbox only update fields; Accept rebuilds the string
 * through FunctionStore and saves it under the same address, while Cancel discards the edits.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.model.LocomotiveItem;
import app.programming.ThrottleFragment;
import app.dcc.DatabaseLocator;
import app.savefile.FunctionStore;
import app.spinner.FunctionImageAdapter;
import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.Objects;

public class FunctionConfigDialog extends DialogFragment {
    Dialog dialog;
    Context context;
    private int selectedPosition = 0; // Para almacenar la selección actual
    private int savedPosition = 0; // Para almacenar la selección recuperada
    /**
     * Index of the selected carousel card, replaced from AppPreferences in createDialog; it is -1
     * only until then.
     */
    int currentSelection =  -1;
    /**
     * Function number being configured, set from the "funcioncabconf" argument; it is -1 only
     * before onCreateDialog.
     */
    int functionIndex =  -1;
    /**
     * 1 when the function is touch-and-release, 0 otherwise; loaded from the stored string and
     * changed by the checkbox.
     */
    Integer buttonState = 0;
    /**
     * Stored function string for the locomotive; "-1" is the value the code treats as having no
     * saved configuration.
     */
    String imageList = "-1";

    DccDatabase dbHelper;
    /**
     * Icon order must match listaNombres in createDialog, because the same spinner position
     * indexes both and is the icon index that gets saved; each holds nine entries.
     */
    public static final int[] functionIconIds = {
            R.drawable.fnbtnon,
            R.drawable.fnluceson,
            R.drawable.fnbellon,
            R.drawable.fnsilbatoon,
            R.drawable.fnluztechoon,
            R.drawable.fnchimeneaon,
            R.drawable.fnmatriculaon,
            R.drawable.fnmaniobrason,
            R.drawable.fnsonidoon
    };
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recuperar el argumento enviado
        functionIndex = getArguments().getInt("funcioncabconf");
        return createDialog();
    }

    public Dialog createDialog(){
        dialog = new Dialog(requireActivity());

        context = getContext();
        String[] listaNombres = {
                context.getString(R.string.fnboton),
                context.getString(R.string.fnluzexterior),
                getString(R.string.fncampana),
                getString(R.string.fnsilbato),
                getString(R.string.fnluzinterior),
                getString(R.string.fnchimenea),
                getString(R.string.fnmatricula),
                getString(R.string.fnmaniobras),
                getString(R.string.fnsonido)
        };
        dialog.setContentView(R.layout.dialog_funciones_config);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        AppPreferences appPreferences = new AppPreferences();
        currentSelection = appPreferences.getSelectedIndex(context);
        // caja de texto del titulo del dialogo
        TextView tituloDialog = dialog.findViewById(R.id.Titulo_funciones_config);
        // caja de texto adicional
        TextView seleccion = dialog.findViewById(R.id.funcionTextoPulsador);

        Button cancelar = dialog.findViewById(R.id.BtnCancelFun);
        Button aceptar = dialog.findViewById(R.id.BtnAceptarFun);
        Spinner spinner = dialog.findViewById(R.id.spinnerCabFn);
        CheckBox botonpulsa = dialog.findViewById(R.id.CBfuncionPulsador);
        FunctionImageAdapter adapter = new FunctionImageAdapter(context, functionIconIds);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position; // Actualizar la selección actual
                DatabaseLocator locator = new DatabaseLocator();
                // The toast name comes from listaNombres at the same position as the chosen icon.
                locator.showToast(context, "Seleccion " + listaNombres[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No se seleccionó nada
            }
        });
        dbHelper = new DccDatabase(getActivity(),DccDatabase.databaseName,null, 6);
        logDebug("Seleccion: " + currentSelection + " Con funcion: " + functionIndex);
        // The locomotive of the selected carousel card.
        LocomotiveItem loco = ThrottleFragment.getCardLoco(currentSelection);
        String titulo = getString(R.string.configurarfuncion) +" " + functionIndex + "\n" + loco.getName() ;
        tituloDialog.setText(titulo);
        // Keyed by the locomotive address; the result is parsed by FunctionStore here and written
        // back under the same address on Accept.
        imageList = dbHelper.getLocoInfo(loco.getAddress());
        logDebug("contenido lista: " + imageList);
        seleccion.setText(context.getString(R.string.configurarfuncionbotonon));
        // With no stored configuration the spinner keeps its first icon and savedPosition stays 0,
        // and "-1" itself is the string saveFunction receives on Accept.
        if(!imageList.equals("-1")){
            FunctionStore funStore = new FunctionStore();
            savedPosition = funStore.getIconIndex(imageList, functionIndex);
            spinner.setAdapter(adapter); // Establecer el adaptador nuevamente
            spinner.setSelection(savedPosition); // Mostrar el seleccionado
            buttonState = funStore.getButtonState(imageList, functionIndex);
            if (buttonState == 1) { //tocar-soltar
                botonpulsa.setChecked(true);
            } else {
                //boton oscilante
                botonpulsa.setChecked(false);
            }
            logDebug("contenido pulsador= " + buttonState);
        } else {
            logDebug("Lista imagenes vacia");
            botonpulsa.setChecked(false);
        }

        // buttonState is the checkbox's latest value, or the stored one if the box was never
        // touched, and savedPosition is the icon loaded at open. After saving, the chosen icon
        // position is passed to setPendingRefresh on a new FunctionsDialog.
        aceptar.setOnClickListener(v ->{
            FunctionStore funStore = new FunctionStore();
            // saveFunction returns the whole updated list. It replaces the field and is written
            // back for the same address.
            imageList = funStore.saveFunction(imageList, functionIndex, selectedPosition, savedPosition,buttonState);
            dbHelper.setLocoInfo(loco.getAddress(), imageList);
            new FunctionsDialog().setPendingRefresh(selectedPosition);
            dialog.dismiss();
        });

        // Closes without touching the database, so spinner and checkbox changes are lost.
        cancelar.setOnClickListener(v ->{
            // Cerrar el cuadro de diálogo
            dialog.dismiss();

        });

        // Only buttonState changes here; it reaches storage only through Accept.
        botonpulsa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                buttonState = 1; //es boton pulsador
            } else {
                buttonState = 0; //es boton oscilate
            }
        });
        // The cast assumes the host activity is Actividad_Principal, and getActivity must be
        // non-null; this fragment's tag is handed to it through setFunctionsDialogTag.
        String tag = getTag();
        Actividad_Principal mainActivity = (Actividad_Principal) getActivity();
        mainActivity.setFunctionsDialogTag(tag);
        return dialog;
    }


    private void logDebug(String message){
        Log.w("Dialog Configura funciones", message);
    }

}
