package com.norsavel.lovehome.lovehome.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;

/**
 * The cart as a screen of its own (from the product page). It only hosts CartFragment, which
 * shows its back button when it finds itself inside this activity.
 */
public class CartActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_cart, new CartFragment())
                    .commit();
        }
    }
}
