/*
 * Shows the debug options screen: it inflates a layout that has a container and puts a
 * DebugOptionsFragment into that container in one fragment transaction.
 */
package com.epson.nenga.controller.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import debug.DebugOptionsFragment;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class DebugOptionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIdTableThree.activity_debug_options);
        // This runs on every creation, including recreation, so a fresh fragment replaces whatever
        // the container already held.
        this.getSupportFragmentManager().beginTransaction().replace(ResourceIdTable.debug_options_container, new DebugOptionsFragment()).commit();
    }
}
