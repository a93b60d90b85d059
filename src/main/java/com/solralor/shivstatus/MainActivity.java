/*
 * Lays out the start screen and wires three buttons and a ringtone list. Each of them starts
 * another activity with string extras taken from this screen's state at the moment of the tap.
 */
package com.solralor.shivstatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen: leads to the quotes, the status maker, the wallpapers and each ringtone. Ringtone
 * i of R.array.shivrings plays res/raw/ring(i+1).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public so tests can read them; ringTitles is loaded once in onCreate and is indexed by list
     * position.
     */
    public EditText statusEdit;
    public ListView ringsList;
    public String[] ringTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_launcher);
        // Quotes reads the timer at its ad checkpoints: it starts the way Quotes restarts it
        // after an ad.
        ShivaquotesPref.getInstance().setTimer("false");
        ShivaquotesPref.getInstance().time1();

        statusEdit = findViewById(R.id.et_status);
        ringsList = findViewById(R.id.lv_rings);
        ringTitles = getResources().getStringArray(R.array.shivrings);

        findViewById(R.id.btn_quotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is the 1-based number of the quote to show first, and it is always 1
                // from here.
                startActivity(new Intent(MainActivity.this, Quotes.class).putExtra("gquotes", "1"));
            }
        });
        findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, so an empty field sends an empty
                // string.
                startActivity(new Intent(MainActivity.this, SetShiva_Status.class)
                        .putExtra("shivstatus", statusEdit.getText().toString()));
            }
        });
        findViewById(R.id.btn_wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LordShiva_Wallpaper.class));
            }
        });

        // The adapter shows ringTitles in order, so a row's position is also its index into
        // ringTitles in the click handler below.
        ringsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ringTitles));
        ringsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, Playrings_mahadev.class);
                intent.putExtra("title", ringTitles[position]);
                // For position 1 this sends fnameis "ring2" and fileno "2"; fileno is sent as a
                // String built by concatenation, not as an int.
                intent.putExtra("fnameis", "ring" + (position + 1));
                intent.putExtra("fileno", "" + (position + 1));
                startActivity(intent);
            }
        });
    }
}
