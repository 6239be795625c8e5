package com.MelbeRio.TattooPhotoEditor.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.MelbeRio.TattooPhotoEditor.R;

/** The effects list: one item an effect, in the order of EditeImageActivity's ApplyEffects. */
public class Effects_Adapter extends ArrayAdapter<String> {

    public Effects_Adapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.effects));
    }
}
