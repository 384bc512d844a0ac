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

/**
 * Edits three boolean flags ("special", "hateblock", "pop") and a "lang" string in TinyDB, writing
 * each change as soon as it happens.
 */
public class SettingsActivity extends AppCompatActivity {
    private Spinner spinner;
    private Switch switch1;
    private Switch switch2;
    private Switch switch3;
    TinyDB tdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.tdb = new TinyDB(this);
        this.switch1 = (Switch) findViewById(R.id.switch1);
        this.switch2 = (Switch) findViewById(R.id.switch2);
        this.switch3 = (Switch) findViewById(R.id.switch3);
        this.spinner = (Spinner) findViewById(R.id.spinner);
        // Saved states are restored before the listeners are attached, so restoring them does not
        // trigger a write.
        if (this.tdb.getBoolean("special")) {
            this.switch1.setChecked(true);
        }
        if (this.tdb.getBoolean("hateblock")) {
            this.switch2.setChecked(true);
        }
        if (this.tdb.getBoolean("pop")) {
            this.switch3.setChecked(true);
        }
        // The stored value always matches the switch position, so toggling on and back off stores
        // false.
        this.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsActivity.this.tdb.putBoolean("special", true);
                } else {
                    SettingsActivity.this.tdb.putBoolean("special", false);
                }
            }
        });
        this.switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsActivity.this.tdb.putBoolean("hateblock", true);
                } else {
                    SettingsActivity.this.tdb.putBoolean("hateblock", false);
                }
            }
        });
        this.switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsActivity.this.tdb.putBoolean("pop", true);
                } else {
                    SettingsActivity.this.tdb.putBoolean("pop", false);
                }
            }
        });
        // The label text itself is what gets stored, so renaming an entry changes the saved "lang"
        // value. The prompt must stay at index 0.
        List<String> items = Arrays.asList("Select a Language for Translation", "English", "Mandarin Chinese", "Hindi", "Spanish", "French", "Modern Standard Arabic", "Bengali", "Portuguese", "Russian", "Urdu", "Indonesian", "German", "Swahili", "Marathi", "Telugu");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
        // Android reports a selection at position 0 when the adapter is first set, and skipping
        // index 0 keeps this from overwriting the saved language.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedLanguage = parentView.getItemAtPosition(position).toString();
                // The first entry is only a prompt
                if (position != 0) {
                    SettingsActivity.this.tdb.putString("lang", selectedLanguage);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
}
