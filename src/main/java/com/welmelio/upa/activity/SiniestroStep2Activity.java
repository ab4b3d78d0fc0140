/*
 * Collects the second page of a crop claim form and sends it as an email with the photos attached.
 * onCreate starts a ConnectionAgroSiniestro request, and its listener builds four selection
 * dialogs once data arrives; the activity then gives those dialogs their adapters and item
 * listeners by request code. Photos and their locations come from the previous screen's intent
 * extras. More photos can be added here, each with a location read from EXIF, and getUrlLocation
 * redraws one map line per location. On send, getEmailText checks every field and composes the
 * body, which is shared together with all photo URIs.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.library.util.Functions;
import com.welmelio.upa.R;
import com.welmelio.upa.adapter.AdapterCultivos;
import com.welmelio.upa.adapter.AdapterPhotoSiniestro;
import com.welmelio.upa.adapter.AdapterProvincias;
import com.welmelio.upa.adapter.AdapterSiniestros;
import com.welmelio.upa.adapter.AdapterTomadores;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroSiniestro;
import com.welmelio.upa.dialog.DatePickerFragment;
import com.welmelio.upa.dialog.ListDialogFragment;
import com.welmelio.upa.model.ResponseSiniestro;
import com.welmelio.upa.view.QViewPager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Segunda pantalla del formulario de siniestro.
 */

public class SiniestroStep2Activity extends AbsFragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, ListDialogFragment.ListDialogDataSource {
	
	private EditText mEdtNombre;
	private EditText mEdtApellidos;
	private EditText mEdtDireccion;
	private EditText mEdtTel;
	private EditText mEdtPoliza;
	private EditText mEdtParcela;
	private EditText mEdtRecinto;
	private Button mEdtFecha;
	private Button mCultivo;
	private Button mSeguro;
	private Button mCausa;
	private Button mEdtFechaRec;
	private Button mProv;
	private Button mBtnEnviar;
	private Activity mContext;
	/**
	 * Locations in display order: those from the previous screen first, then one for each photo
	 * added here. The list is built once in loadFotosSiniestro; after that, only onActivityResult
	 * grows or shrinks it.
	 */
	private ArrayList<Location> locations;
	private ArrayList<Location> nuevasLocatios;
	private final  String MAPS = "http://maps.google.com/maps?z=12&t=m&q=loc:";
	private final  String LOC_NO_DISP = "Localización no diponible";
	/**
	 * Which date button the shared date picker writes to: 0 for mEdtFecha, 1 for mEdtFechaRec.
	 * onClick sets it before showing the dialog.
	 */
	private int caso = 0;
	private ListDialogFragment mSiniestroDialog;
	private ListDialogFragment mTomadorDialog;
	private ListDialogFragment mProvinciaDialog;
	private ListDialogFragment mCultivoDialog;
	private ScrollView mScroll;
	/**
	 * Vertical scroll offset, saved in onPause and restored in onResume.
	 */
	private int mScrollPosition;
	private ResponseSiniestro mData;
	private Calendar mCalendar;
	private SimpleDateFormat mFormatter;
	private AdapterPhotoSiniestro mAdapter;
	private ConnectionAgroSiniestro mConn;
	/**
	 * Each flag stays true until an item is picked in the matching dialog. getEmailText marks the
	 * button as missing while its flag is true and its text is not empty, so the flag, not the
	 * label, records whether a choice was made.
	 */
	private boolean bProv = true;
	private boolean bCultivo = true;
	private boolean bSeguro = true;
	private boolean bCausa = true;
	private static final String DIALOG_TIPO_ID = "0";
	private static final int RQ_SINIESTRO_DIALOG = 1;
	private static final int RQ_TOMADOR_DIALOG = 2;
	private static final int RQ_PROVINCIA_DIALOG = 3;
	private static final int RQ_CULTIVO_DIALOG = 4;
	private static final int RQ_PHOTO = 10;
	/**
	 * Under this request code, any result other than RESULT_OK is read as a position among the
	 * photos added on this screen (see onActivityResult).
	 */
	public static final int RQ_PHOTO_BORRADO = 15;
	/**
	 * Intent extra keys for an array of photo Uri parcelables and an array of Location
	 * parcelables, read in loadFotosSiniestro and onActivityResult.
	 */
	public static final String EXTRA_FOTOS_SINIESTRO = "SiniestroActivity:PhotosSiniestro";
	public static final String EXTRA_FOTOS_LOCATION = "SiniestroActivity:LocationPhotos";
	
	
	private QViewPager mOtrasPager;
	/**
	 * Photos added on this screen; the same list is handed to AdapterPhotoSiniestro in onCreate.
	 */
	private List<Uri> mPhotos;
	private LinearLayout mLinearLocFotos;
	/**
	 * Photos from the previous screen, rebuilt from the intent on every onStart, with null entries
	 * dropped.
	 */
	private List<Uri> mPhotosSiniestro;
	

	/**
	 * Order matters here. Views must be looked up before the adapter is built, because the adapter
	 * takes mOtrasPager. The adapter must exist before onStart, where loadFotosSiniestro calls
	 * notifyDataSetChanged. The connection request can start first because its listener only
	 * builds dialogs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_siniestro_step2);
		mConn = new ConnectionAgroSiniestro(this,null,mConnListener);
		mConn.request();
		instantiateViews();
		mPhotos = new ArrayList<Uri>();
		mDateDialogFragment = new DatePickerFragment();
        mAdapter = new AdapterPhotoSiniestro(this, getSupportFragmentManager(),mOtrasPager, mPhotos);
	}

	/**
	 * Inicia las vistas
	 */
	private void instantiateViews() {
		// Adaptadores
		mOtrasPager = (QViewPager) findViewById(R.id.photos_otras);

		mContext = this;
		mScroll = (ScrollView) findViewById(R.id.scroll);
		
		mSeguro   = (Button) findViewById(R.id.seguro);
		mEdtNombre = (EditText) findViewById(R.id.nombre);
		mEdtApellidos = (EditText) findViewById(R.id.apellidos);
		mEdtDireccion = (EditText) findViewById(R.id.direccion);
		mProv = (Button) findViewById(R.id.provincia);
		mEdtTel = (EditText) findViewById(R.id.telefono);
		mEdtPoliza = (EditText) findViewById(R.id.poliza);
		mEdtParcela = (EditText) findViewById(R.id.parcela);
		mEdtRecinto = (EditText) findViewById(R.id.recinto);
		mCultivo = (Button) findViewById(R.id.cultivo);
		mEdtFecha = (Button)findViewById(R.id.fecha);
		mCausa = (Button) findViewById(R.id.causa);
		mEdtFechaRec = (Button) findViewById(R.id.fecha_rec);
		mLinearLocFotos = (LinearLayout) findViewById(R.id.ll_localizacion_fotos);
		mBtnEnviar = (Button) findViewById(R.id.enviar);

	}

	/**
	 * Runs on every start, including the return from the photo chooser, so the previous screen's
	 * photos are reloaded each time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadFotosSiniestro();
		
	}

	/**
	 * Keeps the offset so onResume can return the form to the same place.
	 */
	@Override
	protected void onPause() {
		mScrollPosition = mScroll.getScrollY();
		super.onPause();
	}
	
	/**
	 * Carga las fotos y sus localizaciones que pasan desde la pantalla anterior.
	 */
	private void loadFotosSiniestro(){
		// The previous screen must supply both arrays in the extras; the loops below iterate over
		// them directly.
		Parcelable[] photos = getIntent().getExtras().getParcelableArray(EXTRA_FOTOS_SINIESTRO);
		Parcelable[] locations = getIntent().getExtras().getParcelableArray(EXTRA_FOTOS_LOCATION);
		mPhotosSiniestro = new ArrayList<Uri>();
		for (Parcelable parcelable : photos) {
			if(parcelable != null)
				mPhotosSiniestro.add((Uri)parcelable);
		}
		// Locations are copied from the intent only once. Later starts keep the list as
		// onActivityResult left it instead of resetting it to the intent's values.
		if(this.locations==null)
		{
			this.locations = new ArrayList<Location>();
			for (Parcelable parcelable : locations) {
				if(parcelable != null)
					this.locations.add((Location) parcelable);
			}	
		}
		getUrlLocation(this.locations);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the scroll until the queued layout work has run, so the restored offset
		// applies to the laid-out content.
		mScroll.post(new Runnable() {
			
			@Override
			public void run() {
				mScroll.scrollTo(0, mScrollPosition);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The location lines are redrawn for every request code, even when nothing below changes
		// the list.
		getUrlLocation(locations);
		switch (requestCode) {
			case RQ_PHOTO:
				// The camera option has no output target; a shot that returns no uri adds nothing.
				if(resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
					String realPath = getRealPathFromURI(this, data.getData());
					// The new photo's EXIF location is appended. When no path can be read, the
					// location is 0/0, which getUrlLocation shows as not available.
					locations.add(getInfoPhoto(realPath));
					mAdapter.add(data.getData());
					getUrlLocation(locations);
				}
				break;
			case RQ_PHOTO_BORRADO:
				if(resultCode != Activity.RESULT_OK)
				{
					// The previous screen's non-null locations are recounted from the intent to
					// offset the index. Example: with 3 such locations, resultCode 0 removes index
					// 3 (the first photo added here) and resultCode 1 removes index 4.
					ArrayList<Location> nuevasLocatios = new ArrayList<Location>();
					for (Parcelable parcelable : getIntent().getExtras().getParcelableArray(EXTRA_FOTOS_LOCATION)) {
						if(parcelable != null)
							nuevasLocatios.add((Location) parcelable);
					}	
					locations.remove(nuevasLocatios.size()+resultCode);
					getUrlLocation(locations);
				}
				break;
		}
		// Refreshes the photo pager after any result.
		mAdapter.notifyDataSetChanged();
	}
	private DatePickerFragment mDateDialogFragment;
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		// The Calendar and the formatter are created on first use and then reused; each call sets
		// only year, month and day. monthOfYear is zero-based like Calendar.MONTH, so monthOfYear
		// 4 with day 7 is formatted as "07/05/" followed by the year.
		if(mCalendar == null)
			mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		if(mFormatter == null)
			mFormatter = new SimpleDateFormat("dd/MM/yyyy");
		if(caso==0)
		{
			mEdtFecha.setText(mFormatter.format(mCalendar.getTime()));
			mEdtFecha.setError(null);
		}
		else
		{
			mEdtFechaRec.setText(mFormatter.format(mCalendar.getTime()));
			mEdtFechaRec.setError(null);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fecha:
				caso = 0;
				mDateDialogFragment.show(getSupportFragmentManager(),"datePicker");
				break;
			case R.id.fecha_rec:
				caso = 1;
				mDateDialogFragment.show(getSupportFragmentManager(),"datePicker");
				break;
			case R.id.fotos:
				// Offers the gallery picker with camera capture as an extra choice. Either result
				// returns to onActivityResult under RQ_PHOTO.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
				i.setType("image/*");
				
				Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        
		        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		        chooser.putExtra(Intent.EXTRA_INTENT, i);
		        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photo});
		        startActivityForResult(chooser, RQ_PHOTO);
				break;
			case R.id.seguro:
				// These dialogs exist only after the connection returned data; before that, or
				// after it failed, a tap does nothing.
				if(mTomadorDialog != null)
					mTomadorDialog.show(
						getSupportFragmentManager(), DIALOG_TIPO_ID);
				break;
			case R.id.provincia:
				if(mProvinciaDialog != null)
					mProvinciaDialog.show(
						getSupportFragmentManager(), DIALOG_TIPO_ID);
				break;
			case R.id.causa:
				if(mSiniestroDialog != null)
					mSiniestroDialog.show(
						getSupportFragmentManager(), DIALOG_TIPO_ID);
				break;
			case R.id.cultivo:
				if(mCultivoDialog != null)
					mCultivoDialog.show(
						getSupportFragmentManager(), DIALOG_TIPO_ID);
				break;
			case R.id.enviar:
				// Photos added on this screen come first, then those from the previous screen.
				ArrayList<Uri> photos = new ArrayList<Uri>(mAdapter.getItems());
				if(mPhotosSiniestro != null)
					photos.addAll(mPhotosSiniestro);
					
				CharSequence body = getEmailText(photos);
				// A null body means at least one field failed. The error markers are already set
				// on those fields, and nothing is shared.
				if(body != null){
					// Passes the photos, the siniestro_informacion subject, the message/rfc822
					// type and the mail_addr recipient to Functions.intentShare.
					Functions.intentShare(mContext, photos, getString(R.string.siniestro_informacion), 
							"message/rfc822", new String[]{getString(R.string.mail_addr)}, 
							null, body.toString());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Devuelve el texto para el email.
	 * 
	 * @return Texto para el email, o null si falta algún campo obligatorio.
	 */
	private CharSequence getEmailText(ArrayList<Uri> photos){
		Editable nombre=null;
		Editable apellidos=null;
		Editable direccion=null;
		CharSequence provincia=null;
		Editable poliza=null;
		Editable parcela=null;
		Editable recinto=null;
		Editable telefono=null;
		CharSequence cultivo=null;
		CharSequence causa=null;
		CharSequence seguro=null;
		CharSequence fechaRec = null;
		CharSequence fecha = null;
		CharSequence m_provincia = null;
		String message = null;
		
		seguro = mSeguro.getText();
		nombre = mEdtNombre.getText();
		apellidos = mEdtApellidos.getText();
		direccion = mEdtDireccion.getText();
		provincia = mProv.getText();
		telefono = mEdtTel.getText();
		poliza = mEdtPoliza.getText();
		parcela = mEdtParcela.getText();
		recinto = mEdtRecinto.getText();
		cultivo = mCultivo.getText();
		fecha = mEdtFecha.getText();
		causa = mCausa.getText();
		fechaRec = mEdtFechaRec.getText();
		m_provincia = mProv.getText();
		
		// Every field is checked even after one fails, so all bad fields show their errors at
		// once. isFull stays true only if every check passes.
		boolean isFull = true;
		
		//comprobar campo seguro
		if(!TextUtils.isEmpty(seguro) && bSeguro){
			mSeguro.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mSeguro.setError(null);
		
		//comprobar campo nombre
		if(TextUtils.isEmpty(nombre)){
			mEdtNombre.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtNombre.setError(null);
		
		//comprobar campo apellidos
		if(TextUtils.isEmpty(apellidos)){
			mEdtApellidos.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtApellidos.setError(null);
		
		//comprobar campo direccion
		if(TextUtils.isEmpty(direccion)){
			mEdtDireccion.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtDireccion.setError(null);
		
		//comprobar campo provincia
		if(!TextUtils.isEmpty(provincia) && bProv){
			mProv.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mProv.setError(null);
		
		//comprobar campo telefono
		if(TextUtils.isEmpty(telefono) || !Pattern.matches("\\+?[0-9]{9,13}", telefono.toString()))
		{
			// Accepts an optional leading plus followed by 9 to 13 digits and nothing else.
			// "123456789" (9 digits) passes; "12345678" (8 digits) and any number containing
			// spaces fail.
			mEdtTel.setError(getString(R.string.siniestro_campo_telefono_error));
			isFull = false;
		}
		else
			mEdtTel.setError(null);
		
		//comprobar campo poliza
		if(TextUtils.isEmpty(poliza)){
			mEdtPoliza.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtPoliza.setError(null);
		
		//comprobar campo parcela
		if(TextUtils.isEmpty(parcela)){
			mEdtParcela.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtParcela.setError(null);
		
		//comprobar campo recinto
		if(TextUtils.isEmpty(recinto)){
			mEdtRecinto.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtRecinto.setError(null);
		
		//comprobar campo cultivo
		if(!TextUtils.isEmpty(cultivo) && bCultivo){
			mCultivo.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mCultivo.setError(null);
		
		//comprobar campo fecha
		if(TextUtils.equals(fecha, getString(R.string.siniestro_fecha_upper))){
			// The date button counts as unset while its text still equals siniestro_fecha_upper.
			// mEdtFechaRec, checked below, is tested only for emptiness.
			mEdtFecha.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtFecha.setError(null);
		
		
		//comprobar campo causa
		if(!TextUtils.isEmpty(causa) && bCausa){
			mCausa.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mCausa.setError(null);
		
		//comprobar campo fecha rec
		if(TextUtils.isEmpty(fechaRec)){
			mEdtFechaRec.setError(getString(R.string.siniestro_campo_obligatorio));
			isFull = false;
		}
		else
			mEdtFechaRec.setError(null);
		
		if(isFull) {
			// Each field is formatted through its own string template, one per line, starting with
			// seguro. m_provincia holds the same button text as provincia.
			message = getString(R.string.mail_seguro_template, seguro);
				
			message += "\n"+getString(R.string.mail_nombre_template, nombre);
			message += "\n"+getString(R.string.mail_apellido_template, apellidos);
			message += "\n"+getString(R.string.mail_direccion_template, direccion);
			message += "\n"+getString(R.string.mail_provincia_template, m_provincia);
			message += "\n"+getString(R.string.mail_telefono_template, telefono);
			message += "\n"+getString(R.string.mail_poliza_template, poliza);
			message += "\n"+getString(R.string.mail_parcela_template, parcela);
			message += "\n"+getString(R.string.mail_recinto_template, recinto);
			message += "\n"+getString(R.string.mail_cultivo_template, cultivo);
			message += "\n"+getString(R.string.mail_fecha_template, fecha);
			message += "\n"+getString(R.string.mail_causa_template, causa);
			message += "\n"+getString(R.string.mail_fecha_rec_template, fechaRec);

			// A blank line separates the fields from the location lines that follow.
			message += "\n\n";
			
			StringBuilder builder = new StringBuilder();
			// Every child of mLinearLocFotos is a TextView added by getUrlLocation, so the cast
			// holds. Each contributes one line, either a map link or the not-available text, in
			// the order of locations.
			for (int i = 0; i < mLinearLocFotos.getChildCount(); i++) {
				View view = mLinearLocFotos.getChildAt(i);
				TextView textView = (TextView) view;
				CharSequence text = textView.getText();
				builder.append(text);
				builder.append("\n");
			}
			
			message += builder.toString();
		}
		
		return message;
	}

	public void refreshLocation(Uri photoUri){

		for (int i = 0; i < mLinearLocFotos.getChildCount(); i++) {
		}
		
		
	}
	
	/**
	 * Metodo que crea el textView con el enlace a la localización de la foto en google maps
	 * @param locations localizaciones de las fotos
	 */
	private void getUrlLocation(ArrayList<Location> locations){
		// Cleared first so that repeated calls rebuild the lines instead of stacking them; one
		// TextView is added per list entry.
		mLinearLocFotos.removeAllViews();
		String string;
		for(Location location : locations)
		{
			TextView textView = new TextView(this);
			// A null entry still adds an empty line, so the line count matches the list size.
			if(location!=null)
			{	
				textView.setText(LOC_NO_DISP);

				// A zero in either coordinate counts as no location; getInfoPhoto sets 0/0 when
				// EXIF has none. Example: latitude 40.5 and longitude -3.25 produce MAPS followed
				// by "40.5+-3.25", which WEB_URLS autolinking makes tappable.
				if(location.getLatitude()!=0 && location.getLongitude()!=0)
				{
					textView.setClickable(true);
					textView.setAutoLinkMask(Linkify.WEB_URLS);

					string = MAPS+String.valueOf(location.getLatitude());
					string+= "+";
					string+=String.valueOf(location.getLongitude());
					textView.setText(string);	
				}
			}
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mLinearLocFotos.addView(textView);
			
		}
		
	}
	
	/**
	 * Metodo que devuelve el real path por Uri de la imagen  
	 * @param contentUri
	 * @return String real path
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		  // Only the first row of the query result is read. No cursor, no row or no path column
		  // gives null, which getInfoPhoto reads as a photo without location.
		  Cursor cursor = null;
		  String [] proj={MediaStore.Images.Media.DATA};
		  try {
		    cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		    // The index is -1 when there is no cursor or the provider has no DATA column.
		    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		    return column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		  } finally {
		    if (cursor != null) {
		      cursor.close();
		    }
		  }
		}
	/**
	 * Metodo que devuelve la localizacion de la imagen 
	 * @param path
	 * @return location
	 */
	public Location getInfoPhoto(String path){
		// A new Location starts at 0/0. An IOException from the EXIF read leaves it there, because
		// coordinates are set only after a successful read.
		Location location = new Location("Provaider");
		float[] latlong = new float[2];
		// Without a path there is no EXIF to read; the location stays 0/0, "not available".
		if(path == null)
			return location;
		try{
			ExifInterface exif = new ExifInterface(path);
			// getLatLong fills latitude then longitude and returns false when the GPS tags are
			// missing; in that case both are forced to 0.
			if(!exif.getLatLong( latlong ))
			{
				latlong[0] = 0;
				latlong[1] = 0;
			}
			location.setLatitude(latlong[0]);
			location.setLongitude(latlong[1]);
		}catch (IOException e) {
		  	e.printStackTrace();
		}
		return location;
	}
	
	/** Receptor de los datos del formulario de siniestro; crea los diálogos de selección */
	private AbstractConnection.UPAConnectionListener mConnListener = new AbstractConnection.UPAConnectionListener() {
		
		@Override
		public void onConnectionFail() {
		}
		
		@Override
		public void onConnectionComplete(Object object) {
			// A null response leaves all four dialogs null, so onClick ignores taps on their
			// buttons.
			mData = (ResponseSiniestro) object;
			if(mData!=null)
			{
				// The RQ_ code given to each dialog is the code that getAdapter and getListener
				// switch on.
				mSiniestroDialog = ListDialogFragment.get(getSupportFragmentManager(), RQ_SINIESTRO_DIALOG, R.layout.left_dialog_layout, getString(R.string.siniestro_causa_upper));
				mTomadorDialog = ListDialogFragment.get(getSupportFragmentManager(), RQ_TOMADOR_DIALOG, R.layout.left_dialog_layout, getString(R.string.siniestro_seguro_upper));
				mProvinciaDialog = ListDialogFragment.get(getSupportFragmentManager(), RQ_PROVINCIA_DIALOG, R.layout.left_dialog_layout, getString(R.string.siniestro_provincia_upper));
				mCultivoDialog  = ListDialogFragment.get(getSupportFragmentManager(), RQ_CULTIVO_DIALOG, R.layout.left_dialog_layout, getString(R.string.siniestro_cultivo_upper));
			}
		}
	};


	/**
	 * Determina el adaptador para cada diálogo.
	 */
	@Override
	public BaseAdapter getAdapter(int requestCode) {
		switch (requestCode) {
			case RQ_SINIESTRO_DIALOG:
				// Dialogs are created only after mData passes the null check, so mData is set
				// whenever these adapters are requested. Unknown codes return null.
				return new AdapterSiniestros(this, mData.getSiniestros());
			case RQ_TOMADOR_DIALOG:
				return new AdapterTomadores(this, mData.getTomadores());		
			case RQ_PROVINCIA_DIALOG:
				return new AdapterProvincias(this, mData.getProvincias());
			case RQ_CULTIVO_DIALOG:
				return new AdapterCultivos(this, mData.getCultivos());	
			default:
				return null;
		}
	}

	/**
	 * Determina el Listener para cada diálogo.
	 */
	@Override
	public AdapterView.OnItemClickListener getListener(int requestCode) {
		switch (requestCode) {
			case RQ_SINIESTRO_DIALOG:
				return mSiniestroClick;
			case RQ_TOMADOR_DIALOG:
				return mTomadorClick;
			case RQ_PROVINCIA_DIALOG:
				return mProvinciaClick;
			case RQ_CULTIVO_DIALOG:
				return mCultivoClick;
			default:
				return null;
		}	
	}
	
	/** Listener para la selección de la causa del siniestro */
	private AdapterView.OnItemClickListener mSiniestroClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position indexes the same list the adapter was built from, so the chosen entry's
			// getNombre becomes the button text. Clearing bCausa lets validation pass.
			mCausa.setText(mData.getSiniestros().get(position).getNombre());
			mCausa.setError(null);
			bCausa = false;
			mSiniestroDialog.dismiss();
		}
	};
	
	/** Listener para la selección del seguro */
	private AdapterView.OnItemClickListener mTomadorClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// As with the cause, the chosen insurer's name is shown and bSeguro is cleared so
			// validation accepts it.
			mSeguro.setText(mData.getTomadores().get(position).getNombre());
			mSeguro.setError(null);
			bSeguro = false;
			mTomadorDialog.dismiss();
		}
	};
	
	/** Listener para la selección de la provincia */
	private AdapterView.OnItemClickListener mProvinciaClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The chosen province's name is shown and bProv is cleared so validation accepts it.
			mProv.setText(mData.getProvincias().get(position).getNombre());
			mProv.setError(null);
			bProv = false;
			mProvinciaDialog.dismiss();
		}
	};
	/** Listener para la selección del cultivo */
	private AdapterView.OnItemClickListener mCultivoClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The chosen crop's name is shown and bCultivo is cleared so validation accepts it.
			mCultivo.setText(mData.getCultivos().get(position).getNombre());
			mCultivo.setError(null);
			bCultivo = false;
			mCultivoDialog.dismiss();
			
		}
	};
	
	

}
