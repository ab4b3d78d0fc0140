/*
 * Handles the login step of the notebook section, then swaps between three fragments in
 * fl_contenedor. onCreate shows the web view fragment when the static Common credentials are both
 * set, and the login form otherwise. login starts Entrar. Its constructor writes the user name and
 * password into this activity's fields, doInBackground POSTs them form-encoded, and onPostExecute
 * parses the XML reply into a Message for handler. On the reply "1", handler copies the fields
 * into Common and storage. It then either returns RESULT_OK to a caller that passed "isForResult",
 * or shows the web view.
 */
package com.welmelio.upa.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welmelio.upa.R;
import com.welmelio.upa.dialog.AlertDialogFragment;
import com.welmelio.upa.fragment.FragmentCuadernoAltaNueva;
import com.welmelio.upa.fragment.FragmentCuadernoForumlario;
import com.welmelio.upa.fragment.FragmentCuadernoWebView;
import com.welmelio.upa.util.Common;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CuadernoActivity extends AbsFragmentActivity {

    /**
     * Request code attached to the alert's positive button in showAlert.
     */
    private static final int RQ_ALERT_DOWNLOAD = 0;
    private static final String TAG_ALERT = "ALERT";
    
    private EditText et_usuario;
    private EditText et_pass;
    
    /**
     * Credentials of the latest login attempt, written by the Entrar constructor and read both by
     * the background POST and by handler on success.
     */
    private String usuario;
    private String password;

    private AlertDialogFragment mAlert;
    
    private final int FRAGMENT_FORMULARIO = 0;
    private final int FRAGMENT_WEB_VIEW   = 1;
    /**
     * Public, unlike the other two codes, so it can be passed to initFragment from outside this
     * class to show FragmentCuadernoAltaNueva.
     */
    public static final int FRAGMENT_ALTA       = 2;
    
    /**
     * Compared with the first text node of the login reply; any other value, including null,
     * counts as a failed login.
     */
    private final String RESULTO_OK = "1";
    private static final int LOGIN_RQ = 98;
    
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuaderno_campo);

        et_usuario = (EditText) findViewById(R.id.et_cuaderno_usuario);
        et_pass = (EditText) findViewById(R.id.et_cuaderno_contrasenia);
        // handler sets both of these after a successful login, so a later visit skips the form
        // when both are non-null.
        if (Common.usuario != null && Common.pass != null ) {
            initFragment(FRAGMENT_WEB_VIEW);
        } else{
            initFragment(FRAGMENT_FORMULARIO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initFragment(int fragmentSeleccionado) {

        // Each case replaces the current content of fl_contenedor, so one screen shows at a time;
        // an unknown code leaves the screen unchanged.
        switch (fragmentSeleccionado){

            case FRAGMENT_FORMULARIO:

                FragmentTransaction fragmentTransactionForm = getSupportFragmentManager().beginTransaction();
                fragmentTransactionForm.replace(R.id.fl_contenedor, new FragmentCuadernoForumlario());
                fragmentTransactionForm.commit();

                break;

            case FRAGMENT_WEB_VIEW:

                FragmentTransaction fragmentTransactionWebView = getSupportFragmentManager().beginTransaction();
                fragmentTransactionWebView.replace(R.id.fl_contenedor, new FragmentCuadernoWebView());
                fragmentTransactionWebView.commit();

                break;

            case FRAGMENT_ALTA:

                FragmentTransaction fragmentTransactionAlta = getSupportFragmentManager().beginTransaction();
                fragmentTransactionAlta.replace(R.id.fl_contenedor, new FragmentCuadernoAltaNueva());
                fragmentTransactionAlta.commit();

                break;

            default:
                break;
        }

    }

    public boolean validaCampos(String usuario, String pass) {
        // Both arguments must be non-null because equals is called on them; an empty string in
        // either shows the alert and returns false.
        if (!usuario.equals("") && !pass.equals("")) {
            return true;
        } else {
            showAlert();
            return false;
        }

    }

    public void showAlert() {
        // Built through AlertDialogFragment.get with TAG_ALERT each time, and then shown under the
        // same tag.
        mAlert = AlertDialogFragment
                .get(getSupportFragmentManager(), TAG_ALERT)
                .setPossitiveButton(getString(R.string.possitive),
                        RQ_ALERT_DOWNLOAD);
        mAlert.setMessage(getString(R.string.campo_seguro_no_login)).show(
                getSupportFragmentManager(), TAG_ALERT);
    }

    public void login(String usuario, String pass) {
        // The string passed to execute is ignored, because doInBackground reads the credential
        // fields set by the constructor.
        new Entrar(usuario, pass).execute("");
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views and fragments.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            // A reply without a text node gives null, which counts as a failed login.
            if (RESULTO_OK.equals(result)) {
                Common.usuario = usuario;
                Common.pass = password;
                // Stored under the same keys used as POST field names.
                Common.getStorage().putString("usuApp", usuario);
                Common.getStorage().putString("passApp", password);
                // A caller that launched this for a result gets RESULT_OK and the activity closes;
                // otherwise it stays open and shows the web view.
                if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isForResult", false)){
                    setResult(RESULT_OK, null);
                    finish();
                } else{
                    initFragment(FRAGMENT_WEB_VIEW);
                }
            } else {
                showAlert();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private class Entrar extends AsyncTask<String, String, String> {

        ProgressDialog dialog = null;

        String responseStr;

        public Entrar(String user, String pass) {
            // Writes the outer activity's fields, not fields of the task, so handler later stores
            // exactly the pair that was sent.
            usuario = user;
            password = pass;
        }

        @Override
        protected void onPreExecute() {
            // getSpinner creates the dialog once, so the dismiss at the end of onPostExecute acts
            // on this same instance.
            Common.showDialog(getSpinner());
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://www.farmers-union.example/app/webServices/cliente.php");
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("usuApp",
                        usuario));
                nameValuePairs.add(new BasicNameValuePair("passApp",
                        password));
                // If encoding fails the request goes out without a body; if execute or reading
                // fails, responseStr stays null and onPostExecute shows the connection-error
                // toast.
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    responseStr = EntityUtils.toString(response.getEntity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
                try {
                Message msg = handler.obtainMessage();
                // Checks the task field, which holds the same value as result.
                if (responseStr != null) {
                    // If parsing throws, no message is sent, so neither success nor the alert
                    // happens, but the spinner is still dismissed below the try.
                    msg.obj = parseResponse(responseStr);
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Error en la conexion, intentelo de nuevo mas tarde",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            Common.dismissDialog(getSpinner());
        }

        private ProgressDialog getSpinner() {
            if (dialog == null) {
                dialog = new ProgressDialog(
                        CuadernoActivity.this);

                dialog.setMessage(getApplicationContext().getString(
                        R.string.dialog_connection_loading));
            }
            return dialog;
        }
    }

    // Returns the first text node of the XML response, or null if there is none.
    public String parseResponse(String xml) throws XmlPullParserException {
        String valor = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        // Walks events until the first TEXT; for a reply like <r>1</r> that is "1", which handler
        // accepts as success.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.TEXT) {
                valor = parser.getText();
                return valor;
            }

            try {
                eventType = parser.next();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return valor;
    }

}
