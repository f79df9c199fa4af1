/*
 * Shows a form that creates or edits the return visit held in the shared field
 * ReturnVisits.ReturnVisitSelected. In edit mode it fills the fields from that object; for a new
 * visit it fills City, State and CP from the "Pref" preferences instead. Save copies every field
 * back into the object, then either inserts it through DB_ReturnVisits with a new UUID and the
 * chosen folder and opens ReturnVisitVisit, or updates it, and finishes. The GPS button shows a
 * cancelable progress dialog and starts a worker thread with its own Looper that asks for GPS
 * updates. The first fix, or a cancel, messages the handler, which was created on the main thread;
 * it tears down the search and reverse-geocodes the fix into the address, CP, city and state
 * fields.
 */
package otm.ui.returnvisits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.UUID;

import otm.bl.BLFolder;
import otm.bl.BLReturnVisit;
import otm.bl.MyLocation;
import otm.db.DB_ReturnVisits;
import otm.ui.R;

/**
 * Implements Runnable so that run() can be the body of the GPS worker thread that myrun starts.
 */
public class ReturnVisitAdd extends Activity implements Runnable {
	// Lista de Lingua
	private String[] Language;
	// Permite ouvir o GPS
	LocationManager mLocationManager;
	// Atualização da localizacao
	MyLocationListener mLocationListener;
	// The looper of the last search's thread
	Looper mLooper;
	// Localizacao actual do GPS
	Location mLocation;
	// Contexto da atividade
	Context context;
	// Localizacao actual
	Location currentLocation = null;
	// Janela de Progresso GPS
	private ProgressDialog pd;
	// Nome das preferencias partilhadas
	private static final String PREFS_NAME = "Pref";

	private View.OnClickListener ButtonSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Caso a Revisita selecionada seja null vai criar uma nova
			if (ReturnVisits.ReturnVisitSelected == null) {
				// A fresh object goes to the insert branch below when its id is null.
				ReturnVisits.ReturnVisitSelected = new BLReturnVisit();
			}

			EditText nameInput = (EditText) findViewById(R.id.Name);
			ReturnVisits.ReturnVisitSelected.setName(nameInput.getText()
					.toString());

			EditText ageInput = (EditText) findViewById(R.id.Age);
			ReturnVisits.ReturnVisitSelected.setAge(ageInput.getText()
					.toString());

			EditText adressInput = (EditText) findViewById(R.id.Adress);
			ReturnVisits.ReturnVisitSelected.setAdress(adressInput.getText()
					.toString());

			EditText cityInput = (EditText) findViewById(R.id.City);
			ReturnVisits.ReturnVisitSelected.setCity(cityInput.getText()
					.toString());

			EditText stateInput = (EditText) findViewById(R.id.State);
			ReturnVisits.ReturnVisitSelected.setState(stateInput.getText()
					.toString());

			EditText cpInput = (EditText) findViewById(R.id.CP);
			// When the text equals the R.string.CP resource, it is stored as an empty postal code
			// instead of that text.
			if (cpInput.getText().toString()
					.compareTo(getString(R.string.CP)) == 0) {
				ReturnVisits.ReturnVisitSelected.setCP("");
			} else {
				ReturnVisits.ReturnVisitSelected.setCP(cpInput.getText()
						.toString());
			}

			EditText telephoneInput = (EditText) findViewById(R.id.Telephone);
			ReturnVisits.ReturnVisitSelected.setTelefone(telephoneInput
					.getText().toString());

			RadioButton MaleButton = (RadioButton) findViewById(R.id.RB_Male);
			// Any state other than Male checked, including neither button checked, is saved as
			// Female.
			if (MaleButton.isChecked()) {
				ReturnVisits.ReturnVisitSelected
						.setSex(getString(R.string.Male));
			} else {
				ReturnVisits.ReturnVisitSelected
						.setSex(getString(R.string.Female));
			}

			Spinner SpinnerSelectLanguage = (Spinner) findViewById(R.id.SelectLanguage);
			ReturnVisits.ReturnVisitSelected
					.setLanguage(SpinnerSelectLanguage.getSelectedItem()
							.toString());

			EditText notesInput = (EditText) findViewById(R.id.Notes);
			ReturnVisits.ReturnVisitSelected.setNotes(notesInput.getText()
					.toString());

			Spinner SpinnerSelectFolder = (Spinner) findViewById(R.id.SelectFolder);
			// The cast holds because the folder spinner's adapter is built from Folders.FolderList
			// in onCreate.
			BLFolder NewFolderSelected = (BLFolder) SpinnerSelectFolder
					.getSelectedItem();

			// A null id marks a record that is not stored yet. It gets a random UUID and the
			// selected folder, is inserted, and then the visit screen opens for it.
			if (ReturnVisits.ReturnVisitSelected.getId() == null) {
				ReturnVisits.ReturnVisitSelected.setId(UUID.randomUUID()
						.toString());
				ReturnVisits.ReturnVisitSelected.setFolderId(NewFolderSelected
						.getId());
				DB_ReturnVisits.Manager(getApplicationContext()).insert(
						ReturnVisits.ReturnVisitSelected);

				// Its first visit starts empty, not from a visit edited before.
				ReturnVisitVisits.VisitSelected = null;
				Intent i = new Intent(ReturnVisitAdd.this,
						ReturnVisitVisit.class);
				startActivity(i);
			} else {
				// This is a reference comparison against the folder preselected in onCreate. The
				// stored folder id changes only when the user picked a different list element.
				if (NewFolderSelected != Folders.FolderSelected) {
					ReturnVisits.ReturnVisitSelected
							.setFolderId(NewFolderSelected.getId());
				}
				DB_ReturnVisits.Manager(getApplicationContext()).update(
						ReturnVisits.ReturnVisitSelected);
			}
			// Termina o Form
			finish();
		}
	};

	private View.OnClickListener GPS = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Neste caso demos prioridades a sa&iacute;da por cancelamento,
			// pois utilizamos uma interface OnCancelListener,
			// onde ser&aacute; implementado comportamento para sa&iacute;da
			// por cancelamento

			DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() {
				// A cancel shows "not found" and sends the same message as a fix, so the handler
				// still dismisses the dialog, stops updates and quits the looper. currentLocation
				// is not cleared between searches, so a fix from an earlier search would still be
				// geocoded.
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						Toast.makeText(getBaseContext(),
								getResources().getString(
										R.string.gps_signal_not_found),
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(0);
					} catch (Exception ex) {
					}
				}
			};

			try {
				// The arguments are indeterminate=true and cancelable=true, and ocl runs when the
				// user cancels.
				pd = ProgressDialog.show(context, context.getResources()
						.getString(R.string.search), context.getResources()
						.getString(R.string.search_signal_gps), true, true, ocl);

				// The search runs on a separate thread, so this click handler returns at once and
				// the dialog stays responsive.
				myrun();
			} catch (Exception e) {
			}

		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.returnvisitadd);

			// Kept so the GPS click listener can show its dialog with this activity as the
			// context.
			context = this;

			Spinner SpinnerSelectFolder = (Spinner) findViewById(R.id.SelectFolder);
			ArrayAdapter<BLFolder> adapter2 = new ArrayAdapter<BLFolder>(this,
					android.R.layout.simple_spinner_item, Folders.FolderList);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			SpinnerSelectFolder.setAdapter(adapter2);
			// Preselects the current folder, so that saving without touching the spinner leaves
			// the folder unchanged.
			SpinnerSelectFolder.setSelection(Folders.FolderList
					.indexOf(Folders.FolderSelected));

			// The same array feeds the spinner and the GetPosition lookup, so spinner positions
			// match array indexes.
			Language = getResources().getStringArray(R.array.Languages);
			Spinner SpinnerSelectLanguage = (Spinner) findViewById(R.id.SelectLanguage);
			ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, Language);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			SpinnerSelectLanguage.setAdapter(adapter3);

			Button ButtonSave = (Button) findViewById(R.id.ButtonSave);
			ButtonSave.setOnClickListener(this.ButtonSave);

			Button GPS = (Button) findViewById(R.id.GPS);
			GPS.setOnClickListener(this.GPS);

			// A non-null selection means edit mode: the fields are loaded from the existing
			// record.
			if (ReturnVisits.ReturnVisitSelected != null) {

				EditText nameInput = (EditText) findViewById(R.id.Name);
				nameInput.setText(ReturnVisits.ReturnVisitSelected.getName());

				EditText ageInput = (EditText) findViewById(R.id.Age);
				ageInput.setText(ReturnVisits.ReturnVisitSelected.getAge());

				RadioButton RBM = (RadioButton) findViewById(R.id.RB_Male);
				RadioButton RBF = (RadioButton) findViewById(R.id.RB_Female);
				// Only an exact match with the Male string checks Male; any other stored value
				// checks Female.
				if (ReturnVisits.ReturnVisitSelected.getSex().compareTo(
						getString(R.string.Male)) == 0) {
					RBM.setChecked(true);
					RBF.setChecked(false);
				} else {
					RBM.setChecked(false);
					RBF.setChecked(true);
				}

				EditText adressInput = (EditText) findViewById(R.id.Adress);
				adressInput.setText(ReturnVisits.ReturnVisitSelected.getAdress());

				EditText cityInput = (EditText) findViewById(R.id.City);
				cityInput.setText(ReturnVisits.ReturnVisitSelected.getCity());

				EditText stateInput = (EditText) findViewById(R.id.State);
				stateInput.setText(ReturnVisits.ReturnVisitSelected.getState());

				EditText cpInput = (EditText) findViewById(R.id.CP);
				cpInput.setText(ReturnVisits.ReturnVisitSelected.getCP());

				EditText telephoneInput = (EditText) findViewById(R.id.Telephone);
				telephoneInput.setText(ReturnVisits.ReturnVisitSelected
						.getTelefone());

				SpinnerSelectLanguage = (Spinner) findViewById(R.id.SelectLanguage);
				// GetPosition falls back to 0, so an unknown language shows the first entry.
				SpinnerSelectLanguage.setSelection(GetPosition(Language,
						ReturnVisits.ReturnVisitSelected.getLanguage()));

				EditText notesInput = (EditText) findViewById(R.id.Notes);
				notesInput.setText(ReturnVisits.ReturnVisitSelected.getNotes());

			} else {
				// Volta a seleccionar Masculino por defeito
				RadioButton RBM2 = (RadioButton) findViewById(R.id.RB_Male);
				RBM2.setChecked(true);

				// Muda nome do Botao
				ButtonSave = (Button) findViewById(R.id.ButtonSave);
				ButtonSave.setText(getString(R.string.Next));
				ButtonSave.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.next), null,
						null, null);

				// Inicia a nova RV com o que estava na ultima, cidade, estado,
				// cp
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				EditText city = (EditText) findViewById(R.id.City);
				EditText state = (EditText) findViewById(R.id.State);
				EditText cp = (EditText) findViewById(R.id.CP);

				city.setText(settings.getString("City", ""));
				state.setText(settings.getString("State", ""));
				cp.setText(settings.getString("CP", ""));
			}
		} catch (Exception e) {
			// Any failure while building the form closes the activity instead of showing a partly
			// filled form.
			this.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Linear search for an exact match. For example, list {"A","B"} with Type "B" returns 1, and a
	 * missing value returns 0.
	 */
	private int GetPosition(String[] list, String Type) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].compareTo(Type) == 0)
				return i;
		}
		return 0;
	}

	/**
	 * Each call starts a new thread. run() overwrites mLooper, mLocationManager and
	 * mLocationListener, so the handler acts on the latest search only.
	 */
	public void myrun() {
		Thread thread = new Thread(this);
		thread.start();
	}

	// Metodo chamado na Thread
	public void run() {
		// Lanca Looper().
		Looper.prepare();
		// The looper is saved so the main-thread handler can later pass it to
		// MyLocation.quitLooperLater. Updates requested with 0 ms and 0 m minimums are delivered
		// on this thread's looper.
		mLooper = Looper.myLooper();
		// obtem uma instancia do servico LOCATION_SERVICE
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// verifica se o provedor esta' habilitado
		if (mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// instancia do listener
			mLocationListener = new MyLocationListener();
			// Consulta o servico de localizacao
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		} else {
			// This Toast can be shown from the worker thread because Looper.prepare ran above. In
			// this branch no listener is registered, so mLocationListener may be null, and
			// Looper.loop below is still entered.
			Toast toast = Toast.makeText(getBaseContext(),
					"GPS is not enabled", Toast.LENGTH_LONG);
			toast.show();
			pd.dismiss();
			MyLocation.quitLooperLater(mLooper);
		}

		// Gerencia o loop (processo) de mensagens para o MessageQueue
		// associado ao thread atual de execucao.
		Looper.loop();
		// Finaliza a chamada Looper()
		Looper.myLooper().quit();
	}

	/**
	 * Only onLocationChanged does anything; provider and status changes are ignored.
	 */
	private class MyLocationListener implements LocationListener {
		// Evento disparado quando a localizacao muda
		public void onLocationChanged(Location loc) {
			// A null location is ignored, and the dialog stays up until a real fix arrives or the
			// user cancels.
			if (loc != null) {
				try {
					Toast.makeText(getBaseContext(), getResources()
							.getString(R.string.gps_signal_found),
							Toast.LENGTH_LONG).show();
					// The location is stored before the message is sent, so the handler finds it
					// when it runs.
					setCurrentLocation(loc);
					handler.sendEmptyMessage(0);
				} catch (Exception ex) {
				}
			}
		}

		// Evento disparado quando o Provider e' desabilitado pelo usuario
		public void onProviderDisabled(String provider) {
		}

		// Evento disparado quando o Provider e' habilitado pelo usuario
		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	// Metodo utilizado na durante a execucao
	private void setCurrentLocation(Location loc) {
		this.currentLocation = loc;
	}

	// Controle de eventos para a janela de progresso
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which created this Handler, so it can touch views and the
			// dialog. Exceptions are swallowed, so a failed geocode just leaves the fields as they
			// were.
			try {
				// Fecha o progressDialog
				pd.dismiss();
				// Para o servico de obtencao de coordenadas geograficas
				mLocationManager.removeUpdates(mLocationListener);
				// Updates are removed first, then the worker's looper is handed over so that
				// thread can end.
				MyLocation.quitLooperLater(mLooper);

				if (currentLocation != null) {
					Address LastKnowAdress = null;
					MyLocation ml = new MyLocation();

					// If no address is found for the fix, the fields below are left untouched.
					LastKnowAdress = ml.GetLastAdressKnown(getBaseContext(),
							currentLocation);

					if (LastKnowAdress != null) {
						EditText adressInput = (EditText) findViewById(R.id.Adress);
						// The house number goes after the street; for example, "Main St" and "12"
						// give "Main St 12".
						if (LastKnowAdress.getSubThoroughfare() == null) {
							adressInput
									.setText(LastKnowAdress.getThoroughfare());
						} else {
							adressInput.setText(LastKnowAdress
									.getThoroughfare()
									+ " "
									+ LastKnowAdress.getSubThoroughfare());
						}

						EditText cpInput = (EditText) findViewById(R.id.CP);
						cpInput.setText(LastKnowAdress.getPostalCode());

						EditText cityInput = (EditText) findViewById(R.id.City);
						cityInput.setText(LastKnowAdress.getLocality());

						EditText stateInput = (EditText) findViewById(R.id.State);
						// The State field takes the sub-admin area of the address, not the admin
						// area.
						stateInput.setText(LastKnowAdress.getSubAdminArea());
					}
				}
			} catch (Exception ex) {
			}
		}
	};

}
