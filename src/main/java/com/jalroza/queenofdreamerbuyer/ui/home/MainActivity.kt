package com.jalroza.queenofdreamerbuyer.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalroza.queenofdreamerbuyer.R

/** The launcher: its screen is HomeFragment, whose view models are scoped to this activity. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
