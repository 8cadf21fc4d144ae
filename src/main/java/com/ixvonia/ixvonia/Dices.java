/*
 * Rolls dice on screen through two click handlers that share one Random. throwdices reads a die
 * count from a text field and lays 60-pixel die images out in rows fitted to the main layout's
 * width. It tallies how often each face came up, shows those six totals and hides the scatter
 * panel, and any exception brings up an error dialog instead. throwscatter does the reverse: it
 * hides the dice rows and totals, then shows either a hit image, one chance in three, or a
 * randomly rotated arrow with two random die faces.
 */
package com.ixvonia.ixvonia;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class Dices extends ActionBarActivity {
    /**
     * Created once per activity and unseeded, so each run gives a different sequence; both
     * handlers draw from it.
     */
    Random random = new Random();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dices);

    }

    /**
     * Handles the throw button. A count of zero or less gives a row count of zero or less, so no
     * rows are drawn, all six totals read 0 and no error appears; for example 0 dice at 6 per row
     * gives (0 + 5) / 6 = 0 rows.
     */
    public void throwdices(View v) {
        try {
            // Counts per face: counts[0] is the number of ones, up to counts[5] for sixes.
            int[] counts = new int[6];
            counts[0] = 0;
            counts[1] = 0;
            counts[2] = 0;
            counts[3] = 0;
            counts[4] = 0;
            counts[5] = 0;

            EditText text = (EditText) findViewById(R.id.numdices);
            // parseInt throws NumberFormatException on empty or non-numeric text, and the catch at
            // the end turns that into the error dialog.
            int dices = Integer.parseInt(text.getText().toString());
            LinearLayout linear = (LinearLayout) findViewById(R.id.resultdices);
            LinearLayout mainlinear = (LinearLayout) findViewById(R.id.mainlinear);

            linear.setVisibility(LinearLayout.VISIBLE);
            // Clears the previous throw's rows so each throw starts from an empty panel.
            linear.removeAllViews();
            // Dice per row: each die takes 70 pixels, 60 of image and 5 of margin on each side. For
            // example, a width of 480 gives 6 per row. A width under 70 makes this 0, and the row
            // count below then divides by zero, which ends in the error dialog.
            int line = mainlinear.getWidth() / 70;
            //i - index of the current line of dices
            for (int i = 0; i < (dices + line - 1) / line; i++) {
                //creating new line (linear layout in other linear layout)
                LinearLayout linelay = new LinearLayout(this);
                linelay.setOrientation(LinearLayout.VERTICAL);
                linelay.setLayoutParams(new LinearLayout.LayoutParams(mainlinear.getWidth(), 60));
                // The second setOrientation replaces the first, so each row places its dice side
                // by side.
                linelay.setOrientation(LinearLayout.HORIZONTAL);
                // Copies the row's width and 60-pixel height into margin-capable params and adds 5
                // pixels above and below, so each row takes 70 pixels of height.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        linelay.getLayoutParams());
                lp.setMargins(0, 5, 0, 5);
                linelay.setLayoutParams(lp);
                // For example, with 20 dice and 6 per row there are 4 rows. The last row skips k
                // ahead by 4 empty places and so draws only 2 dice.
                for (int k = 0; k < line; k++) {
                    //if it is last line - sb can write more dices, than needed
                    if (i == ((dices + line - 1) / line) - 1) {
                        //number of empty places in last line (compared to other completely filled lines)
                        int z = line - (dices - (((dices + line - 1) / line) - 1) * line);
                        k += z;
                        // Pushing i past the last row index makes the test above fail for the
                        // remaining k, so the skip happens only once, and the outer loop ends
                        // after this row. When the count fills the last row exactly, z is 0: 18
                        // dice at 6 per row give 6 - (18 - 12) = 0.
                        i += 1;
                    }
                    ImageView dice = new ImageView(this);
                    dice.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            dice.getLayoutParams());
                    lp1.setMargins(5, 0, 5, 0);
                    dice.setLayoutParams(lp1);
                    // nextInt(6) + 1 yields 1 to 6, and each value has its own case, so every die
                    // gets an image and adds exactly one to a total; the six totals sum to the
                    // dice drawn.
                    switch (random.nextInt(6) + 1) {
                        case 1:
                            dice.setImageResource(R.drawable.d1);
                            counts[0]++;
                            break;
                        case 2:
                            dice.setImageResource(R.drawable.d2);
                            counts[1]++;
                            break;
                        case 3:
                            dice.setImageResource(R.drawable.d3);
                            counts[2]++;
                            break;
                        case 4:
                            dice.setImageResource(R.drawable.d4);
                            counts[3]++;
                            break;
                        case 5:
                            dice.setImageResource(R.drawable.d5);
                            counts[4]++;
                            break;
                        case 6:
                            dice.setImageResource(R.drawable.d6);
                            counts[5]++;
                            break;
                    }
                    linelay.addView(dice);
                }
                linear.addView(linelay);
            }
            LinearLayout resultslay = (LinearLayout) findViewById(R.id.resultshort);
            resultslay.setVisibility(LinearLayout.VISIBLE);

            TextView text1 = (TextView) findViewById(R.id.dice1);
            text1.setText(Integer.toString(counts[0]));
            TextView text2 = (TextView) findViewById(R.id.dice2);
            text2.setText(Integer.toString(counts[1]));
            TextView text3 = (TextView) findViewById(R.id.dice3);
            text3.setText(Integer.toString(counts[2]));
            TextView text4 = (TextView) findViewById(R.id.dice4);
            text4.setText(Integer.toString(counts[3]));
            TextView text5 = (TextView) findViewById(R.id.dice5);
            text5.setText(Integer.toString(counts[4]));
            TextView text6 = (TextView) findViewById(R.id.dice6);
            text6.setText(Integer.toString(counts[5]));

            // Hides the scatter results and their two-dice row in case a scatter throw showed
            // them, so only the dice results stay visible.
            LinearLayout scatterlay = (LinearLayout) findViewById(R.id.resultscatter);
            scatterlay.setVisibility(LinearLayout.GONE);
            LinearLayout lin = (LinearLayout) findViewById(R.id.scatterdice12linear);
            lin.setVisibility(LinearLayout.GONE);


        } catch (Exception e) {
            // Reached for any exception in the block: a bad number, a width under 70 pixels
            // causing division by zero, or a missing view. The message is the same in every case.
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Error!");
            ad.setMessage("Incorrect number of dices");
            ad.setNeutralButton("ok", null);
            ad.show();
        }
    }

    /**
     * Handles the scatter button. It shows the scatter panel and hides both dice panels before
     * deciding the result, so the previous dice throw disappears either way.
     */
    public void throwscatter(View v) {
        LinearLayout productlay = (LinearLayout) findViewById(R.id.resultscatter);
        productlay.setVisibility(LinearLayout.VISIBLE);
        LinearLayout resultslay = (LinearLayout) findViewById(R.id.resultshort);
        LinearLayout resultshortlay = (LinearLayout) findViewById(R.id.resultdices);
        resultshortlay.setVisibility(LinearLayout.GONE);
        resultslay.setVisibility(LinearLayout.GONE);
        // A value from 1 to 3; only 1 counts as a hit, so hits come one time in three.
        int isscatter = random.nextInt(3) + 1;
        //if a hit
        if (isscatter == 1) {
            // On a hit the two-dice row is hidden and the hit image takes the arrow's place.
            LinearLayout lin = (LinearLayout) findViewById(R.id.scatterdice12linear);
            lin.setVisibility(LinearLayout.GONE);
            ImageView scatter = (ImageView) findViewById(R.id.scatterdice0);
            scatter.setImageResource(R.drawable.hit);
        } else {
            LinearLayout lin = (LinearLayout) findViewById(R.id.scatterdice12linear);
            lin.setVisibility(LinearLayout.VISIBLE);
            //arrow direction
            ImageView scatter = (ImageView) findViewById(R.id.scatterdice0);

            // Decodes the arrow image afresh on each throw and rotates it by a whole-degree angle
            // from 0 to 359; createBitmap applies the matrix with filtering on and returns a new
            // bitmap for the view.
            Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.vector);
            Matrix matrix = new Matrix();
            matrix.postRotate(random.nextInt(360));

            Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
            scatter.setImageBitmap(rotated);
            ImageView scatter1 = (ImageView) findViewById(R.id.scatterdice1);
            // The two scatter dice are rolled independently, 1 to 6 each, and unlike throwdices
            // nothing is counted.
            switch (random.nextInt(6) + 1) {
                case 1:
                    scatter1.setImageResource(R.drawable.d1);
                    break;
                case 2:
                    scatter1.setImageResource(R.drawable.d2);
                    break;
                case 3:
                    scatter1.setImageResource(R.drawable.d3);
                    break;
                case 4:
                    scatter1.setImageResource(R.drawable.d4);
                    break;
                case 5:
                    scatter1.setImageResource(R.drawable.d5);
                    break;
                case 6:
                    scatter1.setImageResource(R.drawable.d6);
                    break;
            }
            ImageView scatter2 = (ImageView) findViewById(R.id.scatterdice2);

            switch (random.nextInt(6) + 1) {
                case 1:
                    scatter2.setImageResource(R.drawable.d1);
                    break;
                case 2:
                    scatter2.setImageResource(R.drawable.d2);
                    break;
                case 3:
                    scatter2.setImageResource(R.drawable.d3);
                    break;
                case 4:
                    scatter2.setImageResource(R.drawable.d4);
                    break;
                case 5:
                    scatter2.setImageResource(R.drawable.d5);
                    break;
                case 6:
                    scatter2.setImageResource(R.drawable.d6);
                    break;
            }
        }
    }

}
