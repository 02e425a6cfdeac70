package com.selvero.widget.configuration;

/**
 * Build-time switches read by the helper screen.
 */
public class ConfigParams {
    public static final boolean SHOW_VOTE_LAYOUT = true; // shows the "rate us" button on the helper screen
}
