/*
 * Home screen fragment that connects a set of buttons and images to other screens and fills three
 * preview tiles from a summary request. onCreateView inflates the layout and registers this
 * fragment as click listener on each control. It then starts ConnectionAgroResumen, whose listener
 * later puts images and titles into the tiles through ImageLoader. The tile views are found before
 * request() is called, because the callback writes into them. onClick maps each view id to a
 * FlowController screen, to a web page passed by bundle key, or to an external browser intent.
 */
package com.welmelio.upa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.framework.library.view.QButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welmelio.upa.R;
import com.welmelio.upa.connection.AbstractConnection;
import com.welmelio.upa.connection.ConnectionAgroResumen;
import com.welmelio.upa.controller.FlowController;
import com.welmelio.upa.model.Notice;
import com.welmelio.upa.model.ResponseResumen;
import com.welmelio.upa.model.Resumen;
import com.welmelio.upa.util.Common;
import com.welmelio.upa.util.Constants;

import java.util.List;

public class AgroSeguroFragment extends Fragment implements View.OnClickListener {
	
	private ConnectionAgroResumen mConnResumen;
	/**
	 * Last summary response, replaced on each completed request. When the callback receives null,
	 * this holds null and no tile is updated.
	 */
	private ResponseResumen mData;
	private ImageButton mImgNoticias, mImgVideos, mImgImagenes, mImgCamposSeguro, mImgMinistoerio;
	private TextView mTextNoticia, mTextVideo;
	private QButton recordatorioBtn;
	
	@Override
	public View onCreateView (final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		View vv = inflater.inflate(R.layout.fragment_agroseguro_new, container, false);
		
		setClickListener(vv, R.id.btn_siniestro);
		setClickListener(vv, R.id.btn_comunidad);
		setClickListener(vv, R.id.btn_cuaderno);
		setClickListener(vv, R.id.btn_libro_ganadero);
		setClickListener(vv, R.id.btn_salud);
		setClickListener(vv, R.id.btn_agricultura);
		setClickListener(vv, R.id.img_noticias);
		setClickListener(vv, R.id.img_videos);
		setClickListener(vv, R.id.img_imagenes);
		setClickListener(vv, R.id.iv_campo_seguro);
		setClickListener(vv, R.id.iv_ministerio);
		setClickListener(vv, R.id.img_lupa);
		setClickListener(vv, R.id.btn_recordatorio);
		
		mImgNoticias = (ImageButton) vv.findViewById(R.id.img_noticias);
        mImgVideos = (ImageButton) vv.findViewById(R.id.img_videos);
        mImgImagenes = (ImageButton) vv.findViewById(R.id.img_imagenes);
        
        mTextNoticia = (TextView) vv.findViewById(R.id.text_noticia);
        mTextVideo = (TextView) vv.findViewById(R.id.text_videos);
        
        recordatorioBtn = (QButton) vv.findViewById(R.id.btn_recordatorio);
        // The reminder button is hidden once both usuApp and passApp are present in storage. If
        // either is missing, the button stays visible until it is tapped.
        if(Common.getStorage().getString("usuApp", null) != null && Common.getStorage().getString("passApp", null) != null) {
        	recordatorioBtn.setVisibility(View.GONE);
        }
        
        // The request starts only after every tile field is assigned, because mConnListener writes
        // into mImgNoticias, mTextNoticia, mImgVideos, mTextVideo and mImgImagenes.
        mConnResumen = new ConnectionAgroResumen(getActivity(), null, mConnListener);
        mConnResumen.request();
		
		return vv;
	}
	
	private AbstractConnection.UPAConnectionListener mConnListener = new AbstractConnection.UPAConnectionListener () {
		
		@Override
		public void onConnectionFail() {
			
		}
		
		@Override
		public void onConnectionComplete(final Object obj) {
			// The result is cast to ResponseResumen, and a null result skips all tile updates.
			mData = (ResponseResumen) obj;
			
			if (mData != null) {
				Resumen res = mData.getResumen();
				// The notice tile is touched only when the summary notice has a non-empty image
				// URL, so the stored notices list below is consulted only in that case.
				if (res.getNotice().getUrlImg() != null && res.getNotice().getUrlImg().length() > 0) {
				
					// Prefer the stored notices list over the summary notice when available
					if(Common.getStorage().getObject("notices", null)!=null){
						// Only element 0 of the stored list is used, for both the image and the
						// title.
						String urlImg = ((List<Notice>) Common.getStorage().getObject("notices", null)).get(0).getUrlImg();
						ImageLoader.getInstance().displayImage(urlImg, mImgNoticias);
						String titulo = ((List<Notice>) Common.getStorage().getObject("notices", null)).get(0).getTitulo();
						mTextNoticia.setText(titulo);
					}
					else{
						ImageLoader.getInstance().displayImage(res.getNotice().getUrlImg(), mImgNoticias);
						mTextNoticia.setText(res.getNotice().getTitulo());
					}
				}
				if (res.getVideo().getUrlImg() != null && res.getVideo().getUrlImg().length() > 0) {
					ImageLoader.getInstance().displayImage(res.getVideo().getUrlImg(), mImgVideos);
					
				}
				// The video title is set even when the video image URL is empty, unlike the notice
				// and image tiles.
				mTextVideo.setText(res.getVideo().getTitulo());
				
				if (res.getImagen().getUrlImg() != null && res.getImagen().getUrlImg().length() > 0)
					ImageLoader.getInstance().displayImage(res.getImagen().getUrlImg(), mImgImagenes);
			}
		}
	};
	
	
	/**
	 * Looks the id up inside the inflated root and skips ids that this layout lacks, so a layout
	 * can drop a control without a crash here.
	 */
	private void setClickListener(final View container, final int idResource) {
		final View v = container.findViewById(idResource);
		if (v != null) v.setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View view) {
		
		
		// One Bundle per click. Only the web-page and media branches fill it; the other branches
		// pass null.
		final Bundle b = new Bundle();
		switch (view.getId()) {
			case R.id.btn_siniestro:
				FlowController.startActivity(getActivity(), FlowController.Activities.siniestro_step_1, false, null, true);
				break;
			case R.id.btn_comunidad:
				// The web-page buttons all open the cuaderno screen. The page to show travels
				// under webview_url, which FragmentCuadernoWebView reads from the activity intent.
				b.putString("webview_url", "http://www.farmers-union.example/camposeguro/area-privada2/");
				FlowController.startActivity(getActivity(), FlowController.Activities.cuaderno, false, b, true);
				break;
			case R.id.btn_cuaderno:
				b.putString("webview_url", "http://www.farmers-union.example/camposeguro/servicios-camposeguro/cuaderno-explotacion/");
				FlowController.startActivity(getActivity(), FlowController.Activities.cuaderno, false, b, true);
				break;
			case R.id.btn_libro_ganadero:
				b.putString("webview_url", "http://www.farmers-union.example/camposeguro/area-privada/libro-ganadero-privada/");
				FlowController.startActivity(getActivity(), FlowController.Activities.cuaderno, false, b, true);
				break;
			case R.id.btn_salud:
				b.putString("webview_url", "http://www.farmers-union.example/camposeguro/area-privada/salud-explotacion/");
				FlowController.startActivity(getActivity(), FlowController.Activities.cuaderno, false, b, true);
				break;
			case R.id.btn_agricultura:
				FlowController.startActivity(getActivity(), FlowController.Activities.agricultura, false, null, true);
				break;
			case R.id.img_noticias:
				// The media tiles share one screen and choose its content through the media_type
				// int from Constants.
				b.putInt("media_type", Constants.MEDIA_TYPE_NOTICIAS);
				FlowController.startActivity(getActivity(), FlowController.Activities.media, false, b, true);
				break;
			case R.id.img_videos:
				b.putInt("media_type", Constants.MEDIA_TYPE_VIDEO);
				FlowController.startActivity(getActivity(), FlowController.Activities.media, false, b, true);
				break;
			case R.id.img_imagenes:
				b.putInt("media_type", Constants.MEDIA_TYPE_IMAGENES);
				FlowController.startActivity(getActivity(), FlowController.Activities.media, false, b, true);
				break;
			case R.id.img_lupa:
				FlowController.startActivity(getActivity(), FlowController.Activities.busca_seguro, false, null, true);
				break;
			case R.id.iv_campo_seguro:
				// Logo images open the system browser with an ACTION_VIEW intent instead of an
				// in-app screen.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("http://www.farmers-union.example/camposeguro/"));
				startActivity(browserIntent);
				break;
			case R.id.iv_ministerio:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.enesa.es/"));
				startActivity(intent);
				break;	
			case R.id.btn_recordatorio:
				// Hides the reminder only for this view instance. Nothing is stored, so the button
				// shows again on the next onCreateView unless both stored values exist.
				recordatorioBtn.setVisibility(View.GONE);
				break;
			default:
				break;
				
		}
	}	
	
}
