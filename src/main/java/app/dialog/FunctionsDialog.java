/*
 * Shows a dialog of 29 function rows, FN0 to FN28, for one DCC address, and keeps their on/off
 * state as five per-group integers in DccDatabase. Touching a row goes to toggleFunction, which
 * reads the stored group value and flips one weighted bit. It then redraws that row's image,
 * formats a command with SymbolFormatter and passes it to the host activity through showResult,
 * then stores the new value. A long press opens FunctionConfigDialog for that row's index instead.
 * A main-looper Handler reruns periodicRefresh every 500 ms, and it reloads all images only when
 * the static pendingRefresh is not -1. buildDialog must run before any touch handling, because it
 * fills rowImages and opens storage.
 */
package app.dialog;

import app.programming.ThrottleFragment;
import app.format.SymbolFormatter;
import app.savefile.FunctionStore;
import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.model.LocomotiveItem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


/**
 * One instance is registered as both touch and long-click listener on every row, so onTouch and
 * onLongClick tell the rows apart only by view id.
 */
public class FunctionsDialog extends DialogFragment implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * The Dialog built in buildDialog; the row lookups read their views from it.
     */
    Dialog dialog;
    Listener listener;
    /**
     * Per-address function group values and loco info; created in buildDialog and read by
     * toggleFunction and loadFunctionImages.
     */
    DccDatabase storage;

    /**
     * Bound to the main looper, so periodicRefresh and the image updates it triggers run on the UI
     * thread, where views may be changed.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so onDestroyView can pass the same Runnable instance to removeCallbacks;
     * periodicRefresh reposts this instance, not a new lambda.
     */
    Runnable refreshTask; // tarea para repetir actualización
    int refreshDelayMs = 500; // intervalo de actualización en milisegundos
    /**
     * -1 is the sentinel for "no address"; onTouch, onLongClick and loadFunctionImages do nothing
     * while it holds, and onCreateDialog overwrites it from the arguments.
     */
    int dccAddress = -1; // dirección DCC de la función a cargar
    /**
     * Static, so a value written through setPendingRefresh from anywhere reaches whichever dialog
     * instance is ticking; any value other than -1 means "reload images on the next tick", and
     * periodicRefresh resets it.
     */
    public static int pendingRefresh = -1; // bandera para indicar que hay una actualización pendiente
    /**
     * Rows FN0 to FN4, the five rows that onTouch sends to group 0.
     */
    private static final int[] rowIdsFirst = {
            R.id.FN0ly, R.id.FN1ly, R.id.FN2ly, R.id.FN3ly, R.id.FN4ly};
    /**
     * Rows FN5 to FN8, sent to group 1 with weights 1, 2, 4, 8.
     */
    private static final int[] rowIdsSecond = {
            R.id.FN5ly, R.id.FN6ly, R.id.FN7ly, R.id.FN8ly};
    /**
     * Rows FN9 to FN12, sent to group 2 with weights 1, 2, 4, 8.
     */
    private static final int[] rowIdsThird = {
            R.id.FN9ly, R.id.FN10ly, R.id.FN11ly, R.id.FN12ly};
    /**
     * Rows FN13 to FN20, sent to group 3 with weights 1 through 128.
     */
    private static final int[] rowIdsFourth = {
            R.id.FN13ly, R.id.FN14ly, R.id.FN15ly, R.id.FN16ly,
            R.id.FN17ly, R.id.FN18ly, R.id.FN19ly, R.id.FN20ly};
    /**
     * Rows FN21 to FN28, sent to group 4 with weights 1 through 128.
     */
    private static final int[] rowIdsFifth = {
            R.id.FN21ly, R.id.FN22ly, R.id.FN23ly, R.id.FN24ly,
            R.id.FN25ly, R.id.FN26ly, R.id.FN27ly, R.id.FN28ly};

    /**
     * All three arrays are indexed by function number 0 to 28, matching the digit in each view id.
     */
    private final LinearLayout[] rowLayouts = new LinearLayout[29];
    private final ImageView[] rowImages = new ImageView[29];
    /**
     * Starts all zero and is filled only by toggleFunction from getButtonState; onTouch treats a
     * value of 1 as a signal to also toggle on finger release.
     */
    private final int[] rowStates = new int[29];

    /**
     * Lee la dirección DCC de los argumentos y devuelve el diálogo de funciones.
     *
     * @param savedInstanceState: Estado guardado
     * @return El Dialog creado
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null; if the "dirDCCfun" key is absent, Bundle.getInt returns
        // 0 rather than the -1 sentinel, so the handlers would treat 0 as a real address.
        dccAddress = getArguments().getInt("dirDCCfun");
        return buildDialog();
    }

    /**
     * Construye el diálogo de funciones, registra los listeners de los botones
     * y arranca la actualización periódica de las imágenes.
     *
     * @return Dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    public Dialog buildDialog() {
        // requireActivity throws if the fragment is not attached, so this method is only usable
        // after attachment.
        dialog = new Dialog(requireActivity());

        dialog.setContentView(R.layout.dialog_funciones_v2);
        // Makes the window background transparent so only the layout's own drawing shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView TxtInfoFunciones=dialog.findViewById(R.id.TxtInfoFunciones);

        // rowLayouts[n] holds row FNn; every FN id must exist in dialog_funciones_v2 or the slot
        // stays null.
        rowLayouts[0]  = dialog.findViewById(R.id.FN0ly);
        rowLayouts[1]  = dialog.findViewById(R.id.FN1ly);
        rowLayouts[2]  = dialog.findViewById(R.id.FN2ly);
        rowLayouts[3]  = dialog.findViewById(R.id.FN3ly);
        rowLayouts[4]  = dialog.findViewById(R.id.FN4ly);

        rowLayouts[5]  = dialog.findViewById(R.id.FN5ly);
        rowLayouts[6]  = dialog.findViewById(R.id.FN6ly);
        rowLayouts[7]  = dialog.findViewById(R.id.FN7ly);
        rowLayouts[8]  = dialog.findViewById(R.id.FN8ly);

        rowLayouts[9]  = dialog.findViewById(R.id.FN9ly);
        rowLayouts[10] = dialog.findViewById(R.id.FN10ly);
        rowLayouts[11] = dialog.findViewById(R.id.FN11ly);
        rowLayouts[12] = dialog.findViewById(R.id.FN12ly);

        rowLayouts[13] = dialog.findViewById(R.id.FN13ly);
        rowLayouts[14] = dialog.findViewById(R.id.FN14ly);
        rowLayouts[15] = dialog.findViewById(R.id.FN15ly);
        rowLayouts[16] = dialog.findViewById(R.id.FN16ly);
        rowLayouts[17] = dialog.findViewById(R.id.FN17ly);
        rowLayouts[18] = dialog.findViewById(R.id.FN18ly);
        rowLayouts[19] = dialog.findViewById(R.id.FN19ly);
        rowLayouts[20] = dialog.findViewById(R.id.FN20ly);

        rowLayouts[21] = dialog.findViewById(R.id.FN21ly);
        rowLayouts[22] = dialog.findViewById(R.id.FN22ly);
        rowLayouts[23] = dialog.findViewById(R.id.FN23ly);
        rowLayouts[24] = dialog.findViewById(R.id.FN24ly);
        rowLayouts[25] = dialog.findViewById(R.id.FN25ly);
        rowLayouts[26] = dialog.findViewById(R.id.FN26ly);
        rowLayouts[27] = dialog.findViewById(R.id.FN27ly);
        rowLayouts[28] = dialog.findViewById(R.id.FN28ly);

        // rowImages[n] holds the image of row FNn; toggleFunction and loadFunctionImages write
        // here through advanceOffset, so advanceOffset(bit, group) must map back to the same
        // function number.
        rowImages[0]  = dialog.findViewById(R.id.FN0img);
        rowImages[1]  = dialog.findViewById(R.id.FN1img);
        rowImages[2]  = dialog.findViewById(R.id.FN2img);
        rowImages[3]  = dialog.findViewById(R.id.FN3img);
        rowImages[4]  = dialog.findViewById(R.id.FN4img);
        rowImages[5]  = dialog.findViewById(R.id.FN5img);
        rowImages[6]  = dialog.findViewById(R.id.FN6img);
        rowImages[7]  = dialog.findViewById(R.id.FN7img);
        rowImages[8]  = dialog.findViewById(R.id.FN8img);
        rowImages[9]  = dialog.findViewById(R.id.FN9img);
        rowImages[10] = dialog.findViewById(R.id.FN10img);
        rowImages[11] = dialog.findViewById(R.id.FN11img);
        rowImages[12] = dialog.findViewById(R.id.FN12img);
        rowImages[13] = dialog.findViewById(R.id.FN13img);
        rowImages[14] = dialog.findViewById(R.id.FN14img);
        rowImages[15] = dialog.findViewById(R.id.FN15img);

        rowImages[16] = dialog.findViewById(R.id.FN16img);
        rowImages[17] = dialog.findViewById(R.id.FN17img);
        rowImages[18] = dialog.findViewById(R.id.FN18img);
        rowImages[19] = dialog.findViewById(R.id.FN19img);
        rowImages[20] = dialog.findViewById(R.id.FN20img);
        rowImages[21] = dialog.findViewById(R.id.FN21img);
        rowImages[22] = dialog.findViewById(R.id.FN22img);
        rowImages[23] = dialog.findViewById(R.id.FN23img);
        rowImages[24] = dialog.findViewById(R.id.FN24img);
        rowImages[25] = dialog.findViewById(R.id.FN25img);
        rowImages[26] = dialog.findViewById(R.id.FN26img);
        rowImages[27] = dialog.findViewById(R.id.FN27img);
        rowImages[28] = dialog.findViewById(R.id.FN28img);
        // Open or create the database
        storage = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        //Se registran los Listener:

        int repeatCount =new AppPreferences().getRowRepeatCount(getContext());

        // Registration for the first five rows runs once per pass of the stored repeat count. For
        // a count of 2, each row is registered twice with the same listener and buttonsFirst gets
        // 10 entries. For 0 or less, these rows get no listeners.
        List<LinearLayout> buttonsFirst = new ArrayList<>(rowIdsFirst.length);
        for (int pass=0; pass<=repeatCount - 1; pass++){
            for (int id : rowIdsFirst) {

                // A null here, from an id missing in the layout, throws on the next call.
                LinearLayout rowView = dialog.findViewById(id);
                rowView.setOnTouchListener(this);
                rowView.setOnLongClickListener(this);
                buttonsFirst.add(rowView);
            }
        }

        // The remaining groups are registered exactly once each, regardless of the repeat count.
        List<LinearLayout> buttonsSecond = new ArrayList<>(rowIdsSecond.length);
        for (int id : rowIdsSecond) {
            LinearLayout rowView = dialog.findViewById(id);
            rowView.setOnTouchListener(this);
            rowView.setOnLongClickListener(this);
            buttonsSecond.add(rowView);
        }

        List<LinearLayout> buttonsThird = new ArrayList<>(rowIdsThird.length);
        for (int id : rowIdsThird) {
            LinearLayout rowView = dialog.findViewById(id);
            rowView.setOnTouchListener(this);
            rowView.setOnLongClickListener(this);
            buttonsThird.add(rowView);
        }

        List<LinearLayout> buttonsFourth = new ArrayList<>(rowIdsFourth.length);
        for (int id : rowIdsFourth) {
            LinearLayout rowView = dialog.findViewById(id);
            rowView.setOnTouchListener(this);
            rowView.setOnLongClickListener(this);
            buttonsFourth.add(rowView);
        }

        List<LinearLayout> buttonsFifth = new ArrayList<>(rowIdsFifth.length);
        for (int id : rowIdsFifth) {
            LinearLayout rowView = dialog.findViewById(id);
            rowView.setOnTouchListener(this);
            rowView.setOnLongClickListener(this);
            buttonsFifth.add(rowView);
        }

        // The card is looked up by the index stored in preferences; null means no card is
        // selected.
        LocomotiveItem locoData = ThrottleFragment.getCardLoco(new AppPreferences().getSelectedIndex(getContext()));
        // Without a selected card no images are loaded and the placeholder text is shown instead.
        if(locoData != null) {
            // The header combines the address from the arguments with the card's name; images are
            // loaded only in this branch, so without a card the rows keep their layout images
            // until a pending refresh arrives.
            TxtInfoFunciones.setText("DCC: " + dccAddress + " - " + locoData.getName());
            loadFunctionImages();
        }else{
            TxtInfoFunciones.setText(getString(R.string.sindatos));
        }

        ((Actividad_Principal)getActivity()).setFunctionsDialogTag(getTag());

        // tarea periódica que actualiza las imágenes de los botones
        handler.postDelayed(refreshTask = () -> periodicRefresh(), refreshDelayMs);


    // The periodic refresh is already posted at this point and keeps rescheduling itself until
    // onDestroyView removes it.
    return dialog;
    }



    /**
     * Listener para LongClick.
     * Abre un nuevo diálogo para configurar la función seleccionada.
     *
     * @param v: View que detecta el pulsado largo
     * @return false.
     */

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onLongClick(View v) {
        // With no address, long presses are ignored entirely.
        if(dccAddress!=-1) {
            // Maps each row id to its function number, so FN17ly opens the configuration for index
            // 17; ids not listed fall through and do nothing.
            switch (v.getId()) {
                case R.id.FN0ly:
                    showConfigDialog(0);
                    break;
                case R.id.FN1ly:
                    showConfigDialog(1);
                    break;
                case R.id.FN2ly:
                    showConfigDialog(2);
                    break;
                case R.id.FN3ly:
                    showConfigDialog(3);
                    break;
                case R.id.FN4ly:
                    showConfigDialog(4);
                    break;
                case R.id.FN5ly:
                    showConfigDialog(5);
                    break;
                case R.id.FN6ly:
                    showConfigDialog(6);
                    break;
                case R.id.FN7ly:
                    showConfigDialog(7);
                    break;
                case R.id.FN8ly:
                    showConfigDialog(8);
                    break;
                case R.id.FN9ly:
                    showConfigDialog(9);
                    break;
                case R.id.FN10ly:
                    showConfigDialog(10);
                    break;
                case R.id.FN11ly:
                    showConfigDialog(11);
                    break;
                case R.id.FN12ly:
                    showConfigDialog(12);
                    break;
                case R.id.FN13ly:
                    showConfigDialog(13);
                    break;
                case R.id.FN14ly:
                    showConfigDialog(14);
                    break;
                case R.id.FN15ly:
                    showConfigDialog(15);
                    break;
                case R.id.FN16ly:
                    showConfigDialog(16);
                    break;
                case R.id.FN17ly:
                    showConfigDialog(17);
                    break;
                case R.id.FN18ly:
                    showConfigDialog(18);
                    break;
                case R.id.FN19ly:
                    showConfigDialog(19);
                    break;
                case R.id.FN20ly:
                    showConfigDialog(20);
                    break;
                case R.id.FN21ly:
                    showConfigDialog(21);
                    break;
                case R.id.FN22ly:
                    showConfigDialog(22);
                    break;
                case R.id.FN23ly:
                    showConfigDialog(23);
                    break;
                case R.id.FN24ly:
                    showConfigDialog(24);
                    break;
                case R.id.FN25ly:
                    showConfigDialog(25);
                    break;
                case R.id.FN26ly:
                    showConfigDialog(26);
                    break;
                case R.id.FN27ly:
                    showConfigDialog(27);
                    break;
                case R.id.FN28ly:
                    showConfigDialog(28);
                    break;
            }
        }
        // Returning false reports the long click as not consumed, per the View.OnLongClickListener
        // contract.
        return false;
    }

    /**
     * Listener para Touch.
     * Envía el comando correspondiente a la función pulsada.
     * @param v     La vista pulsada.
     * @param event El evento asociado al pulsado.
     * @return false.
     */

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        // With no address, touches are ignored but still returned as unconsumed below.
        if(dccAddress!=-1) {
            switch (v.getId()) {
                case R.id.FN0ly:
                    // Every row toggles on ACTION_DOWN. It toggles a second time on ACTION_UP only
                    // if its rowStates entry is 1. Such a row turns its function on at press and
                    // off at release; every other row flips once per press. Other actions, such as
                    // ACTION_MOVE, never toggle.
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[0] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            // Blocks the calling thread for 200 ms before the release toggle, so
                            // the off command follows the on command by at least that long.
                            SystemClock.sleep(200);
                        }
                        // In group 0, FN0 uses bit position 0 with weight 16, while FN1 to FN4 use
                        // positions 1 to 4 with weights 1, 2, 4, 8. From a stored value of 0, a
                        // press on FN0 gives 16, and a press on FN1 afterwards gives 17.
                        toggleFunction(0, 16, 0);
                    }
                    break;
                case R.id.FN1ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[1] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(1, 1, 0);
                    }
                    break;
                case R.id.FN2ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[2] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(2, 2, 0);
                    }
                    break;
                case R.id.FN3ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[3] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(3, 4, 0);
                    }
                    break;
                case R.id.FN4ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[4] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(4, 8, 0);
                    }
                    break;
                case R.id.FN5ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[5] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        // Group 1 restarts at bit position 0: FN5 to FN8 use positions 0 to 3 with
                        // weights 1, 2, 4, 8.
                        toggleFunction(0, 1, 1);
                    }
                    break;
                case R.id.FN6ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[6] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(1, 2, 1);
                    }
                    break;
                case R.id.FN7ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[7] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(2, 4, 1);
                    }
                    break;
                case R.id.FN8ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[8] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(3, 8, 1);
                    }
                    break;
                case R.id.FN9ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[9] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        // Group 2 follows the same pattern for FN9 to FN12.
                        toggleFunction(0, 1, 2);
                    }
                    break;
                case R.id.FN10ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[10] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(1, 2, 2);
                    }
                    break;
                case R.id.FN11ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[11] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(2, 4, 2);
                    }
                    break;
                case R.id.FN12ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[12] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(3, 8, 2);
                    }
                    break;
                case R.id.FN13ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[13] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        // Group 3 spans eight rows: FN13 to FN20 use positions 0 to 7 with weights
                        // 1 to 128, so its value ranges from 0 to 255.
                        toggleFunction(0, 1, 3);
                    }
                    break;
                case R.id.FN14ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[14] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(1, 2, 3);
                    }
                    break;
                case R.id.FN15ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[15] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(2, 4, 3);
                    }
                    break;
                case R.id.FN16ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[16] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(3, 8, 3);
                    }
                    break;
                case R.id.FN17ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[17] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(4, 16, 3);
                    }
                    break;
                case R.id.FN18ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[18] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(5, 32, 3);
                    }
                    break;
                case R.id.FN19ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[19] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(6, 64, 3);
                    }
                    break;
                case R.id.FN20ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[20] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(7, 128, 3);
                    }
                    break;
                case R.id.FN21ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[21] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        // Group 4 repeats the eight-bit pattern for FN21 to FN28.
                        toggleFunction(0, 1, 4);
                    }
                    break;
                case R.id.FN22ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[22] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(1, 2, 4);
                    }
                    break;
                case R.id.FN23ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[23] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(2, 4, 4);
                    }
                    break;
                case R.id.FN24ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[24] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(3, 8, 4);
                    }
                    break;
                case R.id.FN25ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[25] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(4, 16, 4);
                    }
                    break;
                case R.id.FN26ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[26] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(5, 32, 4);
                    }
                    break;
                case R.id.FN27ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[27] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(6, 64, 4);
                    }
                    break;
                case R.id.FN28ly:
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            ((event.getAction() == MotionEvent.ACTION_UP) && (rowStates[28] == 1))) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            SystemClock.sleep(200);
                        }
                        toggleFunction(7, 128, 4);
                    }
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs and
        // can detect the long press that calls onLongClick.
        return false;
    }

    @Override
    public void onAttach(Context context){
        try {
            // If there is no target fragment, casting null succeeds and listener stays null; a
            // target of another type throws, which is logged below and also leaves listener null.
            listener = (Listener) getTargetFragment();
        } catch (ClassCastException e) {
            Log.e("Dial F.Cab", " onAttach excepción adjunta "+e.getMessage());
        }
        super.onAttach(context);
    }

    /**
     * Declares no methods, so any target fragment that implements it passes the cast in onAttach.
     */
    public interface Listener {

    }

    /**
     * groupValue is the full group value, and group is the group index 0..4.
     */
    private void sendCommand(int groupValue, int group) {
        // The command string is built from the address, the whole group value and the group index;
        // it is logged whether or not showResult actually sends it.
        String resultado = new SymbolFormatter().functionTag(dccAddress, groupValue, group);
        logMessage("SendCabfn dir:" + dccAddress + " resultado: " + resultado);
        showResult(resultado);
    }

    /**
     * Reads the group's stored value rather than the on-screen images, so the database is the
     * source of truth. It flips bits[bitPosition] and adds or subtracts the weight, then redraws
     * the row. Next it refreshes rowStates, sends the new value and persists it, so the next
     * toggle starts from this result. For example, a group 1 value of 5 with FN6 (weight 2) off
     * becomes 7, and a second press returns it to 5.
     */
    private void toggleFunction(int bitPosition, int weight, int group) {
        int currentState = storage.getFunctionCv(dccAddress, group);
        // The loco info string read here is passed to both the bitmap loader and getButtonState,
        // so the image and the momentary flag come from the same source.
        String lista = storage.getLocoInfo(dccAddress);
        int[] bits = new FunctionStore().toBits(group, currentState);

        // Only the iteration where i equals bitPosition does any work, and it ends the loop with
        // break.
        for (int i = 0; i <= bits.length; i++) {
            if (i == bitPosition) {
                if (bits[i] == 0) {
                    bits[i] = 1;
                    // Adding or subtracting the weight only stays consistent if bits[i]
                    // matches the stored bit. That depends on toBits decoding currentState with
                    // the same weights.
                    currentState += weight;
                } else {
                    bits[i] = 0;
                    currentState -= weight;
                }

                // Chooses the bitmap from the loco info, the bit index within the group, the new
                // bit value and the group, so the image shows the state just set.
                Bitmap bm = new FunctionStore().loadFunctionBitmap(
                        getContext(), lista, i, bits[i], group);

                rowImages[new FunctionStore().advanceOffset(bitPosition, group)].setImageBitmap(bm);
                // Runs during ACTION_DOWN, so the row's state is in place before the same
                // gesture's ACTION_UP reaches the check in onTouch.
                rowStates[new FunctionStore().advanceOffset(bitPosition, group)] = new FunctionStore().getButtonState(lista, new FunctionStore().advanceOffset(bitPosition, group));
                // Sends before storing; the stored value is written even when showResult skips
                // sending because the preference is off.
                sendCommand(currentState, group);
                storage.setLocoFunctionGroup(dccAddress, group, currentState);
                break;
            }
        }
    }



    /**
     * Redraws every row from the stored group values, decoding each group and reading 5, 4, 4, 8
     * and 8 bits to match the row counts. It changes images only, not rowStates. It is called once
     * from buildDialog and again by periodicRefresh when a refresh is pending.
     */
    private void loadFunctionImages() {
        if (dccAddress != -1) {
            String lista = storage.getLocoInfo(dccAddress);
            logMessage("Recupera funciones -> contenido de la lista: " + lista);
            int value, i, j;
            int[] btn;

            // Group 0 holds FN0 to FN4, so five bits are read.
            value = storage.getFunctionCv(dccAddress, 0);
            btn = new FunctionStore().toBits(0, value);
            for (i = 0; i <= 4; i++) {
                Bitmap bm = new FunctionStore().loadFunctionBitmap(getContext(), lista, i, btn[i], 0);
                rowImages[new FunctionStore().advanceOffset(i, 0)].setImageBitmap(bm);
            }

            // Groups 1 and 2 each hold four rows.
            value = storage.getFunctionCv(dccAddress, 1);
            btn = new FunctionStore().toBits(1, value);
            for (i = 0; i <= 3; i++) {
                Bitmap bm = new FunctionStore().loadFunctionBitmap(getContext(), lista, i, btn[i], 1);
                rowImages[new FunctionStore().advanceOffset(i, 1)].setImageBitmap(bm);
            }

            value = storage.getFunctionCv(dccAddress, 2);
            btn = new FunctionStore().toBits(2, value);
            for (i = 0; i <= 3; i++) {
                Bitmap bm = new FunctionStore().loadFunctionBitmap(getContext(), lista, i, btn[i], 2);
                rowImages[new FunctionStore().advanceOffset(i, 2)].setImageBitmap(bm);
            }

            // Group 3 holds eight rows, FN13 to FN20.
            value = storage.getFunctionCv(dccAddress, 3);
            btn = new FunctionStore().toBits(3, value);
            for (i = 0; i <= 7; i++) {
                Bitmap bm = new FunctionStore().loadFunctionBitmap(getContext(), lista, i, btn[i], 3);
                rowImages[new FunctionStore().advanceOffset(i, 3)].setImageBitmap(bm);
            }

            value = storage.getFunctionCv(dccAddress, 4);
            btn = new FunctionStore().toBits(4, value);
            // j advances with i and always equals it, so the bitmap index and bit index match as
            // in the other groups.
            for (i = 0, j = 0; i <= 7; i++, j++) {
                Bitmap bm = new FunctionStore().loadFunctionBitmap(getContext(), lista, j, btn[i], 4);
                rowImages[new FunctionStore().advanceOffset(i, 4)].setImageBitmap(bm);
            }
        }
    }

    /**
     * Each long press creates and shows a new FunctionConfigDialog, passing the row's function
     * number under the key "funcioncabconf".
     */
    private void showConfigDialog(int buttonIndex) {
        logMessage("longClick");
        FunctionConfigDialog configDialog = new FunctionConfigDialog();
        Bundle args = new Bundle();
        args.putInt("funcioncabconf", buttonIndex);
        configDialog.setArguments(args);
        configDialog.show(getActivity().getSupportFragmentManager(), "DialoggConfigurarFunciones");
    }

    /**
     * All messages from this dialog share the "Dial F.Cab" log tag, also used in onAttach.
     */
    private void logMessage(String message) {
        Log.i("Dial F.Cab", message);
    }

    /**
     * The preference is read again on every call, so switching it off takes effect on the next
     * press.
     */
    public void showResult(String respuesta) {
        boolean sendEnabled=new AppPreferences().isSendEnabled(getContext());

        if (sendEnabled) {
            // Llama al método en la actividad anfitriona
            ((Actividad_Principal)getActivity()).sendIfConnected(respuesta);
        }
    }
    /**
     * Writes the static flag shared by all instances; only whether the value is -1 matters, as
     * periodicRefresh resets it after reloading.
     */
    public void setPendingRefresh(int value){
        pendingRefresh=value;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without this, periodicRefresh would keep rescheduling itself on the main looper after
        // the view is gone. It then calls setPendingAction(100) on a newly constructed
        // ThrottleFragment.
        handler.removeCallbacks(refreshTask); // detener actualización periódica al cerrar el diálogo
        new ThrottleFragment().setPendingAction(100);
    }

    /**
     * Reloads at most once per pending request, because the flag is reset after the reload. A
     * request set between two ticks is served within about 500 ms.
     */
    private void periodicRefresh(){
        if (pendingRefresh!=-1) {
            loadFunctionImages();
            logMessage("actualizando imagenes");
            pendingRefresh = -1;
        }
        // Reposts unconditionally using the stored refreshTask, so the loop runs until
        // onDestroyView removes that same Runnable.
        handler.postDelayed(refreshTask,refreshDelayMs);
    }
}
