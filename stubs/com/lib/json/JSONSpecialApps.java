package com.lib.json;

/**
 * Stand-in for one app of the maker's ad server's special list. No server here sends one.
 */
public class JSONSpecialApps {
}
