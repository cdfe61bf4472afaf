/*
 * Turns the numeric codes stored for locomotives, accessories, sensors and outputs into display
 * strings taken from Android resources, and turns display strings back into codes. getStateOptions
 * is the only method that reads the database: it loads a locomotive or accessory record to size or
 * choose the values offered in a spinner. parseType connects the two directions by mapping an
 * accessory's stored type, whether a number or a name, to the codes 0 to 7 that getStateOptions,
 * getStateLabel, getStateName and getTypeLabel switch on. The class keeps no fields, so its
 * methods can be called in any order.
 */
package app.labels;

import android.content.Context;
import android.content.res.Resources;

import com.pritavex.dcc_cab.R;

import app.database.DccDatabase;

// Clase para generar objetos de tipo texto informativos al usuario de la aplicacion
public class DccTextHelper {

    /**
     * No state is kept, so a new instance can be created for each call or one can be shared.
     */
    public DccTextHelper(){

    }

    // Etiqueta de disparo bajo o alto
    public String getDisparoLabel(Context context, int trigger){
        // Only a trigger of 0 gives the low label; every other value, negatives included, gives
        // the high label.
        return context.getString((trigger==0)?R.string.disparobajo:R.string.disparoalto);
    }

    // Obtener registros de valores para seleccionar en un spinner
    public String[] getStateOptions(Context context,int type,int listType,int recordId){
        // Stays null when nothing below assigns it: for listType 2, for a listType outside 0 to 2,
        // and for listType 0 with a type other than 0 or 1.
        String[] spinnerValues = null;
        int accId=0;
        String[] entries = null;

        // The database helper is built with schema version 6 before the context null check below,
        // so that check does not cover this constructor.
        DccDatabase dccDatabase = new DccDatabase(context,DccDatabase.databaseName,null,6);

        if (context != null) {
            switch (listType) {
                case 0:
                    switch (type) {
                        case 0:
                            //Loco addr
                            int maxLoco=126;
                            if(recordId!=-1) {
                                entries = dccDatabase.getLocoRecord(recordId);
                                // getLocoRecord marks a missing record with "-1" in its first
                                // column; otherwise column 3 is parsed as the highest address to
                                // offer.
                                if (!entries[0].equals("-1")) {
                                    maxLoco = Integer.parseInt(entries[3]);
                                }
                            }
                            // The array has maxLoco + 1 slots so that position i holds the text of
                            // i; with the default 126 the spinner lists 127 items, "0" to "126",
                            // and a selected position equals the address.
                            spinnerValues = new String[maxLoco + 1];
                            for (int i = 0; i <= maxLoco; i++) {
                                spinnerValues[i] = String.valueOf(i);
                            }
                            break;
                        case 1:
                            //Loco Fn
                            spinnerValues = context.getResources().getStringArray(R.array.spfuncion);
                            break;
                    }
                    break;
                case 1:
                    // Acc listado
                    switch (type) {
                        // Type 2 offers the states of the specific accessory's type, which is read
                        // from column 5 of its record.
                        case 2:
                            if(recordId!=-1) {
                                entries = dccDatabase.getAccessoryRecord(recordId);
                                // accId stays 0 when recordId is -1 or its accessory was deleted
                                // ("-1" record), which selects the generic accessory states. Any
                                // value not listed below leaves spinnerValues null.
                                if (!entries[0].equals("-1")) {
                                    // Column 5 may hold either a number or a type name; parseType
                                    // accepts both, so a record storing "Desvio triple" gives 5
                                    // and selects the triple-turnout states.
                                    accId=parseType(entries[5]);
                                }
                            }
                            // The grouping by type code follows getStateName: 1 and 2 give
                            // crossing states, 3 and 4 turnout states, 5 triple turnout, 6
                            // uncoupler and 7 signal.
                            if(accId==0){
                                spinnerValues = context.getResources().getStringArray(R.array.dbEstadoAccesorio);
                            }else {
                                switch (accId) {
                                    case 1:
                                    case 2:
                                        spinnerValues = context.getResources().getStringArray(R.array.dbEstadoCruce);
                                        break;
                                    case 3:
                                    case 4:
                                        spinnerValues = context.getResources().getStringArray(R.array.dbEstadoDesvio);
                                        break;
                                    case 5:
                                        spinnerValues = context.getResources().getStringArray(R.array.dbEstadoDesvioTriple);
                                        break;
                                    case 6:
                                        spinnerValues = context.getResources().getStringArray(R.array.dbEstadoDesenganchador);
                                        break;
                                    case 7:
                                        spinnerValues = context.getResources().getStringArray(R.array.dbEstadoSemaforo);
                                        break;
                                }
                            }
                            break;
                        // Case 3 has no break and falls into case 1, so both types get the generic
                        // accessory states.
                        case 3:
                            //Acc State
                        case 1:
                            spinnerValues = context.getResources().getStringArray(R.array.dbEstadoAccesorio);
                            break;
                        // Every other type in the accessory list, 0 included, gets the
                        // direction-of-travel array.
                        default:
                            //Defecto
                            spinnerValues = context.getResources().getStringArray(R.array.dbSentidoMarcha);
                            break;
                    }
                    break;
                case 2:
                    //Sensor listado
                    break;
            }
        }
        return spinnerValues;
    }

    // Estado por defecto para un elemento si no ha sido personalizado
    public String getStatusLabel(Context context,int configValue, int type){
        // An unlisted type returns the empty string.
        String statusLabel="";
        switch (type){
            case 0:
                // Loco label
                if(configValue==0){
                    // For a locomotive, configValue 0 gives the literal "0" without reading
                    // resources; any other value gives the estadodp string.
                    statusLabel="0";
                }else {
                    statusLabel=context.getString(R.string.estadodp);
                }
                break;
            case 1:
                // Loco fn
                if(configValue==0){
                    statusLabel=context.getString(R.string.marcha);
                }else {
                    statusLabel=context.getString(R.string.estadodp);
                }
                break;
        }
        return statusLabel;
    }

    // Etiqueta de rango de entradas o salidas
    public String getRangeLabel(Context context,int listType,int valueRange){
        String rangeLabel="";
        // Starts as an empty array, so only listType 102 or 103 selects values to index;
        // valueRange must be a valid position in the chosen array.
        String[] enumValues = new String[0];
        switch (listType){
            case 100:
                //loco
                break;
            case 103:
                //salida
                enumValues = context.getResources().getStringArray(R.array.dbRangosSalida);
                break;
            case 102:
                //sensor
                enumValues = context.getResources().getStringArray(R.array.dbRangosEntrada);
                break;
        }
        // The label is a direct index, so valueRange 0 gives the first entry of dbRangosSalida for
        // listType 103.
        rangeLabel =  enumValues[valueRange];
        return rangeLabel;
    }

    // Nombre de pin
    public String getPinName(int pinNumber){
        String pinName="";

        // Codes 0 to 3 map to the fixed strings below, 4 gives "no pin", and any other code gives
        // "".
        switch (pinNumber){
            case 0:
                pinName="22";
                break;
            case 1:
                pinName="23";
                break;
            case 2:
                pinName="38";
                break;
            case 3:
                pinName="39";
                break;
            case 4:
                pinName="no pin";
                break;
            default:
                break;
        }
        return pinName;
    }

    // Etiqueta amigable de pin
    public String getPinLabel(int pinNumber){
        String pinLabel="";

        // Uses the same table as getPinName, so both methods return the same string for each code.
        switch (pinNumber){
            case 0:
                pinLabel="22";
                break;
            case 1:
                pinLabel="23";
                break;
            case 2:
                pinLabel="38";
                break;
            case 3:
                pinLabel="39";
                break;
            case 4:
                pinLabel="no pin";
                break;
            default:
                break;
        }
        return pinLabel;
    }

    // Etiqueta de nombre de estado generico
    public String getStateLabel(Context context,int listType, int accState){
        String stateName="" ;

        // Case 0 and the default branch have two outcomes, state 0 or any other state; cases 1 to
        // 7 return "" for a state they do not list.
        switch(listType) {
            case 0:
                // Lista de locomotoras personalizadas Q=0 OFF, otro valor ON
                switch(accState) {
                    case 0:
                        stateName = context.getString(R.string.apagado);
                        break;
                    default:
                        stateName = context.getString(R.string.encendido);
                        break;
                }
                break;
            case 1:
            case 2:
                // Cruce estados o derivado
                switch (accState) {
                    case 0:
                        //Estado del cruce 0 abierto
                        stateName = context.getString(R.string.abierto);
                        break;
                    case 1:
                        //Estado cruce 1 cruzado
                        stateName = context.getString(R.string.cruzado);
                        break;
                    default:
                        break;
                }
                break;
            // For turnouts, state 1 reuses the same "abierto" string that a crossing shows for
            // state 0.
            case 3:
            case 4:
                // Desvio estados o derivado
                switch (accState) {
                    case 0:
                        //Estado del desvio 0
                        stateName = context.getString(R.string.recto);
                        break;
                    case 1:
                        //Estado desvio 1
                        stateName = context.getString(R.string.abierto);
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                //Desenganchador
                switch (accState){
                    case 0:
                        stateName  = context.getString(R.string.apagado);
                        break;
                    case 1:
                        stateName  = context.getString(R.string.activado);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // Semaforo 2 estados
                switch (accState){
                    case 0:
                        stateName  = context.getString(R.string.parada);
                        break;
                    case 1:
                        stateName  = context.getString(R.string.paso);
                        break;
                    default:
                        break;
                }
                break;
            // Only the triple turnout has a third state: 0 straight, 1 right, 2 left.
            case 5:
                // Desvio estados triples
                switch (accState) {
                    case 0:
                        //Estado del desvio 0
                        stateName = context.getString(R.string.recto);
                        break;
                    case 1:
                        //Estado desvio 1
                        stateName = context.getString(R.string.derecha);
                        break;
                    case 2:
                        //Estado desvio 2
                        stateName = context.getString(R.string.izquierda);
                        break;
                    default:
                        break;
                }
                break;
            // Reached by listType values outside 0 to 7, such as -1 or 12.
            default:
                //Acc general, derivado de accesorio
                switch (accState) {
                    case 0:
                        //Estado acc 0 cerrado
                        stateName = context.getString(R.string.cerrado);
                        break;
                    default:
                        //Cualquier otro estado abierto
                        stateName = context.getString(R.string.abierto);
                        break;
                }
                break;
        }
        return  stateName;
    }

    // Etiqueta de la accion de inicio del accesorio
    public String getStartActionLabel(Context context,int startActionId){
        // Ids above 3 are not looked up and return the literal "-1".
        String startActionLabel="-1";
        if(startActionId<=3) {
            int index;
            // -1 and 0 both select the first entry of arrayInicioAccion, so id 2 gives the third
            // entry and id -1 the first.
            if(startActionId==-1){
                index=0;
            }else {
                index=startActionId;
            }
            startActionLabel=context.getResources().getStringArray(R.array.arrayInicioAccion)[index];
        }
        return startActionLabel;
    }

    // Retornar subtipo de estado accesorio text
    public String getStateName(Context context,int accType, int accState){
        System.out.println("tipo: "+accType+" Estado: " +accState);
        // The grouping matches the type cases in getStateOptions; 0, -1 and any other unlisted
        // type fall to the generic accessory states.
        int targetArray=0;
        switch (accType){
            case 1:
            case 2:
                targetArray=R.array.dbEstadoCruce;
                break;
            case 3:
            case 4:
                targetArray=R.array.dbEstadoDesvio;
                break;
            case 5:
                targetArray=R.array.dbEstadoDesvioTriple;
                break;
            case 6:
                targetArray=R.array.dbEstadoDesenganchador;
                break;
            case 7:
                targetArray=R.array.dbEstadoSemaforo;
                break;
            default:
                targetArray=R.array.dbEstadoAccesorio;
                break;
        }

        // accState is used directly as an index, so it must lie within the chosen array; for
        // example type 5 with state 2 gives the third entry of dbEstadoDesvioTriple.
        return context.getResources().getStringArray(targetArray)[accState];
    }

    // Etiqueta activacion pull-up en sensores, activado o desactivado
    public String getPullUpLabel(Context context,int listType,int statePull){
        String pullUpLabel="";
        // Only listType 102, the sensor list key in getListKey, gets a label; every other listType
        // returns "".
        if(listType==102){
            switch (statePull){
                case 0:
                    pullUpLabel=context.getString(R.string.sinpullup);
                    break;
                case 1:
                    pullUpLabel=context.getString(R.string.conpullUp);
                    break;
                default:
                    // A state other than 0 or 1 shows the error string instead of throwing.
                    pullUpLabel=context.getString(R.string.error);
                    break;
            }
        }
        return pullUpLabel;
    }

    // Etiqueta de orientacion, sentido cardinal
    public String getDirectionLabel(Context context, int value){
        String directionName = context.getString(R.string.arriba);
        // A value outside 0 to 3 matches no case and keeps arriba, so the result is never empty.
        int selectedDirection=R.string.arriba;
        switch (value){
            case 0:
                //Arriba
                selectedDirection=R.string.arriba;
                break;
            case 1:
                //Derecha
                selectedDirection=R.string.derecha;
                break;
            case 2:
                selectedDirection=R.string.abajo;
                break;
            case 3:
                selectedDirection=R.string.izquierda;
                break;
        }
        directionName=context.getString(selectedDirection);
        return directionName;
    }

    // Generar una clave basada en el tipo de listado (locomotora, accesorio, sensor o salida)
    public String getListKey(int listType){
        String key="";
        // Only 100, 101 and 102 have their own keys; every other value, 103 included, shares
        // "outListado".
        switch (listType){
            case 100:
                key="locListado";
                break;
            case 101:
                key="accListado";
                break;
            case 102:
                key="sensListado";
                break;
            default:
                key="outListado";
                break;
        }
        return key;
    }

    // Etiqueta de acuerdo al tipo accesorio
    public String getTypeLabel(Context context, int accType) {
        String typeLabel = "";
        switch (accType) {
            // -1 and 0 both give the generic accessory label; codes outside -1 to 7 give "".
            case -1:
                // Todos los accesorios
                typeLabel= context.getString(R.string.accesorio);
                break;
            case 1:
                // Cruce
                typeLabel= context.getString(R.string.cruce_derecha);
                break;
            case 2:
                // Cruza izquierda
                typeLabel=context.getString(R.string.cruce_izquerda);
                break;
            case 3:
                // Desvio derecho
                typeLabel= context.getString(R.string.desvio_derecha);
                break;
            case 4:
                // Desvio izquierdo
                typeLabel=context.getString(R.string.desvio_izquierda);
                break;
            case 5:
                // Desvio triple
                typeLabel=context.getString(R.string.desvio_triple);
                break;
            case 6:
                // Desenganchador
                typeLabel=context.getString(R.string.desenganchador);
                break;
            case 7:
                // Semaforo
                typeLabel=context.getString(R.string.semaforo);
                break;
            case 0:
                typeLabel=context.getString(R.string.accesorio);
                break;
            default:
                typeLabel="";
                break;
        }
        return typeLabel;
    }

// Metodos auxiliares

    // Asegurar que el valor de acuerdo al tipo de accesorio se convierta en un entero
    public int parseType(String typeId){
        // Numeric text is returned as it is, even outside 0 to 7, so "12" gives 12; only
        // non-numeric text reaches the name table.
        int typeValue = -1;
        try {
            // Intenta convertir el valor a un entero
            typeValue = Integer.parseInt(typeId);
        } catch (NumberFormatException e) {
            // Names must match exactly, accent and case included, so "Semaforo" without the accent
            // gives -1; a null typeId fails parseInt and then makes the string switch throw
            // NullPointerException.
            switch (typeId) {
                case "Accesorio":
                    typeValue = 0;
                    break;
                case "Cruce derecha":
                    typeValue = 1;
                    break;
                case "Cruce izquierda":
                    typeValue = 2;
                    break;
                case "Desvio derecha":
                    typeValue = 3;
                    break;
                case "Desvio izquierda":
                    typeValue = 4;
                    break;
                case "Desvio triple":
                    typeValue = 5;
                    break;
                case "Desenganchador":
                    typeValue = 6;
                    break;
                case "Semáforo":
                    typeValue = 7;
                    break;

                // "Funcion" shares code 7 with "Semáforo", so both choose the signal states and
                // label.
                case "Funcion":
                    typeValue = 7;
                    break;
                default:
                    typeValue = -1;
                    break;
            }
        }
        return typeValue;
    }

    // Convertir a entero, retornar -1 si el valor no es numerico
    public int parseIntOrMinusOne(Context context, String value){
        // The starting 0 is always replaced; the result is either the parsed number or -1, and
        // context is not read.
        int intValue=0;
        try {
            intValue=Integer.parseInt(value);
        }catch (NumberFormatException e){
            intValue=-1;
        }
        return intValue;
    }

    // Obtener el identificador de pin de acuerdo al nombre de salida
    public int parseOutputPin(String nameOutput){
        // Numeric text passes through, "Out 0" to "Out 3" give 0 to 3, and any other text gives 4,
        // which getPinName shows as "no pin".
        int outputPin=0;
        try {
            // Intenta convertir el valor a un entero
            outputPin = Integer.parseInt(nameOutput);
        } catch (NumberFormatException e) {
            switch (nameOutput) {
                case "Out 0":
                    outputPin = 0;
                    break;
                case "Out 1":
                    outputPin = 1;
                    break;
                case "Out 2":
                    outputPin = 2;
                    break;
                case "Out 3":
                    outputPin = 3;
                    break;
                default:
                    outputPin = 4;
                    break;
            }
        }
        return outputPin;
    }

    // Obtener el indice de lista de acuerdo al nombre de salida
    public int parseOutputIndex(String nameOutput){
        // The mapping is the same as parseOutputPin, so an output's list index equals its pin
        // code; "Out 2" gives 2 and "Relay" gives 4.
        int outputIndex=0;
        try {
            // Intenta convertir el valor a un entero
            outputIndex = Integer.parseInt(nameOutput);
        } catch (NumberFormatException e) {
            switch (nameOutput) {
                case "Out 0":
                    outputIndex = 0;
                    break;
                case "Out 1":
                    outputIndex = 1;
                    break;
                case "Out 2":
                    outputIndex = 2;
                    break;
                case "Out 3":
                    outputIndex = 3;
                    break;
                default:
                    outputIndex = 4;
                    break;
            }
        }
        return outputIndex;
    }

    //Obtener el identificador del recurso Pull-up de entrada
    public int parsePullUp(String stateName){
        // Among non-numeric text only the exact "Sin Pull-Up" gives 0; every other name gives 1,
        // matching the two states getPullUpLabel shows.
        int statePullUp=0;
        try {
            // Intenta convertir el valor a un entero
            statePullUp = Integer.parseInt(stateName);
        } catch (NumberFormatException e) {
            switch (stateName) {
                case "Sin Pull-Up":
                    statePullUp = 0;
                    break;
                default:
                    statePullUp = 1;
                    break;
            }
        }
        return statePullUp;
    }

}
