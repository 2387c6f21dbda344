package com.ls.skiresort.ui;

/**
 * The first screen while no profile has been set up: the start screen, which loads the profile
 * and the resort's data before opening the dashboard.
 */
public class IntroActivity extends SplashActivity {
}
