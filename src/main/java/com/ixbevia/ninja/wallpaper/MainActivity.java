/*
 * Builds the start screen in code: a ListView whose rows are the two gallery titles, where a tap
 * starts the gallery class at the same position.
 */
package com.ixbevia.ninja.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's start: lists the galleries by title, and opens the one chosen. */
public class MainActivity extends AppCompatActivity {
    /**
     * The order here must match the order of the titles in the adapter: a tap on row 1 starts
     * GALLERIES[1], Gallery129589.
     */
    private static final Class<?>[] GALLERIES = {Gallery129585.class, Gallery129589.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Gallery129585_activity_title), getString(R.string.Gallery129589_activity_title)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        // The list is the whole content view; no layout resource is inflated.
        setContentView(list);
    }
}
