/*
 * Shows the three tattoo drawables in the tattoos grid. Tapping one returns RESULT_OK with that
 * drawable's resource id as the int extra "image", then closes the screen.
 */
package com.MelbeRio.TattooPhotoEditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid of the tattoo pictures. Choosing one returns its drawable id as the int extra "image".
 */
public class TattoosImagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final Integer[] TATTOOS = {R.drawable.tattoo_circle, R.drawable.tattoo_triangle, R.drawable.tattoo_diamond};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoos_images);
        GridView grid = findViewById(R.id.tattoos);
        // The layout id 0 is never inflated, because getView is overridden and builds each cell
        // itself.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, TATTOOS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only ImageViews are returned here, so a recycled convertView can be cast back
                // and reused.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(TATTOOS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast unboxes the Integer, so putExtra(String, int) is chosen instead of the
        // Serializable overload.
        setResult(RESULT_OK, new Intent().putExtra("image", (int) TATTOOS[position]));
        finish();
    }
}
