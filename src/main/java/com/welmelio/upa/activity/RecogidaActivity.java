/*
 * Lets the user pick an animal species and then an animal type from two list dialogs, and shows an
 * offspring field only for types that have offspring. onClick opens the species dialog, or the
 * type dialog once a species is chosen, and shows an alert otherwise. Both dialogs get their
 * adapter and click listener from this activity through getAdapter and getListener, keyed by
 * request code. The click listeners pass the tapped item to setEspecie or setTipo, which update
 * the selection and the button labels. Both selections are kept across recreation in the saved
 * state bundle.
 */
package com.welmelio.upa.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelio.upa.R;
import com.welmelio.upa.adapter.AdapterEspecies;
import com.welmelio.upa.adapter.AdapterTipo;
import com.welmelio.upa.dialog.AlertDialogFragment;
import com.welmelio.upa.dialog.ListDialogFragment;
import com.welmelio.upa.model.EspecieAnimal;
import com.welmelio.upa.model.TipoAnimal;
import com.welmelio.upa.util.JSONLoader;

public class RecogidaActivity extends AbsFragmentActivity
        implements ListDialogFragment.ListDialogDataSource, View.OnClickListener {
    /**
     * The class-name prefix keeps these bundle keys and the alert tag distinct from other keys in
     * the same bundle or fragment manager.
     */
    private static final String PREFIX = RecogidaActivity.class.getName() + '.';
    /**
     * Request codes that getAdapter and getListener switch on to tell the two list dialogs apart.
     */
    private static final int RQ_ESPECIES_DIALOG = 0;
    private static final int RQ_TIPO_DIALOG = 1;

    private static final String SAVED_ESPECIE = PREFIX + "SAVED_ESPECIE";
    private static final String SAVED_TIPO = PREFIX + "SAVED_TIPO";
    private static final String TAG_ALERT = PREFIX + "ALERT";

    private ListDialogFragment mEspecieDialog;
    private ListDialogFragment mTipoDialog;
    private AlertDialogFragment mAlert;
    /**
     * Null until a species is picked; the type dialog's adapter reads its animals, so it must be
     * set before that dialog opens.
     */
    private EspecieAnimal mSelectedEspecie;
    /**
     * Cleared back to null whenever a different species is picked.
     */
    private TipoAnimal mSelectedTipo;

    private Button btnEspecie;
    private Button btnTipo;
    private EditText edtCrias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recogida);
        instantiateViews();
        // Restore runs after the views exist and writes the restored choices back to the button
        // labels and the offspring field.
        restore(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either selection may be null if nothing was chosen yet, and restore checks for that.
        outState.putParcelable(SAVED_ESPECIE, mSelectedEspecie);
        outState.putParcelable(SAVED_TIPO, mSelectedTipo);
    }

    private void restore(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mSelectedEspecie = savedInstanceState.getParcelable(SAVED_ESPECIE);
            mSelectedTipo = savedInstanceState.getParcelable(SAVED_TIPO);
            if (mSelectedEspecie != null)
                btnEspecie.setText(mSelectedEspecie.getEspecie());
            if (mSelectedTipo != null) {
                btnTipo.setText(mSelectedTipo.getNombre());
                edtCrias.setVisibility(mSelectedTipo.haveCrias() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void instantiateViews() {
        btnEspecie = (Button) findViewById(R.id.especie);
        btnTipo = (Button) findViewById(R.id.tipo);
        edtCrias = (EditText) findViewById(R.id.crias);
        ((TextView) findViewById(R.id.advertisement)).setText(
                Html.fromHtml(getString(R.string.recogida_adv)));
        ((TextView) findViewById(R.id.description)).setText(
                Html.fromHtml(getString(R.string.recogida_description)));
        // Both dialogs share one layout and differ only by request code and title.
        mEspecieDialog = ListDialogFragment.get(getSupportFragmentManager(),
                RQ_ESPECIES_DIALOG, R.layout.left_dialog_layout,
                getString(R.string.recogida_especie_animal));

        mTipoDialog = ListDialogFragment.get(getSupportFragmentManager(),
                RQ_TIPO_DIALOG, R.layout.left_dialog_layout,
                getString(R.string.recogida_tipo_animal));
        // One alert with a single positive button is reused, and onClick sets its message before
        // each show.
        mAlert = AlertDialogFragment.get(getSupportFragmentManager(), TAG_ALERT)
                .setPossitiveButton(getString(R.string.possitive), 0);
    }

    @Override
    public BaseAdapter getAdapter(int requestCode) {
        // Species are loaded from JSONLoader each time the dialog asks for them. Types come from
        // the selected species, so that branch needs mSelectedEspecie to be non-null, which
        // onClick checks before it shows the type dialog.
        switch (requestCode) {
            case RQ_ESPECIES_DIALOG:
                return new AdapterEspecies(this,
                        JSONLoader.instance.getEspecieAnimal(this));
            case RQ_TIPO_DIALOG:
                return new AdapterTipo(this, mSelectedEspecie.getAnimales());
            default:
                return null;
        }
    }

    @Override
    public OnItemClickListener getListener(int requestCode) {
        switch (requestCode) {
            case RQ_ESPECIES_DIALOG:
                return mEspecieClickListener;
            case RQ_TIPO_DIALOG:
                return mTipoClickListener;
            default:
                return null;
        }
    }

    /**
     * Handed to the species dialog through getListener; a tap selects that species and closes the
     * dialog.
     */
    private OnItemClickListener mEspecieClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            // The cast assumes the species dialog's list uses the adapter from getAdapter(RQ_ESPECIES_DIALOG).
            EspecieAnimal especie = ((AdapterEspecies) adapterView.getAdapter()).getItem(position);
            setEspecie(especie);
            mEspecieDialog.dismiss();
        }
    };

    private OnItemClickListener mTipoClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
            // The list's adapter is the AdapterTipo that getAdapter built from the selected
            // species.
            TipoAnimal tipo = ((AdapterTipo) adapterView.getAdapter()).getItem(position);
            setTipo(tipo);
            mTipoDialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.especie:
                mEspecieDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.tipo:
                // Opening the types with no species would reach getAdapter with mSelectedEspecie
                // null, so an alert asks for a species first.
                if (mSelectedEspecie != null) {
                    mTipoDialog.show(getSupportFragmentManager(), null);
                } else {
                    mAlert.setMessage(getString(R.string.recogida_selecciona_especie))
                            .show(getSupportFragmentManager(), TAG_ALERT);
                }
                break;
        }
    }

    private void setEspecie(EspecieAnimal especie) {
        if (especie != null) {
            // Picking the same species again changes nothing, so a chosen type survives. A
            // different species clears the type, resets its label to the prompt and hides the
            // offspring field, because the type list comes from the species.
            if (!especie.equals(mSelectedEspecie)) {
                mSelectedEspecie = especie;
                mSelectedTipo = null;
                btnEspecie.setText(especie.getEspecie());
                btnTipo.setText(R.string.recogida_tipo_animal);
                edtCrias.setVisibility(View.GONE);
            }
        }
    }

    private void setTipo(TipoAnimal tipo) {
        if (tipo != null) {
            // Picking the current type again changes nothing; otherwise the label updates and the
            // offspring field shows only when the type has offspring.
            if (!tipo.equals(mSelectedTipo)) {
                mSelectedTipo = tipo;
                btnTipo.setText(tipo.getNombre());
                if (tipo.haveCrias())
                    edtCrias.setVisibility(View.VISIBLE);
                else
                    edtCrias.setVisibility(View.GONE);
            }
        }
    }
}
