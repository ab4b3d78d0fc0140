/*
 * Shows the upa_text string resource as HTML with clickable links.
 */
package com.welmelio.upa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmelio.upa.R;
import com.welmelio.upa.activity.MainActivity;

public class Opc4RightFragment extends Fragment {

	private MainActivity mActivity;
	private TextView mText;

	/**
	 * Cargo el texto con sus enlaces.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_opc4_right,
				container, false);

		mText = (TextView) rootView.findViewById(R.id.link_text);
		String url_upa = getResources().getString(R.string.upa_text);
		// LinkMovementMethod makes the link spans built by Html.fromHtml respond to taps. Without
		// it the links would be drawn but would not open.
		mText.setMovementMethod(LinkMovementMethod.getInstance());
		mText.setText(Html.fromHtml(url_upa));

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
