/*
 * Login form for the cuaderno area. It reads the user and password fields and hands them to the
 * hosting CuadernoActivity, which validates them and performs the login. Two logo images open
 * external sites in the browser. The new-registration button asks the activity to swap in its
 * FRAGMENT_ALTA fragment. Every handler casts getActivity() to CuadernoActivity, so this fragment
 * works only inside that activity.
 */
package com.welmelio.upa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.framework.library.view.QButton;
import com.welmelio.upa.R;
import com.welmelio.upa.activity.CuadernoActivity;

public class FragmentCuadernoForumlario extends Fragment {


	EditText et_usuario, et_pass;
	ImageView iv_campo, iv_ministerio;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View vv = inflater.inflate(R.layout.fragment_cuaderno_formulario, container, false);
		
		et_usuario = (EditText)vv.findViewById(R.id.et_cuaderno_usuario);
		et_pass = (EditText)vv.findViewById(R.id.et_cuaderno_contrasenia);
		
		iv_campo = (ImageView) vv.findViewById(R.id.iv_campo_seguro);
		iv_campo.setClickable(true);
		iv_campo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("http://www.farmers-union.example/camposeguro/"));
				startActivity(browserIntent);
				
			}
		});
		
		iv_ministerio = (ImageView) vv.findViewById(R.id.iv_ministerio);
		iv_ministerio.setClickable(true);
		iv_ministerio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.enesa.es/"));
				startActivity(intent);
				
			}
		});
		
		QButton entrarBtn = (QButton) vv.findViewById(R.id.btnEntrar);
		entrarBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final String usuario = et_usuario.getText().toString();
				final String pass = et_pass.getText().toString();
				// login runs only when validaCampos accepts the raw field text; empty fields
				// arrive as empty strings.
				if (((CuadernoActivity)getActivity()).validaCampos(usuario, pass)) {
					((CuadernoActivity)getActivity()).login(usuario, pass);
				}
			}
		});
		
		QButton altanuevaBtn = (QButton) vv.findViewById(R.id.btnNuevoAlta);
		altanuevaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((CuadernoActivity)getActivity()).initFragment(CuadernoActivity.FRAGMENT_ALTA);
			}
		});
		
		return vv;
	}
	
}
