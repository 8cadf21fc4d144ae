/*
 * Shows a psychic-power result screen: the fragment only inflates the psychic_result layout, and
 * the static Update method fills it in later from a PsychicList.PowersList. Update finds every
 * view through the given activity rather than through the fragment. It must therefore run only
 * after this fragment's view is attached to that activity's view hierarchy, or the lookups return
 * null. A result fills one info text and seven power slots, the primaris and Power1 to Power6,
 * each with a heading and two text fields.
 */
package com.ixvonia.ixvonia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PsychicResult extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's root view unattached, and the fragment
        // manager then adds it to the container. Because there is no parent at inflation time,
        // layout_ attributes on the root are not resolved against the container.
        return inflater.inflate(R.layout.psychic_result, null);
    }


    /**
     * Takes no arguments, so nothing travels in a fragment argument bundle; all content arrives
     * later through Update.
     */
    static PsychicResult newInstance() {
        PsychicResult p = new PsychicResult();
        return p;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Precondition: result, its Primaris and Power1 to Power6 must all be non-null, because each
     * one is dereferenced directly when its views are filled.
     */
    public static void Update (PsychicList.PowersList result, Activity activity) {
        TextView namePrim = (TextView) activity.findViewById(R.id.nameprim);
        TextView Power1Name = (TextView) activity.findViewById(R.id.name1);
        TextView Power2Name = (TextView) activity.findViewById(R.id.name2);
        TextView Power3Name = (TextView) activity.findViewById(R.id.name3);
        TextView Power4Name = (TextView) activity.findViewById(R.id.name4);
        TextView Power5Name = (TextView) activity.findViewById(R.id.name5);
        TextView Power6Name = (TextView) activity.findViewById(R.id.name6);
        TextView TextItaPrim = (TextView) activity.findViewById(R.id.textitaprim);
        TextView Power1TextIta = (TextView) activity.findViewById(R.id.textita1);
        TextView Power2TextIta = (TextView) activity.findViewById(R.id.textita2);
        TextView Power3TextIta = (TextView) activity.findViewById(R.id.textita3);
        TextView Power4TextIta = (TextView) activity.findViewById(R.id.textita4);
        TextView Power5TextIta = (TextView) activity.findViewById(R.id.textita5);
        TextView Power6TextIta = (TextView) activity.findViewById(R.id.textita6);
        TextView TextStdPrim = (TextView) activity.findViewById(R.id.textstdprim);
        TextView Power1TextStd = (TextView) activity.findViewById(R.id.textstd1);
        TextView Power2TextStd = (TextView) activity.findViewById(R.id.textstd2);
        TextView Power3TextStd = (TextView) activity.findViewById(R.id.textstd3);
        TextView Power4TextStd = (TextView) activity.findViewById(R.id.textstd4);
        TextView Power5TextStd = (TextView) activity.findViewById(R.id.textstd5);
        TextView Power6TextStd = (TextView) activity.findViewById(R.id.textstd6);

        TextView psychicInfo = (TextView) activity.findViewById(R.id.psychicinfo);

        // The result's free-form Text goes to the single psychicinfo view; the per-power slots
        // below draw only on the eight power objects.
        psychicInfo.setText(result.Text);

        // Each heading joins warp cost and name; for example, Warp 2 with Name "Smite" gives "Warp
        // Charge 2 - Smite". The TextIta and TextStd strings go unchanged to the slot's two body
        // views.
        namePrim.setText("Warp Charge " + result.Primaris.Warp +" - "+ result.Primaris.Name);
        TextItaPrim.setText(result.Primaris.TextIta);
        TextStdPrim.setText(result.Primaris.TextStd);

        Power1Name.setText("Warp Charge " + result.Power1.Warp +" - "+ result.Power1.Name);
        Power1TextIta.setText(result.Power1.TextIta);
        Power1TextStd.setText(result.Power1.TextStd);

        Power2Name.setText("Warp Charge " + result.Power2.Warp +" - "+ result.Power2.Name);
        Power2TextIta.setText(result.Power2.TextIta);
        Power2TextStd.setText(result.Power2.TextStd);

        Power3Name.setText("Warp Charge " + result.Power3.Warp +" - "+ result.Power3.Name);
        Power3TextIta.setText(result.Power3.TextIta);
        Power3TextStd.setText(result.Power3.TextStd);

        Power4Name.setText("Warp Charge " + result.Power4.Warp +" - "+ result.Power4.Name);
        Power4TextIta.setText(result.Power4.TextIta);
        Power4TextStd.setText(result.Power4.TextStd);

        Power5Name.setText("Warp Charge " + result.Power5.Warp +" - "+ result.Power5.Name);
        Power5TextIta.setText(result.Power5.TextIta);
        Power5TextStd.setText(result.Power5.TextStd);

        Power6Name.setText("Warp Charge " + result.Power6.Warp +" - "+ result.Power6.Name);
        Power6TextIta.setText(result.Power6.TextIta);
        Power6TextStd.setText(result.Power6.TextStd);

    }

}
