/*
 * Holds the trait detail layout; its lifecycle methods only inflate traits_result. The static
 * Update, called by TraitsList when a trait is chosen, writes that trait's main text and its six
 * name/text pairs into TextViews looked up by id.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TraitsResult extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.traits_result, null);
		return view;
	}

	static TraitsResult newInstance() {
		TraitsResult tr = new TraitsResult();
		return tr;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Works through activity.findViewById, so the detail views must already be in that activity's
	 * view tree; if any is absent, findViewById returns null and the setText call on it throws
	 * NullPointerException.
	 */
	public static void Update(TraitsList.Trait result, Activity activity) {
		
		TextView traitinfo = (TextView) activity.findViewById(R.id.traitinfo);
		TextView d1text = (TextView) activity.findViewById(R.id.text1);
		TextView d2text = (TextView) activity.findViewById(R.id.text2);
		TextView d3text = (TextView) activity.findViewById(R.id.text3);
		TextView d4text = (TextView) activity.findViewById(R.id.text4);
		TextView d5text = (TextView) activity.findViewById(R.id.text5);
		TextView d6text = (TextView) activity.findViewById(R.id.text6);
		
		TextView d1name = (TextView) activity.findViewById(R.id.name1);
		TextView d2name = (TextView) activity.findViewById(R.id.name2);
		TextView d3name = (TextView) activity.findViewById(R.id.name3);
		TextView d4name = (TextView) activity.findViewById(R.id.name4);
		TextView d5name = (TextView) activity.findViewById(R.id.name5);
		TextView d6name = (TextView) activity.findViewById(R.id.name6);

		// Each pair maps by number, D1 to name1 and text1 through D6 to name6 and text6.
		traitinfo.setText(result.Text);
		
		d1name.setText(result.D1Name);
		d1text.setText(result.D1Text);

		d2name.setText(result.D2Name);
		d2text.setText(result.D2Text);

		d3name.setText(result.D3Name);
		d3text.setText(result.D3Text);

		d4name.setText(result.D4Name);
		d4text.setText(result.D4Text);

		d5name.setText(result.D5Name);
		d5text.setText(result.D5Text);

		d6name.setText(result.D6Name);
		d6text.setText(result.D6Text);
		
	}
}
