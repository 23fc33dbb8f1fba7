/*
 * Shows the instruction layout as a screen with one handler: the back icon finishes the activity
 * and returns to the screen below it.
 */
package com.sylatia.diapers.activity;

import android.os.Bundle;
import android.view.View;

import com.sylatia.diapers.R;

/**
 * How to use the sensor with the app.
 */
public class InstructionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
