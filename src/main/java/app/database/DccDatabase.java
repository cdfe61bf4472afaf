package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import app.backup.AppPreferences;

import app.dcc.DatabaseLocator;

import com.pritavex.dcc_cab.R;

import app.labels.DccTextHelper;

import app.graphics.ImageDecoder;

import java.util.ArrayList;
import java.util.Objects;

import app.model.AccessoryItem;
import app.model.ActionEntry;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.model.SensorItem;

@SuppressWarnings( "ALL" )
public class DccDatabase extends SQLiteOpenHelper
{

	private final Context context;
	/**
	 * The name is static, so the most recently constructed helper decides the value for every
	 * instance.
	 */
	public static String databaseName;
	
	/**
	 * Creates the Database Engine.
	 */
	public DccDatabase( Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
		this.context = context;
		DccDatabase.databaseName = name;
	}

	
	private void logWarning( String msg ) 
	{
		Log.w("Class SQLite", msg);
	}
	
	private void logError( String msg ) 
	{
		Log.e("Class SQLite", msg);
	}

	
	/**
	 * Recupera la información de funciones (locoInfo) de una locomotora según su dirección
	 * @param direccionloco
	 * @return String con la información guardada, cadena vacía si es nula
	 */
	public String getLocoInfo ( Integer direccionloco ) {
		String[] campos = new String[] {"locoInfo"};
		String[] args = new String[] { };
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try{
			c = db.query("locListado", campos, "locDireccion=" + direccionloco, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			// An unknown address throws on getString and yields "-1". A stored null becomes ""
			// below. So callers see "-1" for a missing locomotive and "" for one with no info.
			args = new String[] {(c.getString(0))};	  		
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown funcionImageCab id");
			args = new String[] {"-1","-1"};
		}finally{
			db.close();
			c.close();
		}
		if ((args[0])!=null) {
		logWarning("Recupera FN imagenes: " + args[0]);	
		}
		else {
			args[0]="";
		}
		return args[0];
	}


	/**
	 * Recupera el registro de la locomotora asignada a un registro (locoExtra)
	 * @param registro
	 * @return String[] Registro completo trabajado como String[]
	 */
	public String[] getLocoRecord ( int registro ) {
		String[] campos = new String[] {"locId", "locNombre", "locDireccion", "locVelocidad", "locMarcha", "locVelocidadReal", "locoExtra" };
		String[] args = new String[] { };
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try{
			c = db.query("locListado", campos, "locoExtra=" + registro, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			// This is a seven-element record in campos order. When no locomotive has this
			// locoExtra, the result is the single-element {"-1"}, so check the length before
			// reading past index 0.
			args = new String[] {(c.getString(0)),(c.getString(1)),(c.getString(2)),(c.getString(3)),(c.getString(4)),(c.getString(5)),(c.getString(6))};	  		
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown Loco reg");
			args = new String[] {"-1"};
		}finally{
			db.close();
			c.close();
		}
		return args;
	}

	
	/**
	 * Cuenta los registros de una tabla
	 * @param tabla
	 * @return número de registros, -1 en caso de error
	 */
	public Integer countRows( Integer tabla )
	{
		// The table name comes from DccTextHelper.getListKey. The count is the number of rows
		// returned by SELECT *, and -1 is returned only when the cursor throws.
		String cuenta = "SELECT  * FROM " + new DccTextHelper().getListKey(tabla);
		Cursor c = null;int numerodecolumnas = 0;
		SQLiteDatabase db = getReadableDatabase();

		try{
			c = db.rawQuery(cuenta, null);
			numerodecolumnas = c.getCount();
		}catch (CursorIndexOutOfBoundsException e) {
			logError("numero de elementos desconocido");
			numerodecolumnas = -1;
		}finally{
			db.close();
			c.close();
		}		
		db.close();
		c.close();
		return numerodecolumnas;
	}

	/**
	 * Obtiene la última locomotora asignada a un registro (locoExtra)
	 * @param registro_Loco número de registro
	 * @return ArrayList<LocomotiveItem> con la locomotora encontrada, vacía si no hay ninguna
	 */
	public ArrayList<LocomotiveItem> getLocoListByExtra ( int registro_Loco )
	{
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<LocomotiveItem> listaLocomotoras = new ArrayList<LocomotiveItem>();
		Cursor c = null;
		try{
			c = db.rawQuery("SELECT * FROM locListado WHERE locoExtra = " + registro_Loco,null);
			LocomotiveItem fila;
				// moveToLast means that if several rows share the same locoExtra, only the last
				// one the cursor returns is used. The list therefore holds zero or one locomotive.
				if (c != null && c.moveToLast()) {
					fila = new LocomotiveItem();
					fila.setId(c.getInt(0));
					fila.setName(c.getString(1));
					fila.setAddress(c.getInt(2));
					fila.setSpeedSteps(c.getInt(3));
					fila.setDirection(c.getInt(4)); 
					// The column order follows the table layout: locFoto (BLOB) is index 5 and
					// locVelocidadReal is index 6. This order differs from the campos order used
					// in getLocoRecord.
					fila.setImage(c.getBlob(5));
					fila.setSpeed(c.getInt(6));
					fila.setRegister(c.getInt(7));
					listaLocomotoras.add(fila);
				} 
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown register id");
		}finally{
			db.close();
			c.close();
		}
		return listaLocomotoras;
	}

	
	/**
	 * Recupera parámetros de una salida 
	 * @param id_salida
	 * @return String[] outRecord[0] -> Valor de retorno, -1 = salida no recuperada
	 */
	public String[] getOutputRecord( int id_salida ) 
	{
		String[] campos = new String[] {"outId", "outNombre", "outPin", "outRango", "outFlag", "outsensEstado", "outEstadoOld", "outExtra", "outInicio"};
		String[] outRecord = new String[] { };

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try{
			c = db.query("outListado", campos, "outId=" + id_salida, null, null, null, null, null);
			if (c != null && c.getCount() > 0){
				c.moveToFirst();
			}
			// There are nine fields in campos order. An unknown outId gives the single-element
			// {"-1"}.
			outRecord = new String[] {(c.getString(0)),(c.getString(1)),(c.getString(2)),(c.getString(3)),(c.getString(4)),(c.getString(5)),(c.getString(6)),(c.getString(7)),(c.getString(8))};	  		
			logWarning("Salida ID " + outRecord[0] + " Recuperada");
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown salida id");
			outRecord = new String[] {"-1"};
		}finally{
			db.close();
			c.close();
		}
		return outRecord;
	}
	/**
	 * Recupera parámetrs de un sensor de retroalimentación. 
	 * @param id_sensor
	 * @return String[] senRecord[0] -> Valor de retorno, -1 = sensor no recuperado
	 */
	public String[] getSensorRecord( int id_sensor ) 
	{
		String[] campos = new String[] {"sensId", "sensNombre", "sensRango", "sensPin", "sensEstado", "sensEstadoOld", "sensExtra", "sensInicio"};
		String[] senRecord = new String[] { };

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try{
			c = db.query("sensListado", campos, "sensId=" + id_sensor, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			// There are eight fields in campos order. An unknown sensId gives the single-element
			// {"-1"}.
			senRecord = new String[] {(c.getString(0)),(c.getString(1)),(c.getString(2)),(c.getString(3)),(c.getString(4)),(c.getString(5)),(c.getString(6)),(c.getString(7))};	  		
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown sensor id");
			senRecord = new String[] {"-1"};
		}finally{
			db.close();
			c.close();
		}
		return senRecord;
	}

	
	/**
	 * Recupera registros de marcha y velocidad. 
	 * @param direccionDCC
	 * @param forward boolean true retorna la marcha (locMarcha), false la velocidad real (locVelocidadReal)
	 * @return Integer con la marcha o velocidad indicada. En caso de error devuelve -1
	 */
	public Integer getLocoSpeed ( Integer direccionDCC, boolean forward ) 
	{
		String[] campos = new String[] {"locMarcha", "locVelocidadReal"};
		String[] args = new String[] { };
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try{
			c = db.query("locListado", campos, "locDireccion=" + direccionDCC, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			args = new String[] {(c.getString(0)),(c.getString(1))};	  		

		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown recuperar velocidad id");
			args = new String[] {"-1","-1"};
		}finally{
			db.close();
			c.close();
		}
		// The pair "-1","-1" is the sentinel for "no row for this address". Stored values that
		// happen to be -1 in both columns are reported the same way.
		if (args[0].equals("-1") && args[1].equals("-1")) { 
			logError("no se recuperaron datos");
			return -1;
		} else {
			// forward selects locMarcha, which updateLocoSpeed fills from its velocidad argument.
			// Otherwise locVelocidadReal is used, which updateLocoSpeed fills from its marcha
			// argument. A value that DatabaseLocator.parseIntOrNull cannot convert gives -1.
			if (forward) {
				if (DatabaseLocator.parseIntOrNull(args[0])!=null){
					return (DatabaseLocator.parseIntOrNull(args[0]));
				} else{return -1;}
			} else {
				if (DatabaseLocator.parseIntOrNull(args[1])!=null){
					return (DatabaseLocator.parseIntOrNull(args[1]));
				} else{return -1;}				
			}
		}
	}

	
	/**
	 * Borra la acción relacionada con un sensor al borrar el sensor
	 * @param sensId id del sensor a borrar
	 * @return void
	 */
	public void clearActionSensor( int sensId ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "accionSensor=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(sensId) };
		// New value for one column
		ContentValues values = new ContentValues();
		// Detached actions keep their row. accionSensor -1 marks them as having no sensor, and
		// acciondato1 is cleared to 0.
		values.put("accionSensor", -1);
		values.put("acciondato1", 0);
		db.update("accionListado",values,selection,selectionArgs);
		db.close();
	}

	
	/**
	 * Borra la acción relacionada con un objeto al ser eliminado
	 * @param accionIdObjeto id del objeto a borrar
	 * @return void
	 */
	public void clearActionByObject( int accionIdObjeto ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "accionIdObjeto=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(accionIdObjeto) };
		// New value for one column
		ContentValues values = new ContentValues();
		// This detaches every action pointing at the object by setting its id to -1 and zeroing
		// the related data fields. The action names stay as they are.
		values.put("accionIdObjeto", -1);
		values.put("accionNombreSensor", 0);
		values.put("acciondato2", 0);
		values.put("acciondato3", 0);
		db.update("accionListado",values,selection,selectionArgs);
		db.close();
	}

	
	/**
	 * Borra el inicio relacionado con un objeto al ser eliminado
	 * @param inicioIdObjeto id del objeto a borrar
	 * @return long registros modificados
	 */
	public long clearStartByObject( int inicioIdObjeto ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "inicioIdObjeto=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(inicioIdObjeto) };
		// New value for one column
		ContentValues values = new ContentValues();
		// Matching start entries are detached rather than deleted. The return value is the number
		// of rows changed, and 0 means no entry referenced the object.
		values.put("inicioIdObjeto", -1);
		values.put("inicioPosicion", 0);
		values.put("iniciodato1", 0);
		values.put("iniciodato2", 0);
		values.put("iniciodato3", 0);
		values.put("inicioTAactivar", 0);
		values.put("inicioTinicio", 0);
		long salida = db.update("inicioListado", values, selection, selectionArgs);
		db.close();
		return salida;
	}

	
	/**
	 * Borra la reserva a la función extra de una locomotora
	 * @param NombreLoco nombre de la locomotora a liberar
	 * @return void
	 */
	public void clearLocoByName ( String NombreLoco ) {
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "locNombre=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { NombreLoco };
		// New value for one column
		ContentValues values = new ContentValues();
		// locoExtra -1 is the "no register assigned" value. sortLocoListByRegister and getLocoList
		// treat it as an empty slot. Every locomotive with this name is released.
		values.put("locoExtra", -1);

		db.update("locListado",values,selection,selectionArgs);
		db.close();
	}

	
	/**
	 * Actualiza el estado de un accesorio del sistema
	 * @param idDesvio int id del desvio
	 * @param estado int estado del desvio
	 * @return void
	 */
	public void updateAccessoryState( int idDesvio, int estado ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "accId=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(idDesvio) };
		// New value for one column
		ContentValues values = new ContentValues();
		// accId is rewritten with the same value used in the WHERE clause, so only accEstado
		// actually changes.
		values.put("accId", idDesvio);
		values.put("accEstado", estado); // new value for one column
		db.update("accListado",values,selection,selectionArgs);
		db.close();
		logWarning("Desvio " + idDesvio + " Actualizado");

	}

	
	/**
	 * Actualiza el estado de una salida del sistema
	 * @param idSalida Integer id de la salida
	 * @param estado int estado de la salida
	 * @return void
	 */
	public void updateOutputState( Integer idSalida, int estado ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "outId=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(idSalida) };
		// New value for one column
		ContentValues values = new ContentValues();
		// outId is rewritten with its own value, so only outsensEstado changes.
		values.put("outId", idSalida);
		values.put("outsensEstado", estado); // new value for one column
		db.update("outListado",values,selection,selectionArgs);
		db.close();
		logWarning("Salida " + idSalida + " Actualizado");

	}

	
	/**
	 * Globalmente se pide un listado de todos los accesorios guardados
	 * @param agregaInicial boolean
	 * @return ArrayList<AccessoryItem> con los datos guardados de la base de datos
	 * agregaInicial agrega una entrada inicial de selección
	 * ArrayList<AccessoryItem> = "accListado","accId",0,"accNombre",1,"accDireccion",2,"accSubdireccion",3,"accEstado",4,"accTipo",5,"accEstadoOld"
	 */
	public ArrayList<AccessoryItem> getAccessoryList( boolean agregaInicial ) 
	{
		logWarning("CONSULTANDO TABLA ACCESORIOS Y DESVIOS...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<AccessoryItem> listaDesvios = new ArrayList<>();
		listaDesvios = new ArrayList<>();
		Cursor c = null;
		// The optional first entry has id 0 and type -1 and shows the localized "select" text.
		// Callers that use list position as an index must allow for this extra row.
		if (agregaInicial) {
			AccessoryItem fila = new AccessoryItem();
			fila.setId(0);
			fila.setName(context.getString(R.string.seleccione));
			fila.setAddress(0);
			fila.setSubaddress(0);
			fila.setType(-1);
			listaDesvios.add(fila);
		}
		c = db.rawQuery("SELECT * FROM accListado",null);

		while (c.moveToNext()){
			int tipoAccesorio=new DccTextHelper().parseType(c.getString(5));// obtiene el tipo de accesorio elegido
			int funcionExtra;
			// A null accExtra defaults to function 1. Otherwise the text is converted by
			// DccTextHelper.parseType, as is accTipo.
			if (c.isNull(7)){
				funcionExtra=1;
			}else{
				funcionExtra=new DccTextHelper().parseType(c.getString(7));
			}
			AccessoryItem fila = new AccessoryItem();
			fila.setId(c.getInt(0));
			fila.setName(c.getString(1));
			fila.setAddress(c.getInt(2));
			fila.setSubaddress(c.getInt(3));
			fila.setState(c.getInt(4));
			fila.setType(tipoAccesorio);
			fila.setOldState(c.getInt(6));
			fila.setRotation(funcionExtra);
			// accEstadoInv was added by the version 6 upgrade, so it can be null on older rows.
			// Null and 0 both mean not inverted, and any positive value means inverted.
			if (c.isNull(8)){
				fila.setInverted(false);
			}else{
				fila.setInverted(c.getInt(8)>0);
			}
			listaDesvios.add(fila);
		}
		db.close();
		c.close();
		return listaDesvios;
	}

	
	/**
	 * Globalmente se pide un listado de todos los accesorios guardados
	 * @param TipodeAccessorio int Tipo de accesorio a filtrar 1= Accesorios, 2= Desvios, 3= Cruces, 4= Desenganchadores, 5= Semáforos
	 * @return ArrayList<AccessoryItem> con los datos guardados de la base de datos
	 * ArrayList<AccessoryItem> = "accListado","accId",0,"accNombre",1,"accDireccion",2,"accSubdireccion",3,"accEstado",4,"accTipo",5,"accEstadoOld"
	 */
	public ArrayList<AccessoryItem> getAccessoriesByType( int TipodeAccessorio ) 
	{
		logWarning("CONSULTANDO TABLA DESVIOS POR TIPO... " + TipodeAccessorio);

		String TipoAcc = "";
		String whereArgs = "";
		String whereArgs2 = "";
		String whereArgs3 = "";

		// Type 2 accepts three numeric codes (3, 4 and the three-way 5), type 3 two; types 1, 4
		// and 5 accept one. These codes are compared as text against accTipo.
		switch (TipodeAccessorio) {
			case 1: 
				TipoAcc = "Accesorio";
				whereArgs = "0";
				break;
			case 2:
				TipoAcc = "Desvio";
				whereArgs = "3";
				whereArgs2 = "4";
				whereArgs3 = "5";
				break;
			case 3:
				TipoAcc = "Cruce";
				whereArgs = "1";
				whereArgs2 = "2";
				break;
			case 4:
				TipoAcc = "Desenganchador";
				whereArgs = "6";
				break;
			case 5:
				TipoAcc = "Semáforo";
				whereArgs = "7";
				break;
			default:
				break;
		}

		SQLiteDatabase db = getReadableDatabase();
		ArrayList<AccessoryItem> listaDesvios = new ArrayList<>();
		listaDesvios = new ArrayList<>();
		Cursor c = null;
		// The row matches if accTipo starts with the type name or equals one of the stored numeric
		// codes. For types with fewer codes, whereArgs2 and whereArgs3 stay empty, and LIKE ''
		// matches only empty accTipo. For an unknown type, TipoAcc is empty, so LIKE '%' matches
		// every non-null accTipo.
		c = db.rawQuery("SELECT * FROM accListado WHERE (accTipo LIKE '" + TipoAcc + "%' OR accTipo LIKE '" + whereArgs + "' OR accTipo LIKE '" + whereArgs2 + "' OR accTipo LIKE ?)", new String[]{whereArgs3});
		if(c != null){
			while (c.moveToNext()){
				int tipoAccesorio=new DccTextHelper().parseType(c.getString(5));// obtiene el tipo de accesorio elegido
				int funcionExtra;
				if (c.isNull(7)){
					funcionExtra=1;
				}else{
					funcionExtra=new DccTextHelper().parseType(c.getString(7));
				}
			
				AccessoryItem fila = new AccessoryItem();
				fila.setId(c.getInt(0));
				fila.setName(c.getString(1));
				fila.setAddress(c.getInt(2));
				fila.setSubaddress(c.getInt(3));
				fila.setState(c.getInt(4));
				fila.setType(tipoAccesorio);
				fila.setOldState(c.getInt(6));
				fila.setRotation(funcionExtra);
				// As in getAccessoryList: a null accEstadoInv (rows older than version 6) is not inverted.
				fila.setInverted(!c.isNull(8) && c.getInt(8) > 0);
			
				listaDesvios.add(fila);
			}
		}else{
			logWarning("Cursor nulo");
		}
		db.close();
		c.close();
		return listaDesvios;
	}


	/**
	 * Obtiene la lista de acciones registradas
	 * @return ArrayList<ActionEntry> que contiene la lista de acciones registradas
	 */
	public ArrayList<ActionEntry> getActionList() 
	{
		logWarning("CONSULTANDO TABLA ACCIONES...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<ActionEntry> listaAcciones = new ArrayList<>();
		ActionEntry fila;
		Cursor c = null;
		c = db.rawQuery("SELECT * FROM accionListado",null);
		while (c.moveToNext()){	
			fila = new ActionEntry();
			fila.setId(c.getInt(0));
			fila.setName(c.getString(1));
			fila.setSensorId(c.getInt(2));
			// The sensor name is read as an int, matching the numeric value saveActions stores.
			// Column 4, accionPosicion, is skipped.
			fila.setGroup(c.getInt(3));
			fila.setObjectId(c.getInt(5));
			fila.setTrigger(c.getInt(6));
			fila.setData2(c.getInt(7));
			fila.setState(c.getInt(8));
			listaAcciones.add(fila);
		}
		db.close();
		c.close();
		return listaAcciones;
	}

	/**
	 * Obtiene la lista de inicios registrados
	 * @return ArrayList<GroupItem> que contiene la lista de Inicios registrados
	 */
	public ArrayList<GroupItem> getStartList() 
	{
		logWarning("CONSULTANDO TABLA INICIO...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<GroupItem> listaInicios = new ArrayList<>();
		GroupItem fila;
		Cursor c = null;
		c = db.rawQuery("SELECT * FROM inicioListado",null);
		while (c.moveToNext()){	
			// inicioPosicion is stored as text and converted to a group index by
			// DccTextHelper.parseType.
			int GRupoObjeto=new DccTextHelper().parseType(c.getString(2));// obtiene el grupo de objetos donde pertenece el objeto
			fila = new GroupItem();
			fila.setStartId(c.getInt(0));
			fila.setName(c.getString(1));
			fila.setGroup(GRupoObjeto);
			fila.setAction(c.getString(3));			
			fila.setTargetId(c.getInt(4));
			// Null numeric fields default to 0, and null dato1 defaults to "0". These columns can
			// be null on rows that predate the version 6 columns or that were written with missing
			// values.
			fila.setData1(c.isNull(5)?"0":c.getString(5));
			fila.setData2(c.isNull(6)?0:c.getInt(6));
			fila.setState(c.isNull(7)?0:c.getInt(7));
			fila.setExtra(c.getString(8));
			if (c.isNull(9)){fila.setActivationTime(0);}else{fila.setActivationTime(c.getInt(9));}; //TAactivar
			if (c.isNull(10)){fila.setStartTime(0);}else{fila.setStartTime(c.getInt(10));}; //Tinicio
			if (c.isNull(11)){fila.setLoopTime(0);}else{fila.setLoopTime(c.getInt(11));}; //Tloop
			if (c.isNull(12)){fila.setRepeat(0);}else{fila.setRepeat(c.getInt(12));}; //Trepetir
			listaInicios.add(fila);
		}
		db.close();
		c.close();
		return listaInicios;
	}


	/**
	 * Obtiene la lista de locomotoras registradas
	 * @param agregaInicial boolean indica si se agrega línea con elemento vacío
	 * @return ArrayList<LocomotiveItem> que contiene la lista de locos registradas
	 */
	public ArrayList<LocomotiveItem> getLocoList ( boolean agregaInicial )
	{
		logWarning("CONSULTANDO TABLA LOCOMOTORAS...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<LocomotiveItem> listaLocomotoras = new ArrayList<>();
		Cursor c = null;
		LocomotiveItem fila;
		if (agregaInicial) {
			fila = new LocomotiveItem();
			fila.setId(0);
			fila.setName(context.getString(R.string.seleccione));
			fila.setAddress(0);
			fila.setImage(null);
			listaLocomotoras.add(fila);
		}
		try{
			c = db.rawQuery("SELECT * FROM locListado",null);
			while (c.moveToNext())
			{
				fila = new LocomotiveItem();
				fila.setId(c.getInt(0));
				fila.setName(c.getString(1));
				fila.setAddress(c.getInt(2));
				fila.setSpeedSteps(c.getInt(3));
				fila.setDirection(c.getInt(4)); 
				fila.setImage(c.getBlob(5));
				fila.setSpeed(c.getInt(6));
				// A null locoExtra is read as -1, the same as unassigned, so older rows count as
				// empty slots.
				fila.setRegister(c.isNull(7)?-1:c.getInt(7));
				listaLocomotoras.add(fila);
			}
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Error cargando listado Locomotoras");
			fila = new LocomotiveItem();
			fila.setId(0);
			fila.setName(context.getString(R.string.seleccione));
			fila.setAddress(0);
			fila.setImage(null);
			listaLocomotoras.add(fila);
		}finally{
			db.close();
			c.close();
		}
		return listaLocomotoras;
	}


	/**
	 * Obtiene la lista de salidas registradas
	 * @param agregaInicial boolean indica si se agrega línea con elemento vacío
	 * @return ArrayList<OutputItem>
	 */
	public ArrayList<OutputItem> getOutputList ( boolean agregaInicial ) 
	{
		logWarning("CONSULTANDO TABLA SALIDAS...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<OutputItem> listaSalidas = new ArrayList<>();
		OutputItem fila;
		Cursor c = null;
		if (agregaInicial) {
			fila = new OutputItem();
			fila.setId(0);
			fila.setName(context.getString(R.string.seleccione));
			fila.setPin(0);
			fila.setState(0);
			listaSalidas.add(fila);
		}
		c = db.rawQuery("SELECT * FROM outListado",null);
		while (c.moveToNext())
		{
			// outRango is stored as text and converted by DccTextHelper.parseOutputIndex.
			int rangoSalida=new DccTextHelper().parseOutputIndex(c.getString(3));// obtiene el rango de la salida
			fila = new OutputItem();
			fila.setId(c.getInt(0));
			fila.setName(c.getString(1));
			fila.setPin(c.getInt(2));
			fila.setRange(rangoSalida);
			fila.setFlag(c.getString(4));
			fila.setState(c.getInt(5));
			fila.setOldState(c.getInt(6));
			fila.setExtra(c.getString(7));
			fila.setStart(c.getString(8));
			listaSalidas.add(fila);
		}// fin while c
		c.close();
		db.close();
		return listaSalidas;
	}

	/**
	 * Obtiene la lista de sensores registrados
	 * @param agregaInicial boolean indica si se agrega línea con elemento vacío
	 * @return ArrayList<SensorItem>
	 */
	public ArrayList<SensorItem> getSensorList ( boolean agregaInicial ) 
	{
		logWarning("CONSULTANDO TABLA SENSORES...");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<SensorItem> listaSensores = new ArrayList<>();
		SensorItem fila;
		Cursor c = null;
		if (agregaInicial) {
			fila = new SensorItem();
			fila.setId(0);
			fila.setName(context.getString(R.string.seleccione));
			fila.setPin(0);
			fila.setState(0);
			fila.setExtra(0);
			listaSensores.add(fila);
		}
		c = db.rawQuery("SELECT * FROM sensListado",null);
		while (c.moveToNext())
		{
			int rangoSensor;
			// A null sensRango gives range 0 and a null sensExtra gives extra 0. Otherwise the
			// values go through the DccTextHelper parsers.
			if (c.isNull(2)){
				rangoSensor=0;
			}else{
				rangoSensor=new DccTextHelper().parseOutputPin(c.getString(2));
			}
			int estado_old;
			if (c.isNull(6)){
				estado_old=0;
			}else{
				estado_old=new DccTextHelper().parsePullUp(c.getString(6));
			}	
			fila = new SensorItem();
			fila.setId(c.getInt(0));
			fila.setName(c.getString(1));
			fila.setRange(rangoSensor);
			fila.setPin(c.getInt(3));
			fila.setState(c.getInt(4));
			fila.setOldState(c.getInt(5));
			fila.setExtra(estado_old);
			fila.setStart(c.getString(7));
			listaSensores.add(fila);
		}// fin while 
		c.close();
		db.close();
		return listaSensores;
	}

	/**
	 * Crea una lista de locos vacía evitando posiciones nulos
	 * @param Columnas número de elementos de la lista
	 * @return ArrayList<LocomotiveItem> que contiene la lista de locos
	 */
	public ArrayList<LocomotiveItem> createEmptyLocoList ( int Columnas )
	{
		logWarning("Creando lista vacia...");
		ArrayList<LocomotiveItem> listaLocomotoras = new ArrayList<>();
		LocomotiveItem fila;
		// Placeholders get id and address 0..Columnas-1, speed 126 and extra -1. If Columnas is 0
		// or negative, the result is an empty list.
		for (int i=0;i<=Columnas-1;i++) {
			fila = new LocomotiveItem();
			fila.setId(i);
			fila.setName(context.getString(R.string.seleccione));
			fila.setAddress(i);
			fila.setSpeedSteps(126);
			fila.setDirection(0);
			fila.setImage(null);
			fila.setRegister(-1);
			listaLocomotoras.add(fila);
		}
		return listaLocomotoras;
	}

	
	/**
	 * Crea una lista de loco por defecto no asignada
	 * @return ArrayList<LocomotiveItem> con una única loco sin asignar
	 */
	public ArrayList<LocomotiveItem> createDefaultLoco()
	{
		ArrayList<LocomotiveItem> listaLocomotoras = new ArrayList<>();
		LocomotiveItem fila;
		fila = new LocomotiveItem();
		fila.setId(0);
		fila.setName(context.getString(R.string.seleccione));
		fila.setAddress(0);
		fila.setSpeedSteps(126);
		// Unlike the placeholders from createEmptyLocoList, which use direction 0, the default
		// locomotive uses direction 1.
		fila.setDirection(1);
		fila.setImage(null);
		fila.setRegister(-1);
		listaLocomotoras.add(fila);	 
		return listaLocomotoras;
	}


	/**
	 * Borra acciones asociadas a un objeto según su Id
	 * @param Accion_Id_objeto
	 * @return number of accions deleted
	 */
	public Integer deleteAction( int Accion_Id_objeto ) 
	{
		// This deletes every action row for the object. Unlike the clear methods, the rows are
		// removed rather than detached.
		SQLiteDatabase db = getWritableDatabase();
		// Define 'where' part of query.
		String selection = "accionIdObjeto=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(Accion_Id_objeto) };
		// Issue SQL statement.
		 return db.delete("accionListado", selection, selectionArgs);
	}


	/**
	 * Borra inicios asociados a un objeto según su Id
	 * @param Inicio_Id_objeto
	 * @return number of items deleted
	 */
	public Integer deleteStart( int Inicio_Id_objeto ) 
	{
		// This deletes every start row for the object and returns the number of rows removed.
		SQLiteDatabase db = getWritableDatabase();
		// Define 'where' part of query.
		String selection = "inicioIdObjeto=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(Inicio_Id_objeto) };
		// Issue SQL statement.
		return db.delete("inicioListado", selection, selectionArgs);
	}


	/**
	 * Actualiza la funcion de una locomotora
	 * @param direccionloco Integer Dirección de la locomotora
	 * @param group grupo de funciones de 0 a 4
	 * @param dato Integer con el valor del grupo de funciones
	 * @return void
	 */
	public void setLocoFunctionGroup( Integer direccionloco, int group, Integer dato  )
	{
		SQLiteDatabase db = getReadableDatabase();
		String columna = "";
		// Define 'where' part of query.
		String selection = "locDireccion=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(direccionloco) };
		// New value for the column
		ContentValues values = new ContentValues();
		// This uses the same group-to-column mapping as getFunctionCv. For a group outside 0..4,
		// no column is put into values.
		switch (group){
			case 0: columna = "locof0f4";
				break;
			case 1: columna = "locof5f8";
				break;
			case 2: columna = "locof9f12";
				break;
			case 3: columna = "locof13f20";
				break;
			case 4: columna = "locof21f28";
				break;
			default:
			break;
		}
		if (!columna.isEmpty()) {
			values.put(columna, dato); 
		}
		db.update("locListado",values,selection,selectionArgs);
		db.close();
	}

	
	/**
	 * Actualiza la información de funciones de una locomotora
	 * @param direccionloco int Dirección de la locomotora
	 * @param info String con la información de funciones
	 * @return void
	 */
	public void setLocoInfo( int direccionloco, String info )
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "locDireccion=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(direccionloco) };
		// New value for the column
		ContentValues values = new ContentValues();

		values.put("locoInfo", info); 
		db.update("locListado",values,selection,selectionArgs);
		db.close();
	}

	@Override
	public void onCreate( SQLiteDatabase db ) 
	{
		// The counter is read before the tables are created, so the increment below is based on
		// the value from before this run, whether creation succeeds or fails.
		int dbVersion = new AppPreferences().getDbVersion(context);
		try{
			String sCreaTablaAcciones = "CREATE TABLE accionListado(accionId integer primary key autoincrement, " +
											"accionNombre TEXT, accionSensor TEXT, accionNombreSensor TEXT, " +
											"accionPosicion TEXT, accionIdObjeto TEXT, acciondato1 TEXT, " +
											"acciondato2 TEXT, acciondato3 TEXT, accionAccion TEXT )";
			db.execSQL(sCreaTablaAcciones);

			String sCreaTablaInicio = "CREATE TABLE inicioListado(inicioId integer primary key autoincrement, " +
											"inicioNombre TEXT, inicioPosicion TEXT, inicioAccion TEXT, " +
											"inicioIdObjeto TEXT, iniciodato1 TEXT, iniciodato2 TEXT, " +
											"iniciodato3 TEXT, inicioExtra TEXT, inicioTAactivar TEXT, " +
											"inicioTinicio TEXT, inicioTloop TEXT, inicioTrepetir TEXT )";
			db.execSQL(sCreaTablaInicio);

			String  sCreaTablaSensor = "CREATE TABLE sensListado(sensId integer primary key autoincrement, " +
											"sensNombre TEXT, sensRango TEXT, sensPin TEXT, " +
											"sensEstado TEXT, sensEstadoOld TEXT, sensExtra TEXT, " +
											"sensInicio TEXT )";
			db.execSQL(sCreaTablaSensor);

			String sCreaTablasalida = "CREATE TABLE outListado(outId integer primary key autoincrement, " +
											"outNombre TEXT, outPin TEXT, outRango TEXT, " +
											"outFlag TEXT, outsensEstado TEXT, outEstadoOld TEXT, " +
											"outExtra TEXT, outInicio TEXT )";
			db.execSQL(sCreaTablasalida);

			String sCreaTablaLoco = "CREATE TABLE locListado(locId integer primary key autoincrement, " +
											"locNombre TEXT, locDireccion TEXT, locVelocidad TEXT, " +
											"locMarcha TEXT, locFoto BLOB, locVelocidadReal TEXT, " +
											"locoExtra TEXT, locoCV TEXT, locof0f4 TEXT NOT NULL, " +
											"locof5f8 TEXT NOT NULL, locof9f12 TEXT NOT NULL, " +
											"locof13f20 TEXT NOT NULL, locof21f28 TEXT NOT NULL, " +
											"locoInfo TEXT NOT NULL)";
			// The five function-group columns and locoInfo are NOT NULL. Any insert into a newly
			// created locListado must supply them, or SQLite rejects the row.
			db.execSQL(sCreaTablaLoco);

			String sCreaTablaAcc = "CREATE TABLE accListado(accId integer primary key autoincrement, " +
											"accNombre TEXT, accDireccion TEXT, accSubdireccion TEXT, " +
											"accEstado TEXT, accTipo TEXT, accEstadoOld TEXT, accExtra TEXT," +
											"accEstadoInv TEXT )";
			db.execSQL(sCreaTablaAcc);

			String sCreaTablaMacro = "CREATE TABLE confListadoLoco(confmemobotonId integer, memoIdLoco TEXT, memoNombreLoco TEXT, " +
											"memoDireccionLoco TEXT, memoVelocidadLoco TEXT, memoMarchaLoco TEXT, " +
											"memoFotoLoco BLOB )";
			db.execSQL(sCreaTablaMacro);

			logWarning("Base de datos " + new AppPreferences().getNombreArchivoDb(context)+ " creada");
			Toast.makeText(context, context.getString(R.string.dbcreada1) + " " + new AppPreferences().getNombreArchivoDb(context) + " " + context.getString(R.string.dbcreada2), Toast.LENGTH_LONG).show();
		}catch( Exception e ) 
		{ 
			Log.e("Class SQLite", "Base de datos " + new AppPreferences().getNombreArchivoDb(context)+ " error al ser creada"); 
			Log.e("Class SQLite", Objects.requireNonNull(e.getMessage())); 
		}
		// The counter in AppPreferences goes up on every onCreate, including the runs that come
		// from onUpgrade. Once the value read at entry is 3 or more, it is reset to 0 and
		// DatabaseLocator.checkDatabase is called. For example, entry values 0, 1 and 2 store 1, 2
		// and 3; an entry value of 3 stores 4, then immediately 0.
		new AppPreferences().setDbVersion(context, dbVersion + 1);  //Actualiza a la nueva versión de DB 
		if (dbVersion >= 3) {
			new AppPreferences().setDbVersion(context, 0);
			new DatabaseLocator().checkDatabase(context);
		}
	}

	
	/**
	 * Overriding onDowngrade without calling super replaces SQLiteOpenHelper's default, which
	 * throws. A downgrade therefore only shows and logs a message, and opening the database
	 * continues. In that message, oldVersion is the version on disk and newVersion is the version
	 * requested.
	 */
	@Override
	public void onDowngrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
	{
		String errorVersion = "Version DB incorrecta \n Versiónn necesaria: " + newVersion + "\n Versión de la DB: " + oldVersion;
		Toast.makeText( context, errorVersion, Toast.LENGTH_SHORT ).show();
		logError(errorVersion);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
	{
		Log.w("DCCCABdb", "Actualiza la base de datos de la version: " + oldVersion + " a version:" + newVersion);
		try {
			// Only an upgrade whose target is version 6 adds columns; every other upgrade goes
			// straight to onCreate. The added columns have no NOT NULL constraint, unlike the same
			// columns in a freshly created locListado.
			if (newVersion == 6) {
				db.execSQL("alter table locListado add column locof0f4");
				db.execSQL("alter table locListado add column locof5f8");
				db.execSQL("alter table locListado add column locof9f12");
				db.execSQL("alter table locListado add column locof13f20");
				db.execSQL("alter table locListado add column locof21f28");
				db.execSQL("alter table locListado add column locoCV");
				db.execSQL("alter table locListado add column locoInfo");
				db.execSQL("alter table inicioListado add column inicioTAactivar");
				db.execSQL("alter table inicioListado add column inicioTinicio");
				db.execSQL("alter table inicioListado add column inicioTloop");
				db.execSQL("alter table inicioListado add column inicioTrepetir");
				db.execSQL("alter table accListado add column accEstadoInv");
			}
			// onCreate runs CREATE TABLE without IF NOT EXISTS, so on an existing database its
			// first statement throws and the rest are skipped. That exception is caught inside
			// onCreate, so this call mainly advances the database version counter kept in
			// AppPreferences.
			onCreate(db);		
		}catch( Exception e ) 
		{
			Log.e("Class SQLite", e.getMessage());
		}
	}


	public void resetLocoInfo (int locodir){
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "locDireccion=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(locodir) };

		// New value for one column
		ContentValues values = new ContentValues();

		// This overwrites locoInfo with a fixed default string in the format that getLocoInfo
		// returns and setLocoInfo stores.
		values.put("locoInfo", "fn0fi1fb0;fn1fi2fb0;fn2fi3fb1;fn3fi0fb0;");
		db.update("locListado",values,selection,selectionArgs);
		db.close();
	}


	/**
	 * Actualiza el cambio de función extra de una locomotora
	 * @param extra int Dato de extra a modificar en el registro
	 * @param direccion_loco int dirección del decoder
	 * @return int Registros modificados
	 */
	public int updateLocoExtra ( int extra, int direccion_loco )
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("locoExtra", extra); 
		logWarning("Valor a introducir en la base de datos..." + extra);
		// Every locomotive with this address gets the new locoExtra. The return value is the
		// number of rows updated, and 0 means the address is unknown.
		int return_value = db.update("locListado", cv, "locDireccion="+direccion_loco, null);
		db.close();
		return return_value;
	}


	/**
	 * Actualiza el cambio de velocidad/marcha de una locomotora
	 * @param direccion_loco int
	 * @param velocidad int
	 * @param marcha int
	 * @return void
	 */
	public void updateLocoSpeed ( Integer direccion_loco, int velocidad, Integer marcha )
	{
		SQLiteDatabase db = getReadableDatabase();
		// Define 'where' part of query.
		String selection = "locDireccion=?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { String.valueOf(direccion_loco) };

		// New value for one column
		ContentValues values = new ContentValues();
		// locMarcha receives velocidad and locVelocidadReal receives marcha. getLocoSpeed reads
		// them back with that same mapping.
		values.put("locMarcha", velocidad); // new value for one column
		values.put("locVelocidadReal", marcha); // new value for one column
		db.update("locListado",values,selection,selectionArgs);
		db.close();
	}

	/**
	 * The whole accionListado table is deleted and rebuilt from the list. Ids are renumbered
	 * 0..size-1 in list order, so ids stored elsewhere may point to different actions afterwards.
	 * accionPosicion is written as empty, and accionAccion is not written at all. An empty list
	 * leaves the table empty.
	 */
	public boolean saveActions( ArrayList<ActionEntry> listaAcciones )
	{
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("delete from accionListado");
		int MaxFilas = listaAcciones.size();
		for (int i=0;i<=MaxFilas-1;i++){
			ContentValues values = new ContentValues();
			// An explicit accionId is written into the autoincrement key, so list order, not
			// insertion history, decides the ids.
			values.put("accionId", i);
			values.put("accionNombre", listaAcciones.get(i).getName());
			values.put("accionSensor", listaAcciones.get(i).getSensorId());
			values.put("accionNombreSensor", listaAcciones.get(i).getGroup());
			values.put("accionPosicion", "");
			values.put("accionIdObjeto", listaAcciones.get(i).getObjectId());
			values.put("acciondato1", listaAcciones.get(i).getTrigger());
			values.put("acciondato2", listaAcciones.get(i).getData2());
			values.put("acciondato3", listaAcciones.get(i).getState());
			db.insert("accionListado", null, values);
		}
		db.close();
		return true;
	}

	/**
	 * Like saveActions, this clears inicioListado and reinserts the rows with inicioId 0..size-1
	 * in list order. getStartRecord looks rows up by this renumbered id.
	 */
	public boolean saveStarts( ArrayList<GroupItem> listaInicios )
	{
		logWarning("GUARDANDO TABLA INICIO...");
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("delete from inicioListado");
		int MaxFilas = listaInicios.size();
		for (int i = 0; i <= MaxFilas-1; i++) {
			ContentValues values = new ContentValues();
			values.put("inicioId", i);
			values.put("inicioNombre", listaInicios.get(i).getName());
			values.put("inicioPosicion", listaInicios.get(i).getGroup());
			values.put("inicioAccion", listaInicios.get(i).getAction());
			values.put("inicioIdObjeto", listaInicios.get(i).getTargetId());
			values.put("iniciodato1", listaInicios.get(i).getData1());
			values.put("iniciodato2", listaInicios.get(i).getData2());
			values.put("iniciodato3", listaInicios.get(i).getState());
			values.put("inicioExtra", listaInicios.get(i).getExtra());
			values.put("inicioTAactivar", listaInicios.get(i).getActivationTime());
			values.put("inicioTinicio", listaInicios.get(i).getStartTime());
			values.put("inicioTrepetir", listaInicios.get(i).getRepeat());
			values.put("inicioTloop", listaInicios.get(i).getLoopTime());
			db.insert("inicioListado", null, values);
		}
		db.close();
		return true;
	}

	/**
	 * Ordena la lista de locomotoras según su registro (locoExtra)
	 * @param quitaVacios boolean indica si se eliminan las posiciones sin loco asignada
	 * @param Columnas número de posiciones de la lista
	 * @return ArrayList<LocomotiveItem> con las locos ordenadas por registro
	 */
	public ArrayList<LocomotiveItem> sortLocoListByRegister ( boolean quitaVacios, int Columnas )
	{
		// The result always starts with Columnas placeholder entries that carry extra -1. Every
		// slot j is then rebuilt from the locomotive whose locoExtra equals j, or from a default
		// locomotive when none has that value.
		logWarning("ORDENANDO TABLA LOCOMOTORA POR REGISTROS...");
		ArrayList<LocomotiveItem> listaLocomotoras = createEmptyLocoList(Columnas);
		ArrayList<LocomotiveItem> listaRegistradas = getLocoList(false);
		// The slots are rebuilt once for each registered locomotive whose extra is not -1. If
		// there are none, the placeholders are returned unchanged, apart from the filtering below.
		for (int i = 0; i <= listaRegistradas.size() - 1; i++) {
			if (listaRegistradas.get(i).getRegister().intValue() != -1) {
				String extra = String.valueOf(listaRegistradas.get(i).getRegister());
				for (int j = listaLocomotoras.size() - 1; j >= 0; j--) {
					listaLocomotoras.remove(j);
					// The "-1" branch is never taken here, because the loop above already skips
					// any extra equal to -1. Each slot is filled from getLocoListByExtra(j), which
					// returns zero or one item.
					listaLocomotoras.addAll(j, "-1".equals(extra) ? createDefaultLoco() : getLocoListByExtra(j));
					// rellena la posición si no hay loco en ese registro
					if (listaLocomotoras.size() < Columnas) {
						listaLocomotoras.addAll(j, createDefaultLoco());
					}
				}
			}
		}
		// This is a second padding pass: while the list is shorter than Columnas, default
		// locomotives are inserted at the current index.
		for (int i = 0; i <= listaLocomotoras.size() - 1; i++) {
			if (listaLocomotoras.size() < Columnas) {
				listaLocomotoras.addAll(i, createDefaultLoco());
			}
		}
		// Entries with extra -1 are the placeholders and defaults. Removing them walks backwards
		// so that remove(i) does not shift entries that have not been checked yet. After removal,
		// index no longer equals register number.
		if (quitaVacios) {
			for (int i = listaLocomotoras.size() - 1; i >= 0; i--) {
				if (listaLocomotoras.get(i).getRegister().intValue() == -1) {
					listaLocomotoras.remove(i);
				}
			}
		}
		return listaLocomotoras;
	}

	/**
	 * Recupera parámetrs de un accesorio/desvio del sistema
	 * @param id_accesorio
	 * @return String[] accRecord[0] -> Valor de retorno, -1 = desvio no recuperado, así como otros datos
	 */
	public String[] getAccessoryRecord( int id_accesorio ) 
	{
		String[] campos = new String[] {"accId", "accNombre", "accDireccion", "accSubdireccion", "accEstado", "accTipo", "accEstadoOld", "accExtra", "accEstadoInv"};
		String[] accRecord = new String[] { };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try{
			c = db.query("accListado", campos, "accId=" + id_accesorio, null, null, null, null, null);
			// The first row is only selected when one exists. With no match, the getString calls
			// throw CursorIndexOutOfBoundsException, and the result becomes the single-element
			// sentinel {"-1"}.
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
			}
			accRecord = new String[] {(c.getString(0)),(c.getString(1)),(c.getString(2)),(c.getString(3)),(c.getString(4)),(c.getString(5)),(c.getString(6)),(c.getString(7)),(c.getString(8))};	  		
			// A null accExtra is replaced with "0" so callers can parse index 7 without a null
			// check. Other columns may still be null.
			if (accRecord[7]==null){accRecord[7]="0";}; // para que no de problemas null
			logWarning("Desvio ID " + accRecord[0]+" Recuperado");
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown accesorio id");
			accRecord = new String[] {"-1"};
		} finally{
			db.close();
			c.close();
		}
		return accRecord;
	}

	
	/**
	 * Recupera registros de dirección de la locomotora 
	 * @param registro
	 * @return Integer Dirección de la locomotora 
	 */
	public Integer getAddressByExtra ( Integer registro ) 
	{
		String[] campos = new String[] {"locDireccion"};
		String[] args = new String[] { };
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try{
			c = db.query("locListado", campos, "locoExtra=" + registro, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			// If several locomotives share this locoExtra, the first row returned supplies the
			// address.
			args = new String[] {(c.getString(0))};	  		
		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown direccionDCC id");
			args = new String[] {"-1"};
		}finally{
			db.close();
			c.close();
		}	
		db.close();c.close();
		// The sentinel "-1" maps to -1. Otherwise the address text goes through
		// DatabaseLocator.parseIntOrNull.
		return (!args[0].equals("-1")?DatabaseLocator.parseIntOrNull(args[0]):Integer.valueOf(-1));
	}

	
	
	/**
	 * Obtiene el byte1 con las funciones de grupo en la CV del decoder
	 * @param direccionloco Integer
	 * @param group int indica el byte1 de grupo de funciones a devolver
	 * @return int Valor según el número de CVs
	 */
	public Integer getFunctionCv ( Integer direccionloco, int group )
	{
		String[] args = null;
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		String columna = "";		
		boolean otroGrupo = false;
		// Groups 0..4 map to the columns for F0-F4, F5-F8, F9-F12, F13-F20 and F21-F28. Any other
		// group skips the query and returns 0.
		switch (group){
			case 0: columna = "locof0f4";
				break;
			case 1: columna = "locof5f8";
				break;
			case 2: columna = "locof9f12";
				break;
			case 3: columna = "locof13f20";
				break;
			case 4: columna = "locof21f28";
				break;
			default:
				otroGrupo = true;
				break;
		}
		int valor_byte = 0;
		if (!otroGrupo) {
			String[] campos = new String[]{columna};
			try {
				c = db.query("locListado", campos, "locDireccion=" + direccionloco, null, null, null, null, null);
				if (c != null) {
					c.moveToFirst();
				}
				args = new String[]{(c.getString(0))};
			} catch (CursorIndexOutOfBoundsException e) {
				logError("Unknown funcionCab id");
				args = new String[]{"-1", "-1"};
			} finally {
				db.close();
				c.close();
			}
			// The results are: a stored value is parsed as an int; a stored null gives -1; a
			// missing locomotive hits the "-1" sentinel and leaves 0. Integer.parseInt throws
			// NumberFormatException on non-numeric text in the column.
			if (args[0] != null) {
				if (!args[0].equals("-1")) {
					valor_byte = Integer.parseInt(args[0]);
				} else {
					logError("no se recuperaron datos");
				}
			} else {
				valor_byte = -1;
			}
		}else{
			logError("grupo null!!" + group);
		}
		return valor_byte;
	}

	
	/**
	 * Recupera la imagen de la locomotora
	 * @param registro
	 * @return Bitmap Imagen de la locomotora
	 */
	public Bitmap getLocoImage ( Integer registro ) 
	{
		SQLiteDatabase db = getReadableDatabase();
		String[] campos = new String[] {"locFoto"};
		Cursor cursor = db.query("locListado", campos, "locoExtra=" + registro, null, null, null, null, null);
		byte[] image = null;
		// Iterate all the results
		if (cursor != null) {
			// Every row with this locoExtra is scanned, and the last one with a non-null photo
			// wins. If no row has a photo, the bundled app icon is decoded instead, so callers
			// never receive null from this path.
			while (cursor.moveToNext()) {
				if (!cursor.isNull(0)) {
					// Retrieve the byte array from the database
					image = cursor.getBlob(0);
				}
			}
		}
		db.close();
		cursor.close();
		return (image!=null?new ImageDecoder().decode(image):((BitmapDrawable)context.getResources().getDrawable(R.drawable.iconodcccab100)).getBitmap());
	}

	/**
	 * Recupera los datos de un registro de inicio
	 * @param registro
	 * @return String[] iniciodata[0] -> Valor de retorno, -1 = inicio no recuperado
	 */
	public String[] getStartRecord( int registro ) 
	{ 
		String[] campos = new String[] {"inicioId", "inicioNombre", "inicioPosicion", "inicioAccion", "inicioIdObjeto",
				"iniciodato1", "iniciodato2", "iniciodato3", "inicioExtra", "inicioTAactivar", "inicioTinicio",
				"inicioTloop", "inicioTrepetir"};
		String[] inicioRecord = new String[] { };

		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try{
			// inicioId matches the list position written by saveStarts, not any original
			// autoincrement value.
			c = db.query("inicioListado", campos, "inicioId=" + registro, null, null, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			// The array has 14 entries. Indexes 0..12 follow campos, and index 13 repeats
			// inicioExtra from column 8.
			inicioRecord = new String[] {(c.getString(0)),	 // Id registro de inicio
					(c.getString(1)),	 // inicioNombre
					(c.getString(2)),	 // iniciogrupo (grupo de objetos)
					(c.getString(3)),	 // inicioAccion
					(c.getString(4)),	 // inicioIdObjeto
					(c.getString(5)),	 // iniciodato1
					(c.getString(6)),	 // iniciodato2
					(c.getString(7)),	 // iniciodato3
					(c.getString(8)),	 // inicioExtra
					(c.getString(9)),	 // Tiempo de activación inicial
					(c.getString(10)),	 // Tiempo de inicio
					(c.getString(11)),	 // Tiempo de loop
					(c.getString(12)),	 // Número de repeticiones
					(c.getString(8))	 // inicioExtra
			};
			logWarning("Inicio ID " + inicioRecord[0]+" Recuperado" );
			logWarning("Nombre " + inicioRecord[1] + " grupo " +  inicioRecord[2] + " dato1 "+inicioRecord[5] + " dato2 " + inicioRecord[6] + " dato3 " + inicioRecord[7] + " Recuperado" );	  		

		}catch (CursorIndexOutOfBoundsException  e) {
			logError("Unknown Inicio id");
			inicioRecord = new String[] {"-1"};
		}finally{
			db.close();
			c.close();
		}
		return inicioRecord;
	}
}
