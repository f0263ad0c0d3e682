/*
 * Keeps a checkbox in step with a saved flag. The saved value is read once to set the checkbox,
 * and every change is written straight back.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.CacheUtil;
import com.ralralio.wanwo.event.ScrollTopEvent;

import de.greenrobot.event.EventBus;

/** Turns the home shake on or off (CacheUtil "yaoyiyao"); turning it on shows home's guide. */
public class ShakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        CheckBox shakeSwitch = (CheckBox) findViewById(R.id.shake_switch);
        // With nothing saved, the switch starts on.
        shakeSwitch.setChecked((Boolean) CacheUtil.get(this, "yaoyiyao", true));
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheUtil.put(ShakeActivity.this, "yaoyiyao", isChecked);
                if (isChecked) {
                    // Only turning the switch on posts the event; turning it off just saves.
                    EventBus.getDefault().post(new ScrollTopEvent());
                }
            }
        });
    }
}
