package com.selmetix.cotter.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selmetix.cotter.R

/**
 * The app's one activity: the picking tabs, the navigation host and the bottom navigation.
 */
class MainActivity : AppCompatActivity() {

    interface FragmentHost

    interface PickingCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The fragment can be found only after setContentView has inflated the layout.
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // The menu item ids must match destination ids in the navigation graph for tab selection
        // to switch screens.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setupWithNavController(navHost.navController)
    }
}
