/*
 * Lets the user build an RGB colour and returns it to the caller. onProgressChanged rebuilds the
 * shared color field from all three bars whenever any bar moves, then updates the preview and the
 * three number labels. Tapping a value label raises its bar by one and tapping a channel label
 * lowers it by one. onCreate calls restoreColor last, after the bars exist, to load the caller's
 * EXTRA_COLOR into them. The confirm button returns color and closes the screen.
 */
package activity;

import activity.base.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.moasoftware.stocktakingfree.R;

import other.AppConstants;

import ui.AskImageButton;
import ui.AskSeekBar;
import ui.AskTextView;

/**
 * Picks a colour with three 0 to 255 seek bars and returns it as the EXTRA_COLOR result. The view
 * ids of the third channel say Black, but it is passed to Color.rgb as the blue component.
 */
public class ActSelectColor extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /** ******** variables *************. */
    private AskImageButton confirmButton;
    private AskSeekBar redSeekBar;
    private AskSeekBar greenSeekBar;
    private AskSeekBar blueSeekBar;

	private AskTextView redValueText;
	private AskTextView greenValueText;
	private AskTextView blueValueText;
	private AskTextView redLabel;
	private AskTextView greenLabel;
	private AskTextView blueLabel;
    
    private ImageView colorPreview;

    /**
     * The value returned on confirm. restoreColor sets it to the incoming colour, and each bar
     * change replaces it with an opaque Color.rgb value.
     */
    private int color = 0;
   
    /**
     * Splits the incoming ARGB int into its channels. The alpha byte is set to ff so toHexString
     * always gives eight hex digits, and cutting the first two characters drops it. For example,
     * 0x00336699 gives "ff336699", then "336699", which is 0x33, 0x66 and 0x99.
     */
    private void restoreColor(Bundle extras) {
    	if (extras != null) {
			this.color = extras.getInt("EXTRA_COLOR");
			String hexColor = Integer.toHexString(color | 0xFF000000).substring(2);
			String redValue = hexColor.substring(0, 2);
			String greenValue = hexColor.substring(2, 4);
			String blueValue = hexColor.substring(4, 6);
			int redVal = Integer.parseInt(redValue, 16);
			int greenVal = Integer.parseInt(greenValue, 16);
			int blueVal = Integer.parseInt(blueValue, 16);
			redSeekBar.setProgress(redVal);
			greenSeekBar.setProgress(greenVal);
			blueSeekBar.setProgress(blueVal);
		}
    }
    
    /*************** extensions ******************/
    @Override
    public String getActivityName() {
    	// Reads activityKey, which onCreate assigns before calling super.onCreate.
    	return activityKey.getPrefsCode();
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		this.activityKey = AppConstants.ActivityCode.ActSelectColor;
		switch (AppConstants.DEFAULT_EDITION) {
		case Ads:
			setContentView(R.layout.act_select_colorads);
			break;
		case forTurkiye:
		case Mercenary:
			setContentView(R.layout.act_select_color);
			break;
		}
		
		super.onCreate(savedInstanceState);
		
		colorPreview = (ImageView) findViewById(R.id.imgColor);
		// Starts black to match three bars at 0 and the "0" labels set below.
		colorPreview.setBackgroundColor(getResources().getColor(R.color.black));
		
		redValueText = (AskTextView) findViewById(R.id.txvRedValue);
		redValueText.setText("0");
		redValueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setProgress clamps to the bar's range, so a tap at the maximum leaves the value
				// unchanged. Any actual change triggers onProgressChanged.
				redSeekBar.setProgress(redSeekBar.getProgress()+1);
			}
		});
		
		greenValueText = (AskTextView) findViewById(R.id.txvGreenValue);
		greenValueText.setText("0");
		greenValueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				greenSeekBar.setProgress(greenSeekBar.getProgress()+1);
			}
		});
		
		blueValueText = (AskTextView) findViewById(R.id.txvBlackValue);
		blueValueText.setText("0");
		blueValueText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blueSeekBar.setProgress(blueSeekBar.getProgress()+1);
			}
		});
    		
		
		redLabel = (AskTextView) findViewById(R.id.txvRedLabel);
		redLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the value-label tap: lowers by one and stays at 0 at the bottom of the
				// range.
				redSeekBar.setProgress(redSeekBar.getProgress()-1);
			}
		});
		
		greenLabel = (AskTextView) findViewById(R.id.txvGreenLabel);
		greenLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				greenSeekBar.setProgress(greenSeekBar.getProgress()-1);
			}
		});
		
		blueLabel = (AskTextView) findViewById(R.id.txvBlackLabel);
		blueLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blueSeekBar.setProgress(blueSeekBar.getProgress()-1);
			}
		});
		
		// The click listeners above read these fields only when tapped, so looking the bars up
		// after attaching them works. restoreColor must come after this, because it calls
		// setProgress on the bars.
		redSeekBar = (AskSeekBar) findViewById(R.id.skbRed);
		redSeekBar.setOnSeekBarChangeListener(this);
		greenSeekBar = (AskSeekBar) findViewById(R.id.skbGreen);
		greenSeekBar.setOnSeekBarChangeListener(this);
		blueSeekBar = (AskSeekBar) findViewById(R.id.skbBlack);
		blueSeekBar.setOnSeekBarChangeListener(this);
		
		confirmButton = (AskImageButton) findViewById(R.id.btnAktivasyonunuYap);
		// The same listener is also stored in the inherited enterKeyListener field.
		confirmButton.setOnClickListener(enterKeyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent result = new Intent();
                result.putExtra("EXTRA_COLOR", color);
            	setResult(Activity.RESULT_OK, result);
            	finish();
            }	
        });
		// With no extras nothing is restored, and the bars, labels and preview stay at black.
		restoreColor(getIntent().getExtras());
    }
	
	/************** SeekBar Changed ****************/

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Reads all three bars rather than only the one that moved. Color.rgb sets alpha to ff, so
		// for example bars at 51, 102 and 153 give 0xFF336699.
		this.color = Color.rgb(redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
		colorPreview.setBackgroundColor(this.color);
		redValueText.setText(String.valueOf(redSeekBar.getProgress()));
		greenValueText.setText(String.valueOf(greenSeekBar.getProgress()));
		blueValueText.setText(String.valueOf(blueSeekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
