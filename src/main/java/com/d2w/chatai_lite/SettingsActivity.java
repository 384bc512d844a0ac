/*
 * Settings screen that keeps three on/off options and a translation language in TinyDB. On
 * creation it loads the layout, binds three switches and a spinner, and checks each switch whose
 * stored flag ("special", "hateblock", "pop") is true. It then attaches listeners that write every
 * later toggle back under the same key. The spinner shows a fixed language list whose first entry
 * is only a prompt; choosing any other entry stores its text under "lang".
 */
package com.d2w.chatai_lite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    private Spinner spinner;
    private Switch specialSwitch;
    private Switch hateBlockSwitch;
    private Switch popSwitch;
    TinyDB tdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.tdb = new TinyDB(this);
        this.specialSwitch = findViewById(R.id.switch1);
        this.hateBlockSwitch = findViewById(R.id.switch2);
        this.popSwitch = findViewById(R.id.switch3);
        this.spinner = findViewById(R.id.spinner);
        // Stored flags are applied before any listener is attached, so restoring the initial
        // checked state does not cause a write back to TinyDB.
        if (this.tdb.getBoolean("special")) {
            this.specialSwitch.setChecked(true);
        }
        if (this.tdb.getBoolean("hateblock")) {
            this.hateBlockSwitch.setChecked(true);
        }
        if (this.tdb.getBoolean("pop")) {
            this.popSwitch.setChecked(true);
        }
        // The stored value follows isChecked in both branches, so after any toggle the flag
        // matches the switch.
        this.specialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tdb.putBoolean("special", true);
                } else {
                    tdb.putBoolean("special", false);
                }
            }
        });
        this.hateBlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tdb.putBoolean("hateblock", true);
                } else {
                    tdb.putBoolean("hateblock", false);
                }
            }
        });
        this.popSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tdb.putBoolean("pop", true);
                } else {
                    tdb.putBoolean("pop", false);
                }
            }
        });
        // Index 0 is the prompt, so the fifteen languages sit at positions 1 to 15, and the stored
        // "lang" value is the exact display text, such as "Spanish".
        List<String> items = Arrays.asList("Select a Language for Translation", "English", "Mandarin Chinese", "Hindi", "Spanish", "French", "Modern Standard Arabic", "Bengali", "Portuguese", "Russian", "Urdu", "Indonesian", "German", "Swahili", "Marathi", "Telugu");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
        // The spinner starts on position 0, and the guard below skips it, so opening this screen
        // leaves a previously stored language unchanged.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedLanguage = parentView.getItemAtPosition(position).toString();
                // The first entry is only a prompt
                if (position != 0) {
                    tdb.putString("lang", selectedLanguage);
                }
            }

            // With nothing selected, the stored language stays as it was.
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
}
