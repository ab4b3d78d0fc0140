/*
 * Lets the user step the implement width up and down in whole units and starts
 * ActivityNewOldAgriculturaMap with the chosen value.
 */
package com.welmelio.upa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmelio.upa.R;

public class AgriculturaAperoActivity extends AbsFragmentActivity implements View.OnClickListener{
	private TextView mTvWidth;
	private int mWidth = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agricultura_apero);
		mTvWidth = (TextView) findViewById(R.id.text);
		// Pre-increment: the first shown value is 3, and starting without pressing up or down
		// sends 3.
		mTvWidth.setText(getString(R.string.agricultura_apero_template, ++mWidth));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start:
			Intent intent = new Intent(this, ActivityNewOldAgriculturaMap.class);
			// Sent as "apero_size": the working width for the area and the drawn path width.
			intent.putExtra("apero_size",mWidth);
			startActivity(intent);
			break;
		case R.id.up:
			// The shown text and the sent value always match, since both read mWidth after the
			// change.
			mTvWidth.setText(getString(R.string.agricultura_apero_template, ++mWidth));
			break;
		case R.id.down:
			mTvWidth.setText(getString(R.string.agricultura_apero_template, --mWidth));
			break;
		default:
			break;
		}
	}

}
