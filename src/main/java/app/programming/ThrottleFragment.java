package app.programming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.dialog.FunctionsDialog;
import app.format.SymbolFormatter;
import app.model.LocomotiveItem;
import app.recycler.LocomotiveCardAdapter;
import app.savefile.BitWidthClamp;
import app.savefile.FunctionStore;
import app.dcc.DatabaseLocator;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

public class ThrottleFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, FunctionsDialog.Listener, LocomotiveCardAdapter.OnItemClickListener {

    // -------------------------------------------------------------------------
    // CONSTANTS
    // -------------------------------------------------------------------------

    private static final int[] controlButtonIds = {
            R.id.BtnAvance, R.id.BtnRetroceso, R.id.BtnParar,
            R.id.BtnUpVel, R.id.BtnDownVel
    };

    private static final int[] functionButtonIds = {
            R.id.Fn0Principal, R.id.Fn1Principal, R.id.Fn2Principal,
            R.id.Fn3Principal, R.id.masfunciones
    };

    // -------------------------------------------------------------------------
    // STATIC SHARED STATE
    // -------------------------------------------------------------------------

    /** Command queued for processing by the timer. */
    public static String pendingCommand = "";

    /** Consumption text to display, to be consumed by the timer. */
    public static String pendingConsumoText = "";

    /** Pending action flag: -1 = none, 100 = refresh function images. */
    public static int pendingAction = -1;

    // -------------------------------------------------------------------------
    // CORE DATA
    // -------------------------------------------------------------------------

    Context context;
    DccDatabase database;

    /** Current list of locomotives shown in the carousel; static, read through getCardLoco. */
    private static ArrayList<LocomotiveItem> locos;

    private AppPreferences preferences;
    private SymbolFormatter commandBuilder;
    private BitWidthClamp speedCalculator;

    // -------------------------------------------------------------------------
    // UI REFERENCES
    // -------------------------------------------------------------------------

    private Button avanceButton;
    private Button retrocesoButton;
    private Button pararButton;

    /** Function buttons: indices 0-3 hold Fn0-Fn3. */
    private final ImageButton[] functionButtons = new ImageButton[5];

    private TextView counterText;
    private TextView consumoText;
    private SeekBar throttleSeekBar;
    private RecyclerView locoList;
    LocomotiveCardAdapter locoAdapter;

    private CheckBox inicioCheckBox;
    private CheckBox secondaryCheckBox;

    // -------------------------------------------------------------------------
    // Per-function flag for Fn0-Fn3; when 1, releasing the button
    // toggles the function again.
    // -------------------------------------------------------------------------

    private final int[] functionStates = new int[5];

    /** Throttle value captured while the slider is being dragged. */
    private int seekProgress;

    /** True once the fragment has fully initialised its UI. */
    boolean initialized = false;

    /** Tracks the last command processed, to avoid handling the same one twice. */
    private String lastCommand = "";

    /** When true, the locomotive list is reloaded the next time the fragment becomes visible. */
    private boolean pendingRefresh = false;

    // -------------------------------------------------------------------------
    // TIMER
    // -------------------------------------------------------------------------

    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable;
    int refreshDelay = 100;

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab2_principalv2, container, false);

        preferences      = new AppPreferences();
        context          = getActivity();
        commandBuilder   = new SymbolFormatter();
        speedCalculator  = new BitWidthClamp();

        // --- Bind UI components ---

        avanceButton   = rootView.findViewById(R.id.BtnAvance);
        retrocesoButton = rootView.findViewById(R.id.BtnRetroceso);
        pararButton    = rootView.findViewById(R.id.BtnParar);

        // Bind the function buttons Fn0-Fn3 in display order
        functionButtons[0] = rootView.findViewById(R.id.Fn0Principal);
        functionButtons[1] = rootView.findViewById(R.id.Fn1Principal);
        functionButtons[2] = rootView.findViewById(R.id.Fn2Principal);
        functionButtons[3] = rootView.findViewById(R.id.Fn3Principal);

        counterText = rootView.findViewById(R.id.TxtContador);
        consumoText = rootView.findViewById(R.id.TxtConsumo);

        throttleSeekBar = rootView.findViewById(R.id.Acelerador);
        // A transparent colour filter hides the drawn progress track, so only the slider
        // background and thumb show.
        throttleSeekBar.getProgressDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);

        locoList = rootView.findViewById(R.id.ListaDisponibles);
        locoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        inicioCheckBox = rootView.findViewById(R.id.cBInicioPrincipal);
        secondaryCheckBox = rootView.findViewById(R.id.checkBox2);

        // --- Database and locomotive list ---

        database = new DccDatabase(getActivity(), DccDatabase.databaseName, null, 6);
        refreshLocoList(true);

        int selectedPosition = preferences.getSelectedIndex(context);
        int maxIndex = preferences.getNumLocos(context) - 1;
        // The stored selection is clamped to the last valid index. With no locomotives, maxIndex
        // is -1, so -1 is stored.
        if (selectedPosition > maxIndex) {
            preferences.setSelectedIndex(context, maxIndex);
            selectedPosition = maxIndex;
        }

        // --- Responsive slider sizing ---

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidthPx = displayMetrics.widthPixels;

        ViewGroup.LayoutParams sliderParams = throttleSeekBar.getLayoutParams();
        // The slider width is fixed in pixels: 350 below 1080 px screen width, 700 otherwise. A
        // height of -1 equals MATCH_PARENT.
        if (screenWidthPx < 1080) {
            logDebug("pantalla PEQUEÑA");
            sliderParams.width  = 350;
            sliderParams.height = -1;
        } else {
            sliderParams.width  = 700;
            sliderParams.height = -1;
            logDebug("pantalla NORMAL");
        }
        throttleSeekBar.setLayoutParams(sliderParams);

        // --- Restore state from preferences ---

        onItemClick(selectedPosition);

        inicioCheckBox.setChecked(new AppPreferences().isInicioEnabled(context));
        secondaryCheckBox.setChecked(new AppPreferences().isSecondaryEnabled(context));
        inicioCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onInicioChanged(buttonView, isChecked));
        secondaryCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSecondaryChanged(buttonView, isChecked));

        // Prevent clicks on the carousel from propagating to parent views
        locoList.setOnClickListener(ThrottleFragment::ignoreClick);

        // --- Apply custom typeface ---

        Typeface lcdFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Crysta.ttf");
        counterText.setTypeface(lcdFont);
        consumoText.setTypeface(lcdFont);

        // --- Register touch listeners for function buttons ---
        int index = 0;
        for (int buttonId : functionButtonIds) {
            ImageButton btn = rootView.findViewById(buttonId);
            btn.setOnTouchListener(this);
            // Tags follow array order, so the function buttons get 0-4 and the control buttons get
            // 0-4 independently.
            btn.setTag(index++);
        }

        // --- Register click listeners for transport control buttons ---

        index = 0;
        for (int buttonId : controlButtonIds) {
            Button btn = rootView.findViewById(buttonId);
            btn.setOnClickListener(this);
            btn.setTag(index++);
        }

        // --- Throttle SeekBar listener ---
        throttleSeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // No action needed
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int currentIndex = preferences.getSelectedIndex(context);
                    if (currentIndex != -1 && currentIndex < locos.size()) {
                        // Skip entries with address 0
                        if (locos.get(currentIndex).getAddress() == 0) return;
                        locos.get(currentIndex).setSpeed(seekProgress);
                        sendSpeed(currentIndex);
                    } else {
                        // With no selection (-1) or an empty carousel, releasing the slider
                        // selects the first card instead of sending a speed.
                        onItemClick(0);
                    }
                }
            }
        );

        storeTabTag();

        // --- Start periodic refresh ---
        initialized = true;
        // Starts the refresh loop. periodicRefresh re-posts the same runnable at the end of each
        // tick, so it keeps running every refreshDelay ms until the view is destroyed.
        handler.postDelayed(refreshRunnable = () -> periodicRefresh(), refreshDelay);
        return rootView;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int currentIndex = preferences.getSelectedIndex(context);
        int locoAddr = database.getAddressByExtra(currentIndex);
        // An empty carousel has no locomotive to drive.
        if (currentIndex >= locos.size()) return;

        switch (view.getId()) {
            case R.id.BtnAvance:
                applyDirection(1, true); // forward
                break;

            case R.id.BtnRetroceso:
                applyDirection(0, true); // reverse
                break;

            case R.id.BtnParar:
                applyDirection(-1, true); // stop
                break;

            case R.id.BtnDownVel:
                // Speed never goes below 0 from the down button.
                if (locos.get(currentIndex).getSpeed() == 0) {
                    locos.get(currentIndex).setSpeed(0);
                } else {
                    locos.get(currentIndex).setSpeed(locos.get(currentIndex).getSpeed() - 1);
                }
                sendSpeed(currentIndex);
                break;

            case R.id.BtnUpVel:
                // No upper bound is applied here. sendSpeed clamps the value against the
                // locomotive's maximum speed before sending.
                locos.get(currentIndex).setSpeed(locos.get(currentIndex).getSpeed() + 1);
                sendSpeed(currentIndex);
                break;
        }
    }

    @SuppressLint({"NonConstantResourceId", "ClickableViewAccessibility"})
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int currentIndex = new AppPreferences().getSelectedIndex(context);
        LocomotiveItem selected = getCardLoco(currentIndex);
        int locoAddr = selected != null ? selected.getAddress() : -1;

        // A touch is ignored when no card is selected. Returning false leaves the event
        // unconsumed.
        if (locoAddr == -1) return false;

        switch (view.getId()) {

            // "More functions" button: open the functions dialog immediately on touch
            case R.id.masfunciones:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showFunctionDialog(new AppPreferences().getSelectedIndex(context));
                }
                break;

            // Function Fn0: toggles value 16 of the function group
            case R.id.Fn0Principal:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The bit weight passed for Fn0 is 16, while Fn1-Fn3 use 1, 2 and 4.
                    toggleFunction(0, 16, locoAddr);
                } else if (event.getAction() == MotionEvent.ACTION_UP && functionStates[0] == 1) {
                    // Sleeps for 200 ms on the thread delivering the touch, then toggles again, so
                    // a button flagged in functionStates acts as momentary: on while pressed, off
                    // on release. The same pattern repeats for Fn1-Fn3.
                    SystemClock.sleep(200);
                    toggleFunction(0, 16, locoAddr);
                }
                break;

            // Function Fn1: toggles value 1 of the function group
            case R.id.Fn1Principal:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleFunction(1, 1, locoAddr);
                } else if (event.getAction() == MotionEvent.ACTION_UP && functionStates[1] == 1) {
                    SystemClock.sleep(200);
                    toggleFunction(1, 1, locoAddr);
                }
                break;

            // Function Fn2: toggles value 2 of the function group
            case R.id.Fn2Principal:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleFunction(2, 2, locoAddr);
                } else if (event.getAction() == MotionEvent.ACTION_UP && functionStates[2] == 1) {
                    SystemClock.sleep(200);
                    toggleFunction(2, 2, locoAddr);
                }
                break;

            // Function Fn3: toggles value 4 of the function group
            case R.id.Fn3Principal:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleFunction(3, 4, locoAddr);
                } else if (event.getAction() == MotionEvent.ACTION_UP && functionStates[3] == 1) {
                    SystemClock.sleep(200);
                    toggleFunction(3, 4, locoAddr);
                }
                break;
        }

        // Always returns false, so the buttons' own touch handling still runs.
        return false;
    }

    // =========================================================================
    // CALLBACKS FROM LOCOMOTIVE CARD ADAPTER
    // =========================================================================

    /**
     * Called when the user taps a locomotive card in the carousel.
     * Updates the selected locomotive, loads its throttle state and refreshes the UI.
     */
    @Override
    public void onItemClick(int position) {
        logDebug("Registro " + position + " como principal");

        // Positions outside the list (past the end, or -1) reset the selection
        int lastRealIndex = locos.size() - 1;

        int itemSpeed = 0;
        int itemDirection = 0;
        int seekerMax = 126; // Default maximum
        String speedText = "0";

        // A position outside the list only resets the stored index to 0. The UI then shows speed
        // 0, forward/reverse state 0 and a maximum of 126.
        if (position >= 0 && position <= lastRealIndex) {
            // The card shown is the stored selection.
            preferences.setSelectedIndex(context, position);
            // Function images are loaded only when the locomotive has a speed value.
            if (locos.get(position).getSpeed() != null) {
                loadFunctionImages(locos.get(position).getAddress());
                itemSpeed = locos.get(position).getSpeed();
                speedText = String.valueOf(itemSpeed);
            }
            itemDirection = locos.get(position).getDirection();
            seekerMax = locos.get(position).getSpeedSteps();
        } else {
            // Out of range: store 0 as the selected index
            preferences.setSelectedIndex(context, 0);
        }

        counterText.setText(speedText);
        throttleSeekBar.setMax(seekerMax);
        throttleSeekBar.setProgress(itemSpeed);
        // The direction is applied to the display without sending anything to the decoder.
        applyDirection(itemDirection, false);
    }

    // =========================================================================
    // RESUME / VISIBILITY
    // =========================================================================

    /** The static carousel list goes with the fragment; its timer stops first, so it never reads it. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        locos = null;
    }

    /** The refresh loop goes with its view; onCreateView starts it again for the next one. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Called when the fragment visibility changes.
     * When the fragment becomes visible and a pending refresh is flagged,
     * reloads the locomotive list and selects the entry given by DatabaseLocator,
     * or the first one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            setPendingRefresh(pendingRefresh);
            if (pendingRefresh) {
                logDebug("Cambios en TabSeleccion " + pendingRefresh + " listado: " + locos.size());
                pendingRefresh = false;
                refreshLocoList(true);
                int newIndex = new DatabaseLocator().checkRegistrationSlot(context, locos.size());
                if (newIndex != -1) {
                    onItemClick(newIndex);
                } else {
                    onItemClick(0);
                }
            }
        }
    }

    // =========================================================================
    // PUBLIC API — called by other components
    // =========================================================================

    /** Queue a consumption string to be displayed on the next timer tick. */
    public void setPendingConsumo(String text) {
        pendingConsumoText = text;
    }

    /** The locomotive of the carousel card at the given index, or null when there is no such card. */
    public static LocomotiveItem getCardLoco(int index) {
        return locos != null && index >= 0 && index < locos.size() ? locos.get(index) : null;
    }

    /** Queue a command to be processed by the timer. */
    public void setPendingCommand(String command) {
        pendingCommand = command;
    }

    /** Signal that the locomotive list has changed and should be reloaded on next resume. */
    public void setPendingRefresh(boolean value) {
        pendingRefresh = value;
    }

    /** Queue a function image refresh for the next timer tick; only 100 is accepted. */
    public void setPendingAction(int action) {
        // Any value other than 100 is ignored, so the flag is either -1 or 100.
        if (action == 100) {
            pendingAction = action;
        }
    }

    /**
     * Sends a DCC command if sending is enabled in preferences.
     *
     * @param command The formatted DCC command string to transmit.
     */
    public void sendCommand(String command) {
        // No command leaves the app while sending is disabled in preferences.
        if (preferences.isSendEnabled(context)) {
            ((Actividad_Principal) getActivity()).sendIfConnected(command);
        }
    }

    /**
     * Sends the speed and direction of a single locomotive to the decoder.
     * Updates the STOP button colour when speed reaches zero.
     *
     * @param position Index of the locomotive in the {@link #locos} list.
     */
    public void sendSpeed(int position) {
        // A null speed turns into the text "null", which routes to the reset branch. That branch
        // zeroes the display without sending anything.
        if (!String.valueOf(locos.get(position).getSpeed()).equals("null")) {

            // The clamped value is written back into the item, so later reads see the clamped
            // speed.
            locos.get(position).setSpeed(
                speedCalculator.clampSpeed(locos.get(position).getSpeedSteps(), locos.get(position).getSpeed())
            );

            // Red STOP text while the speed is zero
            if (locos.get(position).getSpeed() == 0) {
                pararButton.setTextColor(getResources().getColor(R.color.ap_darkRed));
            } else {
                pararButton.setTextColor(getResources().getColor(R.color.ap_white));
            }

            // With multi-throttle enabled, each carousel position gets its own throttle slot. For
            // example, position 2 uses slot 3. Otherwise every locomotive shares slot 1.
            int throttleIndex = 1;
            if (preferences.getRegistros(context)) {
                throttleIndex = position + 1;
            }

            if (preferences.isSendEnabled(context)) {
                String dccCommand = commandBuilder.setThrottle(
                    throttleIndex,
                    locos.get(position).getAddress(),
                    locos.get(position).getSpeed(),
                    locos.get(position).getDirection()
                );
                logDebug("SendVelocidad: " + dccCommand);
                sendCommand(dccCommand);
            }

        } else {
            counterText.setText("0");
            throttleSeekBar.setProgress(0);
        }
    }


    private void applyDirection(int direction, boolean sendCommand) {
        int position = preferences.getSelectedIndex(context);

        // Stop (-1) keeps the current direction and only zeroes the speed and slider; an empty
        // carousel has no locomotive to keep it.
        if (direction != -1 && position < locos.size()) { // skip if it's the stop button
            locos.get(position).setDirection(direction);

        }

        if (direction != -1) {
            switch (direction) {
                case 1: // forward
                    avanceButton.setBackgroundResource(R.drawable.avanceverde);
                    retrocesoButton.setBackgroundResource(R.drawable.retrocesogris);
                break;
                case 0: // reverse
                    avanceButton.setBackgroundResource(R.drawable.avancegris);
                    retrocesoButton.setBackgroundResource(R.drawable.retrocesoverde);
                break;
            }
        } else {
            locos.get(position).setSpeed(0);
            throttleSeekBar.setProgress(0);
        }
        // When sendCommand is true, the speed command is sent even for stop, so the decoder
        // receives speed 0.
        if (sendCommand) sendSpeed(position);
    }

    // =========================================================================
    // PRIVATE — DCC / HARDWARE
    // =========================================================================

    /**
     * Passes this fragment's tag to the host activity.
     */
    private void storeTabTag() {
        // The same tag is handed to the activity twice, as the throttle tab's tag and its copy.
        String tabTag = getTag();
        ((Actividad_Principal) getActivity()).setThrottleTabTag(tabTag);

        ((Actividad_Principal) getActivity()).setThrottleTabTagCopy(tabTag);
    }

    // =========================================================================
    // PRIVATE — UI HELPERS
    // =========================================================================

    /**
     * Opens the "more functions" dialog for the locomotive at the given carousel index.
     *
     * @param currentIndex Index of the selected locomotive in the {@link #locos} list.
     */
    private void showFunctionDialog(int currentIndex) {
        FunctionsDialog functionsDialog = new FunctionsDialog();
        int dirDCCCab = locos.get(currentIndex).getAddress();
        if (getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("dirDCCfun", dirDCCCab);
            functionsDialog.setArguments(bundle);
            functionsDialog.show(getFragmentManager(), "MyCustomDialog");
            // Target this fragment with request code 1
            functionsDialog.setTargetFragment(this, 1);
        }
    }

    /**
     * Toggles the DCC function bit for a function button press or release,
     * updates the persisted bit state in the DB, and refreshes the button images.
     *
     * @param position  Index of the pressed function button (0-3).
     * @param factor    Binary bit weight used to compute the new function group value.
     * @param locoAddr  Decoder address of the locomotive to update.
     */
    private void toggleFunction(int position, int factor, int locoAddr) {
        if (locoAddr == -1) return;

        // Function group 0 is read fresh from the database on every toggle. The in-memory bit
        // array is rebuilt from it each time.
        int currentValue = database.getFunctionCv(locoAddr, 0);
        FunctionStore fns = new FunctionStore();
        int[] bitArray = fns.toBits(0, currentValue);

        // Only the bit at the given position is flipped. The loop stops after the first match, so
        // exactly one command is sent per call.
        for (int i = 0; i <= bitArray.length - 1; i++) {
            if (i == position) {
                if (bitArray[i] == 0) {
                    bitArray[i] = 1;
                    // Example: currentValue 16 with Fn0 set. Pressing Fn1 (factor 1) clears
                    // nothing, so the value becomes 17. Pressing Fn0 again gives 16 - 16 = 1.
                    currentValue += factor;
                } else {
                    bitArray[i] = 0;
                    currentValue -= factor;
                }

                // The command carries the value before the 32 limit below is applied, so a value
                // of 32 or more is sent as is and only the stored copy becomes 0.
                String dccCommand = new SymbolFormatter().functionsF0F4(locoAddr, currentValue);
                logDebug("SendCabfn dir: " + locoAddr + " resultado: " + dccCommand);
                sendCommand(dccCommand);

                // Values of 32 or more are stored as 0
                if (currentValue >= 32) currentValue = 0;

                database.setLocoFunctionGroup(locoAddr, 0, currentValue);
                loadFunctionImages(locoAddr);
                break;
            }
        }
    }

    /**
     * Loads the custom images of function buttons Fn0-Fn3 from the DB tag string
     * and sets each button's background accordingly.
     * Falls back to default images for legacy DB entries (empty or invalid tag).
     *
     * @param locoAddr Decoder address of the locomotive to query.
     */
    private void loadFunctionImages(int locoAddr) {
        if (locoAddr == -1) return;

        String tabLoc = database.getLocoInfo(locoAddr);

        // An empty or "-1" tag string is treated as an old-format entry. It is reset in the
        // database and replaced by the default layout for Fn0-Fn3.
        if (tabLoc.equals("") || tabLoc.equals("-1")) {
            logDebug("locomotora fuera de versión, se actualizan funciones..");
            database.resetLocoInfo(locoAddr);
            // Default icons for Fn0-Fn3
            tabLoc = "fn0fi1fb0;fn1fi2fb0;fn2fi3fb1;fn3fi0fb0;";
        }

        int functionValue = database.getFunctionCv(locoAddr, 0);
        FunctionStore fns = new FunctionStore();
        int[] bitArray = fns.toBits(0, functionValue);

        // Only indices 0-3 are loaded. Slot 4 of functionButtons and functionStates is never
        // assigned here.
        for (int i = 0; i <= 3; i++) {
            Bitmap imgBitmap = fns.loadFunctionBitmap(context, tabLoc, i, bitArray[i], 0);
            if (imgBitmap != null) {
                int offset = fns.advanceOffset(i, 0);
                functionButtons[offset].setBackground(new BitmapDrawable(context.getResources(), imgBitmap));
            } else {
                logDebug("no hay imagen");
            }
            // Flag read by onTouch to toggle again on release
            functionStates[i] = fns.getButtonState(tabLoc, i);
        }
    }

    // =========================================================================
    // PRIVATE — DATA / CAROUSEL
    // =========================================================================

    /**
     * Rebuilds the visible locomotive carousel from the database,
     * applies the current sort order and restores the selected item.
     *
     * @param reload If true, the list is reloaded from the database first.
     */
    private void refreshLocoList(boolean reload) {
        // Without a database, or with the flag false, the existing locos list is reused and only
        // the adapter is rebuilt.
        if (reload && database != null) {
            int listSize = new AppPreferences().getNumLocos(context);
            locos = database.createEmptyLocoList(listSize);
            // The sorted list replaces the plain one. If sorting yields nothing, the unsorted list
            // is loaded again, so the carousel is not left empty while entries exist.
            locos = database.sortLocoListByRegister(true, listSize);
            if (locos.size() == 0) locos = database.getLocoList(false);
        }

        int selectedIndex = new AppPreferences().getSelectedIndex(context);
        // The old adapter is detached before a new one is built around the reloaded list and the
        // current selection.
        locoList.setAdapter(null);
        locoAdapter = new LocomotiveCardAdapter(context, locos, selectedIndex, this);
        SnapHelper snapHelper = new LinearSnapHelper();
        // The fling listener is cleared before attaching the snap helper. RecyclerView's
        // SnapHelper refuses to attach when an OnFlingListener is already set, and this method
        // runs more than once.
        locoList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(locoList);
        locoList.setOnFlingListener(snapHelper);
        locoAdapter.notifyItemChanged(selectedIndex);
        locoList.setAdapter(locoAdapter);
        locoList.scrollToPosition(selectedIndex);
    }

    // =========================================================================
    // PRIVATE — CHECKBOX LISTENERS
    // =========================================================================

    /** Persists the Inicio checkbox state. */
    private void onInicioChanged(CompoundButton buttonView, boolean isChecked) {
        logDebug("Flag inicio: " + isChecked);
        new AppPreferences().setInicioEnabled(context, isChecked);
    }

    /** Persists the secondary checkbox state. */
    private void onSecondaryChanged(CompoundButton buttonView, boolean isChecked) {
        new AppPreferences().setSecondaryEnabled(context, isChecked);
    }

    // =========================================================================
    // TIMER
    // =========================================================================

    /**
     * Runs every 100 ms on the main thread via {@link Handler#postDelayed}.
     * Handles three independent responsibilities in order:
     *
     * <ol>
     *   <li>Refresh function images when a pending action flag is set.</li>
     *   <li>Display any queued consumption text.</li>
     *   <li>Process a newly received remote command (deduplication via {@link #lastCommand}).</li>
     * </ol>
     */
    private void periodicRefresh() {
        // 1. Refresh locomotive images if a full reload was requested
        if (pendingAction != -1) {
            // Images are reloaded for the currently selected card's address. The flag is then
            // cleared, so one request causes one reload.
            LocomotiveItem selected = getCardLoco(new AppPreferences().getSelectedIndex(context));
            loadFunctionImages(selected != null ? selected.getAddress() : -1);
            pendingAction = -1;
        }

        // 2. Update the consumption display
        if (!pendingConsumoText.equals("")) {
            // Queued text is shown once and then cleared. An empty string means nothing is
            // pending.
            consumoText.setText(pendingConsumoText);
            pendingConsumoText = "";
        }

        // 3. Process a new remote command
        String command = pendingCommand;
        // lastCommand is updated before the command is handled, so a repeated identical command is
        // ignored even if the first one did not clear pendingCommand.
        if (!command.equals("") && !command.equals(lastCommand)) {
            lastCommand = command;

            // "TAB2OFF" and "apagainicio" are control words, not locomotive updates. Every other
            // command is resolved to a carousel position.
            if (!command.equals("TAB2OFF")) {

                if (command.equals("apagainicio")) {
                    logDebug("ApagaInicio Tab2");
                    inicioCheckBox.setChecked(false);
                } else {
                    int currentIndex = new AppPreferences().getSelectedIndex(context);
                    // A negative position, or one past the carousel, means the command did not
                    // map to a list entry. It is only logged.
                    int position = new DatabaseLocator().parseIndex(command);
                    // With one register for all, register 1 is the selected card's.
                    if (position == 0 && !preferences.getRegistros(context)) position = currentIndex;

                    if (position < 0 || position >= locos.size()) {
                        logDebug("debug timer posicion: " + position);
                    } else {
                        // The true flag reads the stored direction and the false flag reads the
                        // stored speed, both for the locomotive at the resolved position.
                        int db_dir  = database.getLocoSpeed(locos.get(position).getAddress(), true);
                        int db_vel  = database.getLocoSpeed(locos.get(position).getAddress(), false);

                        logDebug("valores de marcha y velocidad " + db_dir + " " + db_vel);

                        // The update runs only when both values are valid, so a -1 from the
                        // database is never written into the direction or the speed.
                        if (db_dir != -1 && db_vel != -1) {
                            locos.get(position).setDirection(db_dir);
                            locos.get(position).setSpeed(db_vel);

                            // The slider and counter change only when the update is for the
                            // selected locomotive.
                            if (position == currentIndex) {
                                int speed = locos.get(position).getSpeed();
                                throttleSeekBar.setProgress(speed);
                                counterText.setText(String.valueOf(speed));
                                // pendingCommand is cleared only when the command concerned the
                                // selected locomotive. For any other position it stays queued, and
                                // the lastCommand check keeps it from being handled twice.
                                pendingCommand = ""; // Consumed
                            }
                        } else {
                            logDebug("Error recuperando velocidad o marcha ");
                        }
                    }
                }
            } else {
                logDebug("Apagado Tab2");
            }
        }

        // Re-schedule for the next tick
        handler.postDelayed(refreshRunnable, refreshDelay);
    }

    // =========================================================================
    // UTILITIES
    // =========================================================================

    /**
     * Convenience wrapper around {@link Log#i} using the "TAB_Principal" tag.
     *
     * @param message The message to log.
     */
    private void logDebug(String message) {
        Log.i("TAB_Principal", message);
    }

    /**
     * No-op click handler for the locomotive carousel RecyclerView.
     */
    private static void ignoreClick(View clickedView) {
        // Intentionally empty — absorbs the click event on the carousel
    }
}
